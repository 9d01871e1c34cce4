/*
 * Lets a user ask for their username to be emailed. Tapping the send button posts the typed email
 * through the Retrofit client and shows a progress dialog until the asynchronous call answers. The
 * callback closes that dialog, re-enables the button and shows one of two dialogs: a success
 * dialog, which closes the screen when confirmed, or an error dialog with the server message, HTTP
 * status or exception text. The pending call is kept in a field so onDestroy can cancel it, and
 * onFailure ignores that cancellation.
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
import com.dalrelix.divvee.API.ForgotUsername.ForgotUsername;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotUsernameActivity extends AppCompatActivity {

    private static final String TAG = ForgotUsernameActivity.class.getName();

    private Context mCtx;

    /**
     * Built once in onCreate from DivveeServiceGenerator, and each button press makes a new call
     * from it.
     */
    private DivveeAPI mDivveeClient;

    private EditText mEtEmail;
    private Button mBtnSendEmail;

    /**
     * Holds only the most recent request; a later press replaces it, and onDestroy cancels
     * whatever it refers to.
     */
    private Call<ForgotUsername> mForgotUsernameCall;

    /**
     * Each alert method builds a fresh dialog and overwrites its field. mSendingAlert must already
     * be set when a callback runs, since both callbacks dismiss it.
     */
    private SweetAlertDialog mSendingAlert;
    private SweetAlertDialog mSuccessAlert;
    private SweetAlertDialog mFailAlert;
    private SweetAlertDialog mTimedOutAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_username);

        // Kept so the anonymous listeners and the dialog builders can reach the activity as a
        // Context.
        mCtx = this;

        getSupportActionBar().hide();

        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);

        mEtEmail = (EditText) findViewById(R.id.et_email);
        mBtnSendEmail = (Button) findViewById(R.id.btn_send);

        // Enabled here and again after each reply, so it is off only while a request is pending.
        mBtnSendEmail.setEnabled(true);
        mBtnSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Send Email Button Action");

                // Disabled until a callback answers, so a second tap cannot start a second request
                // and replace mForgotUsernameCall while one is pending.
                mBtnSendEmail.setEnabled(false);
                // Shown before the call is made, so mSendingAlert exists by the time either
                // callback dismisses it.
                doSendingAlert();

                // The email goes out exactly as typed, with no trimming and no check for empty
                // text in this class.
                mForgotUsernameCall = mDivveeClient.forgotUsername(mEtEmail.getText().toString());

                // enqueue runs the request off the main thread, and Retrofit on Android delivers
                // these callbacks on the main thread, which is why they can touch views and
                // dialogs directly.
                mForgotUsernameCall.enqueue(new Callback<ForgotUsername>() {
                    @Override
                    public void onResponse(Call<ForgotUsername> call, Response<ForgotUsername> response) {
                        Log.d(TAG, "Forgot Username onResponse");
                        mSendingAlert.dismissWithAnimation();
                        mBtnSendEmail.setEnabled(true);

                        // Only the exact message "Email Sent" counts as success; any other server
                        // message is shown as the error text, and a status with no body as its code.
                        if (response.body() == null) {
                            doFailureAlert("Error code " + response.code());
                        } else if (response.body().getResMsg().equals("Email Sent")) {
                            doSuccessAlert();
                        } else {
                            doFailureAlert(response.body().getResMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ForgotUsername> call, Throwable t) {
                        Log.d(TAG, "Forgot Username onFailure");
                        // Cancelled by onDestroy: the screen is gone, so nothing is shown.
                        if (call.isCanceled()) return;
                        mSendingAlert.dismissWithAnimation();
                        mBtnSendEmail.setEnabled(true);
                        doFailureAlert(t.getLocalizedMessage());
                    }
                });
            }
        });
    }

    /**
     * A request still in flight is cancelled, so its callback never shows a dialog on the finished
     * screen.
     */
    @Override
    protected void onDestroy() {
        // Null when the button was never pressed.
        if (mForgotUsernameCall != null) mForgotUsernameCall.cancel();
        super.onDestroy();
    }

    protected void doSendingAlert() {
        mSendingAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSendingAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mSendingAlert.setTitleText("Sending Request");
        // The progress dialog has an OK button that closes it early, but the request keeps running
        // and the send button stays disabled until a callback answers.
        mSendingAlert.setConfirmText("OK");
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
        mSuccessAlert.setTitleText("Your username has been sent");
        mSuccessAlert.setContentText("Please check your email");
        mSuccessAlert.setConfirmText("OK");
        mSuccessAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // Confirming success also finishes the activity, returning to whichever screen
                // started it.
                ForgotUsernameActivity.this.finish();
            }
        });
        mSuccessAlert.show();
    }

    /**
     * Builds an error dialog with a fixed not-found title and no content text, and stores it in
     * mFailAlert rather than mTimedOutAlert.
     */
    protected void doNotFoundAlert() {
        mFailAlert = new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE);
        mFailAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mFailAlert.setTitleText("Username for email not found");
        mFailAlert.setConfirmText("OK");
        mFailAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        mFailAlert.show();
    }

    protected void doFailureAlert(String e) {
        // Used for every error path, with e as the body text: the server's message, "Error code"
        // followed by the HTTP status, or the exception's localized message.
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
        // Not cancelable, so back or a touch outside does not close it; only the OK button does.
        mTimedOutAlert.setCancelable(false);
        mTimedOutAlert.show();
    }

}
