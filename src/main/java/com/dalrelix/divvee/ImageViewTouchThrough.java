/*
 * An ImageView that claims the down, move, cancel and up touch actions by returning true for each
 * and logging it with its integer coordinates. Any other action returns false and so goes
 * unhandled by this view. All three constructors run commonInit after the superclass constructor.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageViewTouchThrough extends ImageView {

    private boolean mHasMoved;

    public ImageViewTouchThrough(Context context) {
        super(context);
        commonInit();
    }

    public ImageViewTouchThrough(Context context, AttributeSet attrs) {
        super(context, attrs);
        commonInit();
    }

    public ImageViewTouchThrough(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        commonInit();
    }

    /**
     * common initialization actions
     */
    void commonInit() {
        mHasMoved = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Coordinates are truncated to int and used only in the log lines.
        int X = (int) event.getX();
        int Y = (int) event.getY();
        // getAction rather than getActionMasked, so a second finger's pointer actions carry an
        // index in their upper bits, match no case and return false.
        int eventaction = event.getAction();
        boolean returnVal = false;

        Log.d("ImageView Touch", "ImageView Touch");

        switch (eventaction)
        {
            case MotionEvent.ACTION_DOWN:
                Log.d("ImageView Touch", "ACTION_DOWN AT COORDS " + "X: " + X + " Y: " + Y);
                // Returning true on down is what makes the view receive the later move and up
                // events of the same gesture.
                returnVal = true;
                break;

            case MotionEvent.ACTION_MOVE:
                Log.d("ImageView Touch", "MOVE " + "X: " + X + " Y: " + Y);
                returnVal = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                Log.d("ImageView Touch", "ACTION_CANCEL " + "X: " + X + " Y: " + Y);
                returnVal = true;
                break;

            case MotionEvent.ACTION_UP:
                Log.d("ImageView Touch", "ACTION_UP " + "X: " + X + " Y: " + Y);
                returnVal = true;
                break;
        }

        if (returnVal) {
            Log.d("ImageView Touch", "returning true");
        } else {
            Log.d("ImageView Touch", "returning false");
        }

        return returnVal;
    } // end onTouchEvent()

}
