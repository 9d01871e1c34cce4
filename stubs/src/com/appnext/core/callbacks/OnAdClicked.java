/*
 * Stand-in for the Appnext SDK, which is not served: the ad clicked callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnAdClicked {

    void adClicked();
}
