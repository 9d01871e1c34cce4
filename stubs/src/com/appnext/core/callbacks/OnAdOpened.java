/*
 * Stand-in for the Appnext SDK, which is not served: the ad opened callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnAdOpened {

    void adOpened();
}
