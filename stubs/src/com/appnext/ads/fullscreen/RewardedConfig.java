/*
 * Stand-in for the Appnext SDK, which is not served: the video settings the app sets. Nothing is
 * shown, so none of them is kept.
 */
package com.appnext.ads.fullscreen;

public class RewardedConfig {

    public void setButtonText(String buttonText) {
    }

    public void setButtonColor(String buttonColor) {
    }

    public void setCategories(String categories) {
    }

    public void setPostback(String postback) {
    }

    public void setProgressType(String progressType) {
    }

    public void setProgressColor(String progressColor) {
    }

    public void setBackButtonCanClose(boolean backButtonCanClose) {
    }

    public void setMute(boolean mute) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void setVideoLength(String videoLength) {
    }

    public void setOrientation(String orientation) {
    }
}
