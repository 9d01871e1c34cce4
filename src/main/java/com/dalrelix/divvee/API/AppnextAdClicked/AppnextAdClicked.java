package com.dalrelix.divvee.API.AppnextAdClicked;

/**
 * Response type of appnextAdClicked. Nothing reads it, so it has no fields.
 */
public class AppnextAdClicked {
}
