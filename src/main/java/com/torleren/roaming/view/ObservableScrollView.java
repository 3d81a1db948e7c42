/*
 * A ScrollView that reports each scroll position change to an optional callback, set through the
 * ObservableScrollable interface, before the normal scroll handling runs. The fading-edge and
 * measure overrides only forward to ScrollView.
 */
package com.torleren.roaming.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.torleren.roaming.interfaces.ObservableScrollable;
import com.torleren.roaming.interfaces.OnScrollChangeCallback;

public class ObservableScrollView extends ScrollView implements ObservableScrollable {

    private boolean mDisableEdgeEffects = true;

    private OnScrollChangeCallback mOnScrollChangeCallback;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public float getBottomFadingEdgeStrength() {
        return super.getBottomFadingEdgeStrength();
    }

    @Override
    @SuppressLint("ObsoleteSdkInt")
    public float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Without a callback the scroll is handled as usual. With one, it receives the new and old
        // horizontal and vertical offsets in that order.
        if (null != mOnScrollChangeCallback) {
            mOnScrollChangeCallback.onScroll(l , t, oldl, oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void setOnScrollChangeCallback(OnScrollChangeCallback callback) {
        // A new callback replaces the previous one; passing null stops notifications.
        this.mOnScrollChangeCallback = callback;
    }
}
