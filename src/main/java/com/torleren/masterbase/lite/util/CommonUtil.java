/*
 * Static helpers that mask identifiers such as SIM, device and account ids for logs or display,
 * hash bytes to hex, fingerprint a package's signing certificate, query the package manager,
 * compare version numbers, convert between dp, sp and px, and read the enabled slot id from a
 * Base64 settings value. Provider calls send a method name, and for purchase info a Bundle, to one
 * fixed content URI, each wrapped in a Runnable handed to
 * InitializeThread.getInstance().runOnOriginalThread. The toast methods share one static Toast and
 * a main-looper Handler, so a newer message replaces the one on screen. All state lives in static
 * fields.
 */
package com.torleren.masterbase.lite.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.oplus.os.OplusBuild;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {

    /**
     * Masking thresholds for the getSafe methods: LEAST is the length at or below which a value is
     * rejected or left whole, and PRE and POST set how much is kept at the front and back.
     */
    public static final int ICCID_LEAST_LENGTH = 9;
    public static final int ICCID_PRE_LENGTH = 5;
    public static final int ICCID_POST_LENGTH = 4;
    public static final int IMEI_LEAST_LENGTH = 9;
    public static final int IMEI_PRE_LENGTH = 5;
    public static final int IMEI_POST_LENGTH = 4;
    public static final int OPENID_LEAST_LENGTH = 19;
    public static final int OPENID_PRE_LENGTH = 10;
    public static final int OPENID_POST_LENGTH = 9;
    public static final int IMSI_LEAST_LENGTH = 9;
    public static final int IMSI_PRE_LENGTH = 5;
    public static final int IMSI_POST_LENGTH = 4;
    public static final int MAC_LEAST_LENGTH = 5;

    public static final int BUFFER_SIZE = 4096;
    public static final Charset CHARSET = Charset.forName("UTF-8");
    private static final String LOG_TAG = "CommonUtil";
    private static final float DIP_FLOAT = 0.5f;
    private static final int ENABLE_SLOT_ID_LENGTH = 2;
    private static final int SATELLITE_MODE_ENABLED = 1;
    private static final int SATELLITE_MODE_UN_ENABLED = 0;
    public static final String SETTINGS_SATELLITE_MODE_ENABLED = "satellite_mode_enabled";
    private static final int OS_17_0 = 40;
    private static final int DEFAULT_ID = -1;
    /**
     * Bounds of the char ranges accepted by isEmojiCharacter; the CODEX10000 to CODEX10FFFF range
     * lies above the largest possible char value, so a single char can never fall in it.
     */
    private static final long CODEXD7FF = 55295L;
    private static final long CODEXE000 = 57344L;
    private static final long CODEXFFFD = 65533L;
    private static final long CODEX10000 = 65536L;
    private static final long CODEX10FFFF = 1114111L;
    private static final int CODEX0 = 0;
    private static final int CODEX9 = 9;
    private static final int CODEXA = 10;
    private static final int CODEXD = 13;
    private static final int CODEX20 = 32;

    public static final int ONE_MINUTE = 60000;
    public static final int ONE_HOUR = ONE_MINUTE * 60;

    private static final String PROVIDER = "content://com.oplus.sceneservice.provider.OutboundTravelProvider";
    private static final String METHOD_PURCHASED_INFO = "purchased_info";
    private static final String KEY_INFO_LIST = "info_list";
    private static final String METHOD_SHOW_NOTIFICATION = "show_notification";
    private static final String METHOD_DISMISS_NOTIFICATION = "dismiss_notification";
    private static final String METHOD_DISABLE_NOTIFICATION = "disable_notification";
    private static final Uri uri = Uri.parse(PROVIDER);
    /**
     * Created on the first showToast call and reused by every later call, so at most one toast
     * from these helpers is on screen at a time.
     */
    private static Toast sToast;
    /**
     * Bound to the main looper, so sRunnable runs on the UI thread even when showToast is called
     * from another thread.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Shows whatever sToast holds when it runs; it is posted 100 ms after a cancel so the toast
     * can appear again with its new text.
     */
    private static Runnable sRunnable = new Runnable() {
        @Override
        public void run() {
            getToast().show();
        }
    };

    public static String sha256(String info) {
        if (info == null) return null;
        return sha256(info.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256(byte[] bytes) {
        return messageDigest(bytes, "SHA-256");
    }

    public static void showToast(Context context, int resId, boolean toast) {
        if (toast) {
            showToast(context, resId, Toast.LENGTH_SHORT, toast);
        }
    }

    /**
     * The first call builds the toast from the application context, keeping no reference to an
     * Activity, and shows it. Later calls reuse it by setting the new text, cancelling the visible
     * one and posting sRunnable 100 ms later. After the first call, duration and context are
     * ignored.
     */
    public static void showToast(Context context, int resId, int duration, boolean toast) {
        if (toast) {
            if (sToast == null) {
                sToast = Toast.makeText(context.getApplicationContext(), resId, duration);
                sToast.show();
            } else {
                sToast.setText(resId);
                sToast.cancel();
                sHandler.postDelayed(sRunnable, 100L);
            }
        }
    }

    public static void showToast(Context context, CharSequence sequence, boolean toast) {
        if (toast) {
            showToast(context, sequence, Toast.LENGTH_SHORT, toast);
        }
    }

    public static void showToast(
            Context context, CharSequence sequence, int duration, boolean toast) {
        // A null or empty text returns before the toast flag is checked, so no empty toast is
        // shown and a pending one is left alone.
        if (sequence == null || sequence.length() == 0) {
            return;
        }

        if (toast) {
            if (sToast == null) {
                sToast = Toast.makeText(context.getApplicationContext(), sequence, duration);
                sToast.show();
            } else {
                sToast.setText(sequence);
                sToast.cancel();
                sHandler.postDelayed(sRunnable, 100L);
            }
        }
    }

    public static Toast getToast() {
        return sToast;
    }

    /**
     * Returns an empty string when both flags are false, a single label when one is true, and the
     * two labels joined by a slash when both are true; the emptiness check adds the slash only
     * when the first label is already present.
     */
    public static String assemblePingTestStr(boolean isGooglePingSuccess, boolean isOwnPingSuccess) {
        StringBuilder pingTest = new StringBuilder();
        if (isGooglePingSuccess) {
            pingTest.append("Google");
        }

        if (isOwnPingSuccess) {
            if (!TextUtils.isEmpty(pingTest.toString())) {
                pingTest.append("/");
            }
            pingTest.append("Acme");
        }
        return pingTest.toString();
    }

    public static Uri getUri() {
        return uri;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, since %02x on a Byte maps negative
     * values into 0 to 255; for example 0x0A gives "0a" and 0xAB gives "ab", so a 32-byte digest
     * yields 64 characters.
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte aByte : bytes) {
            sb.append(String.format("%02x", aByte));
        }
        return sb.toString();
    }

    /**
     * Any exception from close is swallowed, and a null argument does nothing, so this can sit in
     * finally blocks without masking an earlier exception.
     */
    public static void closeQuietly(Closeable closable) {
        try {
            if (closable != null) {
                closable.close();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Returns true as soon as one char falls outside the ranges in isEmojiCharacter. A char above
     * U+FFFF is stored as two surrogate chars, which lie between CODEXD7FF and CODEXE000, so it
     * counts. A null source throws NullPointerException, and an empty one returns false.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; ++ i) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Masks a string:
     * 1. Longer than 4 chars: first 2 chars + "****" + last 2 chars
     * 2. Shorter than 3 chars: first char + "*"
     * 3. Otherwise: first char + "**" + last char
     */
    public static String desensitizedStrAlgorithm(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        char[] chars = str.toCharArray();

        // Worked cases: "abcdef" gives "ab****ef", "abcd" gives "a**d", "abc" gives "a**c", "ab"
        // gives "a*" and "a" gives "a*".
        if (chars.length > 4) {
            return "" + chars[0] + chars[1] + "****" + chars[chars.length - 2] + chars[chars.length - 1];
        } else if (chars.length < 3) {
            return chars[0] + "*";
        } else {
            return chars[0] + "**" + chars[chars.length - 1];
        }
    }

    /**
     * Returns at once when context is null; otherwise the provider call is queued through
     * InitializeThread, and any failure there is logged at debug level and dropped.
     */
    public static void disableNotification(final Context context) {
        if (context == null) {
            return;
        }

        LogUtil.i(LOG_TAG, "disableNotification");

        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    context.getApplicationContext().getContentResolver().
                            call(getUri(), METHOD_DISABLE_NOTIFICATION, null, null);
                } catch (Exception e) {
                    LogUtil.d(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    public static void dismissNotification(final Context context) {
        if (context == null) {
            return;
        }

        LogUtil.i(LOG_TAG, "dismissNotification");

        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    context.getApplicationContext().getContentResolver().
                            call(getUri(), METHOD_DISMISS_NOTIFICATION, null, null);
                } catch (Exception e) {
                    LogUtil.d(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    // dp转px.
    public static int dp2px(Context context, float dpValue) {
        // Rounds half up by adding 0.5 before truncation; for example 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + DIP_FLOAT);
    }

    /**
     * Reads the private mReferrer field of android.app.Activity by reflection, so context must be
     * an Activity instance. Any failure, such as a non-Activity context or a missing field, is
     * logged and null is returned.
     */
    public static String getCallingPackage(Context context) {
        Class activity = null;
        String mReferrer = null;
        try {
            activity = Class.forName("android.app.Activity");
            Field mReferrerField = activity.getDeclaredField("mReferrer");
            mReferrerField.setAccessible(true);
            mReferrer = (String) mReferrerField.get(context);
            LogUtil.i(LOG_TAG, "callingPackage: " + mReferrer);

        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getCallingPackage: " + e.getMessage());
        }
        return mReferrer;
    }

    public static int getEnableCardSlotId(Context context) {
        // The setting holds Base64 text whose first decoded character is the slot digit; an empty
        // or missing value, or a decoded value shorter than two characters, returns -1.
        String enableSlotId = SystemProp.getSettingsString(context, "enable_slot_id");
        if (TextUtils.isEmpty(enableSlotId)) {
            LogUtil.i(LOG_TAG, "restoreException: vSIM disabled");
            return -1;
        }
        byte[] bytes = Base64.decode(enableSlotId, Base64.DEFAULT);
        enableSlotId = new String(bytes, StandardCharsets.UTF_8);
        if (enableSlotId.length() < ENABLE_SLOT_ID_LENGTH) {
            LogUtil.i(LOG_TAG, "restoreException: slotDetails.length() < 2");
            return -1;
        }

        int slotId = -1;
        try {
            // A non-digit first character leaves slotId at -1, and isValidSlot then limits the
            // result to 0 or 1; for example decoded "1x" gives 1 and decoded "2x" gives -1.
            slotId = Integer.parseInt(enableSlotId.substring(0, 1));
            LogUtil.i(LOG_TAG, "restoreException: slotId: " + slotId);
        } catch (Exception ignored) {
        }
        if (!isValidSlot(slotId)) {
            return -1;
        }

        return slotId;
    }

    /**
     * Return current enabled slotId,
     * return -1 if vSIM is disabled or the slot id can't be parsed.
     */
    public static int getEnabledSlotId(Context context) {
        String enableSlotId = SystemProp.getSettingsString(context, "enable_slot_id");
        if (TextUtils.isEmpty(enableSlotId)) {
            LogUtil.i(LOG_TAG, "getEnabledSlotId: vSIM disabled");
            return -1;
        }
        byte[] bytes = Base64.decode(enableSlotId, Base64.DEFAULT);
        enableSlotId = new String(bytes, StandardCharsets.UTF_8);
        if (enableSlotId.length() < ENABLE_SLOT_ID_LENGTH) {
            LogUtil.i(LOG_TAG, "getEnabledSlotId: slotDetails.length() < 2");
            return -1;
        }
        // Unlike getEnableCardSlotId, the parsed digit is returned without a range check, so
        // decoded "2x" gives 2, while a non-digit gives -1.
        String slotDetails = enableSlotId.substring(0, 1);

        int slotId = -1;
        try {
            slotId = Integer.parseInt(slotDetails);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getEnabledSlotId parseInt: " + e.getMessage());
        }
        LogUtil.i(LOG_TAG, "getEnabledSlotId: " + slotId);

        return slotId;
    }

    public static String getPackageLabel(Context context, String packageName) {
        // Starts from the package name, so an unknown package or any lookup error returns the name
        // itself instead of a label.
        String packageLabel = packageName;
        try {
            packageLabel = context.getPackageManager().getApplicationLabel(
                    context.getPackageManager().getApplicationInfo(packageLabel,
                            PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, e.getMessage());
        }

        return packageLabel;
    }

    public static String getSafeIccid(String iccid) {
        // Values of nine characters or fewer return an empty string.
        if (TextUtils.isEmpty(iccid) || iccid.length() <= ICCID_LEAST_LENGTH) {
            LogUtil.d(LOG_TAG, "getSafeIccId return null");
            return "";
        }
        StringBuilder safeIccId = new StringBuilder();
        for (int i = 0; i < iccid.length(); i++) {
            char ch = iccid.charAt(i);
            // Keeps indices 0 to 5 and the last four characters and masks the rest; a 20-character
            // ICCID keeps 6 + 4 and masks 10, while a 10-character one has nothing between index 5
            // and index 6 and comes back unchanged.
            if (i > ICCID_PRE_LENGTH && i < iccid.length() - ICCID_POST_LENGTH) {
                safeIccId.append('*');
            } else {
                safeIccId.append(ch);
            }
        }
        return safeIccId.toString();
    }

    public static String getSafeImei(String imei) {
        if (TextUtils.isEmpty(imei) || imei.length() <= IMEI_LEAST_LENGTH) {
            LogUtil.d(LOG_TAG, "getSafeImei return null");
            return "";
        }
        StringBuilder safeImei = new StringBuilder();
        for (int i = 0; i < imei.length(); i++) {
            char ch = imei.charAt(i);
            // Same rule as getSafeIccid: indices above 5 and before the last four are masked, so a
            // 15-digit IMEI keeps 6 leading and 4 trailing digits with 5 stars between.
            if (i > IMEI_PRE_LENGTH && i < imei.length() - IMEI_POST_LENGTH) {
                safeImei.append('*');
            } else {
                safeImei.append(ch);
            }
        }
        return safeImei.toString();
    }

    public static String getSafeImsi(String imsi) {
        if (TextUtils.isEmpty(imsi) || imsi.length() <= IMSI_LEAST_LENGTH) {
            LogUtil.d(LOG_TAG, "getSafeImsi return null");
            return "";
        }
        StringBuilder safeImsi = new StringBuilder();
        for (int i = 0; i < imsi.length(); i++) {
            char ch = imsi.charAt(i);
            // Same index rule as the ICCID and IMEI versions, using the IMSI constants.
            if (i > IMSI_PRE_LENGTH && i < imsi.length() - IMSI_POST_LENGTH) {
                safeImsi.append('*');
            } else {
                safeImsi.append(ch);
            }
        }
        return safeImsi.toString();
    }

    public static String getSafeMac(String bluetoothMac) {
        if (TextUtils.isEmpty(bluetoothMac)) {
            LogUtil.d(LOG_TAG, "getSafeMac return null");
            return "";
        }

        String tempMac = bluetoothMac;
        // Keeps at most the first five characters and always appends three stars;
        // "AA:BB:CC:DD:EE:FF" gives "AA:BB***" and "AB" gives "AB***".
        if (bluetoothMac.length() > MAC_LEAST_LENGTH) {
            tempMac = bluetoothMac.substring(0, MAC_LEAST_LENGTH);
        }

        return tempMac + "***";
    }

    public static String getSafeOpenId(String openId) {
        if (TextUtils.isEmpty(openId)) {
            LogUtil.d(LOG_TAG, "getSafeOpenId return null");
            return "";
        }
        String safeOpenId = openId;

        // Only ids longer than 19 characters are shortened, to the first 10 and last 9 around
        // "***"; an id of 19 characters or fewer is returned unchanged.
        if (openId.length() > OPENID_LEAST_LENGTH) {
            String pre = openId.substring(0, OPENID_PRE_LENGTH);
            String post = openId.substring(openId.length() - OPENID_POST_LENGTH);
            safeOpenId = pre + "***" + post;
        }

        return safeOpenId;
    }

    /**
     * get SHA1 of the package's signing certificate
     */
    public static String getSignatureSHA1(Context context, String pkg) {

        if (context == null) {
            return "";
        }

        String sha1Str = "";
        try {
            // GET_SIGNING_CERTIFICATES fills signingInfo, which is checked for null before it is
            // used.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    pkg, PackageManager.GET_SIGNING_CERTIFICATES);

            if (info == null) {
                return "";
            }

            SigningInfo signingInfo = info.signingInfo;

            if (signingInfo == null) {
                return "";
            }

            Signature[] signatures = signingInfo.getApkContentsSigners();

            if (signatures == null) {
                return "";
            }

            // Each signer certificate is parsed as X.509 and the SHA-1 of its full encoding
            // becomes 40 hex characters; the first non-empty result is returned. Any exception,
            // such as an unknown package, ends the loop and returns what sha1Str held, normally an
            // empty string.
            for (Signature signature : signatures) {
                byte[] cert = signature.toByteArray();
                ByteArrayInputStream input = new ByteArrayInputStream(cert);
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                X509Certificate c = (X509Certificate) cf.generateCertificate(input);
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                byte[] publicKey = md.digest(c.getEncoded());
                sha1Str = bytesToHex(publicKey);
                if (!TextUtils.isEmpty(sha1Str)) {
                    return sha1Str;
                }
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "initData: " + e.getMessage());
        }
        return sha1Str;
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;

        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // Reads the int versionCode field; 0 is returned when the package lookup fails.
                versionCode = packageInfo.versionCode;
            } else {
                LogUtil.e(LOG_TAG, "getVersionCode: PackageInfo null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOG_TAG, "getVersionCode: PM package not found: " + e.getMessage());
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";

        try {
            //获取软件版本名，对应AndroidManifest.xml下android:versionName
            PackageInfo packageInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                // Stays an empty string when the package lookup fails; versionName itself may be
                // null when no name is declared.
                versionName = packageInfo.versionName;
            } else {
                LogUtil.e(LOG_TAG, "getVersionName: PackageInfo null");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LOG_TAG, "getVersionName: PM package not found: " + e.getMessage());
        }
        return versionName;
    }

    @SuppressLint("QueryPermissionsNeeded")
    public static boolean isActionSupport(Context context, String action, String pkg) {
        if (context == null || TextUtils.isEmpty(action) || TextUtils.isEmpty(pkg)) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(action);
        intent.setPackage(pkg);

        List<ResolveInfo> res = null;

        try {
            // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, so a match
            // needs an activity in pkg that handles the action under that category.
            res = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, e.getMessage());
            return false;
        }

        return res != null && res.size() > 0;
    }

    public static boolean isAppEnabled(Context context, String packageName) {
        ApplicationInfo info = null;
        try {
            // MATCH_DISABLED_COMPONENTS lets a disabled package still be found, so its enabled
            // flag is returned instead of the lookup failing; an uninstalled package or a lookup
            // error gives false.
            info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "isAppEnabled App not found: " + e.getMessage());
        }
        if (info == null) {
            return false;
        }

        boolean appEnable = info.enabled;
        LogUtil.i(LOG_TAG, "isAppEnabled appEnable: " + appEnable);
        return appEnable;
    }

    public static boolean isAtLeastAndroidB() {
        return OplusBuild.VERSION.SDK_VERSION >= 37;
    }

    public static boolean isAtLeastAndroidC() {
        // Compares the OplusBuild.VERSION.SDK_VERSION value, not Build.VERSION.SDK_INT, against
        // OS_17_0.
        int version = OplusBuild.VERSION.SDK_VERSION;
        LogUtil.i(LOG_TAG, "OplusBuild Version " + version);
        return version >= OS_17_0;
    }

    public static boolean isAtLeastAndroidR() {
        return true;
    }

    public static boolean isAtLeastAndroidT() {
        return true;
    }

    public static boolean isAtLeastAndroidU() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAtLeastAndroidV() {
        int version = OplusBuild.VERSION.SDK_VERSION;
        LogUtil.i(LOG_TAG, "OplusBuild Version " + version);
        // Uses the OplusBuild SDK version, compared with a platform version-code constant, so the
        // result follows that version number rather than the platform API level.
        return version >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
    }

    public static boolean isAtLeastOS15_0_1() {
        int version = OplusBuild.VERSION.SDK_VERSION;
        LogUtil.i(LOG_TAG, "OplusBuild Version " + version);
        return version >= Build.VERSION_CODES.VANILLA_ICE_CREAM;
    }

    private static boolean isEmojiCharacter(char codePoint) {
        // Accepts tab, line feed, carriage return, the range 0x20 to 0xD7FF and the range 0xE000
        // to 0xFFFD; null, other control characters, surrogate halves and 0xFFFE or 0xFFFF fall
        // outside.
        return codePoint == CODEX0
                || codePoint == CODEX9
                || codePoint == CODEXA
                || (codePoint == CODEXD) || (codePoint >= CODEX20
                        && codePoint <= CODEXD7FF)
                || (codePoint >= CODEXE000
                        && codePoint <= CODEXFFFD)
                || (codePoint >= CODEX10000
                        && codePoint <= CODEX10FFFF);
    }

    public static boolean isSatelliteUsing(Context context) {
        if (context == null) {
            return false;
        }
        // An absent setting reads as SATELLITE_MODE_UN_ENABLED, and only the exact value 1 counts
        // as in use.
        int satelliticState = Settings.Global.getInt(context.getContentResolver(),
                SETTINGS_SATELLITE_MODE_ENABLED,
                SATELLITE_MODE_UN_ENABLED);
        Log.i(LOG_TAG, "isSatelliteCallMode, satelliteConnectState= " + satelliticState);
        return satelliticState == SATELLITE_MODE_ENABLED;
    }

    public static boolean isTraditionalChinese(Locale locale) {
        String  s = locale.toLanguageTag();
        // Worked cases: "zh-Hant-TW" matches by the substring, "zh-HK" and "zh-tw" match by exact
        // comparison ignoring case, and "zh-CN" or "zh-Hans-HK" do not match.
        return  s.contains("zh-Hant") ||
                s.equalsIgnoreCase("zh-HK") ||
                s.equalsIgnoreCase("zh-TW");
    }

    public static boolean isValidSlot(int slotId) {
        boolean valid = (slotId == 0 || slotId == 1);
        if (!valid) {
            LogUtil.w(LOG_TAG, String.format("Invalid slot : %d", slotId));
        }
        return valid;
    }

    /**
     * Returns lowercase hex through bytesToHex, or null when bytes is null or mdName names an
     * algorithm the runtime lacks; for example "SHA-256" always yields 64 characters.
     */
    public static String messageDigest(byte[] bytes, String mdName) {
        if (bytes == null) {
            return null;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(mdName);
            md.update(bytes);
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    // px转dp.
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half up; for example 28 px at density 2.75 gives 10.18 + 0.5, which truncates to
        // 10 dp.
        return (int) (pxValue / scale + DIP_FLOAT);
    }

    public static String readStream(BufferedInputStream bis) {
        try {
            String text;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readCount;
            // Stops when read returns 0 or -1. The bytes are decoded as UTF-8 only after all of
            // them are collected, so a multi-byte character split across reads still decodes
            // correctly.
            while ((readCount = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, readCount);
            }
            text = new String(bos.toByteArray(), CHARSET.name());

            // Every Exception or Error returns an empty string, and the finally block closes bis
            // in every case.
            return text;
        } catch (Exception e) {
            LogUtil.i(LOG_TAG, "readStream error");
            return "";
        } catch (Error e) {
            LogUtil.i(LOG_TAG, "readStream error");
            return "";
        } finally {
            try {
                bis.close();
            } catch (IOException e) {
                LogUtil.i(LOG_TAG, "readStream error");
            }
        }
    }

    public static String replaceLocaleNumber(String value) {
        // Only the first number in value is reformatted, to two decimals in the default locale,
        // and every occurrence of that same text is replaced; for example "12.5 GB" becomes "12.50
        // GB", or "12,50 GB" in a locale with a decimal comma. A value with no number is returned
        // as it is.
        String regex = "([1-9]\\d*\\.?\\d*)|(0\\.?\\d*)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);

        if (matcher.find()) {
            String group = matcher.group();
            value = value.replace(group, String.format(Locale.getDefault(), "%.2f", Float.valueOf(group)));
        }
        return value;
    }

    //延时滑动，单位毫秒，1秒是1000L；
    @SuppressLint("StaticFieldLeak")
    public static void scrollListView(ListView listView, int index, int time) {
        // onPreExecute selects the row at once on the main thread, doInBackground sleeps for time
        // milliseconds off that thread, and onPostExecute selects the row again once the list may
        // have laid out. A null list or negative index skips both selections.
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>() {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    Thread.currentThread().sleep(time);
                } catch (InterruptedException e) {
                    LogUtil.e(LOG_TAG, "scrollListView: " + e.getMessage());
                }
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (listView != null && index >= 0) {
                    listView.setSelection(index);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if (listView != null && index >= 0) {
                    listView.setSelection(index);
                }
            }
        };
        task.execute();
    }

    public static void sendPurchasedInfo(final Context context, final ArrayList<String> mccList) {
        if (context == null) {
            return;
        }

        // A null or empty list returns before logging or queuing anything.
        if (mccList == null || mccList.isEmpty()) {
            return;
        }

        LogUtil.i(LOG_TAG, "sendPurchasedInfo");
        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is sent under KEY_INFO_LIST with the purchased-info method on the
                    // fixed provider URI; exceptions from the call, including a missing provider,
                    // are logged at debug level and dropped.
                    Bundle extras = new Bundle();
                    extras.putStringArrayList(KEY_INFO_LIST, mccList);
                    context.getApplicationContext().getContentResolver().
                            call(getUri(), METHOD_PURCHASED_INFO, null, extras);
                } catch (Exception e) {
                    LogUtil.d(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    public static void showNotification(final Context context) {
        if (context == null) {
            return;
        }

        LogUtil.i(LOG_TAG, "showNotification");

        // Same pattern as dismissNotification and disableNotification: the call is queued through
        // InitializeThread, and failures are logged, not thrown.
        InitializeThread.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    context.getApplicationContext().getContentResolver().
                            call(getUri(), METHOD_SHOW_NOTIFICATION, null, null);
                } catch (Exception e) {
                    LogUtil.d(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    public static int sp2px(Context context, int spValue) {
        // Uses scaledDensity, so the user's font size setting scales the result; for example 14 sp
        // at scaledDensity 3.0 gives 42 + 0.5, which truncates to 42 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + DIP_FLOAT);
    }

    public static void startActivityForSafely(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        try {
            // Only ActivityNotFoundException is caught; other exceptions, such as a
            // SecurityException, reach the caller.
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            LogUtil.i(LOG_TAG, e.getMessage());
        }
    }
}
