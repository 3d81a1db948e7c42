/*
 * A horizontal bar holding a search view and a cancel button, whose state, 0 collapsed or 1
 * editing, drives everything. setState stores the state and tells state listeners only when it
 * really changes. applyState shows or hides the button, pads the top, and either focuses the
 * search view or clears it and closes the keyboard. While collapsed, the bar intercepts every
 * touch and turns an up event into its own click. The cancel button asks the cancel listeners in
 * order and collapses the bar only when none of them handles the click.
 */
package com.garberex.appcompat.searchview;

// Stand-in for the vendor UI kit's animated search bar: an AndroidX SearchView with a cancel
// (functional) button beside it, in one of two states: 0 collapsed (the whole bar is one click
// target) or 1 active (typing into the SearchView, cancel button shown).

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.util.ArrayList;
import java.util.List;

public class COUISearchViewAnimate extends LinearLayout {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_EDIT = 1;
    private static final long ANIM_DURATION_MS = 250L;

    public interface OnStateChangeListener {
        void onStateChange(int oldState, int newState);
    }

    public interface OnCancelButtonClickListener {
        /** Returns true when the click was handled. */
        boolean onClickCancel();
    }

    private final COUISearchView mSearchView;
    private final TextView mFunctionalButton;
    private final List<OnStateChangeListener> mStateListeners = new ArrayList<>();
    private final List<OnCancelButtonClickListener> mCancelListeners = new ArrayList<>();
    private int mState = STATE_NORMAL;
    private int mExtraActivateMarginTop;
    private boolean mIconCanAnimate = true;
    /** The running or last enter animation (callers read it to know whether it has ended). */
    private AnimatorSet mSearchViewSmoothEnterAnimatorSet;

    public COUISearchViewAnimate(Context context) {
        this(context, null);
    }

    public COUISearchViewAnimate(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mSearchView = new COUISearchView(context);
        addView(mSearchView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mFunctionalButton = new TextView(context);
        mFunctionalButton.setText(android.R.string.cancel);
        mFunctionalButton.setGravity(Gravity.CENTER);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        mFunctionalButton.setPadding(pad, pad, pad, pad);
        mFunctionalButton.setVisibility(GONE);
        mFunctionalButton.setOnClickListener(v -> {
            for (OnCancelButtonClickListener l : new ArrayList<>(mCancelListeners)) {
                if (l.onClickCancel()) {
                    return;
                }
            }
            changeStateWithAnimation(STATE_NORMAL);
        });
        addView(mFunctionalButton, new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    public COUISearchView getSearchView() {
        return mSearchView;
    }

    public View getFunctionalButton() {
        return mFunctionalButton;
    }

    public int getSearchState() {
        return mState;
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mStateListeners.add(listener);
    }

    public void addOnCancelButtonClickListener(OnCancelButtonClickListener listener) {
        mCancelListeners.add(listener);
    }

    public void setExtraActivateMarginTop(int extraActivateMarginTop) {
        mExtraActivateMarginTop = extraActivateMarginTop;
        if (mState == STATE_EDIT) {
            applyState();
        }
    }

    /** Whether the cancel button fades in (true) or appears at once when the bar activates. */
    public void setIconCanAnimate(boolean iconCanAnimate) {
        mIconCanAnimate = iconCanAnimate;
    }

    public void changeStateImmediately(int state) {
        setState(state);
        applyState();
    }

    public void changeStateWithAnimation(int state) {
        if (state == mState) {
            return;
        }
        setState(state);
        applyState();
        if (state == STATE_EDIT) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator searchIn = ObjectAnimator.ofFloat(mSearchView, View.ALPHA, 0.5f, 1f);
            if (mIconCanAnimate) {
                set.playTogether(searchIn,
                        ObjectAnimator.ofFloat(mFunctionalButton, View.ALPHA, 0f, 1f));
            } else {
                set.play(searchIn);
            }
            set.setDuration(ANIM_DURATION_MS);
            mSearchViewSmoothEnterAnimatorSet = set;
            set.start();
        } else {
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(mSearchView, View.ALPHA, 0.5f, 1f));
            set.setDuration(ANIM_DURATION_MS);
            set.start();
        }
    }

    /** Leaves the bar: the keyboard closes and the bar is hidden. */
    public void hideInToolBar() {
        hideKeyboard();
        mSearchView.clearFocus();
        setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Collapsed, the whole bar is one click target.
        return mState == STATE_NORMAL || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mState == STATE_NORMAL) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void setState(int state) {
        int old = mState;
        mState = state;
        if (old != state) {
            for (OnStateChangeListener l : new ArrayList<>(mStateListeners)) {
                l.onStateChange(old, state);
            }
        }
    }

    private void applyState() {
        boolean edit = mState == STATE_EDIT;
        mFunctionalButton.setVisibility(edit ? VISIBLE : GONE);
        // the extra margin keeps the active bar that far from its parent's top
        setPadding(getPaddingLeft(), edit ? Math.max(0, mExtraActivateMarginTop - getTop()) : 0,
                getPaddingRight(),
                getPaddingBottom());
        if (edit) {
            mSearchView.setIconified(false);
            mSearchView.requestFocus();
        } else {
            mSearchView.setQuery("", false);
            mSearchView.clearFocus();
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
