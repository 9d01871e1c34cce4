package com.dalrelix.divvee.API.CreateEmulatorLog;

/**
 * Response type of createEmulatorLog. Nothing reads it, so it has no fields.
 */
public class CreateEmulatorLog {
}
