/*
 * Static helpers that report build and package facts: ROM version strings from system properties,
 * the OS version code, installed-package and system-feature checks, a signing-certificate check, a
 * stored support flag and a directory-creation probe. isMatchVersion picks an expected SHA-1 by
 * Android release, and validateAuthorization compares it with each signer of this app's own
 * package. That package is read through Global.sContext, so the context must be set before the
 * call. Package lookup failures are caught and turned into false instead of being thrown.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;

import com.garberex.appcompat.version.COUIVersionUtil;
import com.google.common.hash.Hashing;
import com.oplus.wrapper.os.SystemProperties;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

public class VersionUtil {

    private static final String TAG = "VersionUtil";

    /**
     * System property names that getFactoryVersion reads. The platform-specific key is chosen
     * first, and ro.build.version.ota is only the fallback.
     */
    public static final String ROM_VERSION_OTA_QUALCOMM = "ro.build.display.full_id";
    public static final String ROM_VERSION_OTA_MTK = "ro.vendor.mediatek.version.release";
    public static final String ROM_VERSION_PROP_NAME = "ro.build.version.ota";

    /**
     * Expected signer digests as lowercase hex, one for each Android release band chosen in
     * isMatchVersion.
     */
    private static final String OROAMING_SHA1_PQ = "57a1bc09a1829e6e1c63a793643ac06799213663";

    private static final String OROAMING_SHA1_R = "16ecbd5bfa0c9601d5d469dc2ae49939c5406cfc";

    private static final String OROAMING_SHA1_C = "39bad40aa2730a1914e27939c1c04529df320c98";

    private VersionUtil() {
    }

    public static String getFactoryVersion(Context context) {

        if (context == null) {
            return null;
        }

        // Starts from the full_id property and replaces it with the vendor release property when
        // AppFeatureUtils reports an MTK platform. An empty value from the vendor key goes
        // straight to the ota fallback, not back to full_id.
        String version = SystemProperties.get(ROM_VERSION_OTA_QUALCOMM, "");
         if (AppFeatureUtils.isMTKmPlatform(context)){
            version = SystemProperties.get(ROM_VERSION_OTA_MTK, "");
        }

        if (TextUtils.isEmpty(version)) {
            // This last lookup defaults to null, so the method returns null when no property has a
            // value, as well as for a null context.
            version = SystemProperties.get(ROM_VERSION_PROP_NAME, null);
        }

        return version;
    }

    public static int getRomVersionCode() {
        // Fetches the code from COUIVersionUtil and logs it on every call.
        int curRomVersionCode = COUIVersionUtil.getOSVersionCode();
        LogUtil.i(TAG, "curRomVersion Q: " + curRomVersionCode);
        return curRomVersionCode;
    }

    /**
     * for more system support function.
     *
     * @param context context
     * @param feature feature
     * @return true, if system support this feature
     * @link PackageManager#hasSystemFeature
     */
    private static boolean hasSystemFeature(Context context, String feature) {
        if (context == null) {
            return false;
        }

        // Any exception from the package manager is logged and reported as an unsupported feature.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.hasSystemFeature(feature);
        } catch (Exception e) {
            LogUtil.e(TAG, "hasSystemFeature: " + e);
        }
        return false;
    }

    /**
     * check whether a package is installed
     *
     * @param context context
     * @param name    package name
     * @return true if the package is installed
     */
    public static boolean isAppInstalled(Context context, String name) {
        if (context == null) {
            return false;
        }

        // A null context, a null manager or a NameNotFoundException all mean not installed. Only
        // whether the lookup succeeds matters, and the returned info is discarded.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return false;
        }

        try {
            packageManager.getPackageInfo(name, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "isAppInstalled: " + e);
        }
        return false;
    }

    public static boolean isMatchVersion() {
        boolean result;
        // Release bands are checked newest first, so a device that passes the C check is never
        // tested against the R digest. Anything older than R uses the PQ digest.
        if (CommonUtil.isAtLeastAndroidC()) {
            result = VersionUtil.validateAuthorization(OROAMING_SHA1_C);
        } else if (CommonUtil.isAtLeastAndroidR()) {
            result = VersionUtil.validateAuthorization(OROAMING_SHA1_R);
        } else {
            result = VersionUtil.validateAuthorization(OROAMING_SHA1_PQ);
        }
        LogUtil.i(TAG, "isMatchVersion: " + result);
        return result;
    }

    /**
     * Missing package info, signing info or signers each return false. Every current signer must
     * hash to the one expected digest, because the first mismatch returns false. Only
     * getApkContentsSigners is checked, not earlier signers from a key rotation history.
     */
    private static boolean validateAuthorization(String sha1) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = Global.sContext.getPackageManager().getPackageInfo(Global.sContext.getPackageName(),
                    PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Unable to find package info", e);
            return false;
        }
        if (packageInfo == null) {
            return false;
        }
        SigningInfo signingInfo = packageInfo.signingInfo;
        if (signingInfo == null) {
            return false;
        }
        Signature[] signatures = signingInfo.getApkContentsSigners();
        if (signatures == null || signatures.length == 0) {
            return false;
        }
        for (Signature signature : signatures) {
            // Guava's HashCode.toString gives lowercase hex, and TextUtils.equals is
            // case-sensitive, so the constants must be lowercase too.
            String sha1App = Hashing.sha1().hashBytes(signature.toByteArray()).toString();
            if (!TextUtils.equals(sha1, sha1App)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isSystemSupport() {
        PrefSettings prefSettings = RedteaEngine.getInstance().getPrefSettings();
        // Defaults to true when the engine has no PrefSettings, so only a stored false turns
        // support off.
        boolean result = true;
        if (prefSettings != null) {
            result = prefSettings.getIsSystemSupportApp();
            LogUtil.d(TAG, "isSystemSupport = " + result);
        }
        return result;
    }

    public static boolean isUidChangeAfterOTA() {
        String currentDir = "data/user/0/com.torleren.roaming/files/check_uid";
        boolean ret = false;
        try {
            // Mode 0771 gives the owner and group full access and others only search access,
            // before the process umask applies. Success or EEXIST leaves the result false.
            Os.mkdir(currentDir, 0771);
        } catch (ErrnoException e) {
            if (e.errno == OsConstants.EEXIST) {
                // Directory already exists
            } else {
                Log.w(TAG, "Failed to ensure: " + e.getMessage());
                String message = e.getMessage();
                // Only a failure other than EEXIST whose message contains "Permission" makes the
                // method return true. Any other error, or an empty message, keeps it false.
                ret = !TextUtils.isEmpty(message) && message.contains("Permission");
            }
        }
        LogUtil.i(TAG, "isUidChangeAfterOTA: " + ret);
        return ret;
    }
}
