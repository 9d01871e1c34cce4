/*
 * Home screen that wires eight buttons to handlers and, every time it resumes, checks the stored
 * server token, opening LoginActivity when none is saved. Because the check sits in onResume
 * rather than onCreate, it repeats whenever this screen comes back to the front. Button handlers
 * either log the press or start another activity, using mCtx as the launching context.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getName();

    /**
     * Set to this in onCreate so the anonymous click listeners can build Intents without writing
     * MainActivity.this.
     */
    private Context mCtx;

    private Button mBtnAttract;
    private Button mBtnFreeMember;
    private Button mBtnTier1Qualified;
    private Button mBtnRankAndShare;
    private Button mBtnAppNext;
    private Button mBtnRewardedVideo;
    private Button mBtnLogin;
    private Button mBtnProfileDialer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mCtx = this;

        getSupportActionBar().hide();

        // findViewById returns null for an id missing from activity_main, and addBtnListeners
        // would then throw on that field.
        mBtnAttract = (Button) findViewById(R.id.btn_attract);
        mBtnFreeMember = (Button) findViewById(R.id.btn_free_member);
        mBtnTier1Qualified = (Button) findViewById(R.id.btn_tier_1_qualified);
        mBtnRankAndShare = (Button) findViewById(R.id.btn_rank_and_share);
        mBtnAppNext = (Button) findViewById(R.id.btn_appnext);
        mBtnRewardedVideo = (Button) findViewById(R.id.btn_rewarded_video);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnProfileDialer = (Button) findViewById(R.id.btn_profile_dialer);

        // Called after all eight lookups because it dereferences every button field.
        addBtnListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, since onResume always follows onCreate.
        startup();
    }

    private void startup() {
        // Reads the default SharedPreferences under DALRELIX_SERVER_TOKEN's string key; a missing
        // entry yields null, the only case that sends the user to log in.
        String dalrelixServerToken = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), null);
        if (dalrelixServerToken == null) {
            // MainActivity stays on the back stack beneath LoginActivity, so leaving the login
            // screen without storing a token returns here and launches it again.
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            Log.d(TAG, "Already logged in");
        }
    }

    /**
     * Several listeners only log the press. The Appnext button opens RankAndShareActivity, while
     * the Rank and Share button does not. The Profile Dialer button opens RolodexActivity.
     */
    protected void addBtnListeners() {
        mBtnAttract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Attract Button Pressed.");
            }
        });

        mBtnFreeMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Free Member Button Pressed.");
            }
        });

        mBtnTier1Qualified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Tier 1 Qualified Button Pressed.");
            }
        });

        mBtnRankAndShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Rank and Share Button Pressed.");
            }
        });

        mBtnAppNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Appnext Button Pressed.");
                Intent intent = new Intent(mCtx, RankAndShareActivity.class);
                startActivity(intent);
            }
        });

        mBtnRewardedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Rewarded Video Button Pressed.");
                Intent intent = new Intent(mCtx, RewardedVideoActivity.class);
                startActivity(intent);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Login Button Pressed.");
                // Opens the login screen even when a token is already stored; startup plays no
                // part in this path.
                Intent intent = new Intent(mCtx, LoginActivity.class);
                startActivity(intent);
            }
        });

        mBtnProfileDialer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Profile Dialer Button Pressed.");
                Intent intent = new Intent(mCtx, RolodexActivity.class);
                startActivity(intent);
            }
        });
    }

}
