/*
 * Stand-in for the Appnext SDK, which is not served: the ad closed callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnAdClosed {

    void onAdClosed();
}
