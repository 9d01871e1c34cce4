/*
 * Sends the entered username to the Divvee server's forgot-password call and shows the result in
 * SweetAlert dialogs. A tap disables the button and opens a progress dialog. The enqueued callback
 * closes that dialog, re-enables the button, and shows a success dialog whose OK ends the screen,
 * or an error dialog. onDestroy cancels a pending request, and onFailure skips cancelled ones so
 * that no dialog opens on a finished screen.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DivveeServiceGenerator;
import com.dalrelix.divvee.API.ForgotPassword.ForgotPassword;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that sends the entered username to the server's forgot-password call and reports the
 * outcome in dialogs.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    private static final String TAG = ForgotPasswordActivity.class.getName();

    private Context mCtx;

    private DivveeAPI mDivveeClient;

    private EditText mEtUsername;
    private Button mBtnSend;

    /**
     * Kept so that onDestroy can cancel a request that has not yet been answered.
     */
    private Call<ForgotPassword> mForgotPasswordCall;

    private SweetAlertDialog mSendingAlert;
    private SweetAlertDialog mSuccessAlert;
    /**
     * Despite its name, this field holds the dialog for every failure: HTTP errors, server
     * messages and network exceptions.
     */
    private SweetAlertDialog mTimedOutAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        mCtx = this;

        getSupportActionBar().hide();

        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);

        mEtUsername = (EditText) findViewById(R.id.et_username);
        mBtnSend = (Button) findViewById(R.id.btn_send);

        mBtnSend.setEnabled(true);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Send Button Action");

                // The button stays disabled until a callback runs, which prevents duplicate reset
                // emails from repeated taps.
                mBtnSend.setEnabled(false);
                doSendingAlert();

                mForgotPasswordCall = mDivveeClient.forgotPassword(mEtUsername.getText().toString());

                mForgotPasswordCall.enqueue(new Callback<ForgotPassword>() {
                    @Override
                    public void onResponse(Call<ForgotPassword> call, Response<ForgotPassword> response) {
                        Log.d(TAG, "Forgot Password onResponse");
                        mSendingAlert.dismissWithAnimation();
                        mBtnSend.setEnabled(true);

                        // Non-success HTTP replies give a null body, so only the status code can
                        // be shown, for example "Error code 404".
                        if (response.body() == null) {
                            doFailureAlert("Error code " + response.code());
                        } else if (response.body().getResMsg().equals("Email Sent")) {
                            doSuccessAlert();
                        } else {
                            doFailureAlert(response.body().getResMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotPassword> call, Throwable t) {
                        Log.d(TAG, "Forgot Password onFailure");
                        // onDestroy is the only place that cancels the call, so a cancelled call
                        // means the screen is going away and no UI should change.
                        if (call.isCanceled()) return;
                        mSendingAlert.dismissWithAnimation();
                        mBtnSend.setEnabled(true);
                        doFailureAlert(t.getLocalizedMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // A null check is needed because the call is only created after the first tap on Send.
        if (mForgotPasswordCall != null) mForgotPasswordCall.cancel();
        super.onDestroy();
    }

    protected void doSendingAlert() {
        mSendingAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSendingAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mSendingAlert.setTitleText("Sending Request");
        mSendingAlert.setConfirmText("OK");
        // Pressing OK only hides the progress dialog early; the request keeps running and its
        // callback still runs.
        mSendingAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        mSendingAlert.show();
    }

    protected void doSuccessAlert() {
        mSuccessAlert = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        mSuccessAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mSuccessAlert.setTitleText("Your password reset has been sent");
        mSuccessAlert.setContentText("Please check your email");
        mSuccessAlert.setConfirmText("OK");
        mSuccessAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Finishing here returns the user to the previous screen once they have read the
                // email notice.
                ForgotPasswordActivity.this.finish();
            }
        });
        mSuccessAlert.show();
    }

    protected void doFailureAlert(String e) {
        mTimedOutAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mTimedOutAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mTimedOutAlert.setTitleText("Error");
        mTimedOutAlert.setContentText(e);
        mTimedOutAlert.setConfirmText("OK");
        mTimedOutAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // Making the dialog non-cancelable forces the user to acknowledge the error with OK.
        mTimedOutAlert.setCancelable(false);
        mTimedOutAlert.show();
    }

}
