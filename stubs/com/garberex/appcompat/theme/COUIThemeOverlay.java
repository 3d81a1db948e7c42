package com.garberex.appcompat.theme;

// Stand-in for the vendor UI kit's theme overlay: applies the kit's default colour attributes
// (style COUIThemeOverlay) to a context's theme, without overriding values the theme already sets.

import android.content.Context;

import com.garberex.appcompat.R;

public class COUIThemeOverlay {
    private static final COUIThemeOverlay INSTANCE = new COUIThemeOverlay();

    public static COUIThemeOverlay getInstance() {
        return INSTANCE;
    }

    public void applyThemeOverlays(Context context) {
        context.getTheme().applyStyle(R.style.COUIThemeOverlay, false);
    }
}
