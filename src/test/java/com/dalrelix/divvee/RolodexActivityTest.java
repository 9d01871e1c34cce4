/*
 * Drives RolodexActivity and its RolodexLayoutManager with synthetic touches placed on the ring in
 * polar terms. openRing signs in and waits for the first page of ten items, saving the controller,
 * RecyclerView and layout manager in fields that the tap, touch and rotate helpers read, so those
 * helpers work only after openRing. A slot count becomes a screen point through the layout
 * manager's centre, radius and angle per item, with slot 0 at the top (angle π/2) and clockwise
 * slots lowering the angle. Picture loading is checked by the resource a bitmap came from or by
 * its width.
 */
package com.dalrelix.divvee;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile dialer: alice's front line on the ring, drilling down by a tap, back, paging on
 * rotation, and the ring's geometry and touch rules.
 */
public class RolodexActivityTest extends AppTestBase {

    /**
     * Holds edited copies of the data file; JUnit removes them after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These three are set by openRing and used by the touch helpers.
     */
    private ActivityController<RolodexActivity> controller;
    private RecyclerView ring;
    private RolodexLayoutManager lm;

    @Test
    public void ringShowsFrontLineTapDrillsDownBackReturnsRotationAddsNextPage() throws Exception {
        RolodexActivity activity = openRing();
        final TextView ptr = (TextView) activity.findViewById(R.id.tv_ptr);
        final TextView generation = (TextView) activity.findViewById(R.id.tv_profile_generation);
        assertEquals("Bob Baker", ptr.getText().toString());
        assertEquals("Generation 0", generation.getText().toString());
        // alice's picture arrives as Base64 and replaces the 100x100 placeholder (16x16 PNG).
        final ImageButton icon = (ImageButton) activity.findViewById(R.id.ib_profile_icon);
        // The cast assumes the icon holds a BitmapDrawable both before and after the download.
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);

        tap(0);
        waitFor(() -> generation.getText().toString().equals("Generation 1"));
        // After drilling into slot 0's member, the ring holds that member's two recruits.
        assertEquals(2, ring.getAdapter().getItemCount());
        assertEquals("Ivan Ito", ptr.getText().toString());

        activity.findViewById(R.id.ib_back_arrow).performClick();
        waitFor(() -> generation.getText().toString().equals("Generation 0"));
        // Back restores the full first page of ten items.
        assertEquals(10, ring.getAdapter().getItemCount());
        assertEquals("Bob Baker", ptr.getText().toString());

