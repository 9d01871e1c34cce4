/*
 * Runs the earning screen, where a signed-in user watches rewarded videos or opens offerwalls from
 * the Appnext, Tapjoy and ironSource SDKs, limited by a daily cap and an hourly-derived cap on
 * actions. onCreate reads the stored user id and tokens, registers the SDK listeners and wires the
 * five buttons. Every button first disables all buttons and checks isActionAllowed, then asks its
 * SDK for content. The SDK callbacks close loading dialogs, respect the cancel flags and turn the
 * buttons back on. onResume starts the clock tick and four REST calls that refresh the stats,
 * coins, daily action counter and app controls, and onPause stops them. Shared preferences cache
 * the counter, limits, coins and readiness, so the screen shows the last known values before the
 * servers answer.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appnext.ads.fullscreen.RewardedConfig;
import com.appnext.ads.fullscreen.RewardedVideo;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;
import com.appnext.core.callbacks.OnVideoEnded;
import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DivveeServiceGenerator;
import com.dalrelix.divvee.API.GetActionTracker.GetActionTracker;
import com.dalrelix.divvee.API.GetDivveeStats.GetDivveeStats;
import com.dalrelix.divvee.API.GetDivveeUser.Data;
import com.dalrelix.divvee.API.GetDivveeUser.GetDivveeUser;
import com.dalrelix.divvee.API.GetDalrelixControl.GetDalrelixControl;
import com.dalrelix.divvee.API.DalrelixServiceGenerator;
import com.supersonic.mediationsdk.logger.LogListener;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.logger.SupersonicLogger;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.OfferwallListener;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the Tapjoy placement listener, so every Tapjoy request made here reports
 * back through the onRequest and onContent methods below, and each one tells the placements apart
 * by comparing references.
 */
public class RewardedVideoActivity extends AppCompatActivity implements TJPlacementListener {

    private static final String TAG = RewardedVideoActivity.class.getName();

    /**
     * The five buttons are always switched as a group by disableAllBtns and enableAllBtns, so that
     * only one ad or offerwall flow can be started at a time.
     */
    private Button mBtnWatchVideoAppnext;
    private Button mBtnOfferwallTapjoy;
    private Button mBtnOfferwallIronsource;
    private Button mBtnWatchVideoTapjoy;
    private Button mBtnWatchVideoIronsource;
    /**
     * Text views for the action counter, the hours left in the UTC day, and the server-side
     * points, commissions and coins.
     */
    private TextView mTv_actionCount;
    private TextView mTv_time;
    private TextView mTv_points;
    private TextView mTv_commissions;
    private TextView mTv_coins;

    /**
     * Set by the offerwall init callbacks and copied to preferences under
     * IRONSOURCE_OFFERWALL_READY_KEY, so the next onCreate starts from the last known state. The
     * offerwall click handler asks the SDK directly with isOfferwallAvailable.
     */
    private boolean mIsIronSourceOfferwallReady = false;

    /**
     * Client for the stats service, used only by the getDivveeStats call in onResume.
     */
    private DivveeAPI mDivveeClient;
    /**
     * Read from preferences in onCreate and null when no user is stored. It is passed to both
     * ironSource init calls, as the Appnext rewards user id, and to every server call.
     */
    private String mDivveeServerUserId;

    /**
     * Obtained from SupersonicFactory in onCreate; onResume and onPause forward the lifecycle to
     * it when it is not null.
     */
    private Supersonic mIronSourceMediationAgent;

    // Ironsource Rewarded video listener: Detect success or failure of Ironsource video ad
    private RewardedVideoListener mIronSourceRewardedVideoListener;
    // Ironsource Offer wall listener: Detect success or failure of Ironsource offerwall
    private OfferwallListener mIronSourceOfferwallListener;

    /**
     * The same object as this. It is kept so that anonymous listeners, where this means the
     * listener, can reach the activity as a Context and as the Tapjoy listener.
     */
    private Context mCtx;
    private RewardedVideo mRewardedVideo; // Appnext RewardedVideo object
    private RewardedConfig mRewardedVideoConfig; // Appnext RewardedConfig object
    /**
     * Set to true when the user presses Cancel on the Appnext loading dialog, so that a later
     * adLoaded callback dismisses the dialog but does not show the ad. loadVideoAd sets it back to
     * false.
     */
    private boolean mIsRewardedVideoLoadCancelled = false;
    /**
     * Set when the Tapjoy offerwall loading dialog is cancelled or the request returns no content.
     * onContentReady then skips showContent and clears the flag again.
     */
    private boolean mIsOfferwallCancelled = false;
    /**
     * Same role as mIsOfferwallCancelled, but for the Tapjoy video placement.
     */
    private boolean mIsTapjoyVideoLoadCancelled = false;
    private boolean mIsIronsourceVideoLoadCancelled= false;

    /**
     * Replaced on each button press. Because the callbacks compare by reference, a late callback
     * from an earlier placement object matches neither field.
     */
    private TJPlacement mTapjoyOfferwallPlacement;
    private TJPlacement mTapjoyVideoPlacement;

    /**
     * Both tokens are read once in onCreate. Logging out removes them from preferences, but these
     * copies stay unchanged until the activity is created again.
     */
    private String mDivveeServerToken;
    private String mDalrelixServerToken;

    /**
     * Start with the app defaults, are then replaced by the preference values in onCreate, and
     * later by server values in onResume. Example: a stats reply of "25" sets m_maxActions to 25
     * and also stores it for the next start.
     */
    private int m_maxActions = AppGlobalConstants.DEFAULT_MAX_ACTIONS_PER_DAY;
    private int m_maxActionsPerHour = AppGlobalConstants.DEFAULT_MAX_ACTIONS_PER_HOUR;
    /**
     * The number of actions the user has done today. It is compared against both caps by
     * isActionAllowed. The Appnext videoEnded callback raises it by one, and the action tracker
     * reply sets it.
     */
    private int m_actionCnt = 0;

    /**
     * Typed as DivveeAPI but built by DalrelixServiceGenerator. It serves the user, action tracker
     * and app control calls.
     */
    private DivveeAPI mDalrelixClient;
    /**
     * Created in onCreate on the main thread, so mTimerRunnable always runs on the main thread and
     * may touch mTv_time directly.
     */
    private Handler mTimerHandler;

    // Alerts
    private SweetAlertDialog mLoadingOfferwallAlert;
    /**
     * Each dialog field holds the latest instance its helper created. The helper dismisses the old
     * one before building a new one, and onStop dismisses all of these fields.
     */
    private SweetAlertDialog mIronsourceOfferwallNotReadyAlert;
    private SweetAlertDialog mIronsourceVideoNotReadyAlert;
    private SweetAlertDialog mLoadingTapjoyVideoAlert;
    private SweetAlertDialog mNoTapjoyContentAvailableAlert;
    private SweetAlertDialog mNoIronSourceContentAvailableAlert;
    private SweetAlertDialog mAppnextAlert;
    private SweetAlertDialog mMaxActionsDialog;
    private SweetAlertDialog mUpgradeVersionAlert;
    private SweetAlertDialog mDalrelixControlAlert;
    private SweetAlertDialog mGenericErrorAlert;
    private SweetAlertDialog mDailyActionErrorDialog;
    private SweetAlertDialog mGetCoinsErrorAlert;
    private SweetAlertDialog mLogoutAlert;
    private SweetAlertDialog mDivveeStatsErrorDialog;
    private Runnable mTimerRunnable;
    /** The calls onResume starts; onPause cancels them and the next onResume starts them again. */
    private final ArrayList<Call<?>> mResumeCalls = new ArrayList<>();

