package com.garberex.appcompat.emptyview;

// Stand-in for the vendor UI kit's empty-state view: a vertical LinearLayout whose content fades
// in when its animation plays.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIEmptyStateView extends LinearLayout {
    private static final long FADE_IN_MS = 300L;

    public COUIEmptyStateView(Context context) {
        this(context, null);
    }

    public COUIEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void playAnimation() {
        animate().cancel();
        setAlpha(0f);
        animate().alpha(1f).setDuration(FADE_IN_MS).start();
    }

    public void cancelAnimation() {
        animate().cancel();
        setAlpha(1f);
    }
}
