/*
 * Stand-in for the Appnext SDK, which is not served: only what the app calls. loadAd is filled at
 * once and showAd reports the whole run at once on the calling thread; nothing is shown.
 */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * A rewarded video ad. The config and the rewards values are not kept: nothing here uses them.
 */
public class RewardedVideo {

    private OnAdLoaded mOnAdLoaded;
    private OnAdOpened mOnAdOpened;
    private OnAdClosed mOnAdClosed;
    private OnVideoEnded mOnVideoEnded;
    private boolean mAdLoaded = false;

    public RewardedVideo(Context context, String placementId, RewardedConfig config) {
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        mOnAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        mOnAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        mOnAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        mOnVideoEnded = callback;
    }

    public void loadAd() {
        mAdLoaded = true;
        mOnAdLoaded.adLoaded();
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    public void showAd() {
        mOnAdOpened.adOpened();
        mOnVideoEnded.videoEnded();
        mOnAdClosed.onAdClosed();
    }

    public void setRewardsTransactionId(String transactionId) {
    }

    public void setRewardsUserId(String userId) {
    }

    public void setRewardsRewardTypeCurrency(String currency) {
    }

    public void setRewardsAmountRewarded(String amount) {
    }

    public void setRewardsCustomParameter(String customParameter) {
    }
}
