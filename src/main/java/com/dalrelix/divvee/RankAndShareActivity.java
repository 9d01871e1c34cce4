/*
 * Shows a scrollable list of app rows that the user can mark and rank from one to five, filled
 * from a paged server list fetched through Retrofit. Each onResume clears the rows and requests
 * page 0; the callback turns the reply into row objects, and remakeDataSource joins the ad rows
 * and the tracker rows into the one list the adapter was given. The adapter binds each row to a
 * view holder whose rank buttons write the rank straight into the row object and redraw the cell.
 * A progress dialog covers each request, and onPause cancels the request and drops the dialog, so
 * the callbacks must check the dialog for null.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.dalrelix.divvee.API.AppTrackerListDownload.AppTrackerListDownload;
import com.dalrelix.divvee.API.AppTrackerListDownload.Data;
import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DalrelixServiceGenerator;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class RankAndShareActivity extends AppCompatActivity {
    private static final String TAG = RankAndShareActivity.class.getName();
    private static final boolean isAppnextEnabled = false;

    private Context mCtx;
    private RecyclerView mRecyclerView;
    private RankAndShareAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * The list the adapter holds by reference; it is only cleared and refilled in place, never
     * reassigned, so notifyDataSetChanged sees the new rows.
     */
    private ArrayList<RankAndShareDataSource> mDataSource;
    /**
     * Source lists that remakeDataSource joins into mDataSource, ad rows first and tracker rows
     * after.
     */
    private ArrayList<RankAndShareDataSource> mAppNextDataSource;
    private ArrayList<RankAndShareDataSource> mAppTrackerDataSource;
    private AppnextAPI mAppnextAPI;
    private RankAndShareDataSource mSelectedDataSource;
    private DivveeAPI mClient;
    /**
     * Next server page to request: reset to 0 on each resume and advanced by one after each reply
     * with code 200.
     */
    private int mAppTrackerPageNum;
    private SweetAlertDialog mLoadingAlertDialog;
    /**
     * Kept in a field so onPause can cancel the request still in flight.
     */
    private Call<AppTrackerListDownload> mAppTrackerListCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_and_share);

        getSupportActionBar().hide();

        mCtx = this;

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        mAppNextDataSource = new ArrayList<>();
        mAppTrackerDataSource = new ArrayList<>();
        mDataSource = new ArrayList<>();

        mLayoutManager = new LinearLayoutManager(mCtx);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the same ArrayList object as mDataSource, not a copy, which is what
        // lets remakeDataSource update the screen by mutating that list.
        mAdapter = new RankAndShareAdapter(mDataSource);
        mRecyclerView.setAdapter(mAdapter);

        mAppTrackerPageNum = 0;
        mClient = DalrelixServiceGenerator.createService(DivveeAPI.class);

        // onResume replaces this dialog before getAppTrackerList ever shows one, so the cancelable
        // dialog built here is not the one the user sees.
        mLoadingAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mLoadingAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLoadingAlertDialog.setTitleText("Loading...");
        mLoadingAlertDialog.setCancelable(true);
    }

    /**
     * Rebuilds the shown list by concatenation. With 2 ad rows and 10 tracker rows, positions 0 to
     * 1 are the ads and 2 to 11 the tracker rows.
     */
    protected void remakeDataSource() {
        mDataSource.clear();
        mDataSource.addAll(mAppNextDataSource);
        mDataSource.addAll(mAppTrackerDataSource);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Built again because onPause sets the field to null; it is not cancelable, so the user
        // cannot dismiss it while the request runs.
        mLoadingAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mLoadingAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLoadingAlertDialog.setTitleText("Loading...");
        mLoadingAlertDialog.setCancelable(false);

        // Every resume starts from an empty list and page 0, so rows from an earlier visit are not
        // shown twice.
        mAppNextDataSource.clear();
        mAppTrackerDataSource.clear();
        mAppTrackerPageNum = 0;
        // Pushes the empty list to the adapter before the request, so old rows vanish while the
        // dialog shows.
        remakeDataSource();

        getAppTrackerList();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The request still in flight is cancelled and its dialog closed, so neither outlives the
        // pause; onResume starts both again from page 0.
        if (mAppTrackerListCall != null) mAppTrackerListCall.cancel();
        mLoadingAlertDialog.dismiss();
        // The null checks in the request callbacks test for exactly this, and onResume builds a
        // fresh dialog.
        mLoadingAlertDialog = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One list cell; it keeps the row object and position from its last bind, which the click
     * handlers below read.
     */
    private class RankAndShareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RankAndShareDataSource mDs;
        private int mPosition;

        private ImageView mIv_icon;
        private ImageButton mIb_check;
        private LinearLayout mLl_rank;
        private ImageButton mIb_rank1;
        private ImageButton mIb_rank2;
        private ImageButton mIb_rank3;
        private ImageButton mIb_rank4;
        private ImageButton mIb_rank5;
        private LinearLayout mLl_text;
        private TextView mTv_title;
        private TextView mTv_desc;

        public RankAndShareViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);

            mIv_icon = (ImageView)view.findViewById(R.id.iv_icon);
            mIb_check = (ImageButton)view.findViewById(R.id.ib_check);

            mLl_rank = (LinearLayout)view.findViewById(R.id.ll_rank);
            mIb_rank1 = (ImageButton)view.findViewById(R.id.ib_rank1);
            mIb_rank2 = (ImageButton)view.findViewById(R.id.ib_rank2);
            mIb_rank3 = (ImageButton)view.findViewById(R.id.ib_rank3);
            mIb_rank4 = (ImageButton)view.findViewById(R.id.ib_rank4);
            mIb_rank5 = (ImageButton)view.findViewById(R.id.ib_rank5);

            mLl_text = (LinearLayout)view.findViewById(R.id.ll_text);
            mTv_title = (TextView)view.findViewById(R.id.tv_title);
            mTv_desc = (TextView)view.findViewById(R.id.tv_desc);

            setupOnClickListeners();
        }

        public void bind(RankAndShareDataSource ds, int position) {
            // mDs is the same object stored in the list, so rank changes made through it persist
            // in the data until onResume clears the lists.
            mDs = ds;
            mPosition = position;

            mTv_title.setText(mDs.getTitle());
            mTv_desc.setText(mDs.getDescription());
            updateImages();

            // Tracker rows always pass this check, since their image name is built as base path
            // plus "/" plus icon and so is at least one character long.
            if (mDs.getImageName().length() > 0) {
                Picasso.with(mCtx)
                        .load(mDs.getImageName())
                        .transform(new RoundedCornersTransform())
                        .into(mIv_icon);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position saved at bind time to pick the row from the shared list.
            mSelectedDataSource = mDataSource.get(mPosition);
            AppnextAd ad = mSelectedDataSource.getAd();

            // Tracker rows are built with a null ad, so a tap on one of them does nothing here.
            if (ad != null) {
                Toast.makeText(mCtx, mPosition + " open the ad!", Toast.LENGTH_SHORT).show();
                mAppnextAPI.adClicked(ad);
            }
        }

        /**
         * Each rank button stores its own number as the rank and redraws this cell only; the
         * adapter is not notified.
         */
        public void setupOnClickListeners() {
            mIb_rank1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDs.setRank(1);
                    updateImages();
                }
            });

            mIb_rank2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDs.setRank(2);
                    updateImages();
                }
            });

            mIb_rank3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDs.setRank(3);
                    updateImages();
                }
            });

            mIb_rank4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDs.setRank(4);
                    updateImages();
                }
            });

            mIb_rank5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDs.setRank(5);
                    updateImages();
                }
            });
        }

        /**
         * Three states in priority order: checked shows a solid filled check and the rank row;
         * clicked but not checked shows a half-faded filled check and the text; neither shows an
         * empty check and the text. Tracker rows are always built as clicked, so they show one of
         * the first two.
         */
        public void updateImages() {
            if (mDs.getIsChecked()) {
                mIb_check.setImageResource(R.drawable.check_filled);
                mIb_check.setAlpha(1.0f);
                mLl_rank.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the hidden block's space, so switching between
                // rank row and text does not change the cell height.
                mLl_text.setVisibility(View.INVISIBLE);
            }
            else if (mDs.getIsClicked()) {
                mIb_check.setImageResource(R.drawable.check_filled);
                mIb_check.setAlpha(0.5f);
                mLl_rank.setVisibility(View.INVISIBLE);
                mLl_text.setVisibility(View.VISIBLE);
            }
            else {
                mIb_check.setImageResource(R.drawable.check_empty);
                mIb_check.setAlpha(1.0f);
                mLl_rank.setVisibility(View.INVISIBLE);
                mLl_text.setVisibility(View.VISIBLE);
            }

            // Rank N fills the first N icons: rank 3 fills icons 1 to 3 and leaves 4 and 5 empty;
            // rank 0 or below leaves all empty, and any rank above 5 fills all five.
            if (mDs.getRank() >= 1) {
                mIb_rank1.setImageResource(R.drawable.jack_filled);
            }
            else {
                mIb_rank1.setImageResource(R.drawable.jack_empty);
            }

            if (mDs.getRank() >= 2) {
                mIb_rank2.setImageResource(R.drawable.jack_filled);
            }
            else {
                mIb_rank2.setImageResource(R.drawable.jack_empty);
            }

            if (mDs.getRank() >= 3) {
                mIb_rank3.setImageResource(R.drawable.jack_filled);
            }
            else {
                mIb_rank3.setImageResource(R.drawable.jack_empty);
            }

            if (mDs.getRank() >= 4) {
                mIb_rank4.setImageResource(R.drawable.jack_filled);
            }
            else {
                mIb_rank4.setImageResource(R.drawable.jack_empty);
            }

            if (mDs.getRank() >= 5) {
                mIb_rank5.setImageResource(R.drawable.jack_filled);
            }
            else {
                mIb_rank5.setImageResource(R.drawable.jack_empty);
            }
        }
    }

    /**
     * Reads rows from the list handed in at construction, so its item count follows every in-place
     * change to mDataSource.
     */
    private class RankAndShareAdapter extends RecyclerView.Adapter<RankAndShareViewHolder> {
        public ArrayList<RankAndShareDataSource> mDatasource;

        public RankAndShareAdapter(ArrayList<RankAndShareDataSource> datasource) {
            mDatasource = datasource;
        }

        @Override
        public RankAndShareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.rank_and_share_cell, parent, false);
            return new RankAndShareViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RankAndShareViewHolder holder, int position) {
            // The position passed to bind is the one the holder's onClick later uses to look the
            // row up again.
            RankAndShareDataSource ds = mDatasource.get(position);
            holder.bind(ds, position);
        }

        @Override
        public int getItemCount() {
            return mDatasource.size();
        }
    }


    /**
     * Plain mutable row model shared by the adapter and the view holders; the ad is set only for
     * ad rows and is null for tracker rows.
     */
    private class RankAndShareDataSource {
        private String mImageName;
        private Boolean mIsChecked;
        private int mRank;
        private String mTitle;
        private String mDescription;
        private Boolean mIsClicked;
        private String mAppPkg;
        private AppnextAd mAd;

        public RankAndShareDataSource(String imageName, Boolean isChecked, int rank, String title, String description, Boolean isClicked, String appPkg, AppnextAd ad) {
            mImageName = imageName;
            mIsChecked = isChecked;
            mRank = rank;
            mTitle = title;
            mDescription = description;
            mIsClicked = isClicked;
            mAppPkg = appPkg;
            mAd = ad;
        }

        public String getImageName() {
            return mImageName;
        }

        public void setImageName(String imageName) {
            mImageName = imageName;
        }

        public Boolean getIsChecked() {
            return mIsChecked;
        }

        public void setIsChecked(Boolean isChecked) {
            mIsChecked = isChecked;
        }

        public int getRank() {
            return mRank;
        }

        public void setRank(int rank) {
            mRank = rank;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = description;
        }

        public Boolean getIsClicked() {
            return mIsClicked;
        }

        public void setIsClicked(Boolean isClicked) {
            mIsClicked = isClicked;
        }

        public String getAppPkg() {
            return mAppPkg;
        }

        public void setAppPkg(String appPkg) {
            mAppPkg = appPkg;
        }

        public AppnextAd getAd() {
            return mAd;
        }

        public void setAd(AppnextAd ad) {
            mAd = ad;
        }
    }

    /**
     * Steps a stored category index round a fixed table, saves it, then asks for five ads in that
     * category with the stored server token as the postback value.
     */
    void getAppNextList() {
        String categoryIndexStr = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.APPNEXT_AD_CATEGORY_INDEX.toString(), null);
        int categoryIndex = 0;
        if (categoryIndexStr != null) {
            categoryIndex = Integer.parseInt(categoryIndexStr);
        }
        // The index is stored as a string. With nothing stored the first call uses index 1; if the
        // table has 4 entries, stored "3" becomes 4, which is out of range and wraps to 0.
        categoryIndex += 1;
        if (categoryIndex >= AppnextCategoryConstants.getLength()) {
            categoryIndex = 0;
        }

        // Saved before the ads are requested, so the next call moves on to the following category
        // even if this load fails.
        PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.APPNEXT_AD_CATEGORY_INDEX.toString(), String.valueOf(categoryIndex)).apply();

        String category = AppnextCategoryConstants.getString(categoryIndex);
        String dalrelixServerToken = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), null);
        mAppnextAPI.loadAds(new AppnextAdRequest().setCount(5).setCategory(category).setPostback(dalrelixServerToken));
    }

    /**
     * Shows the loading dialog and asks the server for the page in mAppTrackerPageNum; the reply
     * arrives later in one of the two callbacks below.
     */
    void getAppTrackerList() {
        mLoadingAlertDialog.show();

        // Either preference may be missing, in which case null is passed on to the request
        // unchanged.
        String dalrelixServerToken = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), null);
        String divveeUserId = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), null);

        Log.d(TAG, "pageNum: " + Integer.toString(mAppTrackerPageNum) +
            "\ndivveeUserId: " + divveeUserId);
        // The page number is sent as a decimal string, so page 0 goes out as "0".
        mAppTrackerListCall = mClient.appTrackerListDownload(Integer.toString(mAppTrackerPageNum), dalrelixServerToken, divveeUserId, Utils.getVersionCode());
        mAppTrackerListCall.enqueue(new retrofit2.Callback<AppTrackerListDownload>() {
            @Override
            public void onResponse(Call<AppTrackerListDownload> call, Response<AppTrackerListDownload> response) {
                Log.d(TAG, "Call Succeeded");
                // the loading dialog is cleared in onPause
                if (mLoadingAlertDialog != null) {
                    mLoadingAlertDialog.dismissWithAnimation();
                }
                // Only code 200 adds rows; any other code shows an error dialog and leaves the
                // list and page number as they were.
                if (response.code() == 200) {
                    Data data = response.body().getData();
                    List<com.dalrelix.divvee.API.AppTrackerListDownload.List> listArr = data.getList();
                    for (int i = 0; i < listArr.size(); i++) {
                        com.dalrelix.divvee.API.AppTrackerListDownload.List list = listArr.get(i);
                        // A base path of "a/b" and an icon of "c.png" give "a/b/c.png".
                        String imageUrl = list.getBaseImagePath() + "/" + list.getAppIconCopy();
                        // The installed flag becomes the checked state and the row is always
                        // marked clicked, which updateImages uses to pick the check icon.
                        RankAndShareDataSource ds = new RankAndShareDataSource(imageUrl, list.getHasInstalled(), list.getRank(), list.getTitle(), list.getDesc(), true, list.getAppPkg(), null);
                        mAppTrackerDataSource.add(ds);
                    }
                    // Advanced only after a page is added, so a later request for this screen
                    // would fetch the page after it.
                    mAppTrackerPageNum += 1;
                    remakeDataSource();
                }
                else {
                    Log.d(TAG, "Error Happened");
                    // Shows the HTTP code, so a reply with code 401 reads "Error code 401"; the
                    // dialog is not cancelable and only its OK button closes it.
                    SweetAlertDialog loginFailedAlertDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
                    loginFailedAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
                    loginFailedAlertDialog.setTitleText("Login Failed");
                    loginFailedAlertDialog.setContentText("Error code " + response.code());
                    loginFailedAlertDialog.setConfirmText("OK");
                    loginFailedAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                        }
                    });
                    loginFailedAlertDialog.setCancelable(false);
                    loginFailedAlertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<AppTrackerListDownload> call, Throwable t) {
                Log.d(TAG, "Call Failed");
                // Cancelled by onPause: the screen has left, so nothing is shown.
                if (call.isCanceled()) return;
                // the loading dialog is cleared in onPause
                if (mLoadingAlertDialog != null) {
                    mLoadingAlertDialog.dismissWithAnimation();
                }
                // Every failure that is not a cancel gets the same "Timed Out" dialog, whatever
                // the exception in t was.
                SweetAlertDialog loginFailedAlertDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
                loginFailedAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
                loginFailedAlertDialog.setTitleText("Timed Out");
                loginFailedAlertDialog.setConfirmText("OK");
                loginFailedAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                    }
                });
                loginFailedAlertDialog.setCancelable(false);
                loginFailedAlertDialog.show();
            }
        });
    }
}
