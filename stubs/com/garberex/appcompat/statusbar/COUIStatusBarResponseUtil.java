package com.garberex.appcompat.statusbar;

// Stand-in for the vendor UI kit's status-bar tap helper: while resumed, a tap that lands in the
// status bar area of the activity's window is reported to the listener.

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowInsets;

import androidx.appcompat.view.WindowCallbackWrapper;

public class COUIStatusBarResponseUtil {
    public interface StatusBarClickListener {
        void onStatusBarClicked();
    }

    private final Activity mActivity;
    private StatusBarClickListener mListener;
    private Window.Callback mOriginal;

    public COUIStatusBarResponseUtil(Activity activity) {
        mActivity = activity;
    }

    public void setStatusBarClickListener(StatusBarClickListener listener) {
        mListener = listener;
    }

    public void onResume() {
        final Window window = mActivity.getWindow();
        if (mOriginal != null) {
            return;
        }
        mOriginal = window.getCallback();
        window.setCallback(new WindowCallbackWrapper(mOriginal) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP && mListener != null
                        && event.getY() < statusBarHeight(window)) {
                    mListener.onStatusBarClicked();
                }
                return super.dispatchTouchEvent(event);
            }
        });
    }

    public void onPause() {
        if (mOriginal != null) {
            mActivity.getWindow().setCallback(mOriginal);
            mOriginal = null;
        }
    }

    private static int statusBarHeight(Window window) {
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        return insets == null ? 0 : insets.getInsets(WindowInsets.Type.statusBars()).top;
    }
}