        // Paging must still work after the back navigation.
        rotateToNextPage();
    }

    @Test
    public void backWhileADrillDownLoadsKeepsTheMembersLineAndItsPaging() throws Exception {
        RolodexActivity activity = openRing();
        final TextView generation = (TextView) activity.findViewById(R.id.tv_profile_generation);
        // Back is pressed right after the tap, before the drill-down's response is delivered.
        tap(0);
        activity.findViewById(R.id.ib_back_arrow).performClick();
        // Gives the late drill-down response time to arrive; the assertions then check that it
        // changed nothing.
        idle(1000);
        assertEquals("Generation 0", generation.getText().toString());
        assertEquals(10, ring.getAdapter().getItemCount());
        rotateToNextPage();
    }

    @Test
    public void failedFirstLoadKeepsTheMemberForHome() throws Exception {
        signedIn("alice");
        // Only the first URL is redirected to a port with nothing listening; the other one still
        // reaches the running server.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty("divvee.server.url", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        closed.close();
        RolodexActivity activity = Robolectric.buildActivity(RolodexActivity.class).setup().get();
        // One for the stats, one for the front line.
        waitFor(() -> timedOutAlerts() == 2);
        // Home must still send a request after the failed load, which fails the same way and adds
        // a third alert.
        activity.findViewById(R.id.ib_home_button).performClick();
        waitFor(() -> timedOutAlerts() == 3);
    }

    @Test
    public void memberWithNoNameOrPictureGetsTheDefaultPicture() throws Exception {
        String data = new String(Files.readAllBytes(new File("stubs/data/members.json").toPath()),
                StandardCharsets.UTF_8);
        File nameless = tmp.newFile("members.json");
        // The replace depends on this member's exact text in the file; if it matches nothing, the
        // name stays and the default-picture checks fail.
        Files.write(nameless.toPath(), data.replace("\"firstName\": \"Dave\", \"middleName\": \"\", \"lastName\": \"Dunn\"",
                "\"firstName\": \"\", \"middleName\": \"\", \"lastName\": \"\"").getBytes(StandardCharsets.UTF_8));
        startServer(nameless);

        RolodexActivity activity = openRing();
        // Ten child views means the whole first page is laid out, so child 2 exists.
        waitFor(() -> ring.getChildCount() == 10);
        // Child 2 is the third slot: the nameless member gets the small default picture in the
        // ring and the big one once opened.
        assertEquals(R.drawable.empty_profile_pic, createdFrom((ImageView) ring.getChildAt(2).findViewById(R.id.ib_icon)));
        tap(2);
        final TextView generation = (TextView) activity.findViewById(R.id.tv_profile_generation);
        waitFor(() -> generation.getText().toString().equals("Generation 1"));
        assertEquals(R.drawable.empty_profile_pic_big, createdFrom((ImageView) activity.findViewById(R.id.ib_profile_icon)));
    }

    @Test
    public void picturesStillLoadingForALeftContactStayOffTheNextOne() throws Exception {
        final List<Runnable> downloads = new ArrayList<Runnable>();
        // Queues each AsyncTask instead of running it, so the test decides when each picture
        // download runs.
        ShadowPausedAsyncTask.overrideExecutor(downloads::add);
        RolodexActivity activity = openRing();
        waitFor(() -> ring.getChildCount() == 10);
        // alice's picture and the cells of bob and carol.
        int left = downloads.size();
        assertEquals(3, left);

        tap(0);
        final TextView generation = (TextView) activity.findViewById(R.id.tv_profile_generation);
        waitFor(() -> generation.getText().toString().equals("Generation 1") && ring.getChildCount() == 2);
        // Runs the old screen's downloads only after the drill-down, so their results arrive while
        // the views show other members.
        for (int i = 0; i < left; i++) downloads.get(i).run();
        idle(1000);
        final ImageButton icon = (ImageButton) activity.findViewById(R.id.ib_profile_icon);
        // The profile icon must stay blank_black, not take the left contact's picture.
        assertEquals(R.drawable.blank_black, createdFrom(icon));
        // Ivan has no picture: his initials, not bob's picture from the old position 0.
        assertEquals(100, bitmapOf((ImageView) ring.getChildAt(0).findViewById(R.id.ib_icon)).getWidth());

        // The first task queued after the drill-down loads the opened member's picture; running it
        // must put the 16-pixel bitmap on the icon.
        downloads.get(left).run();
        waitFor(() -> bitmapOf(icon).getWidth() == 16);
    }

    @Test
    public void pausedRingKeepsItsPictureDrawable() throws Exception {
        RolodexActivity activity = openRing();
        // Pausing must not recycle the bitmap the profile icon still shows.
        controller.pause();
        assertFalse(bitmapOf((ImageView) activity.findViewById(R.id.ib_profile_icon)).isRecycled());
    }

    @Test
    public void leavingWhileTheRingHangsShowsNothingLater() throws Exception {
        signedIn("alice");
        HungServer hung = new HungServer();
        // Sign-in used the running server; only the ring's requests reach the hung one.
        leaveThenFail(Robolectric.buildActivity(RolodexActivity.class).setup(), hung);
    }

    @Test
    public void angleForViewCoordsAndScaleAtTheTopSlot() {
        // A bare RecyclerView with an empty adapter tests the layout manager's geometry without
        // the activity or server.
        RecyclerView view = new RecyclerView(app);
        RolodexLayoutManager m = new RolodexLayoutManager(view);
        view.setLayoutManager(m);
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int type) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        // An exact 400x400 measure puts the centre at (200, 200).
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        assertEquals(200, m.getCenterX());
        assertEquals(200, m.getCenterY());

        // Screen y grows downward, so a point above the centre has a positive angle: (300, 200) to
        // the right gives 0, and (200, 100), 100 px above, gives π/2.
        assertEquals(0, m.getAngleForViewCoords(300, 200), 1e-9);
        assertEquals(Math.PI / 2, m.getAngleForViewCoords(200, 100), 1e-9);
        assertEquals(3 * Math.PI / 4, m.getAngleForViewCoords(100, 100), 1e-9);
        // Straight left gives π rather than -π; below the centre, angles are negative, as in -π/4
        // for down-right.
        assertEquals(Math.PI, m.getAngleForViewCoords(100, 200), 1e-9);
        assertEquals(-Math.PI / 4, m.getAngleForViewCoords(300, 300), 1e-9);
        assertEquals(-Math.PI / 2, m.getAngleForViewCoords(200, 300), 1e-9);

        // One slot is the full circle divided by ITEMS_PER_SCREEN.
        double slot = 2 * Math.PI / RolodexLayoutManager.ITEMS_PER_SCREEN;
        double top = Math.PI / 2;
        // The scale is 1 at the top and one slot away, 0 halfway between, and 0.5 at the quarter
        // and three-quarter points.
        assertEquals(1, m.scaleForAngle(top), 1e-9);
        assertEquals(0.5, m.scaleForAngle(top + slot / 4), 1e-9);
        assertEquals(0, m.scaleForAngle(top + slot / 2), 1e-9);
        assertEquals(0.5, m.scaleForAngle(top + 3 * slot / 4), 1e-9);
        assertEquals(1, m.scaleForAngle(top + slot), 1e-9);
        // A quarter slot counterclockwise of the top also gives 1, so the scale is not mirrored
        // about the top slot.
        assertEquals(1, m.scaleForAngle(top - slot / 4), 1e-9);
    }

    @Test
    public void centreTapTogglesProfilePanelRingTapOpensMemberAtThatSlot() throws Exception {
        RolodexActivity activity = openRing();
        // Focus is delivered explicitly before the panel's offset is read; the offset must be
        // positive, pushing the panel out of view.
        controller.windowFocusChanged(true);
        final View panel = activity.findViewById(R.id.ll_profile_detail_glass);
        final float hiddenY = panel.getTranslationY();
        assertTrue(hiddenY > 0);
        View backGroup = activity.findViewById(R.id.rl_back_group);

        // A tap at the exact centre is off the ring, so it toggles the panel instead of opening a
        // member.
        tap(lm.getCenterX(), lm.getCenterY());
        waitFor(() -> panel.getTranslationY() == 0);
        // While the panel is shown, the back group is hidden.
        assertEquals(View.INVISIBLE, backGroup.getVisibility());
        tap(lm.getCenterX(), lm.getCenterY());
        waitFor(() -> panel.getTranslationY() == hiddenY);

        // Two slots clockwise of the top sits alice's third recruit (bob, carol, dave).
        tap(2);
        // The back group is visible straight after the tap, before the member's data arrives.
        assertEquals(View.VISIBLE, backGroup.getVisibility());
        final TextView name = (TextView) activity.findViewById(R.id.tv_profile_name);
        waitFor(() -> name.getText().toString().equals("Dave Dunn"));
    }

    /** Signed in as alice, the laid-out ring holding the first page of her front line. */
    private RolodexActivity openRing() throws Exception {
        // Every caller starts from the same signed-in member, whose first page fills the ring.
        signedIn("alice");
        controller = Robolectric.buildActivity(RolodexActivity.class).setup();
        RolodexActivity activity = controller.get();
        ring = (RecyclerView) activity.findViewById(R.id.recycler_view);
        lm = (RolodexLayoutManager) ring.getLayoutManager();
        final TextView ptr = (TextView) activity.findViewById(R.id.tv_ptr);
        // Both the ten items and the top slot's name must be in place before any touch helper
        // runs.
        waitFor(() -> ring.getAdapter().getItemCount() == 10 && ptr.getText().toString().equals("Bob Baker"));
        // A zero radius would put every slot touch on the centre, which toggles the panel instead.
        assertTrue(lm.getRadius() > 0);
        return activity;
    }

    /** Drags counterclockwise along the ring by one and a half slots, which asks for page two. */
    private void rotateToNextPage() throws Exception {
        // Negative slot values raise the angle above π/2, the opposite of tap's clockwise
        // direction; the quarter-slot steps give a continuous drag.
        touch(MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 6; i++) touch(MotionEvent.ACTION_MOVE, -i / 4.0);
        touch(MotionEvent.ACTION_UP, -1.5);
        // Page two adds two items, taking the count from 10 to 12.
        waitFor(() -> ring.getAdapter().getItemCount() == 12);
    }

    /**
     * Also counts dismissed alerts, so the total never falls during a test.
     */
    private static int timedOutAlerts() {
        int count = 0;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof SweetAlertDialog
                    && "Network Request Timed Out".equals(((SweetAlertDialog) d).getTitleText())) count++;
        }
        return count;
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static int createdFrom(ImageView view) {
        // Compares by source resource id, which the shadow records for bitmaps decoded from
        // resources.
        return shadowOf(bitmapOf(view)).getCreatedFromResId();
    }

    /** Down and up on the ring at the given number of slots clockwise of the top. */
    private void tap(double slots) {
        touch(MotionEvent.ACTION_DOWN, slots);
        touch(MotionEvent.ACTION_UP, slots);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void touch(int action, double slots) {
        // Slot 0 gives angle π/2, the top point (centreX, centreY - radius); each clockwise slot
        // lowers the angle by getAnglePerItem.
        double angle = Math.PI / 2 - slots * lm.getAnglePerItem();
        // The sine is subtracted because screen y grows downward, so a positive sine lands above
        // the centre.
        touch(action, (float) (lm.getCenterX() + lm.getRadius() * Math.cos(angle)),
                (float) (lm.getCenterY() - lm.getRadius() * Math.sin(angle)));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // Dispatched to the RecyclerView itself, so the coordinates are taken relative to it.
        ring.dispatchTouchEvent(event);
        // obtain takes the event from a shared pool, so it is recycled after dispatch.
        event.recycle();
    }
}
