/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: holds only the tag
 * type of LogListener.onLog. The stand-in logs nothing, so the tag has no values.
 */
package com.supersonic.mediationsdk.logger;

public class SupersonicLogger {

    public enum SupersonicTag {
    }
}
