/*
 * Draws a straight horizontal line over a TextView after its normal drawing, placed either near
 * the bottom edge or across the vertical middle. onLayout records the view's bounds, and onDraw
 * turns their width and height into line end points. The line is on by default in bottom mode. Its
 * stroke width comes from the text size read at construction.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView {
	private boolean mLineText;
	/**
	 * Read only once in init, so later changes to the text size do not change the stroke width.
	 */
	private float mTextSize;
	private TextPaint mPaint;
	private int mLineMode;
	public static final int MODE_BOTTOM = 0;
	public static final int MODE_CENTER = 1;
	/**
	 * Bounds from the latest onLayout call; onDraw only uses their differences, so the parent
	 * offset does not matter.
	 */
	private int left, top, right, bottom;

	public LineTextView(Context context) {
		super(context);
		init();
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint = this.getPaint();
		mTextSize = mPaint.getTextSize();
		mLineText = true;
		mLineMode = MODE_BOTTOM;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mLineText) {
			// The width is one sixteenth of the text size, so 32px text gives a 2px line. mPaint
			// is the TextView's own paint, so the text paint gets this stroke width as well.
			mPaint.setStrokeWidth(mTextSize / 16);

			int startX = 1;
			int startY = 1;
			int stopX = 1;
			int stopY = 1;

			int diff_ver = 0;
			int diff_hor = 0;

			// Width and height each lose 2 and are clamped at 0. For a view 100 wide and 40 tall,
			// diff_hor is 98 and diff_ver is 38. Bottom mode then draws from (1,38) to (98,38),
			// and center mode draws at y 19.
			if (bottom - top - 2 > 0) {
				diff_ver = bottom - top - 2;
			}

			if (right - left - 2 > 0) {
				diff_hor = right - left - 2;
			}

			switch (mLineMode) {
			case MODE_BOTTOM:
				stopX = diff_hor;
				startY = diff_ver;
				stopY = startY;
				break;
			case MODE_CENTER:
				stopX = diff_hor;
				startY = diff_ver / 2;
				stopY = startY;
				break;
			default:
				break;
			}
			canvas.drawLine(startX, startY, stopX, stopY, mPaint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * Any int is accepted; a value other than MODE_BOTTOM or MODE_CENTER leaves every end point at
	 * 1, so the line collapses to the point (1,1).
	 */
	public void setLineMode(int mode) {
		mLineMode = mode;
		invalidate();
	}

	public boolean isUnderlineText() {
		return mLineText;
	}

	/**
	 * Redraws only when the flag actually changes.
	 */
	public void setUnderlineText(boolean underlineText) {
		if (mLineText != underlineText) {
			mLineText = underlineText;
			invalidate();
		}
	}
}
