/*
 * Stand-in for the Appnext SDK, which is not served: the video ended callback of RewardedVideo.
 */
package com.appnext.core.callbacks;

public interface OnVideoEnded {

    void videoEnded();
}
