package com.garberex.appcompat.snackbar;

// Stand-in for the vendor UI kit's text snack bar: a message and an optional action shown at the
// bottom of the anchor's nearest suitable parent for a given time.

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class COUISnackBar extends LinearLayout implements COUISnackBarInterface {
    private final ViewGroup mParent;
    private final TextView mText;
    private final TextView mAction;
    private final int mDuration;
    private final Runnable mDismissRunnable = this::dismiss;

    private COUISnackBar(Context context, ViewGroup parent, String text, int duration) {
        super(context);
        mParent = parent;
        mDuration = duration;
        float density = getResources().getDisplayMetrics().density;
        int pad = Math.round(16 * density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xEE333333);
        background.setCornerRadius(12 * density);
        setBackground(background);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setText(text);
        addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mAction = new TextView(context);
        mAction.setPadding(pad, 0, 0, 0);
        mAction.setTextColor(0xFF4A90E2);
        mAction.setVisibility(GONE);
        addView(mAction);
    }

    /** Makes a bar for the anchor's nearest CoordinatorLayout or content frame. */
    public static COUISnackBar make(View view, String text, int duration) {
        ViewGroup parent = COUICustomSnackBarBuilder.findSuitableParent(view);
        if (parent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view.");
        }
        return new COUISnackBar(view.getContext(), parent, text, duration);
    }

    /** Shows the action text; a click runs the listener and dismisses the bar. */
    public void setOnAction(int textResId, View.OnClickListener listener) {
        mAction.setText(textResId);
        mAction.setVisibility(VISIBLE);
        mAction.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dismiss();
        });
    }

    @Override
    public void show() {
        if (getParent() == null) {
            int margin = Math.round(16 * getResources().getDisplayMetrics().density);
            ViewGroup.MarginLayoutParams lp;
            if (mParent instanceof CoordinatorLayout) {
                CoordinatorLayout.LayoutParams clp = new CoordinatorLayout.LayoutParams(-1, -2);
                clp.gravity = Gravity.BOTTOM;
                lp = clp;
            } else {
                lp = new FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM);
            }
            lp.setMargins(margin, 0, margin, margin);
            mParent.addView(this, lp);
        }
        setAlpha(0f);
        animate().alpha(1f).start();
        removeCallbacks(mDismissRunnable);
        postDelayed(mDismissRunnable, mDuration);
    }

    @Override
    public void dismiss() {
        removeCallbacks(mDismissRunnable);
        if (getParent() != null) {
            mParent.removeView(this);
        }
    }
}
