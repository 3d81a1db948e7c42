/*
 * Draws a centred row of page dots, one per page, with the current page's dot in its own colour. A
 * pager drives it: onPageChanged sets the page count and position and remeasures, while
 * onPageSelected and onPageScrollStateChanged only trigger a redraw.
 */
package com.torleren.roaming.view.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots under a pager: one dot per page, the current page's dot drawn in the strong
 * colour.
 */
public class CircleIndicator extends View {

    private static final int SELECTED_COLOR = Color.parseColor("#FF2AD181");
    private static final int NORMAL_COLOR = Color.parseColor("#33000000");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private final float mSpacing;
    private int mCount;
    private int mSelected;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and turned into pixels by the screen density; at density 2 the
        // radius is 6 px and the gap between dots is 16 px.
        mRadius = 3 * density;
        mSpacing = 8 * density;
    }

    /**
     * Sets the number of pages and the page shown.
     */
    public void onPageChanged(int count, int position) {
        mCount = count;
        mSelected = position;
        // A new count changes the measured width, so a fresh layout is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void onPageSelected(int position) {
        // Positions outside 0..count-1 are ignored here, and so is a repeat of the current
        // position, which saves a needless redraw.
        if (position == mSelected || position < 0 || position >= mCount) {
            return;
        }
        mSelected = position;
        invalidate();
    }

    /**
     * Redraws once the pager has settled (state 0, idle) on its page.
     */
    public void onPageScrollStateChanged(int state) {
        if (state == 0) {
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is every dot's diameter plus one gap between each pair; with 3 dots at density
        // 2 that is 3*12 + 2*16 = 68 px, plus padding. Zero dots give a width of padding only.
        int width = (int) (mCount * 2 * mRadius + Math.max(0, mCount - 1) * mSpacing)
                + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCount <= 0) {
            return;
        }
        float total = mCount * 2 * mRadius + (mCount - 1) * mSpacing;
        // The row is centred in the view, and x starts at the first dot's centre, one radius in
        // from the row's left edge.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mSelected ? SELECTED_COLOR : NORMAL_COLOR);
            canvas.drawCircle(x, y, mRadius, mPaint);
            // Moving one diameter plus one gap lands on the next dot's centre.
            x += 2 * mRadius + mSpacing;
        }
    }
}
