/*
 * Rescales the display metrics of the application and of one activity so that the screen width
 * equals 360 dp, keeping the system ratio between font scale and density.
 */
package com.torleren.roaming.utils;

import android.app.Activity;
import android.app.Application;
import android.util.DisplayMetrics;

public class ScreenAdapterUtil {

    /**
     * Design width in dp that the layouts are scaled to.
     */
    private static final int DESIGN_WIDTH_IN_DP = 360;

    private static float sNoncompatDensity;
    private static float sNoncompatScaledDensity;

    public static void setCustomDensity(Activity activity, Application application) {
        if (activity == null || application == null || UIUtil.isUnFoldModule(activity)) {
            return;
        }

        final DisplayMetrics appDisplayMetrics = application.getResources().getDisplayMetrics();

        int screenWidth = appDisplayMetrics.widthPixels;
        // Only widths that divide evenly by 360 are rescaled, which keeps the integer division
        // below exact. Other widths, and activities for which UIUtil.isUnFoldModule is true, keep
        // the system density.
        if (screenWidth % DESIGN_WIDTH_IN_DP != 0) {
            return;
        }

        // The system values are captured once, before any change, so later calls scale from the
        // original ratio and not from values already changed.
        if (sNoncompatDensity == 0) {
            sNoncompatDensity = appDisplayMetrics.density;
            sNoncompatScaledDensity = appDisplayMetrics.scaledDensity;
        }

        if (sNoncompatDensity == 0) {
            return;
        }
        // e.g. 1080 px gives density 3 and densityDpi 480; a system scaledDensity of 3.3 over
        // density 3 keeps the ratio 1.1, giving 3.3.
        float executeDensity = screenWidth / DESIGN_WIDTH_IN_DP;
        float targetScaledDensity = sNoncompatScaledDensity / sNoncompatDensity * executeDensity;
        int targetDensityDPI = (int) (executeDensity * 160);

        appDisplayMetrics.density = executeDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDPI;

        final DisplayMetrics activityDisplayMetrics = activity.getResources().getDisplayMetrics();
        activityDisplayMetrics.density = executeDensity;
        activityDisplayMetrics.scaledDensity = targetScaledDensity;
        activityDisplayMetrics.densityDpi = targetDensityDPI;
    }
}
