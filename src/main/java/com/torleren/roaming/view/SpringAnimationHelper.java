package com.torleren.roaming.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Overscroll bounce for a vertically scrolling view: a drag past the top or bottom edge moves the
 * view by a damped distance, and on release or on a fling into an edge a spring brings it back.
 */
public class SpringAnimationHelper {

    /**
     * Share of the finger's travel past the edge that moves the view.
     */
    private static final float DRAG_DAMPING = 0.4f;
    /**
     * Share of a fling's velocity handed to the spring when the fling starts at an edge.
     */
    private static final float FLING_DAMPING = 0.1f;

    private final View mView;
    private final SpringAnimation mSpring;
    private final int mTouchSlop;
    private float mLastY;
    private boolean mDragging;

    public SpringAnimationHelper(Context context, View view) {
        mView = view;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Final position 0 is the view's resting translation; every release and bounce goes back
        // to it.
        mSpring = new SpringAnimation(view, DynamicAnimation.TRANSLATION_Y, 0f);
        mSpring.getSpring()
                .setStiffness(SpringForce.STIFFNESS_LOW)
                .setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY);
    }

    /**
     * Returns true while the gesture is an overscroll drag that this helper handles.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                // Until a drag starts, mLastY stays at the down point, so dy is the whole travel
                // since ACTION_DOWN and is what the touch slop is checked against.
                float dy = ev.getY() - mLastY;
                float translation = mView.getTranslationY();
                // A pull down at the top or a push up at the bottom starts the overscroll drag.
                boolean pastTop = dy > 0 && !mView.canScrollVertically(-1);
                boolean pastBottom = dy < 0 && !mView.canScrollVertically(1);
                if (!mDragging && Math.abs(dy) > mTouchSlop && (pastTop || pastBottom)) {
                    mDragging = true;
                    mSpring.cancel();
                    // Measuring from here keeps the slop distance out of the translation; the
                    // event that starts the drag does not move the view.
                    mLastY = ev.getY();
                    return true;
                }
                if (!mDragging) {
                    return false;
                }
                // At 0.4, a finger moving 50 px moves the view 20 px. A step that would carry the
                // view across 0 stops it at 0 instead of pushing it past to the other side.
                float next = translation + dy * DRAG_DAMPING;
                // The drag ends once the view is back at its place, so normal scrolling resumes.
                if (translation > 0 && next <= 0 || translation < 0 && next >= 0) {
                    mView.setTranslationY(0f);
                    mDragging = false;
                } else {
                    mView.setTranslationY(next);
                }
                mLastY = ev.getY();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mSpring.animateToFinalPosition(0f);
                    return true;
                }
                return false;
            default:
                // Other actions, such as a second pointer going down, are claimed while a drag is
                // under way.
                return mDragging;
        }
    }

    /**
     * A fling toward an edge the view already sits at bounces the view off that edge.
     */
    public void fling(int velocityX, int velocityY) {
        if (velocityY == 0 || mView.canScrollVertically(velocityY > 0 ? 1 : -1)) {
            return;
        }
        // Negated so the bounce moves the view against the fling. At 0.1, a 3000 px/s fling starts
        // the spring at -300 px/s.
        mSpring.setStartVelocity(-velocityY * FLING_DAMPING);
        mSpring.animateToFinalPosition(0f);
    }
}
