/*
 * Stand-in for the Appnext SDK, which is not served: the ad loaded callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded();
}
