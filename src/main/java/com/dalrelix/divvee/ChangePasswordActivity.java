/*
 * Sends the entered username, current password and new password, along with the stored server user
 * id, through the Divvee client, and reports the outcome in SweetAlert dialogs. A tap disables the
 * button and opens a progress dialog. Retrofit then runs the callback on the main thread, which
 * dismisses that dialog, re-enables the button and opens a success or error dialog. The pending
 * call is kept in a field so onDestroy can cancel it, and the failure callback ignores cancelled
 * calls. The OK button of the success dialog closes the screen.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalrelix.divvee.API.ChangePassword.ChangePassword;
import com.dalrelix.divvee.API.DivveeAPI;
import com.dalrelix.divvee.API.DivveeServiceGenerator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen that sends the username, current password and new password to the server's
 * change-password call for the stored user id and reports the outcome in dialogs.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    private static final String TAG = ChangePasswordActivity.class.getName();

    private Context mCtx;

    private DivveeAPI mDivveeClient;

    private EditText mEtUsername;
    private EditText mEtPassword;
    private EditText mEtNewPassword;
    private Button mBtnChangePassword;

    /**
     * Holds the last request sent, so that onDestroy can cancel it if it is still pending.
     */
    private Call<ChangePassword> mChangePasswordCall;

    /**
     * The progress dialog is kept in a field because the callback must dismiss it once the request
     * ends.
     */
    private SweetAlertDialog mSendingAlert;
    private SweetAlertDialog mSuccessAlert;
    private SweetAlertDialog mFailAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        mCtx = this;

        getSupportActionBar().hide();

        mDivveeClient = DivveeServiceGenerator.createService(DivveeAPI.class);

        mEtUsername = (EditText) findViewById(R.id.et_username);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtNewPassword = (EditText) findViewById(R.id.et_new_password);
        mBtnChangePassword = (Button) findViewById(R.id.btn_change_password);

        mBtnChangePassword.setEnabled(true);
        mBtnChangePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Change Password Button Action");

                // Disabling the button first stops a second tap from sending a duplicate request;
                // both callbacks re-enable it unless the call was cancelled.
                mBtnChangePassword.setEnabled(false);
                doSendingAlert();

                // The id is read from default shared preferences under DIVVEE_SERVER_USER_ID; if
                // nothing is stored, it is null and is passed on as is.
                String divveeUserId = PreferenceManager.getDefaultSharedPreferences(mCtx)
                        .getString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), null);

                mChangePasswordCall = mDivveeClient.changePassword(divveeUserId,
                        mEtUsername.getText().toString(),
                        mEtPassword.getText().toString(),
                        mEtNewPassword.getText().toString(),
                        "dummy");

                mChangePasswordCall.enqueue(new Callback<ChangePassword>() {
                    @Override
                    public void onResponse(Call<ChangePassword> call, Response<ChangePassword> response) {
                        Log.d(TAG, "Change Password onResponse");
                        mSendingAlert.dismissWithAnimation();
                        mBtnChangePassword.setEnabled(true);

                        // A null body means Retrofit did not treat the reply as a success; a 500
                        // response, for example, shows "Error code 500".
                        if (response.body() == null) {
                            doFailureAlert("Error code " + response.code());
                        } else if (response.body().getResMsg().equals("Password Changed")) {
                            doSuccessAlert();
                        } else {
                            doFailureAlert(response.body().getResMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ChangePassword> call, Throwable t) {
                        Log.d(TAG, "Change Password onFailure");
                        // A cancelled call comes from onDestroy, so the method returns before it
                        // touches the dialogs or button of a closing screen.
                        if (call.isCanceled()) return;
                        mSendingAlert.dismissWithAnimation();
                        mBtnChangePassword.setEnabled(true);
                        doFailureAlert(t.getLocalizedMessage());
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling makes Retrofit report the pending call to onFailure as cancelled, and that
        // method then does nothing.
        if (mChangePasswordCall != null) mChangePasswordCall.cancel();
        super.onDestroy();
    }

    protected void doSendingAlert() {
        mSendingAlert = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        mSendingAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mSendingAlert.setTitleText("Sending Request");
        mSendingAlert.setConfirmText("OK");
        // OK lets the user close the progress dialog early; the callback still dismisses it when
        // the reply arrives.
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
        mSuccessAlert.setTitleText("Password Changed");
        mSuccessAlert.setConfirmText("OK");
        mSuccessAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
                // The screen closes only after the user confirms, so the success message stays
                // visible until OK is pressed.
                ChangePasswordActivity.this.finish();
            }
        });
        mSuccessAlert.show();
    }

    protected void doFailureAlert(String e) {
        mFailAlert = new SweetAlertDialog(mCtx, SweetAlertDialog.ERROR_TYPE);
        mFailAlert.getProgressHelper().setBarColor(ContextCompat.getColor(mCtx, R.color.colorPrimaryDark));
        mFailAlert.setTitleText("Error");
        mFailAlert.setContentText(e);
        mFailAlert.setConfirmText("OK");
        mFailAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismissWithAnimation();
            }
        });
        // Back presses and outside taps cannot close the error dialog, so only its OK button does.
        mFailAlert.setCancelable(false);
        mFailAlert.show();
    }

}
