/*
 * Answers device questions for callers. The region mark and the overseas check built on it come
 * from the feature provider, the chip family comes from Build.HARDWARE, and satellite support
 * comes from the feature config manager. All methods are static and keep no state between calls.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.content.OplusFeatureConfigManager;
import com.oplus.coreapp.appfeature.AppFeatureProviderUtils;

public class AppFeatureUtils extends AppFeatureProviderUtils {
    private static final String TAG = "AppFeatureUtils";
    private static final String OPLUS_REGION_MARK_S = "com.torleren.roaming.regionmark";
    private static final String FEATURE_SATELLITE_SUPPORT = "oplus.software.radio.tt_satellite_support";

    /**
     * The support flag is only logged. The string lookup runs either way and yields "CN" when the
     * provider holds no value.
     */
    public static String getRegion(Context context) {
        boolean isFeatureSupport = AppFeatureProviderUtils.isFeatureSupport(context.getContentResolver(), OPLUS_REGION_MARK_S);
        Log.i(TAG, "featureSupport: " + isFeatureSupport);
        return AppFeatureProviderUtils.getString(context.getContentResolver(), OPLUS_REGION_MARK_S, "CN");
    }

    /**
     * On Android R and later only feature is checked, through the provider. On earlier versions
     * the package manager checks feature2 when it is non-empty and differs from feature, and
     * checks feature otherwise.
     */
    private static boolean hasSystemFeature(Context ctx, String feature, String feature2) {
        if (CommonUtil.isAtLeastAndroidR()) {
            return AppFeatureProviderUtils.isFeatureSupport(ctx.getContentResolver(), feature);
        }
        return TextUtils.isEmpty(feature2) || TextUtils.equals(feature, feature2) ? ctx.getPackageManager().hasSystemFeature(feature) : ctx.getPackageManager().hasSystemFeature(feature2);
    }

    public static boolean isExp(Context context) {
        String region = getRegion(context);
        Log.i(TAG, String.format("region: %1$s", region));
        // An empty region counts as not overseas, so "IN" gives true while "CN" or "" give false.
        return !TextUtils.isEmpty(region) && !TextUtils.equals("CN", region);
    }

    public static boolean isQualcommPlatform(Context context) {
        boolean matches = Build.HARDWARE.matches("qcom");
        Log.i(TAG, "isQualcomm = " + matches);
        return matches;
    }

    public static boolean isMTKmPlatform(Context context) {
        // String.matches needs the whole string to fit the pattern, so "mt6893" and "mt" match but
        // "mt6893x" does not; the qcom check likewise needs HARDWARE to be exactly "qcom".
        boolean matches = Build.HARDWARE.matches("mt[0-9]*");
        Log.i(TAG, "isMTK = " + matches);
        return matches;
    }
    public static boolean isSatelliteSupported() {
        boolean result = OplusFeatureConfigManager.getInstance().hasFeature(FEATURE_SATELLITE_SUPPORT);
        LogUtil.d(TAG, "sIsSatelliteSupported: " + result);
        return result;
    }
}
