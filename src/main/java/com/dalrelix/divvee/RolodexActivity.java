/*
 * Shows a signed-in user's network as a rolodex of contact cells: each screen lists the front line
 * of one contact, fetched page by page through DivveeAPI, with that contact's details on a sliding
 * panel and points, commissions and coins along the bottom. A stack of ContactDataSource entries
 * records the path taken: onResume seeds it with the signed-in user read from preferences, a cell
 * click pushes the chosen contact, back pops, and home cuts it back to the root. Each of these
 * goes through loadContact, which cancels any earlier request and, on the answer, fills the top
 * entry and hands a deep copy of its front line to the adapter. Cell pictures land in a byte-sized
 * LruCache keyed by adapter position, so a new contact's list first cancels the cell downloads and
 * empties that cache. The profile and back-button pictures are owned bitmaps, recycled before each
 * replacement and, with the cache, released in onStop.
 */
package com.dalrelix.divvee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.LruCache;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DivveeServiceGenerator;
import com.dalrelix.divvee.API.GetDivveeStats.GetDivveeStats;
import com.dalrelix.divvee.API.GetFrontLine.Enroll;
import com.dalrelix.divvee.API.GetFrontLine.GetFrontLine;
import com.tapjoy.Tapjoy;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the delegate for the rolodex layout callbacks and for four image download task
 * interfaces; the download tasks are handed mCtx cast to their interface, so this activity must
 * keep implementing them.
 */
