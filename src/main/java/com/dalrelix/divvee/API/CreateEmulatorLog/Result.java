/*
 * Declares no fields, so deserializing JSON into it keeps no data.
 */
package com.dalrelix.divvee.API.CreateEmulatorLog;

public class Result {
}
