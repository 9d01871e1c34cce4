package com.dalrelix.divvee.API.GetFrontLine;

/**
 * The "Top" object of the front-line response. Nothing reads it, so it has no fields.
 */
public class Top {
}