public class RolodexActivity extends AppCompatActivity implements
        RecyclerViewRolodexInterface,
        ImageDownloadToBitmapCacheTask.ImageDownloaderToBitmapCacheTaskInterface,
        ImageDownloadTask.ImageDownloadTaskInterface,
        Base64ImageDownloadToBitmapCacheTask.Base64ImageDownloadToBitmapCacheTaskInterface,
        Base64ImageDownloadTask.Base64ImageDownloadTaskInterface {

    private static final String TAG = RolodexActivity.class.getName();
    private static final int ANIMATION_DURATION_MS = 300;
    private Context mCtx = null;
    private RecyclerView mRecyclerView;
    private RolodexLayoutManager mRolodexLayoutManager;
    private ContactAdapter mAdapter;

    /**
     * The cell chosen last in rolodexItemClicked; it becomes the next entry pushed by loadContact.
     */
    private ContactDataSource mSelectedDataSource;
    private Toast mToast;
    /**
     * Bitmap on the profile icon, owned here: each replacement recycles the previous one first, so
     * it must not be shared with another view that could still draw it.
     */
    private Bitmap mProfileBmp;
    private ImageButton m_ib_profile_icon;

    private TextView mTv_coins;
    private TextView m_tv_ptr;
    private RelativeLayout m_rl_top_pointer;

    private ImageButton m_ib_home_button;

    private RelativeLayout m_rl_back_group;
    private ImageButton m_ib_back_arrow;
    private ImageButton m_ib_back_pic;

    private View m_v_bottom_spacer;

    private LinearLayout m_ll_profile_detail;
    private TextView m_tv_profile_name;
    private TextView m_tv_profile_generation;
    private TextView m_tv_profile_phone;
    private TextView m_tv_profile_email;
    /**
     * Starts true so the showProfileDarkGlass call in the first onResume returns at once;
     * onWindowFocusChanged measures the panel, parks it below the screen and sets this false.
     */
    private boolean m_isDarkGlassShown = true;
    /**
     * Set for the length of a slide; show, hide and the icon toggle all do nothing while it is
     * set, so two animations never run on the panel together.
     */
    private boolean m_isDarkGlassAnimating = false;
    /**
     * Panel height measured on focus change; each frame of the show slide writes it back into the
     * layout params.
     */
    private int m_darkGlassHeight;
    /**
     * How far the panel slides: its height plus the bottom spacer's height, e.g. a 300 px panel
     * and a 40 px spacer put it 340 px below its laid-out place when hidden.
     */
    private float m_dark_glass_yMove;
    private RelativeLayout m_rl_activity;

    private TextView m_tv_points;
    private TextView m_tv_commissions;

    private LinearLayout m_ll_bottom_stats_layout;

    private ProgressBar m_pb_profile_spinner;

    private DivveeAPI mDivveeClient;
    /** The stats call and the latest front-line call; onPause cancels both. */
    private Call<GetDivveeStats> mDivveeStatsCall;
    private Call<GetFrontLine> mFrontLineCall;
    /** The profile picture download under way, and the cell picture downloads filling mBmpCache. */
    private Base64ImageDownloadTask mProfileImageTask;
    private ArrayList<Base64ImageDownloadToBitmapCacheTask> mCacheImageTasks = new ArrayList<>();

    /**
     * The limit counts bytes because sizeOf below returns each bitmap's byte count; 4 * 1024 *
     * 1024 = 4,194,304 bytes holds, for example, 104 pictures of 100 x 100 ARGB_8888 at 40,000
     * bytes each.
     */
    private final int bmpCacheSize = 1024 * 1024 * 4; // 4 MiB
    /**
     * Cell pictures keyed by adapter position, not by contact, so an entry is valid only while the
     * list keeps its order; loadContact empties it when a new contact's list replaces the old one.
     * Eviction drops the reference without recycling the bitmap.
     */
    private LruCache<Integer, Bitmap> mBmpCache = new LruCache<Integer, Bitmap>(bmpCacheSize) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Navigation path: index 0 is the signed-in user built in onResume, the last entry is the
     * contact whose front line is showing, and the depth gives the generation number. Home, back
     * and paging all read it, and every path that clears or pops it pushes an entry again before
     * returning.
     */
    private ArrayList<ContactDataSource> mContactStack = new ArrayList<>();
    private String mCurrentHierarchyDivveeUserId = "";

    /**
     * Set once a page comes back shorter than a full screen, which ends paging for this contact;
     * reset by each load that is not an append.
     */
    private boolean mIsAllLoaded = false;
    /**
     * Raised at the start of each loadContact and lowered when its answer or failure arrives; cell
     * clicks and paging are ignored while it is up.
     */
    private boolean mIsLoading = false;
    private boolean mImgToggle = false;

    private View.OnClickListener mOnClickListener;

    /**
     * Picture on the back button, a copy owned here and recycled before each replacement and in
     * onStop.
     */
    private Bitmap mBackBmp;
    private int mTestImgUrlsIndex = 0;
    private String[] mTestImgUrls = {
            "https://images.example/appIconCopy/638689075.jpeg",
            "https://images.example/appIconCopy/447553564.jpeg",
            "https://images.example/appIconCopy/548607187.jpeg",
            "https://images.example/appIconCopy/967422975.jpeg",
            "https://images.example/appIconCopy/700970012.jpeg",
            "https://images.example/appIconCopy/370339723.jpeg",
            "https://images.example/appIconCopy/1127301579.jpeg",
            "https://images.example/appIconCopy/359917414.jpeg",
            "https://images.example/appIconCopy/665873523.jpeg",
            "https://images.example/appIconCopy/1088764761.jpeg",
            "https://images.example/appIconCopy/1105855019.jpeg",
            "https://images.example/appIconCopy/395979574.jpeg",
            "https://images.example/appIconCopy/986339882.jpeg",
            "https://images.example/appIconCopy/965782383.jpeg",
            "https://images.example/appIconCopy/582671477.jpeg",
            "https://images.example/appIconCopy/958763157.jpeg",
            "https://images.example/appIconCopy/1156058952.jpeg",
            "https://images.example/appIconCopy/1068095192.jpeg",
            "https://images.example/appIconCopy/929195587.jpeg",
            "https://images.example/appIconCopy/949295212.jpeg",
            "https://images.example/appIconCopy/1028362533.jpeg",
            "https://images.example/appIconCopy/664575829.jpeg",
            "https://images.example/appIconCopy/577333970.jpeg",
            "https://images.example/appIconCopy/584632814.jpeg",
            "https://images.example/appIconCopy/302324249.jpeg",
            "https://images.example/appIconCopy/989804926.jpeg",
            "https://images.example/appIconCopy/512393983.jpeg",
            "https://images.example/appIconCopy/653508448.jpeg",
            "https://images.example/appIconCopy/1053181816.jpeg",
            "https://images.example/appIconCopy/893393414.jpeg",
            "https://images.example/appIconCopy/521671873.jpeg",
            "https://images.example/appIconCopy/1019665236.jpeg",
    };

    /**
     * Finds the views and sets their starting text and visibility; nothing is fetched here,
     * because onResume builds the stack and starts both requests each time the screen returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rolodex);
        mCtx = this;

        getSupportActionBar().hide();

        m_rl_activity = (RelativeLayout) findViewById(R.id.activity_rolodex);

        // One Retrofit client serves both the stats call and the front-line calls.
        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);

        // The adapter starts on an empty list; loadContact later swaps in a copy of each contact's
        // front line.
        final ArrayList<ContactDataSource> dataSource = new ArrayList<ContactDataSource>();

        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRolodexLayoutManager = new RolodexLayoutManager(mRecyclerView);
        mRecyclerView.setLayoutManager(mRolodexLayoutManager);

        mAdapter = new ContactAdapter(dataSource);
        mRecyclerView.setAdapter(mAdapter);


        // Stat Buttons
        m_tv_points = (TextView) findViewById(R.id.tv_points);
        m_tv_commissions = (TextView) findViewById(R.id.tv_commissions);

        // Placeholders until the stats call started in onResume answers.
        m_tv_points.setText("LOADING\nPOINTS");
        m_tv_commissions.setText("LOADING\nCOMMISSIONS");

        mTv_coins = (TextView) findViewById(R.id.tv_coins);
        // Coins come only from preferences and are read once here, so they are not refreshed on
        // resume.
        Integer coins = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getInt(PrefConstants.DIVVEE_COINS.toString(), 0);
        mTv_coins.setText("COINS\n" + coins);

        m_ib_home_button = (ImageButton) findViewById(R.id.ib_home_button);
        m_ib_back_arrow = (ImageButton) findViewById(R.id.ib_back_arrow);
        m_ib_back_pic = (ImageButton) findViewById(R.id.ib_back_pic);
        m_rl_back_group = (RelativeLayout) findViewById(R.id.rl_back_group);

        m_v_bottom_spacer = findViewById(R.id.bottom_spacer);

        m_ll_profile_detail = (LinearLayout) findViewById(R.id.ll_profile_detail_glass);
        m_tv_profile_name = (TextView) findViewById(R.id.tv_profile_name);
        m_tv_profile_generation = (TextView) findViewById(R.id.tv_profile_generation);
        m_tv_profile_phone = (TextView) findViewById(R.id.tv_profile_phone);
        m_tv_profile_email = (TextView) findViewById(R.id.tv_profile_email);

        m_tv_profile_name.setText("");
        m_tv_profile_generation.setText("");
        m_tv_profile_phone.setText("");
        m_tv_profile_email.setText("");

        m_tv_ptr = (TextView) findViewById(R.id.tv_ptr);
        m_rl_top_pointer = (RelativeLayout) findViewById(R.id.rl_top_pointer);
        // The pointer shows the top cell's name and stays hidden until a front line has loaded.
        m_rl_top_pointer.setVisibility(View.INVISIBLE);

        m_ib_profile_icon = (ImageButton) findViewById(R.id.ib_profile_icon);

        m_pb_profile_spinner = (ProgressBar) findViewById(R.id.pb_profile_spinner);
        // Spinner for the profile picture; assignProfileImage and the profile download callbacks
        // hide it.
        m_pb_profile_spinner.setVisibility(View.VISIBLE);

        // start the back button hidden
        m_rl_back_group.setVisibility(View.INVISIBLE);

        m_ll_bottom_stats_layout = (LinearLayout) findViewById(R.id.ll_bottom_stats_layout);
        // Keeps the stats row drawn above its siblings.
        m_ll_bottom_stats_layout.bringToFront();

        // Home keeps only the signed-in user at index 0: the stack is cleared and loadContact
        // pushes that entry back, so with one entry the back group hides.
        m_ib_home_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Home Button", "Clicked!");
                ContactDataSource homeDs = mContactStack.get(0);
                mContactStack.clear();
                loadContact(homeDs, false);
            }
        });

        // The back arrow and the back picture both run backAction.
        m_ib_back_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Back Arrow", "Clicked!");

                backAction();

            }
        });

        m_ib_back_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Back Pic", "Clicked!");

                backAction();
            }
        });
    }



    /**
     * Starts from a clean stack on each resume and rebuilds the signed-in user as the root entry
     * from preferences, then requests its front line and the stats.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mContactStack.clear();

        String divveeServerUserId = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), null);

        mCurrentHierarchyDivveeUserId = divveeServerUserId;

        String divveeServerToken = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getString(PrefConstants.DIVVEE_SERVER_TOKEN.toString(), null);

        String profileName = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getString(PrefConstants.DIVVEE_SERVER_PROFILE_NAME.toString(), null);
        String profilePhone = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getString(PrefConstants.DIVVEE_SERVER_PROFILE_PHONE.toString(), null);
        String profileEmail = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getString(PrefConstants.DIVVEE_SERVER_PROFILE_EMAIL.toString(), null);
        String profileImageUrl = PreferenceManager.getDefaultSharedPreferences(mCtx).
                getString(PrefConstants.DIVVEE_SERVER_USER_IMAGE_URL.toString(), null);

        // Root entry with an empty downline URL and no front line or bitmap yet; its front line is
        // filled when loadContact's answer arrives.
        ContactDataSource ds = new ContactDataSource(divveeServerUserId,
                divveeServerToken,
                profileImageUrl,
                profileName,
                profilePhone,
                profileEmail,
                "",
                null,
                null);

        loadContact(ds, false);

        mDivveeStatsCall = mDivveeClient.getDivveeStats(divveeServerUserId,
                divveeServerToken);

        mDivveeStatsCall.enqueue(new Callback<GetDivveeStats>() {
            @Override
            public void onResponse(Call<GetDivveeStats> call, Response<GetDivveeStats> response) {
                // Only 200 counts as success; any other status shows its code in a dialog.
                if (response.code() == 200) {

                    GetDivveeStats stats = response.body();
                    m_tv_points.setText("POINTS\n" + stats.getPoints());
                    m_tv_commissions.setText("COMMISSIONS\n" + stats.getCommissions());
                } else {
                    getDivveeStatsErrorDialog(response.code());
                }
            }

            @Override
            public void onFailure(Call<GetDivveeStats> call, Throwable t) {
                // Cancelled by onPause: nothing is shown for a screen that has left.
                if (call.isCanceled()) return;
                timedOutDialog();
            }
        });

        // Does nothing until onWindowFocusChanged has measured the panel and marked it hidden.
        showProfileDarkGlass();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy session start, paired with onActivityStop in onStop.
        Tapjoy.onActivityStart(this);
    }

    /**
     * Bitmaps are released once the activity is no longer visible; a paused activity may still be
     * drawn. onResume rebuilds the profile picture and a stack holding only the root, and with one
     * entry loadContact hides the back group.
     */
    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        releaseCacheBitmaps();
        releaseProfileBmp();
        releaseBackBtmp();
        super.onStop();
    }

    /**
     * Runs on each focus change, gained or lost: with layout done it measures the panel, parks it
     * off screen by the panel plus spacer height, and marks it hidden, so any focus change leaves
     * the panel hidden.
     */
    @Override public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        m_dark_glass_yMove = m_ll_profile_detail.getHeight() + m_v_bottom_spacer.getHeight();
        m_darkGlassHeight = m_ll_profile_detail.getHeight();
        m_ll_profile_detail.setTranslationY(m_dark_glass_yMove);
        m_isDarkGlassShown = false;
    }

    /**
     * Slides the panel up by m_dark_glass_yMove from wherever it sits, moving it with setY; from
     * the parked position this brings its translation back to 0, which is where
     * hideProfileDarkGlass starts from.
     */
    protected void showProfileDarkGlass() {

        if (m_isDarkGlassShown || m_isDarkGlassAnimating) return;

        Log.d("animate", "showing");
        m_isDarkGlassAnimating = true;

        // The animated offset runs from 0 to -yMove and is added to the start Y, e.g. a start of
        // 1200 with a move of 340 ends at 860.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, -m_dark_glass_yMove);
        final float origY = m_ll_profile_detail.getY();
        Log.d("animate", "show y before=" + origY);

        Log.d("animate", "show darkGlassHeight: " + m_darkGlassHeight);
        Log.d("animate", "show height: " + m_ll_profile_detail.getHeight());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                float newY = origY + value;
                Log.d("animate", "newY=" + newY);
                m_ll_profile_detail.setY(newY);

                // Each frame rewrites the panel height with the measured value and requests layout
                // of both the panel and the activity root.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) m_ll_profile_detail.getLayoutParams();
                params.height = m_darkGlassHeight;
                m_ll_profile_detail.setLayoutParams(params);

                m_ll_profile_detail.invalidate();
                m_ll_profile_detail.requestLayout();

                m_rl_activity.invalidate();
                m_rl_activity.requestLayout();

                Log.d("animate", "hide darkGlassHeight: " + m_darkGlassHeight);
                Log.d("animate", "hide height: " + m_ll_profile_detail.getHeight());
                Log.d("animate", "show y:" + m_ll_profile_detail.getY());
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION_MS);
        valueAnimator.start();
        // At the end the animating flag clears and the panel is marked shown, reopening the
        // toggle.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                m_isDarkGlassAnimating = false;
                m_isDarkGlassShown = true;

                Log.d("animate", "show y:" + m_ll_profile_detail.getY());
            }
        });
    }

    /**
     * Slides the panel down by driving translationY from 0 to m_dark_glass_yMove, so it must start
     * at its laid-out place, which is where showProfileDarkGlass leaves it.
     */
    protected void hideProfileDarkGlass() {
        if (!m_isDarkGlassShown || m_isDarkGlassAnimating) return;

        Log.d("animate", "hiding");
        m_isDarkGlassAnimating = true;

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, m_dark_glass_yMove);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float)animation.getAnimatedValue();
                m_ll_profile_detail.setTranslationY(value);
                Log.d("animate", "hide darkGlassHeight: " + m_darkGlassHeight);
                Log.d("animate", "hide height: " + m_ll_profile_detail.getHeight());
                Log.d("animate", "hide y:" + m_ll_profile_detail.getY());

            }
        });
        // Both flags change only at the end, so toggles during the slide are ignored.
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                m_isDarkGlassShown = false;
                m_isDarkGlassAnimating = false;

                Log.d("animate", "hide y:" + m_ll_profile_detail.getY());
            }
        });
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION_MS);
        valueAnimator.start();
    }

    /**
     * Error for a non-200 stats answer; it is not cancelable, so only the OK button, which
     * dismisses it with its animation, closes it.
     */
    protected void getDivveeStatsErrorDialog(final int code) {
        final SweetAlertDialog alert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);

        alert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        alert.setTitleText("Problem Getting User Stats");
        alert.setContentText("Error code " + code);
        alert.setConfirmText("OK");

        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Requests still in flight are cancelled; onResume starts both again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mDivveeStatsCall.cancel();
        mFrontLineCall.cancel();
    }

    /**
     * Same kind of dialog for a non-200 front-line answer, showing the HTTP status.
     */
    protected void errorDialog(final int code) {
        final SweetAlertDialog alert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);

        alert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        alert.setTitleText("Problem Getting Affiliates");
        alert.setContentText("Error code " + code);
        alert.setConfirmText("OK");

        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        alert.setCancelable(false);
        alert.show();
    }

    /**
     * Shown for any failure of either call other than a cancel, since both onFailure handlers
     * return early on cancelled calls.
     */
    protected void timedOutDialog() {
        final SweetAlertDialog timedOutDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);

        timedOutDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        timedOutDialog.setTitleText("Network Request Timed Out");
        timedOutDialog.setContentText("Please try again later");
        timedOutDialog.setConfirmText("OK");

        timedOutDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });

        timedOutDialog.setCancelable(false);
        timedOutDialog.show();
    }

    /**
     * Empties the position-keyed cache and stops the downloads feeding it; runs before a new
     * contact's list is shown and in onStop. Entries are dropped, not recycled.
     */
    protected void releaseCacheBitmaps() {
        // Downloads still running would put their pictures back under positions that now hold
        // other people.
        for (Base64ImageDownloadToBitmapCacheTask task : mCacheImageTasks) {
            task.cancel(true);
        }
        mCacheImageTasks.clear();
        mBmpCache.evictAll();
    }

    /**
     * Recycles and forgets the profile picture; does nothing when none is held.
     */
    protected void releaseProfileBmp() {
        if (mProfileBmp != null) {
            mProfileBmp.recycle();
            mProfileBmp = null;
        }
    }

    /**
     * Recycles and forgets the back-button picture; does nothing when none is held.
     */
    protected void releaseBackBtmp() {
        if (mBackBmp != null) {
            mBackBmp.recycle();
            mBackBmp = null;
        }
    }

    /**
     * Puts the contact's picture on the profile icon. With an image URL, a black placeholder and
     * the spinner show until the download calls base64ImageDownloadTaskCompleted; without one, the
     * name's initials or a default picture are drawn at once.
     */
    protected void assignProfileImage(final ContactDataSource ds) {
        // A download for the previous contact must not replace this contact's picture.
        if (mProfileImageTask != null) {
            mProfileImageTask.cancel(true);
        }

        if (ds.getImageUrl().length() > 0) {

            releaseProfileBmp();
            mProfileBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blank_black);
            m_ib_profile_icon.setImageBitmap(mProfileBmp);

            m_pb_profile_spinner.setVisibility(View.VISIBLE);
            Base64ImageDownloadTask.Base64ImageDownloadTaskInterface delegate =
                    (Base64ImageDownloadTask.Base64ImageDownloadTaskInterface)mCtx;

            Base64ImageDownloadTask asyncTask = new Base64ImageDownloadTask(ds.getImageUrl(), delegate);
            // Kept so that the next call, for another contact, can cancel it.
            mProfileImageTask = asyncTask;

            // From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread
            // pool lets this download run beside the cell downloads.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ds.getImageUrl());
            } else {
                asyncTask.execute(ds.getImageUrl());
            }
        } else {

            m_pb_profile_spinner.setVisibility(View.INVISIBLE);
            String firstInitial = "";
            String lastInitial = "";
            // Takes the first letters of the first and last words, upper-cased: "ada byron
            // lovelace" gives "AL" and "ada" gives "A". An empty name, or one made only of
            // whitespace, trims to a single empty word and gets the default picture.
            String[] names = ds.getName().trim().split("\\s+");

            if (names[0].length() >= 1) {
                firstInitial = names[0].substring(0, 1);
                firstInitial = firstInitial.toUpperCase();
            }

            if (names.length >= 2) {
                lastInitial = names[names.length - 1].substring(0, 1);
                lastInitial = lastInitial.toUpperCase();
            }

            // The default picture covers the empty-name case; otherwise a 400 x 400 bitmap of the
            // initials is drawn, each after recycling the current picture.
            if (names[0].length() == 0) {
                if (mProfileBmp != null) {
                    mProfileBmp.recycle();
                    mProfileBmp = null;
                }
                mProfileBmp = BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile_pic_big);
                m_ib_profile_icon.setImageBitmap(mProfileBmp);
            } else {
                if (mProfileBmp != null) {
                    mProfileBmp.recycle();
                    mProfileBmp = null;
                }
                mProfileBmp = Utils.makeTextBitmap(400, 400, firstInitial + lastInitial);
                m_ib_profile_icon.setImageBitmap(mProfileBmp);
            }
        }
    }

    /**
     * Shows a mutable copy of fromBmp on the back button, so the caller's bitmap can be recycled
     * with its stack entry without blanking the button; the previous copy is recycled first.
     */
    protected void assignBackBtnImg(final Bitmap fromBmp) {
        if (mBackBmp != null) {
            mBackBmp.recycle();
            mBackBmp = null;
        }
        mBackBmp = fromBmp.copy(fromBmp.getConfig(), true);
        m_ib_back_pic.setImageBitmap(mBackBmp);
    }

    /**
     * Toggles the panel, ignoring taps while a slide runs.
     */
    @Override
    public void rolodexProfileIconClicked() {
        if (!m_isDarkGlassAnimating) {
            if (m_isDarkGlassShown) {
                hideProfileDarkGlass();
            } else {
                showProfileDarkGlass();
            }
        }
    }

    /**
     * Requests one page of a contact's front line. With appendMode false it starts over for
     * loadDs: it clears the list, resets paging, sets the profile picture and pushes loadDs on the
     * stack. With appendMode true it fetches the next page for the stack's top entry, which
     * callers pass as loadDs. The answer is stored on the top entry, and the adapter gets a deep
     * copy of that entry's whole front line.
     */
    public void loadContact(final ContactDataSource loadDs, final boolean appendMode) {
        mIsLoading = true;

        if (!appendMode) {
            mIsAllLoaded = false;
            m_rl_top_pointer.setVisibility(View.INVISIBLE);
        }

        // The signed-in user's id goes with each request; the viewed contact is named by its own
        // id and token.
        String divveeServerRootUserId = PreferenceManager.getDefaultSharedPreferences(mCtx)
                .getString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), null);

        mCurrentHierarchyDivveeUserId = divveeServerRootUserId;

        if (!appendMode) {
            mAdapter.clearDataSource();
        }
        // Pages are 1-based and inclusive: with 12 cells already listed the next page asks for 13
        // to 12 + ITEMS_PER_SCREEN, and after a clear it starts at 1.
        int beginIndex = mAdapter.getDataSource().size() + 1;
        int endIndex = beginIndex + RolodexLayoutManager.ITEMS_PER_SCREEN - 1;

        if (!appendMode) {
            assignProfileImage(loadDs);
            mContactStack.add(loadDs);

            // The back group shows only once there is an entry below the top to return to.
            if (mContactStack.size() >= 2) {
                m_rl_back_group.setVisibility(View.VISIBLE);
            } else {
                m_rl_back_group.setVisibility(View.INVISIBLE);
            }

        }

        // An earlier request still in flight belongs to a contact no longer on top, so its answer
        // must not land on this one.
        if (mFrontLineCall != null) {
            mFrontLineCall.cancel();
        }
        mFrontLineCall = mDivveeClient.getFrontLine(divveeServerRootUserId,
                loadDs.getDivveeToken(),
                loadDs.getDivveeUserId(),
                Integer.toString(beginIndex),
                Integer.toString(endIndex));

        mFrontLineCall.enqueue(new Callback<GetFrontLine>() {
            @Override
            public void onResponse(Call<GetFrontLine> call, Response<GetFrontLine> response) {
                if (response.code() == 200) {
                    final GetFrontLine frontLine = response.body();
                    final ArrayList<ContactDataSource> frontLineArr =
                            new ArrayList<ContactDataSource>();
                    List<Enroll> enrollList = frontLine.getEnroll();
                    int size = enrollList.size();

                    // A short page is the last one; a page of exactly ITEMS_PER_SCREEN leaves
                    // paging open, so one more request may come back empty, which then ends
                    // paging.
                    if (size < RolodexLayoutManager.ITEMS_PER_SCREEN) {
                        mIsAllLoaded = true;
                    }

                    for (int i = 0; i < enrollList.size(); i++) {
                        Enroll enroll = enrollList.get(i);
                        // The token comes from the "_token" query parameter and is null when
                        // absent or when the URL fails to parse. Every contact is kept, so the
                        // next page starts after all that the server sent.
                        String token = null;
                        try {
                            Map<String, String> map = Utils
                                    .splitQuery(new URL(enroll.getUrl()));
                            token = map.get("_token");
                        } catch (Exception e) {
                            Log.d("RolodexActivity", "Exception");
                        }
                        ContactDataSource ds = new ContactDataSource(enroll.getInfId(),
                                token,
                                enroll.getImage(),
                                enroll.getName(),
                                enroll.getPhone(),
                                enroll.getEmail(),
                                enroll.getUrl(),
                                null,
                                null);
                        mImgToggle = !mImgToggle;
                        frontLineArr.add(ds);
                    }
                    // The answer goes onto whichever entry is on top when it arrives; cancelling
                    // the earlier call above keeps that the entry this request was made for.
                    int lastIndex = mContactStack.size() - 1;
                    ContactDataSource modDs = mContactStack.get(lastIndex);

                    // A new contact's list replaces the stored one; a further page is added to its
                    // end in the server's order.
                    if (!appendMode) {
                        modDs.setFrontLine(frontLineArr);
                    } else {
                        ArrayList<ContactDataSource> currentFrontLineArr = modDs.getFrontLine();
                        for (int i = 0; i < frontLineArr.size(); i++) {
                            currentFrontLineArr.add(frontLineArr.get(i));
                        }
                    }

                    m_tv_profile_name.setText(modDs.getName());
                    // Generation is the depth below the signed-in user: the stack [root, A, B]
                    // shows Generation 2 for B.
                    int generationNum = mContactStack.size() - 1;
                    m_tv_profile_generation.setText("Generation " + generationNum);

                    m_tv_profile_phone.setText(modDs.getPhone());
                    m_tv_profile_email.setText(modDs.getEmail());

                    // The adapter gets a deep copy, so clearing or replacing the adapter's list
                    // never touches the lists kept on stack entries.
                    ContactDataSource modDsCopy = new ContactDataSource(modDs);

                    // scroll rolodex to front
                    if (!appendMode) {
                        mRolodexLayoutManager.resetCumAngle();
                    }
                    // setDataSource only swaps the reference; the notify below makes the view
                    // rebind.
                    mAdapter.setDataSource(modDsCopy.getFrontLine());

                    if (!appendMode) {
                        releaseCacheBitmaps(); // release old cache before notifying data set changed
                    }
                    mAdapter.notifyDataSetChanged();

                    m_rl_top_pointer.setVisibility(View.VISIBLE);
                    if (!appendMode) {
                        // A fresh list starts at cell 0, so the pointer names the first contact.
                        rolodexTopItemChangedTo(0);
                    }
                } else {
                    errorDialog(response.code());
                }
                // Lowered after success and after a non-200 answer alike.
                mIsLoading = false;
            }

            @Override
            public void onFailure(Call<GetFrontLine> call, Throwable t) {
                // Cancelled for a newer load or by onPause, which each own the stack and
                // mIsLoading now.
                if (call.isCanceled()) return;
                timedOutDialog();
                // A failed new-contact load pops the entry pushed before the request, but never
                // the signed-in user at the bottom, which home and paging read. A failed append
                // leaves the stack as it was.
                if (!appendMode && mContactStack.size() > 1) {
                    int lastIndex = mContactStack.size() - 1;
                    mContactStack.remove(lastIndex);
                }
                mIsLoading = false;
            }
        });
    }

    /**
     * Opens the clicked cell's contact. Before loading, the current contact's picture is shrunk to
     * 100 x 100, stored on its stack entry for later back navigation, and copied onto the back
     * button.
     */
    @Override
    public void rolodexItemClicked(int itemNum) {
        // Clicks during a load are dropped, as are clicks on an empty list.
        if (mIsLoading) return;
        if (mAdapter.getDataSource().size() <= 0)  return;

        mSelectedDataSource = mAdapter.getDataSource().get(itemNum);

        int lastIndex = mContactStack.size() - 1;
        if (lastIndex >= 0) {
            ContactDataSource ds = mContactStack.get(lastIndex);

            // keep a small copy of the current profile picture for the back button
            if (mProfileBmp == null) {
                // Falls back to the black placeholder when no picture is held, e.g. after
                // releaseProfileBmp.
                mProfileBmp = BitmapFactory.decodeResource(getResources(), R.drawable.blank_black);
            }
            // The resize reads mProfileBmp, so it must run before releaseProfileBmp recycles it;
            // assignProfileImage inside loadContact then sets the new contact's picture.
            Bitmap smallCopy = Utils.getResizedBitmap(mProfileBmp, 100, 100);
            releaseProfileBmp();

            // The entry keeps this small picture; backAction copies it onto the back button when
            // this entry is again the one below the top.
            ds.setBitmap(smallCopy);

            assignBackBtnImg(smallCopy); // puts a copy of smallCopy in m_ib_back_pic
        }
        loadContact(mSelectedDataSource, false);
    }

    /**
     * Returns to the entry below the top. With [A, B, C], C and B are removed and their bitmaps
     * released, a copy of B is loaded and pushed to give [A, B'], and A's saved picture goes on
     * the back button. With [A, B] it reloads A alone and the back group hides; with one entry it
     * does nothing.
     */
    protected void backAction() {
        int lastIndex = mContactStack.size() - 1;
        int secondToLastIndex = lastIndex - 1;
        int thirdToLastIndex = secondToLastIndex - 1;
        if (secondToLastIndex >= 0) {
            ContactDataSource backDs = mContactStack.get(secondToLastIndex);
            // The copy is taken before B's bitmap is released, so it carries its own copy of that
            // picture.
            ContactDataSource backDsCopy = new ContactDataSource(backDs);
            ContactDataSource lastDs = mContactStack.get(lastIndex);
            lastDs.releaseBitmap();
            // B is removed as well because loadContact pushes the entry it loads; leaving B in
            // place would list it twice.
            mContactStack.remove(lastIndex);

            ContactDataSource secondTolastDs = mContactStack.get(secondToLastIndex);
            secondTolastDs.releaseBitmap();
            mContactStack.remove(secondToLastIndex);

            loadContact(backDsCopy, false);
        }
        // thirdToLastIndex was counted on the old stack, which is now one shorter, so it names the
        // entry just below the new top.
        if (thirdToLastIndex >= 0) {
            ContactDataSource backDs = mContactStack.get(thirdToLastIndex);
            if (backDs.getBitmap() != null) {
                assignBackBtnImg(backDs.getBitmap()); // puts a copy of backDs Bmp into mBackBmp
            }
        }
    }

    /**
     * Shows the name of the cell at itemNum on the top pointer, and hides the pointer for an index
     * outside the list, e.g. -1 or the list size.
     */
    @Override
    public void rolodexTopItemChangedTo(int itemNum) {
        if (mAdapter.getDataSource().size() >= 0) {
            if (itemNum < mAdapter.getDataSource().size() && itemNum >= 0) {
                ContactDataSource ds = mAdapter.getDataSource().get(itemNum);
                m_tv_ptr.setText(ds.getName());
                m_rl_top_pointer.setVisibility(View.VISIBLE);
            } else {
                m_rl_top_pointer.setVisibility(View.INVISIBLE);
            }
        } else {
            m_rl_top_pointer.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches the next page for the contact on top unless its last page has arrived or a load is
     * running; that top entry is also where the answer is stored.
     */
    @Override
    public void loadMoreIfNeeded() {
        if (!mIsAllLoaded && !mIsLoading) {
            int lastIndex = mContactStack.size() - 1;
            final ContactDataSource loadDs = mContactStack.get(lastIndex);

            loadContact(loadDs, true);
        }
    }

    /**
     * A cell picture has landed in mBmpCache; rebinding all cells lets each bind read its picture
     * from the cache.
     */
    @Override
    public void imageDownloaderToBitmapCacheTaskCompleted() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Profile download finished: the placeholder is recycled and the downloaded bitmap becomes the
     * owned profile picture.
     */
    @Override
    public void imageDownloaderTaskCompleted(Bitmap bitmap) {
        m_pb_profile_spinner.setVisibility(View.INVISIBLE);
        releaseProfileBmp();
        mProfileBmp = bitmap;
        m_ib_profile_icon.setImageBitmap(mProfileBmp);
    }

    /**
     * Completion of the profile download started by assignProfileImage; the placeholder is
     * recycled and the downloaded bitmap becomes the owned profile picture.
     */
    @Override
    public void base64ImageDownloadTaskCompleted(Bitmap bitmap) {
        m_pb_profile_spinner.setVisibility(View.INVISIBLE);
        releaseProfileBmp();
        mProfileBmp = bitmap;
        m_ib_profile_icon.setImageBitmap(mProfileBmp);
    }

    /**
     * Completion of a cell download started in bind; rebinding picks the new picture out of
     * mBmpCache by position.
     */
    @Override
    public void base64ImageDownloadToBitmapCacheTaskComplete() {
        mAdapter.notifyDataSetChanged();
    }

    // Contact Row Object // Adapter Class
    private class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        // Common Data Source For The Recycler View (I.E Rolodex Dots/Cells)

        public ArrayList<ContactDataSource> mDataSource;

        /**
         * Holds its list by reference: setDataSource swaps it without notifying and
         * clearDataSource empties whichever list is current, so callers must call
         * notifyDataSetChanged themselves.
         */
        public ContactAdapter(ArrayList<ContactDataSource> dataSource) {
            mDataSource = dataSource;
        }

        public void setDataSource(final ArrayList<ContactDataSource> dataSource) {
            this.mDataSource = dataSource;
        }

        public ArrayList<ContactDataSource> getDataSource() {
            return this.mDataSource;
        }

        /**
         * Clears the current list in place; after the first answer that list is the copy made in
         * loadContact, never a stack entry's own list.
         */
        public void clearDataSource() {
            this.mDataSource.clear();
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(mCtx).inflate(R.layout.contact_cell, parent, false);
            ContactViewHolder holder = new ContactViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, int position) {
            // The position goes along because cell pictures are cached under it.
            ContactDataSource ds = mDataSource.get(position);
            holder.bind(ds, position);
        }

        @Override
        public int getItemCount() {
            return mDataSource.size();
        }
    }

    /**
     * View Holder For Use By ContactAdapter
     */
    private class ContactViewHolder extends RecyclerView.ViewHolder {
        private ImageView mIb_icon;
        private ProgressBar m_pb_spinner;

        private View mView;
        private ContactDataSource mDs;
        private int mPosition;

        /**
         * Reads the bitmap behind the icon; the cast holds because bind always sets the icon
         * through setImageBitmap.
         */
        public Bitmap getBitmap() {
            BitmapDrawable drawable = (BitmapDrawable) mIb_icon.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            return bmp;
        }
        /**
         * Recycles the bitmap the icon shows and clears the icon.
         */
        public void releaseBitmaps() {
            BitmapDrawable drawable = (BitmapDrawable) mIb_icon.getDrawable();
            Bitmap bmp = drawable.getBitmap();
            bmp.recycle();
            mIb_icon.setImageBitmap(null);

        }

        public ContactViewHolder(View view) {
            super(view);
            mView = view;
            mIb_icon = (ImageView) view.findViewById(R.id.ib_icon);
            m_pb_spinner = (ProgressBar) view.findViewById(R.id.pb_spinner);
        }

        /**
         * Fills a cell, from the cache when it can. A cached picture shows at once; with a URL, a
         * black placeholder is cached under the position and a download is started that writes the
         * real picture into mBmpCache and then calls back; without a URL, initials or a default
         * picture are drawn.
         */
        public void bind(ContactDataSource ds, int position) {
            mDs = ds;
            mPosition = position;
            Bitmap bmp = mBmpCache.get(mPosition);
            if (bmp != null) {
                m_pb_spinner.setVisibility(View.INVISIBLE);
                mIb_icon.setImageBitmap(bmp);
            } else if (mDs.getImageUrl().length() > 0) {
                Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.blank_black);
                // Caching the placeholder first means later binds of this position find an entry
                // and start no second download while the first one runs.
                mBmpCache.put(position, bm);
                mIb_icon.setImageBitmap(bm);
                m_pb_spinner.setVisibility(View.VISIBLE);

                Base64ImageDownloadToBitmapCacheTask.Base64ImageDownloadToBitmapCacheTaskInterface delegate =
                        (Base64ImageDownloadToBitmapCacheTask.Base64ImageDownloadToBitmapCacheTaskInterface) mCtx;
                Base64ImageDownloadToBitmapCacheTask asyncTask =
                        new Base64ImageDownloadToBitmapCacheTask(mBmpCache,
                                position,
                                mDs.getImageUrl(),
                                delegate);
                // Registered so releaseCacheBitmaps can cancel it when the list changes.
                mCacheImageTasks.add(asyncTask);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDs.getImageUrl());
                } else {
                    asyncTask.execute(mDs.getImageUrl());
                }
            } else {
                m_pb_spinner.setVisibility(View.INVISIBLE);
                String firstInitial = "";
                String lastInitial = "";
                // Same initials rule as assignProfileImage: "grace hopper" gives "GH", and a blank
                // name gets the default picture.
                String[] names = mDs.getName().trim().split("\\s+");

                if (names[0].length() >= 1) {
                    firstInitial = names[0].substring(0, 1);
                    firstInitial = firstInitial.toUpperCase();
                }

                if (names.length >= 2) {
                    lastInitial = names[names.length - 1].substring(0, 1);
                    lastInitial = lastInitial.toUpperCase();
                }

                // The default picture is cached; the 100 x 100 initials bitmap is not, so it is
                // drawn again on each bind.
                if (names[0].length() == 0) {
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.empty_profile_pic);
                    mBmpCache.put(position, bm);
                    mIb_icon.setImageBitmap(bm);
                } else {
                    final Bitmap newBmp =  Utils.makeTextBitmap(100, 100, firstInitial + lastInitial);
                    mIb_icon.setImageBitmap(newBmp);
                }
            }
        }
    }

    /**
     * One person in the network: the id and token used to request their front line, display
     * details, the list of their front line, and an optional small picture kept for back
     * navigation.
     */
    private class ContactDataSource {
        private String mDivveeUserId;
        private String mDivveeToken;
        private String mImageUrl;
        private String mName;
        private String mPhone;
        private String mEmail;
        private String mDownlineUrl;
        private ArrayList<ContactDataSource> mFrontLine = new ArrayList<>();
        private Bitmap mBmp;


        /**
         * Deep copy: each front-line entry is copied in turn, recursing through their own lists,
         * and any bitmap is duplicated, so recycling the original's bitmap or editing its list
         * leaves the copy unchanged.
         */
        public ContactDataSource(final ContactDataSource ds) {
            this.mDivveeUserId = ds.getDivveeUserId();
            this.mDivveeToken = ds.getDivveeToken();
            this.mImageUrl = ds.getImageUrl();
            this.mName = ds.getName();
            this.mPhone = ds.getPhone();
            this.mEmail = ds.getEmail();
            this.mDownlineUrl = ds.getDownlineUrl();
            ArrayList<ContactDataSource> frontLine;

            if (ds.getFrontLine() == null) {
                this.mFrontLine.clear();
            } else {
                mFrontLine.clear();
                frontLine = ds.getFrontLine();
                for (int i = 0; i < frontLine.size(); i++) {
                    ContactDataSource frontLineDs = frontLine.get(i);
                    ContactDataSource copiedDs = new ContactDataSource(frontLineDs);
                    this.mFrontLine.add(new ContactDataSource(copiedDs));
                }
                // can not just assign mFrontLine = frontLine or else changes in ds affect this
            }

            Bitmap fromBmp = ds.getBitmap();
            if (fromBmp != null) {
                // Copied rather than shared, since backAction recycles the source entry's bitmap
                // right after making this copy.
                this.mBmp = fromBmp.copy(fromBmp.getConfig(), true);
            }
        }

        /**
         * Adopts frontLine and bmp by reference; a null frontLine keeps the new empty list, so
         * entries built here never start with a null front line.
         */
        public ContactDataSource(final String divveeUserId,
                                 final String divveeToken,
                                 final String imageUrl,
                                 final String name,
                                 final String phone,
                                 final String email,
                                 final String downlineUrl,
                                 final ArrayList<ContactDataSource> frontLine,
                                 final Bitmap bmp) {
            this.mDivveeUserId = divveeUserId;
            this.mDivveeToken = divveeToken;
            this.mImageUrl = imageUrl;
            this.mName = name;
            this.mPhone = phone;
            this.mEmail = email;
            this.mDownlineUrl = downlineUrl;

            if (frontLine == null) {
                this.mFrontLine.clear();
            } else {
                this.mFrontLine = frontLine;
            }

            this.mBmp = bmp;
        }

        public void setBitmap(final Bitmap bmp) {
            this.mBmp = bmp;
        }

        public Bitmap getBitmap() {
            return this.mBmp;
        }

        /**
         * Recycles and drops the picture; does nothing when there is none.
         */
        public void releaseBitmap() {
            if (mBmp != null) {
                mBmp.recycle();
                mBmp = null;
            }
        }

        public String getDivveeUserId() {
            return mDivveeUserId;
        }

        public void setDivveeUserId(final String divveeUserId) {
            this.mDivveeUserId = divveeUserId;
        }

        public String getDivveeToken() {
            return mDivveeToken;
        }

        public void setDivveeToken(final String divveeToken) {
            this.mDivveeToken = divveeToken;
        }

        public String getImageUrl() {
            return mImageUrl;
        }

        public void setImageUrl(final String imageUrl) {
            this.mImageUrl = imageUrl;
        }

        public String getName() {
            return mName;
        }

        public void setName(final String name) {
            this.mName = name;
        }

        public String getPhone() {
            return mPhone;
        }

        public void setPhone(final String phone) {
            this.mPhone = phone;
        }

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(final String email) {
            this.mEmail = email;
        }

        public String getDownlineUrl() {
            return mDownlineUrl;
        }

        public void setDownlineUrl(final String downlineUrl) {
            this.mDownlineUrl = downlineUrl;
        }

        public ArrayList<ContactDataSource> getFrontLine() {
            return mFrontLine;
        }

        /**
         * Replaces the list by reference; loadContact passes a list built fresh for each answer.
         */
        public void setFrontLine(ArrayList<ContactDataSource> frontLine) {
            this.mFrontLine = frontLine;
        }
    }
}
