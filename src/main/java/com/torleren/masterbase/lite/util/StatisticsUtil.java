/*
 * Builds the "meta" block of request parameters for statistics reporting: appendStatisticsParams
 * gathers ids, app and OS versions, caller-supplied identifiers and the app's signing hash into
 * one JSON object. It must run before getApkId, because it stores the PrefSettings instance that
 * getApkId reads and writes. Ids come in three lifetimes: a fresh request id per call, one session
 * id per process, and an apk id kept in preferences until the app's version name changes.
 */
package com.torleren.masterbase.lite.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {
    private static final String LOG_TAG = "StatisticsUtil";
    /**
     * Resolved once when the class is initialized, so LiteEngine's instance must be obtainable
     * before this class is first used.
     */
    private static final LiteController liteController = LiteEngine.getInstance().getLiteController();
    private static String sApkId;
    private static String sessionId;

    private static PrefSettings sPrefSettings;

    /**
     * A null context or params returns without change. Every field goes into a new object that is
     * put under "meta" only at the end, so a JSONException leaves params untouched, and an
     * existing "meta" entry is replaced. A null oaid or guid makes org.json drop that key, while
     * residence is left out only when null.
     */
    public static void appendStatisticsParams(Context context, JSONObject params, String residence, String oaid, String guid) {
        if (context == null || params == null) {
            return;
        }
        sPrefSettings = PrefSettings.getInstance(context);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("requestId", getRequestId());
            jsonObject.put("sessionId", getSessionId());
            jsonObject.put("apkId", getApkId(context));
            jsonObject.put("appVersionName", CommonUtil.getVersionName(context));
            jsonObject.put("appVersionCode", CommonUtil.getVersionCode(context));
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("channel", "preload");
            jsonObject.put("romVersion", liteController.getRomVersion());
            jsonObject.put("ip", "");
            jsonObject.put("longitude", "");
            jsonObject.put("latitude", "");
            jsonObject.put("netStandard", "");
            jsonObject.put("oaid", oaid);
            jsonObject.put("guid", guid);
            jsonObject.put("customAppVersion", 20240110);
            jsonObject.put("appSign", getSignature(context, context.getPackageName()));
            if (residence != null) {
                jsonObject.put("residence", residence);
            }
            params.put("meta", jsonObject);
        } catch (JSONException e) {
            LogUtil.e(LOG_TAG, "Json Exception: " + e.getMessage());
        }
    }

    /**
     * Regenerates the id when the version name differs from the stored one: stored "1.0" with
     * running "1.1" gives a new UUID saved along with "1.1". Later calls reuse the static copy, or
     * after a process restart the copy saved in PrefSettings. A null version name skips
     * regeneration.
     */
    private static String getApkId(Context context) {
        String version = CommonUtil.getVersionName(context);
        if (version != null && !version.equals(sPrefSettings.getLastVersion())) {
            sApkId = getUUID();
            sPrefSettings.saveLastVersion(CommonUtil.getVersionName(context));
            sPrefSettings.saveApkId(sApkId);
        }
        if (TextUtils.isEmpty(sApkId)) {
            sApkId = sPrefSettings.getApkId();
        }
        return sApkId;
    }

    public static String getRequestId() {
        return getUUID();
    }

    private static String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = getUUID();
        }
        return sessionId;
    }

    /**
     * Hashes the first signer certificate with SHA-1 and returns it as 40 lowercase hex
     * characters; a missing package, missing signing info or empty signer list yields an empty
     * string.
     */
    public static String getSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null || packageInfo.signingInfo == null) {
                return "";
            }
            Signature[] signatures = packageInfo.signingInfo.getApkContentsSigners();
            if (signatures.length > 0) {
                HashCode hashCode = Hashing.sha1().hashBytes(signatures[0].toByteArray());
                return hashCode.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(LOG_TAG, "Unable to find package info", e);
        }
        return "";
    }

    private static String getUUID() {
        return UUID.randomUUID().toString();
    }
}
