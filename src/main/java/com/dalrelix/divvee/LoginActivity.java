/*
 * Runs the login screen: it reads an email and password, sends them through a chain of Retrofit
 * requests, and saves each server reply into the default SharedPreferences under PrefConstants
 * keys before going on. The sign-in button starts doRealDivveeServerLogin, which nests four
 * asynchronous calls so each one starts inside the success callback of the one before it; the
 * forgot buttons only open other activities. The activity keeps the in-flight Call objects, the
 * loading dialog and the mDidCancel flag in fields, so the Cancel button, onStop and onDestroy can
 * reach whichever step is pending. A second path, doFakeDivveeServerLogin followed by
 * doVerifyDivveeToken, uses only the Dalrelix client and stores its tokens under the same
 * preference keys. Every path ends in a SweetAlertDialog, and a success dialog's OK button
 * finishes the activity.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DivveeServerGetProfile.DivveeServerGetProfile;
import com.dalrelix.divvee.API.DivveeServerLogin.DivveeServerLogin;
import com.dalrelix.divvee.API.DivveeServerVerifyUser.DivveeServerVerifyUser;
import com.dalrelix.divvee.API.DivveeServiceGenerator;
import com.dalrelix.divvee.API.FakeDivveeServerLogin.Data;
import com.dalrelix.divvee.API.FakeDivveeServerLogin.FakeDivveeServerLogin;
import com.dalrelix.divvee.API.FakeDivveeServerLogin.Result;
import com.dalrelix.divvee.API.GenerateDalrelixToken.GenerateDalrelixToken;
import com.dalrelix.divvee.API.DalrelixServiceGenerator;
import com.dalrelix.divvee.API.VerifyDivveeToken.VerifyDivveeToken;
import com.tapjoy.Tapjoy;

import retrofit2.Call;
import retrofit2.Response;

/**
 * All network work is asynchronous through enqueue, so these fields are the only link between the
 * UI callbacks and whichever request is still running.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getName();
    /**
     * Set to this in onCreate; the anonymous listeners and Retrofit callbacks use it because
     * inside them this refers to the listener object, not the activity.
     */
    private Context mCtx;
    private EditText mEmail;
    private EditText mPassword;
    private Button mSignIn;
    private Button mForgotUsername;
    private Button mForgotPassword;
    /**
     * Both clients are assigned once in onCreate and reused for every login attempt.
     */
    private DivveeAPI mDivveeClient;
    private DivveeAPI mDalrelixClient;
    /**
     * Each call field holds the most recent call of its step and stays null until that step first
     * runs, which is why every cancel site checks for null.
     */
    private Call<DivveeServerLogin> mDivveeServerLoginCall;
    private Call<DivveeServerVerifyUser> mDivveeServerVerifyUserCall;
    private Call<DivveeServerGetProfile> mDivveeServerGetProfileCall;
    private Call<GenerateDalrelixToken> mGenerateDalrelixTokenCall;
    /**
     * Rebuilt by initLoadingAlertDialog on every real login attempt; it stays null until the first
     * sign-in, so onStop must check it before dismissing.
     */
    private SweetAlertDialog mLoadingAlertDialog;
    /**
     * Only created when login reports a status that is neither active nor pending; kept in a field
     * so onStop can dismiss it.
     */
    private SweetAlertDialog mGoToDashboardAlert;
    /**
     * Set by the loading dialog's Cancel button and by onDestroy, and cleared at the start of each
     * real login.
     * timedOutDialog reads it. A cancelled Retrofit call reports through onFailure, so without
     * this flag, cancelling would show a "timed out" error.
     */
    private boolean mDidCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they would return null.
        setContentView(R.layout.activity_login);

        mCtx = this;

        getSupportActionBar().hide();
        mEmail =  (EditText)findViewById(R.id.login_email_address);
        mPassword = (EditText)findViewById(R.id.login_password);
        mSignIn = (Button)findViewById(R.id.btn_sign_in);
        mForgotUsername = (Button)findViewById(R.id.btn_forgot_username);
        mForgotPassword = (Button)findViewById(R.id.btn_forgot_password);

        // Both clients implement the same DivveeAPI interface but come from different generators.
        // Login, verify and profile use mDivveeClient. Token generation, the fake login and token
        // verification use mDalrelixClient.
        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);
        mDalrelixClient = DalrelixServiceGenerator.createService(DivveeAPI.class);

        // Listeners are attached last because their handlers use both the views and the clients
        // set up above.
        addBtnListeners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with Tapjoy.onActivityStop in onStop, so Tapjoy sees the same start and stop
        // boundaries as the activity.
        Tapjoy.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        // Dismissing in onStop keeps the dialogs from staying attached once the screen is no
        // longer visible; either field may still be null if no login has run or the account was
        // never reported inactive.
        if (mLoadingAlertDialog != null) {
            mLoadingAlertDialog.dismiss();
        }
        if (mGoToDashboardAlert != null) {
            mGoToDashboardAlert.dismiss();
        }
        super.onStop();
    }

    /**
     * Leaving the screen cancels the chain as the Cancel button does, so no callback shows a
     * dialog on the finished activity.
     */
    @Override
    protected void onDestroy() {
        // The flag is set before the cancels so that, when each cancelled call later reports
        // through onFailure, timedOutDialog already sees it and shows nothing.
        mDidCancel = true;
        if (mDivveeServerLoginCall != null) mDivveeServerLoginCall.cancel();
        if (mDivveeServerVerifyUserCall != null) mDivveeServerVerifyUserCall.cancel();
        if (mDivveeServerGetProfileCall != null) mDivveeServerGetProfileCall.cancel();
        if (mGenerateDalrelixTokenCall != null) mGenerateDalrelixTokenCall.cancel();
        super.onDestroy();
    }

    /**
     * Builds a new progress dialog each time it runs, so the Cancel handler below always belongs
     * to the dialog of the current attempt.
     */
    protected void initLoadingAlertDialog() {
        mLoadingAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mLoadingAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mLoadingAlertDialog.setTitleText("Logging You In...");
        mLoadingAlertDialog.showCancelButton(true);
        mLoadingAlertDialog.setCancelText("Cancel");
        mLoadingAlertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Same order as onDestroy: the flag goes up before any call is cancelled, so the
                // onFailure that follows a cancel stays silent.
                mDidCancel = true;
                mLoadingAlertDialog.dismissWithAnimation();
                // Only one step of the chain is in flight at a time, but cancelling every non-null
                // call reaches the pending one without tracking which step it is.
                if (mDivveeServerLoginCall != null) mDivveeServerLoginCall.cancel();
                if (mDivveeServerVerifyUserCall != null) mDivveeServerVerifyUserCall.cancel();
                if (mDivveeServerGetProfileCall != null) mDivveeServerGetProfileCall.cancel();
                if (mGenerateDalrelixTokenCall != null) mGenerateDalrelixTokenCall.cancel();
            }
        });
    }

    protected void addBtnListeners() {
        mSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Sign In Button Pressed.");
                // The sign-in button always takes the real server chain; the fake login path is
                // not wired to any button here.
                doRealDivveeServerLogin();
            }
        });
        mForgotUsername.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Forgot Username Button Pressed.");
                // mCtx is passed because this inside the listener is the OnClickListener, not a
                // Context.
                Intent intent = new Intent(mCtx, ForgotUsernameActivity.class);
                startActivity(intent);
            }
        });
        mForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Forgot Password Button Pressed.");
                Intent intent = new Intent(mCtx, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs four requests in a fixed chain: login, verify user, get profile, then generate the
     * Dalrelix token. Each step starts only after the previous one returns exactly HTTP 200. Any
     * other code closes the loading dialog and shows loginFailedDialog with that code. A transport
     * failure closes it and shows timedOutDialog.
     */
    protected void doRealDivveeServerLogin() {
        // Cleared first so that a Cancel from an earlier attempt does not silence a real network
        // failure during this one.
        mDidCancel = false;
        initLoadingAlertDialog();
        mLoadingAlertDialog.show();
        // The fields are sent exactly as typed, with no trimming or checks; empty fields go out as
        // empty strings and the server's answer decides the outcome.
        mDivveeServerLoginCall = mDivveeClient.divveeServerLogin(mEmail.getText().toString(), mPassword.getText().toString());
        mDivveeServerLoginCall.enqueue(new retrofit2.Callback<DivveeServerLogin>() {
            @Override
            public void onResponse(Call<DivveeServerLogin> call, Response<DivveeServerLogin> response) {
                Log.d(TAG, "success divvee server login");
                // Only exactly 200 continues; any other code, for example 401, closes the loading
                // dialog and ends in loginFailedDialog showing "Error code 401".
                if (response.code() == 200) {
                    final String divveeServerUserId = response.body().getInfId();
                    // The id and token are final so the nested callbacks below can capture them;
                    // verify and get-profile reuse them. apply() updates the in-memory preferences
                    // at once and writes to disk in the background.
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), divveeServerUserId).apply();
                    final String divveeServerToken = response.body().getToken();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_TOKEN.toString(), divveeServerToken).apply();

                    // All login values are saved before the password-change and status checks, so
                    // they stay stored even when the chain stops at either check.
                    String divveeServerUserStatus = response.body().getStatus();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_STATUS.toString(), divveeServerUserStatus).apply();

                    // The step flags are stored as the raw strings the server returns; nothing
                    // here reads or converts them.
                    String divveeServerUserFlagSignup = response.body().getSteps().getFlgSignUp();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_FLAG_SIGNUP.toString(), divveeServerUserFlagSignup).apply();
                    String divveeServerUserFlagCCInfo = response.body().getSteps().getFlgCCInfo();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_FLAG_CCINFO.toString(), divveeServerUserFlagCCInfo).apply();

                    String divveeServerUserFlagProfile = response.body().getSteps().getFlgProfile();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_FLAG_PROFILE.toString(), divveeServerUserFlagProfile).apply();
                    String divveeServerUserFlagPaid = response.body().getSteps().getFlgPaid();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_FLAG_PAID.toString(), divveeServerUserFlagPaid).apply();
                    String divveeServerUserFlagVerifiedEmail = response.body().getSteps().getFlgVEmail();
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_FLAG_VERIFIED_EMAIL.toString(), divveeServerUserFlagVerifiedEmail).apply();

                    String changePW = response.body().getChangePW();
                    // The password-change check comes before the status check: when changePW is
                    // "1", ChangePasswordActivity opens whatever the status is, and verify,
                    // profile and token steps do not run.
                    if (changePW.equals("1")) { // Must Change Password
                        Intent intent = new Intent(mCtx, ChangePasswordActivity.class);
                        startActivity(intent);
                    } else if (response.body().getStatus().equals(mCtx.getResources().getString(R.string.login_status_active)) ||
                            response.body().getStatus().equals(mCtx.getResources().getString(R.string.login_status_pending))) {
                        // The verify step sends only the user id returned by login.
                        mDivveeServerVerifyUserCall = mDivveeClient.divveeServerVerifyUser(divveeServerUserId);
                        mDivveeServerVerifyUserCall.enqueue(new retrofit2.Callback<DivveeServerVerifyUser>() {
                            @Override
                            public void onResponse(Call<DivveeServerVerifyUser> call, final Response<DivveeServerVerifyUser> response) {
                                Log.d(TAG, "success verify divvee user");
                                // Same rule as the login step: only 200 moves on to the profile
                                // request, and any other code is shown in loginFailedDialog.
                                if (response.code() == 200) {
                                    String image = response.body().getImage();
                                    // The image string is stored as returned under the profile
                                    // image key.
                                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_IMAGE_URL.toString(), image).apply();

                                    // Get-profile sends both the id and the token captured from
                                    // the login response.
                                    mDivveeServerGetProfileCall = mDivveeClient.divveeServerGetProfile(divveeServerUserId, divveeServerToken);
                                    mDivveeServerGetProfileCall.enqueue(new retrofit2.Callback<DivveeServerGetProfile>() {
                                        @Override
                                        public void onResponse(Call<DivveeServerGetProfile> call, Response<DivveeServerGetProfile> response) {
                                            Log.d(TAG, "success get divvee profile");
                                            if (response.code() == 200) {
                                                String fName = response.body().getFName();
                                                String mName = response.body().getMName();
                                                String lName = response.body().getLName();

                                                // Joins the non-empty name parts with single spaces.
                                                // Example: "Ann", "", "Lee" appends "Ann", then a
                                                // space because lName is non-empty, skips mName,
                                                // then "Lee", giving "Ann Lee"; "", "B", "" gives
                                                // "B"; three empty parts give "".
                                                StringBuilder nameBld = new StringBuilder();
                                                if (fName.length() > 0) {
                                                    nameBld.append(fName);
                                                    if (mName.length() > 0 || lName.length() > 0) {
                                                        nameBld.append(' ');
                                                    }
                                                }
                                                if (mName.length() > 0) {
                                                    nameBld.append(mName);
                                                    if (lName.length() > 0) {
                                                        nameBld.append(' ');
                                                    }
                                                }
                                                if (lName.length() > 0) {
                                                    nameBld.append(lName);
                                                }
                                                String name = nameBld.toString();
                                                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_PROFILE_NAME.toString(), name).apply();

                                                // Phone and email come from the profile reply, not
                                                // from what the user typed into the form.
                                                String phone = response.body().getPhone();
                                                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_PROFILE_PHONE.toString(), phone).apply();

                                                String email = response.body().getEmail();
                                                PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_PROFILE_EMAIL.toString(), email).apply();

                                                // Token generation goes to the Dalrelix client, not
                                                // the Divvee client. It sends the Divvee user id
                                                // from login together with the app version code.
                                                mGenerateDalrelixTokenCall = mDalrelixClient.generateDalrelixToken(divveeServerUserId, Utils.getVersionCode());
                                                mGenerateDalrelixTokenCall.enqueue(new retrofit2.Callback<GenerateDalrelixToken>() {
                                                    @Override
                                                    public void onResponse(Call<GenerateDalrelixToken> call, Response<GenerateDalrelixToken> response) {
                                                        Log.d(TAG, "Success generate dalrelix token");
                                                        // This is the last step, so only here does the chain
                                                        // count as a full success; the loading dialog is
                                                        // closed before the success dialog opens.
                                                        if (response.code() == 200) {
                                                            mLoadingAlertDialog.dismissWithAnimation();

                                                            // The Dalrelix token sits two levels down the body,
                                                            // under data and then result.
                                                            String dalrelixToken = response.body().getData().getResult().getDalrelixToken();
                                                            PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), dalrelixToken).apply();

                                                            // The success dialog's OK button finishes the
                                                            // activity, which ends the login screen.
                                                            showLoginSuccessDialog();
                                                        } else {
                                                            // A non-200 here still leaves all the earlier login
                                                            // and profile values in preferences; only the
                                                            // Dalrelix token is left unwritten.
                                                            mLoadingAlertDialog.dismissWithAnimation();
                                                            loginFailedDialog(response.code());
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(Call<GenerateDalrelixToken> call, Throwable t) {
                                                        // Every onFailure in this chain, whatever its
                                                        // Throwable, closes the loading dialog and calls
                                                        // timedOutDialog, which decides from mDidCancel
                                                        // whether to show anything.
                                                        Log.d(TAG, "failure generate dalrelix token");
                                                        mLoadingAlertDialog.dismissWithAnimation();
                                                        timedOutDialog();
                                                    }
                                                });
                                            } else {
                                                mLoadingAlertDialog.dismissWithAnimation();
                                                loginFailedDialog(response.code());
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<DivveeServerGetProfile> call, Throwable t) {
                                            Log.d(TAG, "failure user get profile");
                                            mLoadingAlertDialog.dismissWithAnimation();
                                            timedOutDialog();
                                        }
                                    });
                                } else {
                                    mLoadingAlertDialog.dismissWithAnimation();
                                    loginFailedDialog(response.code());
                                }
                            }

                            @Override
                            public void onFailure(Call<DivveeServerVerifyUser> call, Throwable t) {
                                Log.d(TAG, "failure verify divvee user");
                                mLoadingAlertDialog.dismissWithAnimation();
                                timedOutDialog();
                            }
                        });
                    } else { // Status neither active nor pending
                        // An account that is neither active nor pending gets the dashboard alert
                        // and no further requests are sent.
                        mLoadingAlertDialog.dismissWithAnimation();
                        doGoToDashboardAlert();
                    }
                } else {
                    // Reached for any non-200 login reply; the code is passed on so the dialog can
                    // show it.
                    mLoadingAlertDialog.dismissWithAnimation();
                    loginFailedDialog(response.code());
                }
            }

            @Override
            public void onFailure(Call<DivveeServerLogin> call, Throwable t) {
                // Also reached when the call was cancelled; timedOutDialog then shows nothing
                // because mDidCancel is already set.
                mLoadingAlertDialog.dismissWithAnimation();
                timedOutDialog();
            }
        });
    }

    protected void showLoginSuccessDialog() {
        // Built fresh on each success and not kept in a field, so onStop does not dismiss it.
        SweetAlertDialog loginSuccessAlertDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.SUCCESS_TYPE);
        loginSuccessAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        loginSuccessAlertDialog.setTitleText("Login Success");
        loginSuccessAlertDialog.setContentText("");
        loginSuccessAlertDialog.setConfirmText("OK");
        loginSuccessAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // finish() closes the login screen only after the user acknowledges success, so
                // the saved preferences are already applied by then.
                finish();
            }
        });
        // Not cancelable, so back or an outside tap cannot close it; OK is the only way out, which
        // makes finish() the only exit from this dialog.
        loginSuccessAlertDialog.setCancelable(false);
        loginSuccessAlertDialog.show();
    }

    protected void loginFailedDialog(int code) {
        SweetAlertDialog loginFailedAlertDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        loginFailedAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        loginFailedAlertDialog.setTitleText("Login Failed");
        // The HTTP code is appended to fixed text; for example code 500 gives "Please check your
        // username and password" followed by a blank line and "Error code 500".
        loginFailedAlertDialog.setContentText("Please check your username and password\n\nError code " + code);
        loginFailedAlertDialog.setConfirmText("OK");
        loginFailedAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // Not cancelable, so only OK closes it; the activity stays open so the user can try again.
        loginFailedAlertDialog.setCancelable(false);
        loginFailedAlertDialog.show();
    }

    protected void timedOutDialog() {
        // The whole dialog is skipped after a Cancel press or onDestroy, because a cancelled
        // Retrofit call still reports through onFailure.
        if (!mDidCancel) {
            SweetAlertDialog timedOutDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
            timedOutDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
            // The title is the same for every transport failure passed here, not only for
            // timeouts.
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
    }

    private void doGoToDashboardAlert() {
        // Assigned to a field rather than a local so onStop can dismiss it if the activity stops
        // while it is showing.
        mGoToDashboardAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mGoToDashboardAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mGoToDashboardAlert.setTitleText("Your account is inactive");
        mGoToDashboardAlert.setContentText("Please visit dashboard.example to activate your account");
        mGoToDashboardAlert.setConfirmText("OK");
        mGoToDashboardAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // Not cancelable, so only OK closes it; the user stays on the login screen.
        mGoToDashboardAlert.setCancelable(false);
        mGoToDashboardAlert.show();
    }

    /**
     * Sends fixed credentials plus the app version code through the Dalrelix client, saves the
     * returned token as the Divvee server token, and then calls doVerifyDivveeToken. It only shows
     * mLoadingAlertDialog, so initLoadingAlertDialog must already have built it.
     */
    protected void doFakeDivveeServerLogin() {
        mLoadingAlertDialog.show();
        Call<FakeDivveeServerLogin> call = mDalrelixClient.fakeDivveeServerLogin("tester@mail.example", "YOUR_PASSWORD", Utils.getVersionCode());
        call.enqueue(new retrofit2.Callback<FakeDivveeServerLogin>() {
            @Override
            public void onResponse(Call<FakeDivveeServerLogin> call, Response<FakeDivveeServerLogin> response) {
                Log.d(TAG, "Call Succeeded");
                // As in the real chain, only exactly 200 counts as success; any other code is
                // shown in a local error dialog.
                if (response.code() == 200) {
                    // Parse and save token
                    Data data = response.body().getData();
                    Result result = data.getResult();
                    String token = result.getToken();
                    Log.d(TAG, "token received");
                    // doVerifyDivveeToken reads this token back from preferences; apply() has
                    // already updated the in-memory copy, so that read sees the new value.
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_TOKEN.toString(), token).apply();

                    doVerifyDivveeToken();
                } else {
                    Log.d(TAG, "Error Happened");
                    // This path builds its own error dialog instead of calling loginFailedDialog,
                    // so the text is only "Error code" and the number, without the username and
                    // password hint.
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
            public void onFailure(Call<FakeDivveeServerLogin> call, Throwable t) {
                // This failure path does not go through timedOutDialog, so it shows its "Timed
                // Out" dialog without reading mDidCancel.
                Log.d(TAG, "Call Failed");
                mLoadingAlertDialog.dismissWithAnimation();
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

    /**
     * Reads the Divvee token saved by doFakeDivveeServerLogin and sends it with the version code
     * through the Dalrelix client. On 200 it stores the returned Dalrelix token and Divvee id and
     * shows a success dialog that finishes the activity.
     */
    protected void doVerifyDivveeToken() {
        // getString returns null when no token has been saved, and that null is passed to
        // verifyDivveeToken as it is.
        String token = PreferenceManager.getDefaultSharedPreferences(this).getString(PrefConstants.DIVVEE_SERVER_TOKEN.toString(), null);
        Call<VerifyDivveeToken> call = mDalrelixClient.verifyDivveeToken(token, Utils.getVersionCode());
        call.enqueue(new retrofit2.Callback<VerifyDivveeToken>() {
            @Override
            public void onResponse(Call<VerifyDivveeToken> call, Response<VerifyDivveeToken> response) {
                Log.d(TAG, "Call Succeeded");
                // The loading dialog is closed before the code check, so both the success and the
                // error branch below start with it gone.
                mLoadingAlertDialog.dismissWithAnimation();
                if (response.code() == 200) {
                    // Parse and save token
                    com.dalrelix.divvee.API.VerifyDivveeToken.Data data = response.body().getData();
                    com.dalrelix.divvee.API.VerifyDivveeToken.Result result = data.getResult();
                    String dalrelixToken = result.getDalrelixToken();
                    Log.d(TAG, "dalrelixToken received");
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), dalrelixToken).apply();

                    String divveeId = result.getDivveeId();
                    Log.d(TAG, "divveeId: " + divveeId);
                    // Writes the same DIVVEE_SERVER_USER_ID key that the real login fills from the
                    // login response, so whichever path ran last decides the stored id.
                    PreferenceManager.getDefaultSharedPreferences(mCtx).edit().putString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), divveeId).apply();

                    Log.d(TAG, "Login Success!");
                    // Same behaviour as showLoginSuccessDialog, but built inline and titled "Login
                    // Success!".
                    SweetAlertDialog loginSuccessAlertDialog = new SweetAlertDialog(mCtx, SweetAlertDialog.SUCCESS_TYPE);
                    loginSuccessAlertDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
                    loginSuccessAlertDialog.setTitleText("Login Success!");
                    loginSuccessAlertDialog.setConfirmText("OK");
                    loginSuccessAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            finish();
                        }
                    });
                    loginSuccessAlertDialog.setCancelable(false);
                    loginSuccessAlertDialog.show();
                } else {
                    Log.d(TAG, "Error Happened");
                    // Error dialog built inline; like the one in doFakeDivveeServerLogin, it shows
                    // only the HTTP code.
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
            public void onFailure(Call<VerifyDivveeToken> call, Throwable t) {
                // Like the fake-login failure path, this one skips timedOutDialog and therefore
                // does not read mDidCancel before showing its dialog.
                Log.d(TAG, "Call Failed");
                mLoadingAlertDialog.dismissWithAnimation();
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
