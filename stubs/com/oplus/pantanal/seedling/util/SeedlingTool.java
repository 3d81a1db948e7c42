package com.oplus.pantanal.seedling.util;

import android.content.Context;
import android.util.Log;

import com.oplus.pantanal.seedling.intelligent.IntelligentData;

/** Stands in for the vendor card SDK's tools; the host has no suggestion engine, so sent data goes to the log. */
public class SeedlingTool {
    public static final SeedlingTool INSTANCE = new SeedlingTool();

    public void updateIntelligentData(Context context, IntelligentData data) {
        Log.i("SeedlingTool", "updateIntelligentData " + data);
    }
}
