/*
 * Builds MainActivity with and without a stored token to see which activity it starts, then maps
 * each home button to the activity its click starts. getNextStartedActivity consumes the intent it
 * returns, so each button check sees only its own click.
 */
package com.dalrelix.divvee;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private static String startedBy(Activity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when the click started nothing, as expected for btn_rank_and_share.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launchWithoutTokenOpensLoginAndWithTokenStays() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A new activity is built after the write, so its onCreate sees the token key.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), "t").apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(PrefConstants.DALRELIX_SERVER_TOKEN.toString(), "t").apply();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Ids do not match their targets by name: btn_appnext opens RankAndShareActivity, while
        // btn_rank_and_share is expected to start nothing.
        assertEquals(RankAndShareActivity.class.getName(), startedBy(main, R.id.btn_appnext));
        assertEquals(RewardedVideoActivity.class.getName(), startedBy(main, R.id.btn_rewarded_video));
        assertEquals(LoginActivity.class.getName(), startedBy(main, R.id.btn_login));
        assertEquals(RolodexActivity.class.getName(), startedBy(main, R.id.btn_profile_dialer));
        assertNull(startedBy(main, R.id.btn_rank_and_share));
    }
}
