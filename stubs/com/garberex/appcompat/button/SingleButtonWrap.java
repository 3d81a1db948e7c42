package com.garberex.appcompat.button;

// Stand-in for the vendor UI kit's single-button helper: keeps a lone button at a share of the
// window width, recomputed on configuration changes.

import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class SingleButtonWrap {
    /** Share of the window width a large (type 0) and a small button take. */
    private static final float LARGE_RATIO = 0.5f;
    private static final float SMALL_RATIO = 0.3f;

    private COUIButton mButton;
    private final int mType;

    public SingleButtonWrap(COUIButton button, int type) {
        mButton = button;
        mType = type;
        applyWidth();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        applyWidth();
    }

    private void applyWidth() {
        if (mButton == null) {
            return;
        }
        DisplayMetrics dm = mButton.getResources().getDisplayMetrics();
        int width = (int) (dm.widthPixels * (mType == 0 ? LARGE_RATIO : SMALL_RATIO));
        mButton.setMinWidth(width);
        mButton.setMinimumWidth(width);
    }

    public void release() {
        mButton = null;
    }
}
