/*
 * An app bar that fades a divider view in as content scrolls up under it. initView must run after
 * measuring, because it reads the bar's measured height and the divider's measured width. It
 * derives Y thresholds from the bar's bottom and, if a scrolling container is given, installs a
 * scroll listener that calls startScaleRange on every change. startScaleRange finds where the
 * content currently sits. For lists this is the window Y of the first visible child, and for other
 * containers it is a position derived from scrollY. It maps that position to a divider alpha from
 * 0 to 1 and also computes a clamped width offset into mCurrentOffset.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.torleren.roaming.R;

/**
 * AppBarLayout with custom divider.
 */
public class AppBarLayoutWithDivider extends AppBarLayout {

    private int mMarginLeftRight;
    private int mCurrentOffset;
    private int mHeight = -1;

    private ViewGroup.LayoutParams mDividerParams;
    private int mListFirstChildInitY;
    private int[] mLocation = new int[2];
    private View mDivider;
    private int mDividerInitWidth;
    /**
     * The alpha range that the divider changed in startScaleRange()
     */
    private int mDividerAlphaChangeOffset;
    /**
     * Initial Y-coordinate of the divider width change
     */
    private int mDividerWidthChangeInitY;

    /**
     * The offset that the divider changed in startScaleRange()
     */
    private int mDividerWidthChangeOffset;

    /**
     * Ending Y-coordinate of the alpha change
     */
    private int mDividerAlphaChangeEndY;
    /**
     * Ending Y-coordinate of divider width changed
     */
    private int mDividerWidthChangeEndY;
    /**
     * The current alpha of the divider
     */
    private float mDividerAlphaRange;
    private float mDividerWidthRange;
    private int mNewOffset;
    private int mLocationY;

    public AppBarLayoutWithDivider(Context context) {
        super(context);
        init();
    }


    public AppBarLayoutWithDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMarginLeftRight = getResources().getDimensionPixelOffset(R.dimen.common_margin) * 2;
        mDividerAlphaChangeOffset = getResources().getDimensionPixelOffset(R.dimen.line_alpha_range_change_offset);
        mDividerWidthChangeOffset = getResources().getDimensionPixelOffset(R.dimen.divider_width_change_offset);
    }

    public void initView(View divider, ViewGroup scrollView) {
        mDivider = divider;
        mDividerParams = mDivider.getLayoutParams();
        // Both sizes are measured values, so calling before the first measure pass gives zeros and
        // every threshold becomes just a negative resource offset.
        mDividerInitWidth = mDivider.getMeasuredWidth();
        mListFirstChildInitY = getMeasuredHeight();
        // Worked example: bar height 200 and alpha offset 40 give an end Y of 160. Content whose
        // top sits at 200 or lower leaves alpha at 0, and content at 160 or above gives alpha 1.
        mDividerAlphaChangeEndY = mListFirstChildInitY - mDividerAlphaChangeOffset;
        // The width range starts a resource-defined distance above the bar's bottom and extends
        // mDividerWidthChangeOffset pixels further up.
        mDividerWidthChangeInitY = mListFirstChildInitY - getResources().getDimensionPixelOffset(R.dimen.divider_width_start_count_offset);
        mDividerWidthChangeEndY = mDividerWidthChangeInitY - mDividerWidthChangeOffset;

        // A screen without a scrolling view (null) keeps the divider as it is.
        if (scrollView == null) {
            return;
        }
        // View.setOnScrollChangeListener keeps a single listener, so this replaces any
        // scroll-change listener the container already had.
        scrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                startScaleRange(scrollView, scrollY);
            }
        });
    }

    public void startScaleRange(ViewGroup scrollView, int scrollY) {
        // For RecyclerView and AbsListView the position comes from the on-screen top of the first
        // visible child, not from scrollY.
        if (scrollView instanceof RecyclerView || scrollView instanceof AbsListView) {
            View tmpView = null;
            if (scrollView.getChildCount() > 0) {
                for (int i = 0; i < scrollView.getChildCount(); i++) {
                    if (scrollView.getChildAt(i).getVisibility() == View.VISIBLE) {
                        tmpView = scrollView.getChildAt(i);
                        break;
                    }
                }
            }
            // With no visible child, mLocationY keeps the value from the previous call.
            if (tmpView != null) {
                tmpView.getLocationInWindow(mLocation);
                mLocationY = mLocation[1];
            }
        } else {
            // Other containers use a virtual position of 300 - scrollY; for example, scrollY 100
            // gives 200. From scrollY 300 on, the method returns early and the divider keeps its
            // last alpha.
            if (scrollY >= 300) {
                return;
            } else {
                mLocationY = 300 - scrollY;
            }
        }

        mNewOffset = 0;

        // Clamps the distance scrolled past the bar's bottom to 0..mDividerAlphaChangeOffset. For
        // example, with height 200 and offset 40, a location of 180 gives an offset of 20 and an
        // alpha of 0.5.
        if (mLocationY < mDividerAlphaChangeEndY) {
            mNewOffset = mDividerAlphaChangeOffset;
        } else if (mLocationY > mListFirstChildInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = mListFirstChildInitY - mLocationY;
        }

        mCurrentOffset = mNewOffset;

        // With a positive offset the clamp keeps the ratio within 0..1, so this branch updates the
        // alpha on every call.
        if (!(mDividerAlphaRange > 1f)) {
            mDividerAlphaRange = (float) (Math.abs(mCurrentOffset)) / (float) (mDividerAlphaChangeOffset);
            mDivider.setAlpha(mDividerAlphaRange);
        }

        // The same clamp is applied against the width thresholds, giving
        // 0..mDividerWidthChangeOffset measured upward from mDividerWidthChangeInitY.
        if (mLocationY < mDividerWidthChangeEndY) {
            mNewOffset = mDividerWidthChangeOffset;
        } else if (mLocationY > mDividerWidthChangeInitY) {
            mNewOffset = 0;
        } else {
            mNewOffset = mDividerWidthChangeInitY - mLocationY;
        }

        mCurrentOffset = mNewOffset;
    }

}
