/*
 * Stand-in for the Tapjoy SDK, which is not served: only what the app calls. Every request is
 * filled at once and nothing is shown.
 */
package com.tapjoy;

import android.app.Activity;

/**
 * Entry point the app uses for placements and activity start/stop.
 */
public class Tapjoy {

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }
}
