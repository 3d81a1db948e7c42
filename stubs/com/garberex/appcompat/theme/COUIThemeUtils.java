package com.garberex.appcompat.theme;

// Stand-in for the vendor UI kit's theme helper: reads a colour attribute of the theme.

import android.content.Context;

import com.garberex.appcompat.contextutil.COUIContextUtil;

public class COUIThemeUtils {
    public static int getThemeAttrColor(Context context, int attr) {
        return COUIContextUtil.getAttrColor(context, attr);
    }
}
