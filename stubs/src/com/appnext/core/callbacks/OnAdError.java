/*
 * Stand-in for the Appnext SDK, which is not served: the ad error callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
