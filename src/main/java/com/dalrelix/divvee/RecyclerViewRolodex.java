/*
 * Turns touch gestures on a circular item layout into rotations and taps, which it reports to the
 * hosting Context through RecyclerViewRolodexInterface. ACTION_DOWN resets a sliding window of
 * recent touch points and the summed travel distance. Each move rotates the ring by the angle
 * between the two newest points, and a release either finishes the rotation or counts as a tap.
 * Rotation writes the cumulative angle shared with RolodexLayoutManager and forces a relayout,
 * while taps read that angle to map a point to an item index.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.util.ArrayList;

public class RecyclerViewRolodex extends RecyclerView {
	private static final int TOUCH_PT_ARR_DEPTH = 4;
	private static final double SLOP_DISTANCE = 10;
	private static final double TOUCH_SLOP = 30;
	private static final double TWO_PI = 2 * Math.PI;
	private static final double FINAL_START_ANGLE = Math.PI / 2;
	private RolodexLayoutManager mLm;
	private ArrayList<PointF> mTouchPtArr;
	private int mPreviousX = 0;
	private int mPreviousY = 0;
	private double mCumDistance = 0;
	private boolean mHasMoved;
    private Context mCtx;
	private RecyclerViewRolodexInterface delegate;
	private Toast mToast;
    private int m_saveItemNum = -1;
	
	public RecyclerViewRolodex(Context context) {
		super(context);
		commonInit(context);
	}
	
	public RecyclerViewRolodex(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit(context);
	}
	
	public RecyclerViewRolodex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		commonInit(context);
	}
	
	private void commonInit(Context context) {
		mCtx = context;
        // The context must implement RecyclerViewRolodexInterface, or construction fails with a
        // ClassCastException.
        delegate = (RecyclerViewRolodexInterface)context;
		mTouchPtArr = new ArrayList<PointF>();
	}
	
	/**
	 * Claiming every event sends each gesture to onTouchEvent, so child item views never receive
	 * touches and taps are resolved by doClick.
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
		super.onInterceptTouchEvent(e);
		return true;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent e) {
		super.onTouchEvent(e);
		if (mLm == null) mLm = (RolodexLayoutManager) getLayoutManager();
		
		int X = (int) e.getX();
		int Y = (int) e.getY();
		PointF touchPt = new PointF(X, Y);
		
		int eventaction = e.getAction();
		
        boolean returnVal = true;
        double deltaX = X-mPreviousX;
        double deltaY = Y-mPreviousY;
        mCumDistance += Math.sqrt(deltaX*deltaX + deltaY*deltaY);
		
		switch(eventaction) {
		case MotionEvent.ACTION_DOWN:
			mTouchPtArr.clear();
			
			for(int i=0; i<TOUCH_PT_ARR_DEPTH; i++) mTouchPtArr.add(touchPt);
			
			mCumDistance = 0;
			returnVal = true;
			mHasMoved = false;
			break;
		
		case MotionEvent.ACTION_MOVE:
			mTouchPtArr.remove(0);
			mTouchPtArr.add(touchPt);
			returnVal = true;
			mHasMoved = true;
			
			doRotate(X, Y);
			break;
			
		case MotionEvent.ACTION_UP:
			mTouchPtArr.remove(0);
			mTouchPtArr.add(touchPt);
			returnVal = true;
			
			// Example: 6 px of wandering before lifting stays under SLOP_DISTANCE, so it is a tap
			// even after ACTION_MOVE fired; 25 px of travel finishes with one more rotation step.
			if(mHasMoved && mCumDistance >= SLOP_DISTANCE) {
				doRotate(X, Y);
			}
			else {
				doClick(X, Y);
			}
			
			break;
		
		case MotionEvent.ACTION_CANCEL:
			returnVal = true;
            mHasMoved = false;
			break;
		
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		
		mPreviousX = X;
		mPreviousY = Y;
		
		return returnVal;
	}
	
	private void doRotate(int X, int Y) {
		PointF lastTouchPt = mTouchPtArr.get(mTouchPtArr.size()-2);
		PointF currentTouchPt = mTouchPtArr.get(mTouchPtArr.size()-1);
		
		double lastAngle = mLm.getAngleForViewCoords((int)lastTouchPt.x, (int)lastTouchPt.y);
		double runningAngle = mLm.getAngleForViewCoords((int)currentTouchPt.x, (int)currentTouchPt.y);
		double deltaAngle = runningAngle - lastAngle;
		// getAngleForViewCoords jumps by 2π below the center, so the step is wrapped: going from
		// −1.5 to 4.7 gives 6.2, which becomes about −0.08.
		if(deltaAngle >= Math.PI) deltaAngle -= TWO_PI;
		if(deltaAngle <= -Math.PI) deltaAngle += TWO_PI;
		
		double nextAngle = deltaAngle+mLm.getCumAngle();
		
		double lowClipAngle = FINAL_START_ANGLE;
		int numItems = getAdapter().getItemCount()-1;
		double highClipAngle = FINAL_START_ANGLE + (mLm.getAnglePerItem())*(numItems);
		
		if(nextAngle <= lowClipAngle) {
			mLm.setCumAngle(lowClipAngle);
		}
		else if(nextAngle >= highClipAngle) {
			mLm.setCumAngle(highClipAngle);
		}
		else {
			mLm.setCumAngle(nextAngle);
		}
		
		double itemAngle = mLm.getCumAngle()-FINAL_START_ANGLE;
		// Picks the slot nearest the top: a rotation of π/2 + 1.0 gives 1.0 / 0.628 ≈ 1.59, so
		// item 2.
		int itemNum = (int)Math.round(itemAngle/(mLm.getAnglePerItem()));
		
		if( itemNum > mLm.get_i_hv()) {
			double cutoffAngle = TWO_PI - mLm.getAnglePerItem()/2.0;
			// android.R.attr.angle is a resource id, far above any angle, so this always holds.
			if(android.R.attr.angle > cutoffAngle) {
				itemNum = mLm.get_i_lv();
			}
		}

		if (itemNum != m_saveItemNum) {
			delegate.rolodexTopItemChangedTo(itemNum);
			m_saveItemNum = itemNum;
		}
		
		getAdapter().notifyDataSetChanged();

		
		//
		// Ask for more items once the highest slot on screen runs past the end of the adapter
		//
		double high_item_angle = (itemAngle + TWO_PI * ((RolodexLayoutManager.ITEMS_PER_SCREEN - 1d)/(double)RolodexLayoutManager.ITEMS_PER_SCREEN));
		// With ITEMS_PER_SCREEN at 10 this is round(itemAngle / anglePerItem + 9); 12 items and
		// itemAngle 1.9 give round(12.02) = 12, which reaches the count and asks for more.
		int high_item = (int) Math.round(high_item_angle / (mLm.getAnglePerItem()));
		Log.d("high_item", high_item + "");
		if (high_item >=  this.getAdapter().getItemCount()) {
			delegate.loadMoreIfNeeded();
		}
	
	}
	
	private void doClick(int X, int Y) {

		double angle = - (mLm.getAngleForViewCoords(X, Y) - FINAL_START_ANGLE);
		// The tap angle is measured clockwise from the top in [0, 2π): straight above the center
		// is 0, and directly to the right is π/2.
		if(angle < 0) { angle += TWO_PI; }
		
		double radiusToTouch = mLm.getRadiusToTouch(X, Y);
		double outerClickRadius = mLm.getRadius() + mLm.getItemDim()/2.0 + TOUCH_SLOP;
		double innerClickRadius = Math.max(mLm.getRadius()-(mLm.getItemDim()/2.0)-TOUCH_SLOP, 0);
		
		// A radius of 450 and items of 200 px make a tap band from 320 to 580 px; closer taps hit
		// the profile icon, and farther ones are ignored.
		if( (radiusToTouch < outerClickRadius) && (radiusToTouch > innerClickRadius) ) {
			double baseAngle = mLm.getCumAngle() - FINAL_START_ANGLE;
			double itemAngle = baseAngle + angle;
			int itemNum = (int)Math.round(itemAngle/(mLm.getAnglePerItem()));
			// A tap just counterclockwise of the top rounds a full turn past the laid-out items
			// and maps back to the lowest one; other indices beyond the range return with no
			// callback.
			if( itemNum > mLm.get_i_hv()) {
				double cutoffAngle = TWO_PI - mLm.getAnglePerItem()/2.0;
				if(!(angle > cutoffAngle)) return;
				itemNum = mLm.get_i_lv();
			}
			delegate.rolodexItemClicked(itemNum);
		}
		else if(radiusToTouch <= innerClickRadius) {
			delegate.rolodexProfileIconClicked();
		}
	}   
}
