package com.garberex.appcompat.contextutil;

// Stand-in for the vendor UI kit's context helper: resolves colour attributes of the theme.

import android.content.Context;
import android.content.res.TypedArray;

public class COUIContextUtil {
    public static int getAttrColor(Context context, int attr) {
        return getAttrColor(context, attr, 0);
    }

    /** Colour of the theme attribute, or defValue when the theme does not set it. */
    public static int getAttrColor(Context context, int attr, int defValue) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, defValue);
        } finally {
            a.recycle();
        }
    }
}
