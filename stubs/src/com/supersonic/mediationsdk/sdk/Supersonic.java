/*
 * Stand-in for the Supersonic (ironSource) mediation SDK, which is not served: only what the app
 * calls. Video and offerwall are available once initialised, and showing them reports the whole
 * run at once on the calling thread; nothing is shown.
 */
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.model.Placement;

/**
 * The shared mediation agent, from SupersonicFactory.getInstance().
 */
public class Supersonic {

    private RewardedVideoListener mRewardedVideoListener;
    private OfferwallListener mOfferwallListener;
    private boolean mRewardedVideoAvailable = false;
    private boolean mOfferwallAvailable = false;

    Supersonic() {
    }

    public void setLogListener(LogListener listener) {
    }

    public void initRewardedVideo(Activity activity, String appKey, String userId) {
        mRewardedVideoAvailable = true;
    }

    public void initOfferwall(Activity activity, String appKey, String userId) {
        mOfferwallAvailable = true;
    }

    public void removeRewardedVideoListener() {
        mRewardedVideoListener = null;
    }

    public void setRewardedVideoListener(RewardedVideoListener listener) {
        mRewardedVideoListener = listener;
    }

    public void removeOfferwallListener() {
        mOfferwallListener = null;
    }

    public void setOfferwallListener(OfferwallListener listener) {
        mOfferwallListener = listener;
    }

    public boolean isOfferwallAvailable() {
        return mOfferwallAvailable;
    }

    public void showOfferwall(String placementName) {
        mOfferwallListener.onOfferwallOpened();
        mOfferwallListener.onOfferwallClosed();
    }

    public boolean isRewardedVideoAvailable() {
        return mRewardedVideoAvailable;
    }

    public void setDynamicUserId(String userId) {
    }

    /**
     * Reports opened, video start, video end, the reward (one unit, named after the placement)
     * and closed.
     */
    public void showRewardedVideo(String placementName) {
        mRewardedVideoListener.onRewardedVideoAdOpened();
        mRewardedVideoListener.onVideoStart();
        mRewardedVideoListener.onVideoEnd();
        mRewardedVideoListener.onRewardedVideoAdRewarded(new Placement(placementName, 1));
        mRewardedVideoListener.onRewardedVideoAdClosed();
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
