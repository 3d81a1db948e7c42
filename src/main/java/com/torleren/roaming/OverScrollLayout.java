/*
 * A CoordinatorLayout that lets the user pull its whole content down past the top and then
 * animates it back. While setIsCurrentViewInTop(true) is in effect, a downward move of more than 5
 * px is taken away from the children. onTouchEvent turns it into a quarter-speed scroll of this
 * view through overScrollBy, which passes the clamped result to onOverScrolled. On ACTION_UP the
 * shared OverScroller springs the offset back to 0, and computeScroll steps that animation frame
 * by frame through the same overScrollBy path.
 */
package com.torleren.roaming;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class OverScrollLayout extends CoordinatorLayout {
    /**
     * Largest overscroll that overScrollBy allows in either vertical direction; with a scroll
     * range of 0, scrollY stays within -2000..2000.
     */
    private static final int OVERSCROLL_DISTANCE = 2000;
    /**
     * Means no pointer is tracked; ACTION_MOVE in onTouchEvent then finds no index and falls
     * through to super.
     */
    private static final int INVALID_POINTER_ID = -1;

    private OverScroller mScroller;
    private int mTranslatePointerId = INVALID_POINTER_ID;
    private PointF mTranslateLastTouch = new PointF();
    /**
     * Set by the owner; while false, neither the interception nor the pull happens, so children
     * receive every move.
     */
    private boolean mIsCurrentViewInTop = true;
    private float firstX ;
    private float firstY ;

    public OverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public OverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mScroller = new OverScroller(getContext());
        // OVER_SCROLL_ALWAYS makes overScrollBy apply the overscroll limits even though the scroll
        // range passed is 0.
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    public void computeScroll() {
        // Runs on each draw; postInvalidate keeps requesting frames until computeScrollOffset
        // reports the animation finished, and isTouchEvent is false on this path.
        if (mScroller != null && mScroller.computeScrollOffset()) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            if (oldX != newX || oldY != newY) {
                overScrollBy(newX - oldX, newY - oldY, oldX, oldY, 0, 0, 0, OVERSCROLL_DISTANCE, false);
            }
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                firstX = ev.getX();
                firstY = ev.getY();
                mTranslateLastTouch.set(firstX, firstY);
                mTranslatePointerId = ev.getPointerId(0);
            } break;
            case MotionEvent.ACTION_MOVE:{
                float newY = ev.getY();
                // Compares against the down point, not the last point: a down at y=100 and a move
                // to y=106 give -6, below -5, so the gesture is taken and its later events go to
                // onTouchEvent.
                if (mIsCurrentViewInTop && firstY - newY < -5) {
                    return true;
                }
            }break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        // While an animation runs, reaching the clamp limit starts a spring back to 0 instead of
        // stopping at the edge.
        if (!mScroller.isFinished()) {
            super.scrollTo(scrollX, scrollY);
            if (clampedX || clampedY) {
                mScroller.springBack(getScrollX(),getScrollY(),0,0,0,0);
            }
        } else {
            super.scrollTo(scrollX, scrollY);
        }
        awakenScrollBars();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mTranslateLastTouch.set(ev.getX(), ev.getY());
                mTranslatePointerId = ev.getPointerId(0);
                // Returning true after super has seen the down keeps the rest of the gesture
                // coming to this view.
                super.onTouchEvent(ev);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = ev.findPointerIndex(mTranslatePointerId);
                if (activePointerIndex < 0) {
                    break;
                }

                final float x = ev.getX(activePointerIndex);
                final float y = ev.getY(activePointerIndex);

                // The int cast comes before the division by 4: a 40 px downward drag gives -40/4 =
                // -10 and moves the content down 10 px. The x range and its limit are both 0, so
                // horizontal deltas clamp to 0. The last point is updated so each move applies
                // only its own delta.
                if (mIsCurrentViewInTop && mTranslateLastTouch.y - y < -5) {
                    overScrollBy((int) (mTranslateLastTouch.x - x),
                            (int) (mTranslateLastTouch.y - y) / 4,
                            getScrollX(),getScrollY(),
                            0,0,0,OVERSCROLL_DISTANCE,true
                    );
                    mTranslateLastTouch.set(x, y);
                    invalidate();
                    return true;
                }
            } break;
            case MotionEvent.ACTION_UP: {
                // springBack returns true only when it starts an animation toward 0; invalidate
                // then drives computeScroll.
                if (mScroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, 0)) {
                    invalidate();
                }
                // After the pointer is cleared, ACTION_UP falls through to super.onTouchEvent.
                mTranslatePointerId = INVALID_POINTER_ID;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setIsCurrentViewInTop(boolean isCurrentViewInTop) {
        this.mIsCurrentViewInTop = isCurrentViewInTop;
    }
}
