/*
 * Package-manager helpers. They open a page in the device's app market, look up app labels, pick a
 * translation app package by OS version, and check whether a package is installed or listed as
 * removable. They also map a uid to a package and compute a SHA-1 fingerprint of this app's first
 * signing certificate. The fingerprint is cached per instance, and the instance fields come from
 * the context given to the constructor.
 */
package app.sim.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.OplusPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.common.hash.HashCode;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import com.oplus.content.OplusRemovableAppInfo;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

public class PackageUtil {
    public static final String TAG = "o";

    /**
     * Null until the first getAppSignatureHash call; a failed computation caches "" rather than
     * null, so it is not retried.
     */
    public String signatureHash;
    public final PackageManager packageManager;
    public final String packageName;

    public PackageUtil(Context context) {
        this.packageManager = context.getPackageManager();
        this.packageName = context.getPackageName();
    }

    /**
     * The packageName argument is parsed and used unchanged as the intent's data URI. The intent
     * targets com.heytap.market when that app is installed, otherwise com.oppo.market. Returns
     * false when context is null or startActivity throws, such as when no matching activity
     * exists.
     */
    public static boolean openAppMarket(Context context, String packageName) {
        if (context == null) {
            return false;
        }

        Uri uri = Uri.parse(packageName);

        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setData(uri);
        if (isPackageInstalled("com.heytap.market", context)) {
            it.setPackage("com.heytap.market");// 指定跳转到软件商店
        } else {
            it.setPackage("com.oppo.market");
        }
        boolean isSucceed = true;
        try {
            context.startActivity(it);
        } catch (Exception e) {
            isSucceed = false;
        }

        return isSucceed;
    }


    /**
     * Returns null for a null context, an empty package name, or a failed lookup. The label is
     * logged only in desensitized form.
     */
    public static String getAppName(Context context, String packageName) {
        String appName = null;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return appName;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appName = pm.getApplicationLabel(appInfo).toString();
        } catch (Exception e) {
            LogUtil.e(TAG, "getAppNameByPackage: " + e.getMessage());
        }
        LogUtil.i(TAG, "getAppNameByPackage: " + CommonUtil.desensitizedStrAlgorithm(appName));
        return appName;
    }

    public static String getTranslatePackage(Context context) {

        // On OS 15.0.1 and later this picks com.oplus.translate if it is installed, otherwise
        // com.coloros.translate; older builds always get the Google Translate package.
        if (CommonUtil.isAtLeastOS15_0_1()) {
            Boolean isInstalled = isPackageInstalled("com.oplus.translate", context);
            if (isInstalled) {
                return "com.oplus.translate";
            } else {
                return "com.coloros.translate";
            }
        }

        return "com.google.android.apps.translate";
    }

    /**
     * Any exception from the lookup, including NameNotFoundException, yields false. The boxed
     * result is never null, so unboxing it at callers is safe.
     */
    public static Boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            LogUtil.d("TAG", "isPackageInstalled, $packageName is not installed");
            return false;
        }
    }

    /**
     * True only when the removable-app record exists and its package name equals the argument
     * exactly. A RemoteException is logged and gives false.
     */
    public static boolean isAppCoveredByPackage(String str, Context context) {
        OplusPackageManager oplusPackageManager = OplusPackageManager.getOplusPackageManager(context);
        boolean z = false;
        try {
            OplusRemovableAppInfo removableAppInfo = oplusPackageManager.getRemovableAppInfo(str);
            if (removableAppInfo != null) {
                String packageName = removableAppInfo.getPackageName();
                if (!TextUtils.isEmpty(packageName) && TextUtils.equals(packageName, str)) {
                    z = true;
                }
            }
        } catch (RemoteException e) {
            LogUtil.i(TAG,e.getMessage());
        }
        LogUtil.i(TAG,"isAppCoverHasPackage " + z);
        return z;
    }

    /**
     * Several packages can share a uid; this returns the first non-empty name in the array. It
     * returns null when the uid is unknown or every entry is empty.
     */
    public String getPackageNameForUid(int uid) {
        final String[] callerPackages = packageManager.getPackagesForUid(uid);

        if (callerPackages == null) {
            LogUtil.e(TAG, "Unable to find packages by callingUid");
            return null;
        } else {
            String callerPackage = null;
            for (String pkg : callerPackages) {
                if (TextUtils.isEmpty(pkg)) {
                    continue;
                } else {
                    callerPackage = pkg;
                    break;
                }
            }
            return callerPackage;
        }
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Computes the hash on first use and returns the cached string afterwards.
     */
    public String getAppSignatureHash() {
        if (signatureHash == null) {
            signatureHash = computeSignatureHash(packageName);
        }
        return signatureHash;
    }

    /**
     * Reads signing certificates with GET_SIGNING_CERTIFICATES and hashes only the first APK
     * contents signer with Guava SHA-1. The result is a 40-character lowercase hex string, built
     * from the 20-byte digest. It returns "" when the package is not found or has no package or
     * signing info.
     */
    public String computeSignatureHash(String packageName) {
        String signatureHash = "";
        try {
            PackageInfo packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            if (packageInfo == null) {
                return "";
            }

            SigningInfo signingInfo = packageInfo.signingInfo;
            if (signingInfo == null) {
                return "";
            }

            Signature[] apkContentsSigners = signingInfo.getApkContentsSigners();
            if (apkContentsSigners.length > 0) {
                HashFunction hf = Hashing.sha1();
                HashCode hc = hf.hashBytes(apkContentsSigners[0].toByteArray());
                signatureHash = hc.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "Unable to find package info", e);
        }
        return signatureHash;
    }

}
