/*
 * Signs in through LoginActivity against the local server and checks stored preferences and
 * dialogs for success, a wrong password, a server refusing connections with and without
 * cancelling, an inactive account and a forced password change, plus the intents started by the
 * two forgot buttons.
 */
package com.dalrelix.divvee;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInStoresTheMemberAndOkFinishes() throws Exception {
        LoginActivity login = signIn("alice", "alice-pw");
        SweetAlertDialog success = waitForAlert("Login Success");

        // These values come from the data file's record for this username.
        assertEquals("1001", pref(PrefConstants.DIVVEE_SERVER_USER_ID));
        assertNotNull(pref(PrefConstants.DIVVEE_SERVER_TOKEN));
        assertNotNull(pref(PrefConstants.DALRELIX_SERVER_TOKEN));
        assertEquals("Alice May Archer", pref(PrefConstants.DIVVEE_SERVER_PROFILE_NAME));
        // Flags are stored as strings, so the checks compare "1" and "0".
        assertEquals("1", pref(PrefConstants.DIVVEE_SERVER_USER_FLAG_SIGNUP));
        assertEquals("0", pref(PrefConstants.DIVVEE_SERVER_USER_FLAG_CCINFO));
        assertTrue(pref(PrefConstants.DIVVEE_SERVER_USER_IMAGE_URL).endsWith("/pictures/alice.png"));

        confirm(success);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheErrorCode() throws Exception {
        signIn("alice", "wrong");
        SweetAlertDialog failed = waitForAlert("Login Failed");
        assertTrue(failed.getContentText().endsWith("Error code 401"));
        // A failed sign-in must store no token.
        assertEquals(null, pref(PrefConstants.DALRELIX_SERVER_TOKEN));
    }

    @Test
    public void unreachableServerTimesOutUnlessCancelled() throws Exception {
        // Binding port 0 and then closing it yields a local port with nothing listening, so
        // connections to it fail; only the first URL is redirected.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("divvee.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        socket.close();

        signIn("alice", "alice-pw");
        waitForAlert("Network Request Timed Out");

        // The second attempt is cancelled from its loading dialog, which is the latest dialog
        // right after the click.
        signIn("alice", "alice-pw");
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        loading.findViewById(R.id.cancel_button).performClick();
        // Half a second of real time lets the failed request return; if cancelling had not stopped
        // it, a timeout alert would become the latest dialog.
        Thread.sleep(500);
        waitFor(() -> !loading.isShowing());
        assertSame(loading, ShadowDialog.getLatestDialog());
    }

    @Test
    public void inactiveAccountAlertReplacesTheProgressDialog() throws Exception {
        signIn("dave", "dave-pw");
        waitForAlert("Your account is inactive");
        // Index 0 is the first dialog shown in this test, the progress dialog, which must be
        // closed once the inactive alert is up.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(null, pref(PrefConstants.DALRELIX_SERVER_TOKEN));
    }

    @Test
    public void mustChangePasswordOpensChangePassword() throws Exception {
        LoginActivity login = signIn("erin", "erin-pw");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        // anyAlertTitled also counts dismissed alerts, so a success alert shown even briefly would
        // fail this.
        assertFalse(anyAlertTitled("Login Success"));
    }

    @Test
    public void forgotButtonsOpenTheirScreens() {
        // No sign-in is needed, since these clicks are only checked for the intents they start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_username).performClick();
        assertEquals(ForgotUsernameActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        login.findViewById(R.id.btn_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
