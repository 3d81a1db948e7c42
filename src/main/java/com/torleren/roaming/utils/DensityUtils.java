package com.torleren.roaming.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen size helpers for dialogs laid out to the whole screen.
 */
public class DensityUtils {
    private DensityUtils() {
    }

    /**
     * Width of the whole display in physical pixels, system bars included.
     */
    public static int getPhoneRawWidth(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics includes the system bars, unlike getMetrics, and its width follows the
        // current rotation.
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm.widthPixels;
    }
}
