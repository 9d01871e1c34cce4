/*
 * Exercises RewardedVideoActivity after signing in as different members from the data file: the
 * tiles for points, coins, commissions, action count and time left, an offerwall's loading dialog,
 * refusals at the daily and hourly limits, logout when the stored token is rejected, leaving while
 * requests hang, and the upgrade prompt when the server's minimum version is above the app's. The
 * expected numbers follow the data file.
 */
package com.dalrelix.divvee;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RewardedVideoActivityTest extends AppTestBase {

    /**
     * The five action buttons; assertAllEnabled checks that an offerwall load leaves every one of
     * them clickable.
     */
    private static final int[] BUTTONS = {R.id.btn_watch_video_appnext, R.id.btn_offerwall_tapjoy,
            R.id.btn_offerwall_ironsource, R.id.btn_watch_video_tapjoy, R.id.btn_watch_video_ironsource};

    /**
     * Gives the edited data file a directory that JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void tilesShowTheMemberAndAnOfferwallLoads() throws Exception {
        signedIn("bob");
        RewardedVideoActivity screen = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        // The tiles and the stored hourly cap fill asynchronously and need not arrive together, so
        // all of them are awaited at once.
        waitFor(() -> text(screen, R.id.tv_points).equals("POINTS\n640")
                && text(screen, R.id.tv_coins).equals("COINS\n40")
                && text(screen, R.id.tv_action_count).startsWith("0/")
                && PreferenceManager.getDefaultSharedPreferences(app)
                        .contains(PrefConstants.MAX_ACTION_PER_HOUR.toString()));
        assertEquals("COMMISSIONS\n22.10", text(screen, R.id.tv_commissions));
        // The count's limit part varies, so only its start and end are asserted.
        assertTrue(text(screen, R.id.tv_action_count).endsWith(" actions."));
        // Time left depends on the current UTC time, so only the fixed prefix is asserted.
        assertTrue(text(screen, R.id.tv_time).startsWith("TIME LEFT\n"));
        assertFalse(anyAlertTitled("App Version Out Of Date"));

        screen.findViewById(R.id.btn_offerwall_tapjoy).performClick();
        // The click shows the loading dialog at once, so it is the latest dialog before any looper
        // time passes.
        SweetAlertDialog loading = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading Offerwall...", loading.getTitleText());
        assertTrue(loading.isShowing());
        waitFor(() -> !loading.isShowing());
        assertAllEnabled(screen);

        screen.findViewById(R.id.btn_offerwall_ironsource).performClick();
        // The second offerwall must open without the not-ready alert.
        assertFalse(anyAlertTitled("Offerwall Not Ready"));
        assertAllEnabled(screen);
    }

    @Test
    public void dailyLimitRefusesAndOkLeaves() throws Exception {
        signedIn("frank");
        RewardedVideoActivity screen = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        // This member already has five actions counted; the next action must be refused with the
        // daily message.
        waitFor(() -> text(screen, R.id.tv_action_count).startsWith("5/")
                && text(screen, R.id.tv_points).equals("POINTS\n75"));
        screen.findViewById(R.id.btn_watch_video_tapjoy).performClick();
        SweetAlertDialog refusal = waitForAlert("Please try again later");
        assertEquals("Daily Action Limit Reached", refusal.getContentText());
        confirm(refusal);
        // The test expects confirming the refusal to close the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void hourlyAllowanceRefuses() throws Exception {
        signedIn("grace");
        RewardedVideoActivity screen = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        // 48 is what (hour + 1) * 2 reaches only at 23:00 UTC, so a count of 48 meets the
        // two-per-hour allowance at any hour of the day.
        waitFor(() -> text(screen, R.id.tv_action_count).startsWith("48/")
                && text(screen, R.id.tv_points).equals("POINTS\n980"));
        screen.findViewById(R.id.btn_offerwall_ironsource).performClick();
        assertEquals("Hourly Action Limit Of 2 Actions Per Hour Reached",
                waitForAlert("Please try again later").getContentText());
    }

    @Test
    public void permissionMessageLogsOut() throws Exception {
        signedIn("alice");
        // Replaces the token from sign-in with a value the server does not recognise, so the
        // screen's first request is rejected.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), "unknown").apply();
        RewardedVideoActivity screen = Robolectric.buildActivity(RewardedVideoActivity.class).setup().get();
        confirm(waitForAlert("You have been logged out"));
        // All three stored credentials must go, not only the rejected token.
        assertNull(pref(PrefConstants.DIVVEE_SERVER_USER_ID));
        assertNull(pref(PrefConstants.DIVVEE_SERVER_TOKEN));
        assertNull(pref(PrefConstants.DALRELIX_SERVER_TOKEN));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void leavingWhileTheTilesHangShowsNothingLater() throws Exception {
        signedIn("bob");
        // Created after sign-in, so the sign-in itself still reaches the running server.
        HungServer hung = new HungServer();
        leaveThenFail(Robolectric.buildActivity(RewardedVideoActivity.class).setup(), hung);
    }

    @Test
    public void newerMinVersionAsksForAnUpgrade() throws Exception {
        // Reads the shared data file and writes an edited copy, leaving the original untouched for
        // other tests.
        String data = new String(Files.readAllBytes(new File("stubs/data/members.json").toPath()),
                StandardCharsets.UTF_8);
        File raised = tmp.newFile("members.json");
        // The replace depends on the file's exact spacing; if it matches nothing, the minimum
        // stays 1 and the test times out waiting for the alert.
        Files.write(raised.toPath(), data.replace("\"minVersionCode\": 1", "\"minVersionCode\": 2")
                .getBytes(StandardCharsets.UTF_8));
        // Restarts the server on the copy, stopping the one the @Before step started.
        startServer(raised);

        signedIn("alice");
        Robolectric.buildActivity(RewardedVideoActivity.class).setup();
        // Utils.getVersionCode returns 1, which is below the raised minimum of 2.
        waitForAlert("App Version Out Of Date");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertAllEnabled(Activity activity) {
        for (int id : BUTTONS) {
            assertTrue(activity.findViewById(id).isEnabled());
        }
    }
}
