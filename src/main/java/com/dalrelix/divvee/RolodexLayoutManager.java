/*
 * Places items on a circle whose rotation is one cumulative angle, which RecyclerViewRolodex
 * writes before it requests a relayout. Each layout pass derives item size, radius and center from
 * the view's padded size. It then lays out at most ITEMS_PER_SCREEN consecutive indices starting
 * near the top slot, and scales each item by its angle so items shrink away inside the slot just
 * counterclockwise of the top. Its geometry helpers turn view coordinates into angles and
 * distances on the same circle, so touch handling matches the layout.
 */
package com.dalrelix.divvee;

import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class RolodexLayoutManager extends RecyclerView.LayoutManager {
	/**
	 * Slots per full turn; the view also reads it to estimate the highest visible index.
	 */
	public static int ITEMS_PER_SCREEN = 10;
	private static final double TWO_PI = 2 * Math.PI;
	private static final double FINAL_START_ANGLE = Math.PI / 2;
	
	private RecyclerView mRecyclerView;
	private int mItemDim = 0;
	private double mRadius = 0;
	private int mCenterX = 0;
	private int mCenterY = 0;
	private double mCumAngle = FINAL_START_ANGLE;
	private int m_i_lv = 0;				// low value termination point
	private int m_i_hv = 0;				// high value termination point
	private double mAnglePerItem = 0;
	private double mCutoffAngle = 0;
	private ArrayList<Rect> mLayoutInfo;
	
	public RolodexLayoutManager(RecyclerView recyclerView) {
		mRecyclerView = recyclerView;
		mLayoutInfo = new ArrayList<Rect>();
	}
	
	public int getItemDim() { return mItemDim; }
	public double getRadius() { return mRadius; }
	public int getCenterX() { return mCenterX; }
	public int getCenterY() { return mCenterY; }
	
	public double getCumAngle() { return mCumAngle; }
	public void setCumAngle(double cumAngle) { mCumAngle = cumAngle; }
	public void resetCumAngle() { mCumAngle = FINAL_START_ANGLE; }
	
	public int get_i_lv() { return m_i_lv; }
	public int get_i_hv() { return m_i_hv; }
	
	public double getAnglePerItem() { return mAnglePerItem; }
	public void setAnglePerItem(double anglePerItem) { mAnglePerItem = anglePerItem; }
	public double getCutoffAngle() { return mCutoffAngle; }
	
	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
	}
	
	/**
	 * Both scroll directions are off, so position changes only through the cumulative angle.
	 */
	@Override
	public boolean canScrollHorizontally() { return false; }

	@Override
	public boolean canScrollVertically() { return false; }
	
	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		double effectiveWidth = (double)mRecyclerView.getWidth() - ((double)(mRecyclerView.getPaddingLeft() + mRecyclerView.getPaddingRight()));
		double effectiveHeight = (double)mRecyclerView.getHeight() - ((double)(mRecyclerView.getPaddingTop() + mRecyclerView.getPaddingBottom()));
		// Example: 1100 × 1600 with no padding gives 200 px items, a radius of 550 − 100 = 450 and
		// a center of (550, 800), so the items fit inside the shorter side.
		mItemDim = (int) Math.round(effectiveWidth / 5.5);
		mRadius = (double) Math.round(( Math.min(effectiveWidth, effectiveHeight) / 2.0) ) - ((double)mItemDim)/2.0;
		mCenterX = (int) Math.round(effectiveWidth/2.0) + mRecyclerView.getPaddingLeft();
		mCenterY = (int) Math.round(effectiveHeight/2.0) + mRecyclerView.getPaddingTop();
		
		int itemCount = mRecyclerView.getAdapter().getItemCount();
		mAnglePerItem = TWO_PI/ITEMS_PER_SCREEN;
		
		double cumAngleItemSpace = mCumAngle-FINAL_START_ANGLE;
		mCutoffAngle = mAnglePerItem/2.0;
		// The first index is the smallest that has not rotated more than half a slot past the top:
		// an offset of 1.0 gives ceil((1.0 − 0.314) / 0.628) = 2. The last index is capped by the
		// item count, so an empty adapter gives an empty range.
		m_i_lv = (int) Math.ceil( (cumAngleItemSpace - mCutoffAngle)/mAnglePerItem );
        if (m_i_lv < 0) { m_i_lv = 0; }
		m_i_hv = Math.min(itemCount, m_i_lv+ITEMS_PER_SCREEN)-1;
		
		mLayoutInfo.clear();
		
		for(int i=m_i_lv; i<=m_i_hv; i++) {
			// Index i sits at cumAngle − i·anglePerItem, counterclockwise from the positive
			// x-axis, so higher indices follow clockwise; the sine is negated because view y grows
			// downward.
			double angle = mCumAngle - (mAnglePerItem*i);
			int offsetX = (int)(Math.cos(angle)*mRadius) + mCenterX;
			int offsetY = -(int)(Math.sin(angle)*mRadius) + mCenterY;
			double clipAngle = angle;
			if (clipAngle >= TWO_PI) clipAngle -= TWO_PI;
			if (clipAngle < 0) clipAngle += TWO_PI;
			double scale = scaleForAngle(clipAngle);
			if(i > m_i_lv && i < m_i_hv && scale < 1.0){
				Log.d("oh no!", "oh no!");
			}
			int scaleDim = (int)Math.round(scale*mItemDim);
			Rect r = new Rect(offsetX-scaleDim/2, offsetY-scaleDim/2, offsetX+scaleDim/2, offsetY+scaleDim/2);
			mLayoutInfo.add(r);
		}
		
		// Every pass scraps all views and rebuilds the window; getViewForPosition reuses scrapped
		// views where it can.
		detachAndScrapAttachedViews(recycler);
		for(int i=0; i<mLayoutInfo.size(); i++) {
			View view = recycler.getViewForPosition(m_i_lv+i);
			
			addView(view);
			Rect r = mLayoutInfo.get(i);
			
			view.measure(View.MeasureSpec.makeMeasureSpec(r.width(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(r.height(), View.MeasureSpec.EXACTLY));
			layoutDecorated(view, r.left, r.top, r.right, r.bottom);
		}

	}
	
	public PointF convertViewToCartesianCoords(int X, int Y) {
		float xCartesian = X-mCenterX;
		float yCartesian = -(Y-mCenterY);
		
		PointF pt = new PointF(xCartesian, yCartesian);
		
		return pt;
	}
	
	/**
	 * Returns an angle in [−π/2, 3π/2) counterclockwise from the positive x-axis; the center
	 * itself gives −π/2.
	 */
	public double getAngleForViewCoords(int X, int Y) {
		PointF ptCartesian = convertViewToCartesianCoords(X, Y);
		double angle;
		if(ptCartesian.x > 0) {
			angle = Math.atan((double)ptCartesian.y/ptCartesian.x);
		}
		else if(ptCartesian.x < 0) {
			angle = Math.PI - Math.atan(ptCartesian.y/Math.abs((double)ptCartesian.x));
		}
		else {
			if(ptCartesian.y > 0) {
				angle = Math.PI / 2;
			}
			else {
				angle = - (Math.PI / 2);
			}
		}
		return angle;
	}
	
	public double getRadiusToTouch(int X, int Y) {
		PointF ptCartesian = convertViewToCartesianCoords(X, Y);
		return Math.sqrt(ptCartesian.x*ptCartesian.x + ptCartesian.y*ptCartesian.y);
	}
	
	public double clipAngle0TO2PI(double angle) {
		if(angle < 0) angle +=TWO_PI;
		if(angle > TWO_PI) angle -= TWO_PI;
		return angle;
	}
	
	/**
	 * Scale is 1 except in the slot just counterclockwise of the top, where it falls linearly from
	 * 1 to 0 over the first half slot and climbs back to 1 over the second; π/2 + 0.157 with a
	 * 0.628 slot gives 1 − 0.157/0.314 = 0.5.
	 */
	public double scaleForAngle(double angle) {
		double startAngle = FINAL_START_ANGLE;
		double midAngle = FINAL_START_ANGLE + mAnglePerItem/2.0;
		double endAngle = FINAL_START_ANGLE + mAnglePerItem;
		double scale;
		if(angle >= endAngle) {
			scale = 1.0;
		}
		else if(angle >= midAngle) {
            double a = 1.0/(endAngle-midAngle);
            scale = a*(angle-midAngle) + 0.0;
        }
		else if(angle >= startAngle) {
            double a = -1.0/(midAngle-startAngle);
            scale = a*(angle-startAngle) + 1.0;
        }
		else {
			scale = 1.0;
		}
		
		return scale;
	}

}
