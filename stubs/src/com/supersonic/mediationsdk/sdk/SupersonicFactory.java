/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: hands out the one
 * shared agent.
 */
package com.supersonic.mediationsdk.sdk;

public class SupersonicFactory {

    private static final Supersonic sInstance = new Supersonic();

    public static Supersonic getInstance() {
        return sInstance;
    }
}
