package com.garberex.appcompat.pressfeedback;

// Stand-in for the vendor UI kit's press feedback: shrinks the view slightly while pressed.

import android.view.View;

public class COUIPressFeedbackHelper {
    private static final float PRESSED_SCALE = 0.95f;
    private static final long DURATION_MS = 200L;

    private final View mView;

    public COUIPressFeedbackHelper(View view, int type) {
        mView = view;
    }

    public void executeFeedbackAnimator(boolean pressed) {
        float scale = pressed ? PRESSED_SCALE : 1f;
        mView.animate().cancel();
        mView.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start();
    }
}
