package com.garberex.appcompat.textviewcompatutil;

// Stand-in for the vendor UI kit's text view helper: gives a view the theme's press ripple.

import android.content.res.TypedArray;
import android.view.View;

public class COUITextViewCompatUtil {
    /** Uses the borderless ripple when borderless is true, the bounded one otherwise. */
    public static void setPressRippleDrawable(View view, boolean borderless) {
        int attr = borderless ? android.R.attr.selectableItemBackgroundBorderless
                : android.R.attr.selectableItemBackground;
        TypedArray a = view.getContext().obtainStyledAttributes(new int[]{attr});
        try {
            view.setBackground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }
}
