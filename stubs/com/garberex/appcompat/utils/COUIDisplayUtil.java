package com.garberex.appcompat.utils;

// Stand-in for the vendor UI kit's display helper: dp to pixels with the system density.

import android.content.res.Resources;

public class COUIDisplayUtil {
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
