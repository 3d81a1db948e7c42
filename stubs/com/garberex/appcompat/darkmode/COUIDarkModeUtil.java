package com.garberex.appcompat.darkmode;

// Stand-in for the vendor UI kit's dark-mode helper: the framework's force-dark switch.

import android.view.View;

public class COUIDarkModeUtil {
    public static void setForceDarkAllow(View view, boolean allow) {
        view.setForceDarkAllowed(allow);
    }
}
