/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: the log callback
 * the app implements. The stand-in writes no log lines.
 */
package com.supersonic.mediationsdk.logger;

public interface LogListener {

    void onLog(SupersonicLogger.SupersonicTag tag, String message, int logLevel);
}
