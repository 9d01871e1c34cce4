/*
 * Drives the forgot-username, forgot-password and change-password screens with real clicks, then
 * waits for the SweetAlert dialogs they show. The base class starts a local server for each test,
 * and a @Before step stores a member id in the default shared preferences before every test. Error
 * cases point the screens' server URL property at the other port or at a server that never
 * answers, so their failure paths run against real sockets.
 */
package com.dalrelix.divvee;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot username, forgot password and change password, each against the server replacement. */
public class AccountScreensTest extends AppTestBase {

    /**
     * Fills an EditText found by id; the cast throws ClassCastException if the id names another
     * view type.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Change password sends to the stored member, as after a sign-in that asks for it. */
    @Before
    public void storeErinsId() {
        // apply() updates the in-memory preferences at once, so screens built later in the test
        // read 1005 even though the disk write is asynchronous.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefConstants.DIVVEE_SERVER_USER_ID.toString(), "1005").apply();
    }

    @Test
    public void forgotUsernameSendsItForAKnownEmail() throws Exception {
        Activity screen = Robolectric.buildActivity(ForgotUsernameActivity.class).setup().get();
        type(screen, R.id.et_email, "alice@mail.example");
        screen.findViewById(R.id.btn_send).performClick();
        // The test expects confirming the success alert to finish the screen, so isFinishing is
        // checked only after the click.
        confirm(waitForAlert("Your username has been sent"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void forgotUsernameShowsTheServersMessageAsTheError() throws Exception {
        Activity screen = Robolectric.buildActivity(ForgotUsernameActivity.class).setup().get();
        type(screen, R.id.et_email, "nobody@mail.example");
        screen.findViewById(R.id.btn_send).performClick();
        SweetAlertDialog error = waitForAlert("Error");
        assertEquals("Email not found", error.getContentText());
        // After the error the send button must be enabled again, so the user can retry.
        assertTrue(screen.findViewById(R.id.btn_send).isEnabled());
    }

    @Test
    public void aStatusWithNoBodyShowsItsCodeAsTheError() throws Exception {
        // The Dalrelix server knows none of these paths and answers 404 with no body.
        System.setProperty("divvee.server.url", "http://127.0.0.1:" + server.getDalrelixPort() + "/");
        // The property is changed before any of the three screens is built; each one must show the
        // bodiless 404 as the text Error code 404.
        sendExpectingError(ForgotUsernameActivity.class, R.id.btn_send);
        sendExpectingError(ForgotPasswordActivity.class, R.id.btn_send);
        sendExpectingError(ChangePasswordActivity.class, R.id.btn_change_password);
    }

    @Test
    public void leavingWhileARequestHangsShowsNothingLater() throws Exception {
        // Each call opens its own hung server and resets both URL properties, so the four checks
        // share no held connections.
        leaveWhileHung(LoginActivity.class, R.id.btn_sign_in);
        leaveWhileHung(ForgotUsernameActivity.class, R.id.btn_send);
        leaveWhileHung(ForgotPasswordActivity.class, R.id.btn_send);
        leaveWhileHung(ChangePasswordActivity.class, R.id.btn_change_password);
    }

    private static void sendExpectingError(Class<? extends Activity> type, int button) throws Exception {
        // No field is filled; the test expects the 404 alert whatever the input.
        Robolectric.buildActivity(type).setup().get().findViewById(button).performClick();
        SweetAlertDialog error = waitForAlert("Error");
        assertEquals("Error code 404", error.getContentText());
        // Dismissed so this alert no longer counts as showing, and waitForAlert("Error") for the
        // next screen cannot match it.
        error.dismiss();
    }

    private static void leaveWhileHung(Class<? extends Activity> type, int button) throws Exception {
        // Created before the screen is built and clicked, so the click's request goes to the port
        // that never answers.
        HungServer hung = new HungServer();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(type).setup();
        screen.get().findViewById(button).performClick();
        leaveThenFail(screen, hung);
    }

    @Test
    public void forgotPasswordSendsItForAKnownUsername() throws Exception {
        Activity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(screen, R.id.et_username, "bob");
        screen.findViewById(R.id.btn_send).performClick();
        confirm(waitForAlert("Your password reset has been sent"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void changedPasswordSignsInAndTheOldOneDoesNot() throws Exception {
        LoginActivity login = signIn("erin", "erin-pw");
        // This member's sign-in starts ChangePasswordActivity instead of showing success; the
        // screen below is built from that very intent.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();
        type(screen, R.id.et_username, "erin");
        type(screen, R.id.et_password, "erin-pw");
        type(screen, R.id.et_new_password, "erin-new");
        screen.findViewById(R.id.btn_change_password).performClick();
        confirm(waitForAlert("Password Changed"));
        assertTrue(screen.isFinishing());

        // Each signIn builds a fresh LoginActivity: the new password must give Login Success and
        // the old one a 401.
        signIn("erin", "erin-new");
        waitForAlert("Login Success");
        signIn("erin", "erin-pw");
        assertTrue(waitForAlert("Login Failed").getContentText().endsWith("Error code 401"));
    }
}