    /**
     * Lifecycle order matters for the fields: onCreate builds the SDK objects, the listeners and
     * both REST clients, and onResume uses them later. The user id and tokens must be read first,
     * because the SDK init calls and the Appnext config take them as arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_video);

        // Assumes the theme supplies a support action bar; getSupportActionBar returns null
        // without one.
        this.getSupportActionBar().hide();

        mCtx = this;

        // All three values are null when the user has no stored session; they are still passed on
        // unchanged to the SDKs and the servers.
        mDivveeServerUserId = PreferenceManager.getDefaultSharedPreferences(this).
                getString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), null);

        mDalrelixServerToken = PreferenceManager.getDefaultSharedPreferences(this).
                getString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), null);


        mDivveeServerToken = PreferenceManager.getDefaultSharedPreferences(this).
                getString(PrefConstants.DIVVEE_SERVER_TOKEN.toString(), null);


        // Set log listener for debugging
        mIronSourceMediationAgent = SupersonicFactory.getInstance();
        // Sends every SDK log line to logcat under the SDK's own tag, with the log level added to
        // the end.
        mIronSourceMediationAgent.setLogListener( new LogListener() {
            @Override
            public void onLog(SupersonicLogger.SupersonicTag tag, String message, int logLevel) {
                Log.d(tag.toString(), (message + " loglevel: " + logLevel));
            }
        });

        // Both ironSource products are set up with the same app key and with the server user id,
        // so rewards can be linked to this user.
        mIronSourceMediationAgent.initRewardedVideo(this, "YOUR_IRONSOURCE_APP_KEY", mDivveeServerUserId);
        mIronSourceMediationAgent.initOfferwall(this, "YOUR_IRONSOURCE_APP_KEY", mDivveeServerUserId);

        // Set up Supersonic/Ironsource listener
        mIronSourceRewardedVideoListener = new RewardedVideoListener() {
            // All of the video callbacks except the availability change and the reward callback
            // turn the buttons back on. The click handler turned them off, and the init, open,
            // close, start, end and failure callbacks each end that waiting state.
            @Override
            public void onRewardedVideoInitSuccess() {
                Log.d(TAG, "onRewardedVideoInitSuccess");
                enableAllBtns();
            }

            @Override
            public void onRewardedVideoInitFail(SupersonicError se) {
                enableAllBtns();
                Log.d(TAG, "onRewardedVideoInitFail " + se.toString());
            }

            @Override
            public void onRewardedVideoShowFail(SupersonicError se){
                enableAllBtns();
                Log.d(TAG, "onRewardedVideoShowFail " + se.toString());
            }

            @Override
            public void onRewardedVideoAdOpened(){
                Log.d(TAG, "onRewardedVideoAdOpened");
                enableAllBtns();
            }

            @Override
            public void onRewardedVideoAdClosed(){
                Log.d(TAG, "onRewardedVideoAdClosed");
                enableAllBtns();
            }

            @Override
            public void onVideoAvailabilityChanged(boolean available){
                Log.d(TAG, "onVideoAvailabilityChanged " + available);
            }

            @Override
            public void onVideoStart(){
                Log.d(TAG, "onVideoStart");
                enableAllBtns();
            }

            @Override
            public void onVideoEnd(){
                Log.d(TAG, "onVideoEnd");
                enableAllBtns();
            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                String rewardName = placement.getRewardName();
                int rewardAmount = placement.getRewardAmount();
                Log.d(TAG, "onRewardedVideoAdRewarded " + rewardName + " " + rewardAmount);
            }
        };

        mIronSourceMediationAgent.removeRewardedVideoListener();
        mIronSourceMediationAgent.setRewardedVideoListener(mIronSourceRewardedVideoListener);

        mIronSourceOfferwallListener = new OfferwallListener() {
            // Init success and init failure both write the result to the field and to preferences,
            // and then turn the buttons back on.
            @Override
            public void onOfferwallInitSuccess() {
                Log.d(TAG, "onOfferwallInitSuccess");
                mIsIronSourceOfferwallReady = true;
                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                        putBoolean(PrefConstants.IRONSOURCE_OFFERWALL_READY_KEY.toString(),
                                mIsIronSourceOfferwallReady).apply();
                enableAllBtns();
            }

            @Override
            public void onOfferwallInitFail(SupersonicError supersonicError) {
                Log.d(TAG, "onOfferwallInitFail " + supersonicError.toString());
                mIsIronSourceOfferwallReady = false;
                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                        putBoolean(PrefConstants.IRONSOURCE_OFFERWALL_READY_KEY.toString(),
                                mIsIronSourceOfferwallReady).apply();
                enableAllBtns();
            }

            @Override
            public void onOfferwallOpened() {
                Log.d(TAG, "onOfferwallOpened");
                enableAllBtns();
            }

            @Override
            public void onOfferwallShowFail(SupersonicError supersonicError){
                Log.d(TAG, "onOfferwallShowFail " + supersonicError.toString());
                enableAllBtns();
            }

            @Override
            public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean endOfCredits) {
                Log.d(TAG, "onOfferwallAdCredited " + credits + " " + totalCredits + " " + endOfCredits);
                return false;
            }

            @Override
            public void onGetOfferwallCreditsFail(SupersonicError supersonicError){
                Log.d(TAG, "onGetOfferwallCreditsFail " + supersonicError.toString());
            }

            @Override
            public void onOfferwallClosed() {
                Log.d(TAG, "onOfferwallClosed");
                enableAllBtns();
            }
        };

        mIronSourceMediationAgent.removeOfferwallListener();
        mIronSourceMediationAgent.setOfferwallListener(mIronSourceOfferwallListener);


        // The Dalrelix client is created before any preference or view work, because onResume uses
        // it for three of its four calls.
        mDalrelixClient = DalrelixServiceGenerator.createService(DivveeAPI.class);

        // Loads the cached counter and both caps, so that isActionAllowed works before any server
        // reply arrives. A missing key gives 0 for the counter and the defaults for the caps.
        m_actionCnt = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getInt(PrefConstants.DAILY_ACTION_COUNTER.toString(), 0);
        m_maxActions = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getInt(PrefConstants.MAX_ACTION_PER_DAY.toString(), AppGlobalConstants.DEFAULT_MAX_ACTIONS_PER_DAY);
        m_maxActionsPerHour = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getInt(PrefConstants.MAX_ACTION_PER_HOUR.toString(), AppGlobalConstants.DEFAULT_MAX_ACTIONS_PER_HOUR);

        mTv_time = (TextView) findViewById(R.id.tv_time);
        // Sets the text once now. The minute tick started in onResume keeps it current from then
        // on.
        mTv_time.setText(Utils.getHoursLeftInDayUTCStr());
        mTimerHandler = new Handler();

        // Refreshes the hours left in the UTC day every 60000 ms (one minute). onResume posts it and
        // onPause removes it.
        mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                mTv_time.setText(Utils.getHoursLeftInDayUTCStr());
                mTimerHandler.postDelayed(this, 60000);
            }
        };

        mTv_actionCount = (TextView) findViewById(R.id.tv_action_count);
        // Must come after mTv_actionCount is assigned, because updateActionCountText writes to
        // that view.
        updateActionCountText();

        mTv_points = (TextView) findViewById(R.id.tv_points);
        // Placeholders that stay on screen until the stats call in onResume succeeds. If the call
        // fails, they remain.
        mTv_points.setText("LOADING\nPOINTS");
        mTv_commissions = (TextView) findViewById(R.id.tv_commissions);
        mTv_commissions.setText("LOADING\nCOMMISSIONS");

        mTv_coins = (TextView) findViewById(R.id.tv_coins);

        // Shows the last coin count stored by the getDivveeUser reply, or 0 on first use.
        Integer coins = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getInt(PrefConstants.DIVVEE_COINS.toString(), 0);
        mTv_coins.setText("COINS\n" + coins.toString());

        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);


        // Rotates the Appnext ad category once per onCreate, storing the index as a string.
        // Example with 5 categories: stored "4" becomes 5, which wraps to 0. A missing value
        // starts at 0 and becomes 1, so the first screen uses index 1. A stored value that is not
        // a number makes parseInt throw.
        String appnextCategoryIndexStr = PreferenceManager.getDefaultSharedPreferences(this).
                getString(PrefConstants.APPNEXT_AD_CATEGORY_INDEX.toString(), null);

        int appnextCategoryIndex = 0;
        int numAppnextCategories = AppnextCategoryConstants.getLength();

        if (appnextCategoryIndexStr != null) {
            appnextCategoryIndex = Integer.parseInt(appnextCategoryIndexStr);
        }

        appnextCategoryIndex++;

        if (appnextCategoryIndex >= numAppnextCategories) {
            appnextCategoryIndex = 0;
        }

        // The new index is saved before it is used, so the next creation of the screen moves on to
        // the next category.
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                putString(PrefConstants.APPNEXT_AD_CATEGORY_INDEX.toString() ,
                        String.valueOf(appnextCategoryIndex)).apply();

        String adCategory = AppnextCategoryConstants.getString(appnextCategoryIndex);

        // Appnext Rewarded video initialization and callback listeners
        mRewardedVideoConfig = new RewardedConfig();
        mRewardedVideoConfig.setButtonText("Install");
        mRewardedVideoConfig.setButtonColor("#ffffff");
        mRewardedVideoConfig.setCategories(adCategory);
        // The Dalrelix server token is sent as the postback and again as the rewards custom
        // parameter at showing time.
        mRewardedVideoConfig.setPostback(mDalrelixServerToken);
        mRewardedVideoConfig.setProgressType("clock");
        mRewardedVideoConfig.setProgressColor("#ffffff");
        // With back-key closing and the close button both off, the video can only end through the
        // SDK's own flow, which reports through the ended or closed callbacks.
        mRewardedVideoConfig.setBackButtonCanClose(false);
        mRewardedVideoConfig.setMute(false);
        mRewardedVideoConfig.setShowClose(false);
        mRewardedVideoConfig.setVideoLength("default");
        mRewardedVideoConfig.setOrientation("portrait");

        // The placement id comes from the PrefConstants entry's toString, just as the preference
        // keys are built.
        mRewardedVideo = new RewardedVideo(this ,
                PrefConstants.APPNEXT_PLACEMENT_ID.toString() , mRewardedVideoConfig);

        // The loading dialog is always dismissed first. The ad is shown only if the user did not
        // cancel while it loaded and the SDK still reports it loaded.
        mRewardedVideo.setOnAdLoadedCallback(new OnAdLoaded() {
            @Override
            public void adLoaded() {
                mAppnextAlert.dismissWithAnimation();

                if (!mIsRewardedVideoLoadCancelled) {
                    if (mRewardedVideo.isAdLoaded()) {
                        // A new random UUID is made for every showing, so each rewarded view gets
                        // its own transaction id; the reward is one unit of the DivveePoints
                        // currency.
                        String transactionId = UUID.randomUUID().toString();
                        Log.d (TAG, transactionId);
                        mRewardedVideo.setRewardsTransactionId(transactionId);
                        mRewardedVideo.setRewardsUserId(mDivveeServerUserId);
                        mRewardedVideo.setRewardsRewardTypeCurrency("DivveePoints");
                        mRewardedVideo.setRewardsAmountRewarded("1");
                        mRewardedVideo.setRewardsCustomParameter(mDalrelixServerToken);
                        mRewardedVideo.showAd();
                    }
                    else {
                        Log.d(TAG, "Ad not available.");
                    }
                }
            }
        });

        mRewardedVideo.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
                Log.d(TAG, "Ad Opened.");
            }
        });

        mRewardedVideo.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
                Log.d(TAG, "Ad Clicked.");
            }
        });

        // Closing the ad is one of the paths that turns the buttons back on after the click turned
        // them off.
        mRewardedVideo.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                Log.d(TAG, "Ad Closed.");
                enableAllBtns();
            }
        });

        // This error alert is a local object rather than a field, so onStop does not dismiss it.
        // The buttons are turned on here and again when it is confirmed.
        mRewardedVideo.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                Log.d(TAG, "Ad Error.");
                enableAllBtns();
                mAppnextAlert.dismissWithAnimation();
                SweetAlertDialog noAdsAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
                noAdsAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
                noAdsAlert.setContentText(error);
                noAdsAlert.setConfirmText("OK");
                noAdsAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        enableAllBtns();
                        sDialog.dismissWithAnimation();
                    }
                });
                noAdsAlert.setCancelable(false);

                // The SDK's error text is matched exactly, case-sensitive. Any other text gets the
                // generic title and keeps the raw message set as content above.
                switch (error) {
                    case "No Ads":
                        Log.d(TAG, "No Ads.");
                        noAdsAlert.setTitleText("Error: No Ads.");
                        noAdsAlert.setContentText("Please try again later\n\n" + error);
                        noAdsAlert.show();
                        break;
                    case "Connection Error":
                        Log.d(TAG, "Connection Problem.");
                        noAdsAlert.setTitleText("Error: Connection Problem.");
                        noAdsAlert.setContentText("Please try again later\n\n" + error);
                        noAdsAlert.show();
                        break;
                    default:
                        Log.d(TAG, "Other error.");
                        noAdsAlert.setTitleText("Error");
                        noAdsAlert.show();
                }
            }
        });

        // Reads the stored counter again before adding one, so the new value builds on whatever
        // the tracker reply last saved. Example: a stored 3 becomes 4, is written back and shown.
        mRewardedVideo.setOnVideoEndedCallback(new OnVideoEnded() {
            @Override
            public void videoEnded() {
                Log.d(TAG, "Video Ended.");
                enableAllBtns();
                m_actionCnt = PreferenceManager.getDefaultSharedPreferences(mCtx)
                        .getInt(PrefConstants.DAILY_ACTION_COUNTER.toString(), 0);
                m_actionCnt++;
                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                        putInt(PrefConstants.DAILY_ACTION_COUNTER.toString(), m_actionCnt).apply();
                updateActionCountText();
            }
        });

        // Appnext Watch Video Button
        mBtnWatchVideoAppnext = (Button) findViewById(R.id.btn_watch_video_appnext);
        // The Appnext button starts hidden; its click listener is still attached below.
        mBtnWatchVideoAppnext.setVisibility(View.GONE);

        // The buttons stay disabled when the limit is hit. The max-actions dialog's OK then closes
        // the activity.
        mBtnWatchVideoAppnext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Watch Video Button Pressed.");
                disableAllBtns();

                if (isActionAllowed()) {
                    // loadVideoAd checks isActionAllowed again before it loads.
                    loadVideoAd();
                }

                else {
                    doMaxActionsDialog();
                }
            }
        });

        mBtnOfferwallTapjoy = (Button) findViewById(R.id.btn_offerwall_tapjoy);

        mBtnOfferwallTapjoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Tapjoy Offerwall Button Pressed");

                disableAllBtns();

                // The cancel flag is cleared before each request, so a cancel from an earlier
                // attempt cannot stop this one from showing.
                if (isActionAllowed()) {
                    doLoadingOfferwallAlert();
                    mIsOfferwallCancelled = false;
                    // mCtx is cast back to the listener because this activity implements
                    // TJPlacementListener. The reply arrives in onRequestSuccess or
                    // onRequestFailure, followed by onContentReady.
                    mTapjoyOfferwallPlacement = Tapjoy.getPlacement("DIVVEE_ANDROID_OFFERWALL2", (TJPlacementListener) mCtx);
                    mTapjoyOfferwallPlacement.requestContent();
                }

                else {
                    doMaxActionsDialog();
                }
            }
        });

        // Starts with the readiness stored by an earlier init callback; it is false when no
        // callback has run yet.
        boolean ironSourceOfferWallReady = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getBoolean(PrefConstants.IRONSOURCE_OFFERWALL_READY_KEY.toString(), false);

        mIsIronSourceOfferwallReady = ironSourceOfferWallReady;

        mBtnOfferwallIronsource = (Button) findViewById(R.id.btn_offerwall_ironsource);

        mBtnOfferwallIronsource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Ironsource Offerwall Button Pressed");
                disableAllBtns();

                if (isActionAllowed()) {
                    // Availability is asked of the SDK at click time, and the offerwall is shown
                    // only if it reports true; otherwise the not-ready alert turns the buttons
                    // back on when confirmed.
                    boolean isOfferwallAvailable = mIronSourceMediationAgent.isOfferwallAvailable();
                    if (isOfferwallAvailable) {
                        mIronSourceMediationAgent.showOfferwall("DIVVEE_ANDROID_OFFERWALL2");
                    }
                    else {
                        doIronsourceOfferwallNotReadyAlert();
                    }
                }

                else {
                    doMaxActionsDialog();
                }
            }
        });

        mBtnWatchVideoTapjoy  = (Button) findViewById(R.id.btn_watch_video_tapjoy);

        mBtnWatchVideoTapjoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Tapjoy watch video Button Pressed");
                disableAllBtns();

                // Same request flow as the Tapjoy offerwall, but it uses the video placement and
                // its own cancel flag and loading dialog.
                if (isActionAllowed()) {
                    doLoadingTapjoyVideoAlert();
                    mIsTapjoyVideoLoadCancelled = false;
                    mTapjoyVideoPlacement = Tapjoy.getPlacement("DIVVEE_ANDROID_VIDEO2", (TJPlacementListener) mCtx);
                    mTapjoyVideoPlacement.requestContent();
                }

                else {
                    doMaxActionsDialog();
                }
            }
        });

        mBtnWatchVideoIronsource = (Button) findViewById(R.id.btn_watch_video_ironsource);

        mBtnWatchVideoIronsource.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Ironsource watch video Button Pressed");

                disableAllBtns();
                mIsIronsourceVideoLoadCancelled = false;

                if (isActionAllowed()) {
                    // The dynamic user id is set again just before showing, so the SDK reports
                    // this view for the current server user id.
                    if (mIronSourceMediationAgent.isRewardedVideoAvailable()) {
                        mIronSourceMediationAgent.setDynamicUserId(mDivveeServerUserId);
                        mIronSourceMediationAgent.showRewardedVideo("DIVVEE_ANDROID_VIDEO2");
                    }
                    else {
                        // Buttons are turned on straight away and again when the alert is
                        // confirmed, because nothing else will end the wait when no video is
                        // available.
                        doNoIronsourceContentAvailableAlert();
                        enableAllBtns();
                    }
                }

                else {
                    doMaxActionsDialog();
                }
            }
        });
    }

    /**
     * Buttons are turned on as soon as any request returns. When content is available, the loading
     * dialog stays open until onContentReady. When it is not, the matching dialog closes, the
     * cancel flag is set so a later onContentReady shows nothing, and the no-content alert
     * appears. UI work goes through runOnUiThread because the dialogs must be handled on the main
     * thread.
     */
    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        Log.d(TAG, "onRequestSuccess for placement " + tjPlacement.getName());

