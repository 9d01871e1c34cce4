package com.dalrelix.divvee;

import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The profile dialer: alice's front line on the ring, drilling down by a tap, back, paging on
 * rotation, and the ring's geometry and touch rules.
 */
public class RolodexActivityTest extends AppTestBase {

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
        waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 16);

        tap(0);
        waitFor(() -> generation.getText().toString().equals("Generation 1"));
        assertEquals(2, ring.getAdapter().getItemCount());
        assertEquals("Ivan Ito", ptr.getText().toString());

        activity.findViewById(R.id.ib_back_arrow).performClick();
        waitFor(() -> generation.getText().toString().equals("Generation 0"));
        assertEquals(10, ring.getAdapter().getItemCount());
        assertEquals("Bob Baker", ptr.getText().toString());

        // Drag counterclockwise along the ring by one and a half slots.
        touch(MotionEvent.ACTION_DOWN, 0);
        for (int i = 1; i <= 6; i++) touch(MotionEvent.ACTION_MOVE, -i / 4.0);
        touch(MotionEvent.ACTION_UP, -1.5);
        waitFor(() -> ring.getAdapter().getItemCount() == 12);
    }

    @Test
    public void angleForViewCoordsAndScaleAtTheTopSlot() {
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
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        assertEquals(200, m.getCenterX());
        assertEquals(200, m.getCenterY());

        assertEquals(0, m.getAngleForViewCoords(300, 200), 1e-9);
        assertEquals(Math.PI / 2, m.getAngleForViewCoords(200, 100), 1e-9);
        assertEquals(3 * Math.PI / 4, m.getAngleForViewCoords(100, 100), 1e-9);
        assertEquals(Math.PI, m.getAngleForViewCoords(100, 200), 1e-9);
        assertEquals(-Math.PI / 4, m.getAngleForViewCoords(300, 300), 1e-9);
        assertEquals(-Math.PI / 2, m.getAngleForViewCoords(200, 300), 1e-9);

        double slot = 2 * Math.PI / RolodexLayoutManager.ITEMS_PER_SCREEN;
        double top = Math.PI / 2;
        assertEquals(1, m.scaleForAngle(top), 1e-9);
        assertEquals(0.5, m.scaleForAngle(top + slot / 4), 1e-9);
        assertEquals(0, m.scaleForAngle(top + slot / 2), 1e-9);
        assertEquals(0.5, m.scaleForAngle(top + 3 * slot / 4), 1e-9);
        assertEquals(1, m.scaleForAngle(top + slot), 1e-9);
        assertEquals(1, m.scaleForAngle(top - slot / 4), 1e-9);
    }

    @Test
    public void centreTapTogglesProfilePanelRingTapOpensMemberAtThatSlot() throws Exception {
        RolodexActivity activity = openRing();
        controller.windowFocusChanged(true);
        final View panel = activity.findViewById(R.id.ll_profile_detail_glass);
        final float hiddenY = panel.getTranslationY();
        assertTrue(hiddenY > 0);
        View backGroup = activity.findViewById(R.id.rl_back_group);

        tap(lm.getCenterX(), lm.getCenterY());
        waitFor(() -> panel.getTranslationY() == 0);
        assertEquals(View.INVISIBLE, backGroup.getVisibility());
        tap(lm.getCenterX(), lm.getCenterY());
        waitFor(() -> panel.getTranslationY() == hiddenY);

        // Two slots clockwise of the top sits alice's third recruit (bob, carol, dave).
        tap(2);
        assertEquals(View.VISIBLE, backGroup.getVisibility());
        final TextView name = (TextView) activity.findViewById(R.id.tv_profile_name);
        waitFor(() -> name.getText().toString().equals("Dave Dunn"));
    }

    /** Signed in as alice, the laid-out ring holding the first page of her front line. */
    private RolodexActivity openRing() throws Exception {
        signedIn("alice");
        controller = Robolectric.buildActivity(RolodexActivity.class).setup();
        RolodexActivity activity = controller.get();
        ring = (RecyclerView) activity.findViewById(R.id.recycler_view);
        lm = (RolodexLayoutManager) ring.getLayoutManager();
        final TextView ptr = (TextView) activity.findViewById(R.id.tv_ptr);
        waitFor(() -> ring.getAdapter().getItemCount() == 10 && ptr.getText().toString().equals("Bob Baker"));
        assertTrue(lm.getRadius() > 0);
        return activity;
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
        double angle = Math.PI / 2 - slots * lm.getAnglePerItem();
        touch(action, (float) (lm.getCenterX() + lm.getRadius() * Math.cos(angle)),
                (float) (lm.getCenterY() - lm.getRadius() * Math.sin(angle)));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ring.dispatchTouchEvent(event);
        event.recycle();
    }
}
