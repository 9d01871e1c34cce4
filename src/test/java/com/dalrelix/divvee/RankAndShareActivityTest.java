/*
 * Signs in, opens RankAndShareActivity and checks the list filled from the server: three rows, the
 * first with a visible rank strip of jack images, and what tapping a rank does. Two more tests
 * cover pausing and resuming before the list arrives, and leaving while the request hangs.
 */
package com.dalrelix.divvee;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class RankAndShareActivityTest extends AppTestBase {

    private static int imageOf(View row, int id) {
        // Reads the resource id the button's drawable was created from, so drawables are compared
        // by resource rather than by pixels.
        return shadowOf(((ImageButton) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void rowsForEachTrackedAppAndTappingARankFillsUpToIt() throws Exception {
        signedIn("alice");
        RankAndShareActivity screen = Robolectric.buildActivity(RankAndShareActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recycler_view);
        // Both counts are awaited, since the adapter can hold three items before three child views
        // are laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);

        View installed = list.getChildAt(0);
        assertEquals("Pocket Notes", ((TextView) installed.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, installed.findViewById(R.id.ll_rank).getVisibility());
        // Before the tap, rank 4 is already filled on this row.
        assertEquals(R.drawable.jack_filled, imageOf(installed, R.id.ib_rank4));
        // The second row shows its text block rather than a rank strip.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_text).getVisibility());

        // Rank 3 should fill ranks 1 to 3 and empty 4 and 5; the checks sample both ends of each
        // range.
        installed.findViewById(R.id.ib_rank3).performClick();
        assertEquals(R.drawable.jack_filled, imageOf(installed, R.id.ib_rank1));
        assertEquals(R.drawable.jack_filled, imageOf(installed, R.id.ib_rank3));
        assertEquals(R.drawable.jack_empty, imageOf(installed, R.id.ib_rank4));
        assertEquals(R.drawable.jack_empty, imageOf(installed, R.id.ib_rank5));
    }

    @Test
    public void leavingAndReturningBeforeTheListArrivesLoadsItOnceAndClosesLoading() throws Exception {
        signedIn("alice");
        ActivityController<RankAndShareActivity> screen =
                Robolectric.buildActivity(RankAndShareActivity.class).create().start().resume();
        screen.pause().resume();
        final RecyclerView list = (RecyclerView) screen.get().findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Extra looper time after the list appears: a second load would push the count past 3 or
        // leave a loading dialog showing.
        idle(1000);
        assertEquals(3, list.getAdapter().getItemCount());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void leavingWhileTheListHangsShowsNothingLater() throws Exception {
        signedIn("alice");
        HungServer hung = new HungServer();
        leaveThenFail(Robolectric.buildActivity(RankAndShareActivity.class).setup(), hung);
    }
}