        enableAllBtns();

        if (!tjPlacement.isContentAvailable()) {
            if (tjPlacement == mTapjoyOfferwallPlacement) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingOfferwallAlert.dismissWithAnimation();
                    }
                });

                mIsOfferwallCancelled = true;

            }

            else if (tjPlacement == mTapjoyVideoPlacement) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadingTapjoyVideoAlert.dismissWithAnimation();
                    }
                });

                mIsTapjoyVideoLoadCancelled = true;
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doNoTapjoyContentAvailableAlert();
                }
            });
        }
    }

    /**
     * No alert is shown for a failed request, and the cancel flags are left as they are; only the
     * buttons and the loading dialog are restored.
     */
    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        Log.d(TAG, "onRequestFailure");
        enableAllBtns();

        // The failed placement's loading dialog is closed, as on a request with no content.
        if (tjPlacement == mTapjoyOfferwallPlacement) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingOfferwallAlert.dismissWithAnimation();
                }
            });
        }

        else if (tjPlacement == mTapjoyVideoPlacement) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingTapjoyVideoAlert.dismissWithAnimation();
                }
            });
        }
    }

    /**
     * The loading dialog for the matching placement is always dismissed. The content is shown only
     * when the request was not cancelled and the placement reports ready. The flag is then reset
     * in both cases, so each request starts clean.
     */
    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentReady");

        if (tjPlacement == mTapjoyOfferwallPlacement) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingOfferwallAlert.dismissWithAnimation();
                }
            });

            if (!mIsOfferwallCancelled) {
                if (mTapjoyOfferwallPlacement.isContentReady()) {
                    mTapjoyOfferwallPlacement.showContent();
                }

                else {
                    Log.d(TAG, "Tapjoy offerwallplacement content is not ready");
                }
            }
            mIsOfferwallCancelled = false;
        }

        else if (tjPlacement == mTapjoyVideoPlacement) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLoadingTapjoyVideoAlert.dismissWithAnimation();
                }
            });

            if (!mIsTapjoyVideoLoadCancelled) {
                if (mTapjoyVideoPlacement.isContentReady()) {
                    mTapjoyVideoPlacement.showContent();
                }

                else {
                    Log.d(TAG, "Tapjoy video placement content is not ready");
                }
            }

            mIsTapjoyVideoLoadCancelled = false;
        }
    }

    /**
     * The show, dismiss, purchase and reward callbacks only log; none of them changes the counter
     * or the buttons.
     */
    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentShow");
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        Log.d(TAG, "onContentDismiss");
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
        Log.d(TAG, "onPurchaseRequest");
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
        Log.d(TAG, "onRewardRequest");
    }

    /**
     * Starts the Tapjoy session for this activity; onStop ends it with Tapjoy.onActivityStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Tapjoy.onActivityStart(this);
    }

    /**
     * Shows the loading dialog before loadAd, because the adLoaded and adError callbacks dismiss
     * mAppnextAlert. If it were not created first, those calls would hit a null or an old dialog.
     */
    protected void loadVideoAd() {
        if (isActionAllowed()) {
            doAppnextRewardedVideoLoadingDialog();
            mIsRewardedVideoLoadCancelled = false;
            mRewardedVideo.loadAd();
        }

        else {
            doMaxActionsDialog();
        }
    }

    /**
     * Goes through runOnUiThread because SDK callbacks may arrive on other threads. On the main
     * thread, runOnUiThread runs the block at once.
     */
    protected void disableAllBtns() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnWatchVideoAppnext.setEnabled(false);
                mBtnOfferwallTapjoy.setEnabled(false);
                mBtnOfferwallIronsource.setEnabled(false);
                mBtnWatchVideoTapjoy.setEnabled(false);
                mBtnWatchVideoIronsource.setEnabled(false);
            }
        });
    }

    /**
     * Same threading rule as disableAllBtns. All five buttons are always switched together.
     */
    protected void enableAllBtns() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBtnWatchVideoAppnext.setEnabled(true);
                mBtnOfferwallTapjoy.setEnabled(true);
                mBtnOfferwallIronsource.setEnabled(true);
                mBtnWatchVideoTapjoy.setEnabled(true);
                mBtnWatchVideoIronsource.setEnabled(true);
            }
        });
    }

    /**
     * Turns the buttons on, resumes ironSource, starts the clock, and then sends four independent
     * calls. Each call is added to mResumeCalls, so onPause can cancel whichever ones are still in
     * flight. Retrofit delivers these callbacks on the main thread, so they update views directly.
     */
    @Override
    protected void onResume() {
        super.onResume();
        enableAllBtns();
        if (mIronSourceMediationAgent != null) {
            mIronSourceMediationAgent.onResume(this);
        }

        // A delay of 0 runs the first tick on the next pass of the main loop after onResume.
        mTimerHandler.postDelayed(mTimerRunnable, 0);

        // The stats call uses the user id and the stats token; the other three calls use the
        // Dalrelix token.
        final Call<GetDivveeStats> divveeStatsCall =
                mDivveeClient.getDivveeStats(mDivveeServerUserId, mDivveeServerToken);
        mResumeCalls.add(divveeStatsCall);

        divveeStatsCall.enqueue(new Callback<GetDivveeStats>() {
            @Override
            public void onResponse(Call<GetDivveeStats> call,
                                   Response<GetDivveeStats> response) {
                int statusCode = response.code();
                if (statusCode == 200) { // OK
                    GetDivveeStats userStats = response.body();
                    // Commas are removed before parsing, so "1,000" becomes 1000. The new daily
                    // cap is stored and the counter text is redrawn. A body without a number here
                    // makes parseInt throw.
                    m_maxActions = Integer.parseInt(userStats.getMaxActions().replaceAll(",", ""));
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                            putInt(PrefConstants.MAX_ACTION_PER_DAY.toString(), m_maxActions).   apply();
                    updateActionCountText();
                    mTv_points.setText("POINTS\n" + userStats.getPoints());
                    mTv_commissions.setText("COMMISSIONS\n" + userStats.getCommissions());
                } else { //Indication of failure
                    // Any status other than 200 shows the status code in the stats error dialog,
                    // and the points and commissions placeholders stay on screen.
                    getDivveeStatsErrorDialog(statusCode);
                }
            }

            @Override
            public void onFailure(Call<GetDivveeStats> call, Throwable t) {
                // Cancelled by onPause: nothing is shown for a screen that has left.
                if (call.isCanceled()) return;
                // Network failures show the localized message in the generic error alert.
                genericErrorAlert(t.getLocalizedMessage());
            }
        });

        // Builds the start of the current UTC day as yyyy-MM-dd followed by T00:00:00.000Z, so the
        // tracker is asked for the count since UTC midnight, the same day boundary the clock text
        // counts down to.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String utcTime = sdf.format(new Date()) + "T00:00:00.000Z";

        final Call<GetDivveeUser> getDivveeUserCall =
                mDalrelixClient.getDivveeUser("0", mDivveeServerUserId,
                        mDalrelixServerToken, Utils.getVersionCode());
        mResumeCalls.add(getDivveeUserCall);

        getDivveeUserCall.enqueue(new Callback<GetDivveeUser>() {
            @Override
            public void onResponse(Call<GetDivveeUser> call,
                                   Response<GetDivveeUser> response) {
                int statusCode = response.code();
                if (statusCode == 200) { // OK
                    // Reads the coin count from the first entry of the returned list, stores it
                    // for the next onCreate, and shows it.
                    Data data = response.body().getData();
                    Integer coins = data.getList().get(0).getCoins();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                            putInt(PrefConstants.DIVVEE_COINS.toString(), coins).apply();
                    mTv_coins.setText("COINS\n" + coins.toString());
                } else if (statusCode == 400) { //Indication of failure
                    try {
                        String errorBodyStr = response.errorBody().string();
                        JSONObject errorBodyJSONObj = new JSONObject(errorBodyStr);
                        String messageStr = errorBodyJSONObj.getString("message");
                        if (messageStr != null &&
                                messageStr.equals("You do not have permission to perform this action")) {
                            doLogoutAlert();
                            return;
                        }
                    }

                    catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                    // The 400 path shows the error but, unlike the other failure paths, leaves the
                    // coin text unchanged.
                    doGetCoinsError(response.message());
                }
                else { //Indication of failure
                    mTv_coins.setText("COINS\nERROR");
                    doGetCoinsError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetDivveeUser> call, Throwable t) {
                // A call cancelled by onPause also ends in onFailure, so it returns early to avoid
                // showing an alert for a screen that is no longer in front.
                if (call.isCanceled()) return;
                mTv_coins.setText("COINS\nERROR");
                doGetCoinsError(t.getLocalizedMessage());
            }
        });


        //////////////////////////////////////////
        // Asynchronously ping dalrelix server to get user's daily action counter
        final Call<GetActionTracker> call =
                mDalrelixClient.getActionTracker("0", mDalrelixServerToken,
                        mDivveeServerUserId,
                        utcTime, Utils.getVersionCode());
        // The tracker reply replaces the local counter, so the server count wins over any local
        // increment made since the last resume.
        mResumeCalls.add(call);

        call.enqueue(new Callback<GetActionTracker>() {
            @Override
            public void onResponse(Call<GetActionTracker> call, Response<GetActionTracker> response) {

                int statusCode = response.code();
                if (statusCode == 200) {
                    com.dalrelix.divvee.API.GetActionTracker.Data data = response.body().getData();
                    java.util.List<com.dalrelix.divvee.API.GetActionTracker.List> list = data.getList();

                    // An empty list means there is no record for today, so the counter is reset to
                    // 0 and stored. Example: a stored 7 from yesterday becomes 0.
                    if (list.size() > 0) {
                        m_actionCnt = list.get(0).getActionCount();
                        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                                putInt(PrefConstants.DAILY_ACTION_COUNTER.toString(), m_actionCnt).
                                apply();
                        updateActionCountText();
                    }

                    else {
                        // No daily action counter found
                        m_actionCnt = 0;
                        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                                putInt(PrefConstants.DAILY_ACTION_COUNTER.toString(), m_actionCnt).
                                apply();
                        updateActionCountText();
                    }
                } else if (statusCode == 400) { //Indication of failure
                    try {
                        String errorBodyStr = response.errorBody().string();
                        JSONObject errorBodyJSONObj = new JSONObject(errorBodyStr);
                        String messageStr = errorBodyJSONObj.getString("message");
                        if (messageStr != null &&
                                messageStr.equals("You do not have permission to perform this action")) {
                            doLogoutAlert();
                            return;
                        }
                    }

                    catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                    // Both the 400 path without the permission text and every other non-200 status
                    // show the status code in the daily action error dialog; the counter keeps the
                    // value it already had.
                    dailyActionErrorDialog(response.code());
                }

                else {
                    dailyActionErrorDialog(response.code());
                }
            }

            @Override
            public void onFailure(Call<GetActionTracker> call, Throwable t) {
                if (call.isCanceled()) return;
                // Transport failures that are not cancellations go to the generic error alert.
                genericErrorAlert(t.getLocalizedMessage());
            }
        });



        // Asynchronously ping dalrelix server to get app controls
        String dalrelixServerAccessTokenStr = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), null);

        // This reads the same preference key as mDalrelixServerToken.
        final Call<GetDalrelixControl> getDalrelixControlCall =
                mDalrelixClient.getDalrelixControls(dalrelixServerAccessTokenStr,
                        Utils.getVersionCode());
        // On 200 with at least one entry, the hourly cap is stored and the app version is checked
        // against the server minimum.
        mResumeCalls.add(getDalrelixControlCall);

        getDalrelixControlCall.enqueue(new Callback<GetDalrelixControl>() {
            @Override
            public void onResponse(Call<GetDalrelixControl> call, Response<GetDalrelixControl> response) {
                int statusCode = response.code();
                if (statusCode == 200) {
                    com.dalrelix.divvee.API.GetDalrelixControl.Data data = response.body().getData();
                    java.util.List<com.dalrelix.divvee.API.GetDalrelixControl.List> list = data.getList();
                    if (list.size() > 0) {
                        // The hourly cap changes what updateActionCountText shows and what
                        // isActionAllowedHourlyMax allows, but the counter text is not redrawn
                        // here.
                        m_maxActionsPerHour = list.get(0).getMaxActionsPerHour();
                        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                                putInt(PrefConstants.MAX_ACTION_PER_HOUR.toString(), m_maxActionsPerHour).
                                apply();

                        // Verify min version code requirement:
                        Integer minVersionCodeRequired = list.get(0).getMinVersionCode();
                        // Example: installed version code 12 with a minimum of 14 shows the
                        // upgrade alert; 14 or higher shows nothing.
                        if (Utils.getVersionCode() < minVersionCodeRequired) {
                            doUpgradeVersionAlert(minVersionCodeRequired);
                        }
                    }

                    else {
                        // An empty list resets the hourly cap to the default only in memory; the
                        // stored value is left as it was.
                        m_maxActionsPerHour = AppGlobalConstants.DEFAULT_MAX_ACTIONS_PER_HOUR;
                    }
                } else if (statusCode == 400) { //Indication of failure
                    // Same permission-message check as the other two Dalrelix calls. Otherwise
                    // the App Controls error dialog is shown.
                    try {
                        String errorBodyStr = response.errorBody().string();
                        JSONObject errorBodyJSONObj = new JSONObject(errorBodyStr);
                        String messageStr = errorBodyJSONObj.getString("message");
                        if (messageStr != null &&
                                messageStr.equals("You do not have permission to perform this action")) {
                            doLogoutAlert();
                            return;
                        }
                    }
                    catch (Exception e) {
                        Log.d(TAG, e.toString());
                    }

                    getDalrelixControlError(response.message());

                } else {
                    getDalrelixControlError(response.message());
                }
            }

            @Override
            public void onFailure(Call<GetDalrelixControl> call, Throwable t) {
                if (call.isCanceled()) return;
                getDalrelixControlError(t.getLocalizedMessage());
            }
        });
    }

    /**
     * Undoes onResume: it pauses ironSource, stops the minute tick, and cancels every call that is
     * still pending. The list is cleared so the next onResume starts with only its own four calls.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mIronSourceMediationAgent != null) {
            mIronSourceMediationAgent.onPause(this);
        }
        mTimerHandler.removeCallbacks(mTimerRunnable);
        for (Call<?> call : mResumeCalls) {
            call.cancel();
        }
        mResumeCalls.clear();
    }

    /**
     * Each dialog helper dismisses its previous instance before creating a new one. If all three
     * Dalrelix calls report the permission message, only one logout alert stays on screen.
     */
    private void doLogoutAlert() {
        if (mLogoutAlert != null) {
            mLogoutAlert.dismiss();
        }

        mLogoutAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mLogoutAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLogoutAlert.setTitleText("You have been logged out");
        mLogoutAlert.setContentText("Please log back in");
        mLogoutAlert.setConfirmText("OK");
        mLogoutAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                // Logging out clears the stored session and then closes this screen.
                logOutUser();
            }
        });

        mLogoutAlert.setCancelable(false);
        mLogoutAlert.show();
    }

    /**
     * Not cancelable, so OK is the only way to close it. It does not turn the buttons back on,
     * because it comes from onResume and not from a button flow.
     */
    protected void getDivveeStatsErrorDialog(int statusCode) {
        if (mDivveeStatsErrorDialog != null) {
            mDivveeStatsErrorDialog.dismiss();
        }

        mDivveeStatsErrorDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mDivveeStatsErrorDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mDivveeStatsErrorDialog.setTitleText("Problem Getting User Stats");
        mDivveeStatsErrorDialog.setContentText("Error code " + String.valueOf(statusCode));
        mDivveeStatsErrorDialog.setConfirmText("OK");
        mDivveeStatsErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        mDivveeStatsErrorDialog.setCancelable(false);
        mDivveeStatsErrorDialog.show();
    }

    /**
     * Shows the given text after "Error: ". The text is the HTTP message for error replies and the
     * localized exception message for network failures.
     */
    protected void doGetCoinsError(String error) {
        if (mGetCoinsErrorAlert != null) {
            mGetCoinsErrorAlert.dismiss();
        }

        mGetCoinsErrorAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mGetCoinsErrorAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mGetCoinsErrorAlert.setTitleText("Problem Getting Coins");
        mGetCoinsErrorAlert.setContentText("Error: " + error);
        mGetCoinsErrorAlert.setConfirmText("OK");
        mGetCoinsErrorAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        mGetCoinsErrorAlert.setCancelable(false);
        mGetCoinsErrorAlert.show();
    }

    /**
     * The Cancel button sets mIsRewardedVideoLoadCancelled and turns the buttons back on. The load
     * itself keeps going, and adLoaded later only dismisses the dialog.
     */
    private void doAppnextRewardedVideoLoadingDialog() {
        if (mAppnextAlert != null) {
            mAppnextAlert.dismiss();
        }

        mAppnextAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mAppnextAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mAppnextAlert.setTitleText("Loading Video Ad");
        mAppnextAlert.showCancelButton(true);
        mAppnextAlert.setCancelText("Cancel");
        mAppnextAlert.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mAppnextAlert.dismissWithAnimation();
                enableAllBtns();
                mIsRewardedVideoLoadCancelled = true;
            }
        });
        mAppnextAlert.show();
    }

    /**
     * Reached from every button and from loadVideoAd when isActionAllowed is false. Confirming it
     * closes the activity with finish, so the user leaves the screen rather than staying with
     * disabled buttons.
     */
    private void doMaxActionsDialog() {
        if (mMaxActionsDialog != null) {
            mMaxActionsDialog.dismiss();
        }

        mMaxActionsDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mMaxActionsDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mMaxActionsDialog.setTitleText("Please try again later");

        if (!isActionAllowedDailyMax() || isActionAllowedHourlyMax()) {
            mMaxActionsDialog.setContentText("Daily Action Limit Reached");
        }

        else {
            mMaxActionsDialog.setContentText("Hourly Action Limit Of " + m_maxActionsPerHour +
                    " Actions Per Hour Reached");

        }

        mMaxActionsDialog.setConfirmText("OK");
        mMaxActionsDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                enableAllBtns();
                finish();
            }
        });
        mMaxActionsDialog.setCancelable(false);
        mMaxActionsDialog.show();
    }

    /**
     * The Cancel button marks the offerwall request as cancelled. The Tapjoy request still
     * completes, and onContentReady then skips showContent.
     */
    private void doLoadingOfferwallAlert() {
        if (mLoadingOfferwallAlert != null) {
            mLoadingOfferwallAlert.dismiss();
        }

        mLoadingOfferwallAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mLoadingOfferwallAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLoadingOfferwallAlert.setTitleText("Loading Offerwall...");
        mLoadingOfferwallAlert.showCancelButton(true);
        mLoadingOfferwallAlert.setCancelText("Cancel");
        mLoadingOfferwallAlert.setCancelClickListener (new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mLoadingOfferwallAlert.dismissWithAnimation();
                mIsOfferwallCancelled = true;
                enableAllBtns();
            }
        });
        mLoadingOfferwallAlert.show();
    }

    /**
     * Confirming turns the buttons back on, which ends the disabled state the ironSource offerwall
     * click started.
     */
    protected void doIronsourceOfferwallNotReadyAlert() {
        if (mIronsourceOfferwallNotReadyAlert != null) {
            mIronsourceOfferwallNotReadyAlert.dismiss();
        }

        mIronsourceOfferwallNotReadyAlert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mIronsourceOfferwallNotReadyAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mIronsourceOfferwallNotReadyAlert.setTitleText("Offerwall Not Ready");
        mIronsourceOfferwallNotReadyAlert.setContentText("Please try again later.");
        mIronsourceOfferwallNotReadyAlert.setConfirmText("OK");
        mIronsourceOfferwallNotReadyAlert.setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                enableAllBtns();
                mIronsourceOfferwallNotReadyAlert.dismissWithAnimation();
            }
        });
        mIronsourceOfferwallNotReadyAlert.show();
    }

    /**
     * Same pattern as the offerwall not-ready alert, but titled for video.
     */
    private void doIronsourceVideoNotReadyAlert() {
        if (mIronsourceVideoNotReadyAlert != null) {
            mIronsourceVideoNotReadyAlert.dismiss();
        }

        mIronsourceVideoNotReadyAlert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mIronsourceVideoNotReadyAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mIronsourceVideoNotReadyAlert.setTitleText("Video Not Ready");
        mIronsourceVideoNotReadyAlert.setContentText("Please try again later.");
        mIronsourceVideoNotReadyAlert.setConfirmText("OK");
        mIronsourceVideoNotReadyAlert.setConfirmClickListener (new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                enableAllBtns();
                mIronsourceVideoNotReadyAlert.dismissWithAnimation();
            }
        });
        mIronsourceVideoNotReadyAlert.show();
    }

    /**
     * The Cancel button sets mIsTapjoyVideoLoadCancelled, so onContentReady for the video
     * placement dismisses the dialog without showing the video.
     */
    private void doLoadingTapjoyVideoAlert() {
        if (mLoadingTapjoyVideoAlert != null) {
            mLoadingTapjoyVideoAlert.dismiss();
        }

        mLoadingTapjoyVideoAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mLoadingTapjoyVideoAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLoadingTapjoyVideoAlert.setTitleText("Loading Video...");
        mLoadingTapjoyVideoAlert.showCancelButton(true);
        mLoadingTapjoyVideoAlert.setCancelText("Cancel");
        mLoadingTapjoyVideoAlert.setCancelClickListener (new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                mLoadingTapjoyVideoAlert.dismissWithAnimation();
                mIsTapjoyVideoLoadCancelled = true;
                enableAllBtns();
            }
        });
        mLoadingTapjoyVideoAlert.show();
    }

    /**
     * Shown by onRequestSuccess when a placement has no content. Confirming turns the buttons back
     * on again.
     */
    private void doNoTapjoyContentAvailableAlert() {
        if (mNoTapjoyContentAvailableAlert != null) {
            mNoTapjoyContentAvailableAlert.dismiss();
        }

        mNoTapjoyContentAvailableAlert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mNoTapjoyContentAvailableAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mNoTapjoyContentAvailableAlert.setTitleText("No Content Available");
        mNoTapjoyContentAvailableAlert.setContentText("Please Try Again Later");
        mNoTapjoyContentAvailableAlert.setConfirmText("OK");
        mNoTapjoyContentAvailableAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                enableAllBtns();
            }
        });
        mNoTapjoyContentAvailableAlert.show();
    }

    /**
     * Shown when the ironSource video is unavailable at click time; confirming turns the buttons
     * back on.
     */
    protected void doNoIronsourceContentAvailableAlert() {
        if (mNoIronSourceContentAvailableAlert != null) {
            mNoIronSourceContentAvailableAlert.dismiss();
        }

        mNoIronSourceContentAvailableAlert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mNoIronSourceContentAvailableAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mNoIronSourceContentAvailableAlert.setTitleText("No Content Available");
        mNoIronSourceContentAvailableAlert.setContentText("Please Try Again Later");
        mNoIronSourceContentAvailableAlert.setConfirmText("OK");
        mNoIronSourceContentAvailableAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                enableAllBtns();
            }
        });
        mNoIronSourceContentAvailableAlert.show();
    }

    /**
     * Used for every failed app-controls reply except the permission-text logout case. When the
     * reply fails, the hourly cap stays at its stored value.
     */
    private void getDalrelixControlError(String error) {
        if (mDalrelixControlAlert != null) {
            mDalrelixControlAlert.dismiss();
        }

        mDalrelixControlAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mDalrelixControlAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mDalrelixControlAlert.setTitleText("Error getting App Controls");
        mDalrelixControlAlert.setContentText(error);
        mDalrelixControlAlert.setConfirmText("OK");
        mDalrelixControlAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        mDalrelixControlAlert.setCancelable(false);
        mDalrelixControlAlert.show();
    }

    /**
     * Not cancelable. Confirming opens the store page for the app with an ACTION_VIEW intent but
     * leaves this activity running.
     */
    private void doUpgradeVersionAlert(Integer minVersionCodeRequired) {
        if (mUpgradeVersionAlert != null) {
            mUpgradeVersionAlert.dismiss();
        }

        mUpgradeVersionAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mUpgradeVersionAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mUpgradeVersionAlert.setTitleText("App Version Out Of Date");
        mUpgradeVersionAlert.setContentText("Please Upgrade Your App In The Google Play Store.");
        mUpgradeVersionAlert.setConfirmText("OK");
        mUpgradeVersionAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
                String url = "https://play.google.com/store/apps/details?id=com.dalrelix.divvee";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        mUpgradeVersionAlert.setCancelable(false);
        mUpgradeVersionAlert.show();
    }

    /**
     * Shows the HTTP status code. The counter it refers to is still the value loaded from
     * preferences in onCreate or the last successful reply.
     */
    protected void dailyActionErrorDialog(int statusCode) {
        if (mDailyActionErrorDialog != null) {
            mDailyActionErrorDialog.dismiss();
        }

        mDailyActionErrorDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mDailyActionErrorDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mDailyActionErrorDialog.setTitleText("Problem Getting Daily Actions");
        mDailyActionErrorDialog.setContentText("Using default\n\nError code " + String.valueOf(statusCode));
        mDailyActionErrorDialog.setConfirmText("OK");
        mDailyActionErrorDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        mDailyActionErrorDialog.setCancelable(false);
        mDailyActionErrorDialog.show();
    }

    /**
     * Shared by the stats call and the action tracker call for transport failures, so one failing
     * request replaces the alert the other one left.
     */
    private void genericErrorAlert(String error) {
        if (mGenericErrorAlert != null) {
            mGenericErrorAlert.dismiss();
        }

        mGenericErrorAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mGenericErrorAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mGenericErrorAlert.setTitleText("Network Request Error");
        mGenericErrorAlert.setContentText(error);
        mGenericErrorAlert.setConfirmText("OK");
        mGenericErrorAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sDialog) {
                sDialog.dismissWithAnimation();
            }
        });
        mGenericErrorAlert.setCancelable(false);
        mGenericErrorAlert.show();
    }

    /**
     * Dismisses every dialog kept in a field before Tapjoy and the superclass stop, so no dialog
     * stays attached to the window of an activity that is no longer visible.
     */
    @Override
    protected void onStop() {
        if (mLogoutAlert != null) {
            mLogoutAlert.dismiss();
        }

        if (mDivveeStatsErrorDialog != null) {
            mDivveeStatsErrorDialog.dismiss();
        }


        if (mGetCoinsErrorAlert != null) {
            mGetCoinsErrorAlert.dismiss();
        }

        if (mAppnextAlert != null) {
            mAppnextAlert.dismiss();
        }

        if (mMaxActionsDialog != null) {
            mMaxActionsDialog.dismiss();
        }

        if (mLoadingOfferwallAlert != null) {
            mLoadingOfferwallAlert.dismiss();
        }

        if (mIronsourceOfferwallNotReadyAlert != null) {
            mIronsourceOfferwallNotReadyAlert.dismiss();
        }

        if (mIronsourceVideoNotReadyAlert != null) {
            mIronsourceVideoNotReadyAlert.dismiss();
        }

        if (mLoadingTapjoyVideoAlert != null) {
            mLoadingTapjoyVideoAlert.dismiss();
        }

        if (mNoTapjoyContentAvailableAlert != null) {
            mNoTapjoyContentAvailableAlert.dismiss();
        }

        if (mNoIronSourceContentAvailableAlert != null) {
            mNoIronSourceContentAvailableAlert.dismiss();
        }

        if (mDalrelixControlAlert != null) {
            mDalrelixControlAlert.dismiss();
        }

        if (mUpgradeVersionAlert != null) {
            mUpgradeVersionAlert.dismiss();
        }

        if (mDailyActionErrorDialog != null) {
            mDailyActionErrorDialog.dismiss();
        }

        if (mGenericErrorAlert != null) {
            mGenericErrorAlert.dismiss();
        }

        Tapjoy.onActivityStop(this);
        super.onStop();
    }

    /**
     * Shows the counter against the hourly-derived allowance, not the daily cap. Example: a count
     * of 3 with an allowance of 10 reads "3/10 actions."
     */
    private void updateActionCountText() {
        mTv_actionCount.setText(m_actionCnt + "/" +
                Utils.allowedActionsByHourlyLimit(m_maxActionsPerHour) + " actions.");
    }

    /**
     * Both caps must hold. A count below the daily maximum is still refused once it reaches the
     * allowance from allowedActionsByHourlyLimit.
     */
    private boolean isActionAllowed() {
        return isActionAllowedDailyMax()
                && isActionAllowedHourlyMax();
    }

    private boolean isActionAllowedDailyMax() {
        // Strictly less than, so a count equal to the maximum is already refused. Example: with a
        // maximum of 10, counts 0 to 9 pass.
        return m_actionCnt < m_maxActions;
    }

    private boolean isActionAllowedHourlyMax() {
        // The allowance comes from Utils.allowedActionsByHourlyLimit with the hourly cap and is
        // compared the same way as the daily cap.
        return m_actionCnt < Utils.allowedActionsByHourlyLimit(m_maxActionsPerHour);
    }

    /**
     * Removes the user id, both tokens, the profile fields and the coins from preferences, then
     * closes the screen. The daily counter, caps, category index and offerwall readiness stay
     * stored.
     */
    private void logOutUser() {
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_USER_ID.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_TOKEN.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_USER_IMAGE_URL.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_PROFILE_NAME.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_PROFILE_PHONE.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_SERVER_PROFILE_EMAIL.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DALRELIX_SERVER_TOKEN.toString()).apply();
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().
                remove(PrefConstants.DIVVEE_COINS.toString()).apply();
        finish();
    }
}
