/*
 * Draws its text a second time, centered, as a white 4 px stroke with a black fill on top, over
 * whatever the base TextView draws. Both paints follow the view's text size, and onDraw uses the
 * plain-string copy of the text.
 */
package com.dalrelix.divvee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewOutline extends TextView {
	private Context mCtx;
	private String mText;
	private Paint mTextPaint;
	private Paint mTextPaintOutline;
	private Rect mRect;
	
	public TextViewOutline(Context context) {
		super(context);
		commonInit(context);
	}
	
	public TextViewOutline(Context context, AttributeSet attrs) {
		super(context, attrs);
		commonInit(context);
	}
	
	private void commonInit(Context context) {
		mCtx = context;
		mRect = new Rect();
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(16);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setStyle(Style.FILL);
		
		mTextPaintOutline = new Paint();
		mTextPaintOutline.setAntiAlias(true);
		mTextPaintOutline.setTextSize(16);
		mTextPaintOutline.setColor(Color.WHITE);
		mTextPaintOutline.setStyle(Style.STROKE);
		mTextPaintOutline.setStrokeWidth(4);
		
		setPadding(3,3,3,3);
	}
	
	@Override
	public void setTextSize(float textSizeSp) {
		super.setTextSize(textSizeSp);
		
		// Sp is converted with the display density, so 16 sp at density 2 gives 32 px for both
		// paints.
		float textSizePx = textSizeSp * mCtx.getResources().getDisplayMetrics().density;
		mTextPaint.setTextSize(textSizePx);
		mTextPaintOutline.setTextSize(textSizePx);
	}
	
	@Override
	public void setTextSize(int unit, float size) {
		super.setTextSize(unit, size);
		
		// The view has converted the size from its unit to pixels.
		float textSizePx = getTextSize();
		mTextPaint.setTextSize(textSizePx);
		mTextPaintOutline.setTextSize(textSizePx);
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Null is stored as an empty string so that onDraw can measure and draw it.
		mText = text == null ? "" : text.toString();
		
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.getClipBounds(mRect);
		mTextPaint.getTextBounds(mText, 0, mText.length(), mRect);
		mTextPaint.setTextAlign(Align.CENTER);
		mTextPaintOutline.setTextAlign(Align.CENTER);
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		// Text bounds are relative to the baseline, so this centers the glyph box vertically: a
		// top of −12 and a bottom of 4 put the baseline at half the height plus 4.
		y += (mRect.height()/2f) - mRect.bottom;
		// The outline is drawn first so that the fill covers the inner half of the stroke.
		canvas.drawText(mText, x, y, mTextPaintOutline);
		canvas.drawText(mText, x, y, mTextPaint);
	}
}
