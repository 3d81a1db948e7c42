package com.garberex.appcompat.snackbar;

// Stand-in for the vendor UI kit's custom snack bar: a FrameLayout holding the custom view that
// shows and dismisses itself (with its animator sets when enabled), can dismiss itself after a
// delay, shrinks while pressed and can be swiped sideways to dismiss.

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class COUICustomSnackBar extends FrameLayout implements COUISnackBarInterface {
    private static final float PRESSED_SCALE = 0.95f;

    private ViewGroup mParent;
    private View mCustomView;
    private int mWidth = LayoutParams.WRAP_CONTENT;
    private int mHeight = LayoutParams.WRAP_CONTENT;
    private boolean mAutoDismiss;
    private long mAutoDismissTime;
    private boolean mShowWithAnim = true;
    private boolean mDismissWithAnim = true;
    private boolean mPressFeedBack;
    private boolean mTouchSlidable;
    private float mDownX;
    private OnShowListener mOnShowListener;
    private OnShowAnimListener mOnShowAnimListener;
    private OnDismissListener mOnDismissListener;
    private OnDismissAnimListener mOnDismissAnimListener;
    private AnimatorSet mShowAnimSet;
    private AnimatorSet mDismissAnimSet;
    private boolean mDismissed;
    private final Runnable mAutoDismissRunnable = this::dismiss;

    public COUICustomSnackBar(Context context) {
        super(context);
    }

    public void setParent(ViewGroup parent) {
        mParent = parent;
    }

    public void setView(View view) {
        mCustomView = view;
    }

    public View getCustomView() {
        return mCustomView;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    /** Puts the custom view into the bar at the set width and height. */
    public void initView() {
        removeAllViews();
        if (mCustomView != null) {
            if (mCustomView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mCustomView.getParent()).removeView(mCustomView);
            }
            addView(mCustomView, new LayoutParams(mWidth, mHeight));
        }
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mAutoDismiss = autoDismiss;
    }

    public void setAutoDismissTime(long autoDismissTime) {
        mAutoDismissTime = autoDismissTime;
    }

    public void setShowWithAnim(boolean showWithAnim) {
        mShowWithAnim = showWithAnim;
    }

    public void setDismissWithAnim(boolean dismissWithAnim) {
        mDismissWithAnim = dismissWithAnim;
    }

    public void setPressFeedBack(boolean pressFeedBack) {
        mPressFeedBack = pressFeedBack;
    }

    public void setTouchSlidable(boolean touchSlidable) {
        mTouchSlidable = touchSlidable;
    }

    public void setOnShowListener(OnShowListener listener) {
        mOnShowListener = listener;
    }

    public void setOnShowAnimListener(OnShowAnimListener listener) {
        mOnShowAnimListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public void setOnDismissAnimListener(OnDismissAnimListener listener) {
        mOnDismissAnimListener = listener;
    }

    public void setShowAnimSet(AnimatorSet showAnimSet) {
        mShowAnimSet = showAnimSet;
    }

    public void setDismissAnimSet(AnimatorSet dismissAnimSet) {
        mDismissAnimSet = dismissAnimSet;
    }

    @Override
    public void show() {
        mDismissed = false;
        setVisibility(VISIBLE);
        if (mOnShowListener != null) {
            mOnShowListener.onShow(this);
        }
        if (mShowWithAnim && mShowAnimSet != null) {
            mShowAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnShowAnimListener != null) {
                        mOnShowAnimListener.onAnimStart(COUICustomSnackBar.this, animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    if (mOnShowAnimListener != null) {
                        mOnShowAnimListener.onAnimEnd(COUICustomSnackBar.this, animation);
                    }
                }
            });
            mShowAnimSet.start();
        }
        if (mAutoDismiss) {
            removeCallbacks(mAutoDismissRunnable);
            postDelayed(mAutoDismissRunnable, mAutoDismissTime);
        }
    }

    @Override
    public void dismiss() {
        if (mDismissed) {
            return;
        }
        mDismissed = true;
        removeCallbacks(mAutoDismissRunnable);
        if (mDismissWithAnim && mDismissAnimSet != null) {
            mDismissAnimSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (mOnDismissAnimListener != null) {
                        mOnDismissAnimListener.onAnimStart(COUICustomSnackBar.this, animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.removeListener(this);
                    if (mOnDismissAnimListener != null) {
                        mOnDismissAnimListener.onAnimEnd(COUICustomSnackBar.this, animation);
                    }
                    removeFromParent();
                }
            });
            mDismissAnimSet.start();
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        setVisibility(GONE);
        ViewGroup parent = getParent() instanceof ViewGroup ? (ViewGroup) getParent() : mParent;
        if (parent != null) {
            parent.removeView(this);
        }
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        handleTouch(event);
        return mTouchSlidable || super.onTouchEvent(event);
    }

    private void handleTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                if (mPressFeedBack) {
                    animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).start();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchSlidable) {
                    setTranslationX(event.getRawX() - mDownX);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPressFeedBack) {
                    animate().scaleX(1f).scaleY(1f).start();
                }
                if (mTouchSlidable) {
                    if (Math.abs(event.getRawX() - mDownX) > getWidth() / 3f) {
                        dismiss();
                    } else {
                        setTranslationX(0);
                    }
                }
                break;
            default:
                break;
        }
    }
}
