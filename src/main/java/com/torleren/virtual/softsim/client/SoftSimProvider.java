/*
 * Keeps one row per SIM slot in a local SQLite table, describing the soft-SIM profile for that
 * slot, and exposes the data in two ways. The static saveSoftSimProfile and clearSoftSimProfile
 * write through the shared DatabaseHelper, which onCreate builds, so they rely on the provider
 * having been created first. query returns raw table rows for one exact URI. call computes a live
 * usage Bundle from the enabled profile, the engine's traffic counters and, for pilot profiles, an
 * external order provider. Insert, update, delete and getType all throw.
 */
package com.torleren.virtual.softsim.client;

import android.annotation.SuppressLint;
import bip.message.RoamingUris;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.List;

public class SoftSimProvider extends ContentProvider {
    private static final String URI = "content://com.torleren.roaming.provider/softsim";
    private static final String URI_ORDER_DETAILS = "redtearoaming://home?import_s=contacts";
    private static final String URI_ORDER_DETAILS_DISABLE = "redtearoaming://home?import_s=contacts";
    private static final String LOG_TAG = SoftSimProvider.class.getSimpleName();
    /**
     * Bytes per megabyte, used by convertByte2Mb: 1048576 bytes gives 1.0.
     */
    private static final long MB = 1024 * 1024;
    private static final String PROVIDER_METHOD = "softsim";
    private static final String PACKAGE_CONTACTS = "com.android.contacts";

    private static final String DATABASE_NAME = "softsim.db";
    private static final int DATABASE_VERSION = 5;

    private static final String LIST_SPLITTER = ";";

    /**
     * Built in onCreate and shared by the static write methods and by query; it is null until the
     * provider has been created.
     */
    private static DatabaseHelper sSoftSimStatusManager;

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static void clearSoftSimProfile(int slot) {
        try {
            // Removes the row for this slot; a slot with no row returns 0, which is only logged.
            int result = sSoftSimStatusManager.getWritableDatabase().delete("softsim", "slot = " + slot, null);
            Log.i(LOG_TAG, String.format("clearSoftSimProfile(slot: %d) returns %d", slot, result));
        } catch (Exception e) {
            // Any failure, including a helper not yet built by onCreate, is logged and swallowed,
            // so callers get no signal.
            Log.e(LOG_TAG, "clearSoftSimProfile Exception: " + e.getMessage());
        }
    }

    private static float convertByte2Mb(long byteSize) {
        // Negative sizes become 0 MB; otherwise, for example, 1572864 bytes gives 1.5.
        if (byteSize < 0L) {
            return 0F;
        } else {
            return (float) byteSize / (float) MB;
        }
    }

    @SuppressLint("Range")
    private Bundle getSoftSimUsage() {
        LogUtil.i(LOG_TAG, "getSoftSimUsage");
        ProfileInfo profileInfo = GlobalEngine.getInstance().getCellularConfig().getEnabledProfile().orNull();

        if (profileInfo == null) {
            LogUtil.e(LOG_TAG, "profileInfo == null");
            return null;
        }

        Bundle bundle = new Bundle();

        // Pilot profiles take their order details from the external enabled-order provider; other
        // profiles get only a usage figure.
        boolean isPilot = GlobalEngine.getInstance().getDownloadManager().isPilot(profileInfo);
        if (isPilot) {
            Cursor cursor = null;
            try {
                cursor = getContext().getContentResolver().query(
                             RoamingUris.ENABLED_ORDER_URI, null, null, null, null);
                if (cursor == null) {
                    LogUtil.e(LOG_TAG, "CONTENT_ENABLED_ORDER: cursor == null");
                    return null;
                }
                // Each row overwrites the same Bundle keys, so when there are several rows the
                // last one wins.
                if (cursor.moveToFirst()) {
                    do {
                        String order_id = cursor.getString(cursor.getColumnIndex("order_id"));
                        String enabled_package = cursor.getString(cursor.getColumnIndex("enabled_package"));
                        String order_name = cursor.getString(cursor.getColumnIndex("order_name"));
                        int volume_control = cursor.getInt(cursor.getColumnIndex("volume_control"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        int remain_day = cursor.getInt(cursor.getColumnIndex("remain_day"));
                        int remain_hour = cursor.getInt(cursor.getColumnIndex("remain_hour"));
                        int remain_min = cursor.getInt(cursor.getColumnIndex("remain_min"));
                        bundle.putString("order_id", order_id);
                        bundle.putString("enabled_package", enabled_package);
                        bundle.putString("order_name", order_name);
                        bundle.putInt("volume_control", volume_control);
                        // Whether this is the remaining or the used amount depends on the row's
                        // volume_control; see getUsageData.
                        bundle.putFloat("data", getUsageData(volume_control, profileInfo));
                        bundle.putInt("remain_day", remain_day);
                        bundle.putInt("remain_hour", remain_hour);
                        bundle.putInt("remain_min", remain_min);
                        bundle.putString("uri_order_details", URI_ORDER_DETAILS);
                        bundle.putString("uri_order_details_disable", URI_ORDER_DETAILS_DISABLE);
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                // The error is logged, and the Bundle, possibly only partly filled, is still
                // returned after the cursor is closed.
                LogUtil.e(LOG_TAG, "updateUsage error: " + e.getMessage());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // A negative quota means no cap, so usage is reported as the amount used; otherwise it
            // is reported as the amount left.
            bundle.putFloat("data", getUsageData(profileInfo.getQuota() < 0 ? 0 : 1, profileInfo));
        }
        return bundle;
    }

    /**
     * Reads the traffic used since the profile's start time and interprets it by volumeControl
     * before converting to MB: 1 gives the remaining quota, clamped at zero; 0 gives the usage as
     * is; any other value gives 0. Example: quota 3145728 and usage 1048576 with volumeControl 1
     * give 2097152 bytes, which is 2.0.
     */
    private float getUsageData(int volumeControl, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            return 0F;
        }

        long usage = GlobalEngine.getInstance().getSessionManager().getTrafficUsage(profileInfo.getIccid(), profileInfo.getStartTime());
        if (volumeControl == 1) {
            //限量
            usage = profileInfo.getQuota() - usage;
            if (usage <= 0) {
                usage = 0;
            }
        } else if (volumeControl != 0) {
            usage = 0;
        }
        return convertByte2Mb(usage);
    }

    private static void initSoftSimStatusManager(Context context) {
        sSoftSimStatusManager = new DatabaseHelper(context);
    }

    /**
     * Writes the row for this slot; slot is the primary key, so replace deletes any earlier row
     * for it and keeps one row per slot.
     */
    public static void saveSoftSimProfile(int slot, ProfileInfo profileInfo) {
        if (profileInfo == null) {
            Log.e(LOG_TAG, "saveSoftSimProfile profileInfo == null");
            return;
        }

        String iccid = profileInfo.getIccid();
        boolean pilot = profileInfo.getPilot();
        int planType = profileInfo.getPlanType();
        // Plan type 99 stores both package lists as empty strings, whatever lists the profile
        // holds.
        final List<String> permitPackage = planType == 99 ? null : profileInfo.getPermitPackages();
        final List<String> forbidPackage = planType == 99 ? null : profileInfo.getForbidPackages();

        ContentValues contentValues = new ContentValues();
        contentValues.put("slot", slot);
        contentValues.put("iccid", iccid);
        // Lists are stored joined by ';', so ["a", "b"] becomes "a;b", and a null or empty list
        // becomes "".
        String permitStr = (permitPackage == null || permitPackage.isEmpty()) ? "" :
                Joiner.on(LIST_SPLITTER).join(permitPackage);
        String forbidStr = (forbidPackage == null || forbidPackage.isEmpty()) ? "" :
                Joiner.on(LIST_SPLITTER).join(forbidPackage);
        contentValues.put("permit_package", permitStr);
        contentValues.put("forbid_package", forbidStr);
        contentValues.put("plan_type", planType);
        contentValues.put("pilot", pilot);
        // A missing quota or usage counts as 0.
        long quota = profileInfo.getQuota() == null ? 0 : profileInfo.getQuota();
        long usage = profileInfo.getUsage() == null ? 0 : profileInfo.getUsage();
        contentValues.put("order_id", profileInfo.getOrderNo());
        contentValues.put("enabled_package", profileInfo.getPackageName());
        contentValues.put("order_name", profileInfo.getMatchingId());
        // volume_control 0 marks an uncapped profile (negative quota) and 1 a capped one, the same
        // rule getSoftSimUsage uses.
        contentValues.put("volume_control", quota < 0 ? 0 : 1);
        //浮动数据，还是剩余数据
        quota = (quota < 0 ? usage : quota - usage);
        contentValues.put("data", convertByte2Mb(quota));
        // The remaining-time columns are always written as -1 here.
        contentValues.put("remain_day", -1);
        contentValues.put("remain_hour", -1);
        contentValues.put("remain_min", -1);

        try {
            long result = sSoftSimStatusManager.getWritableDatabase().replace("softsim", null, contentValues);
            LogUtil.i(LOG_TAG, String.format("permitPackage: %s", permitStr));
            LogUtil.i(LOG_TAG, String.format("forbidPackage: %s", forbidStr));
            LogUtil.i(LOG_TAG, String.format("planType: %s", planType));
            Log.i(LOG_TAG, String.format("saveSoftSimProfile(slot: %d) returns %d", slot, result));
        } catch (Exception e) {
            // Write failures, including a helper not yet built, are only logged.
            Log.e(LOG_TAG, "saveSoftSimProfile Exception: " + e.getMessage());
        }
    }

    /**
     * Only the contacts app (package name compared ignoring case) calling method "softsim" gets
     * the usage Bundle; every other caller or method falls through to ContentProvider.call, which
     * returns null by default.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        LogUtil.i(LOG_TAG, "method: " + method);
        String callingPackage = getCallingPackage();
        if (PACKAGE_CONTACTS.equalsIgnoreCase(callingPackage)) {
            if (TextUtils.equals(PROVIDER_METHOD, method)) {
                return getSoftSimUsage();
            }
        } else {
            LogUtil.i(LOG_TAG, "invalid call: " + callingPackage);
        }
        return super.call(method, arg, extras);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }


    @Override
    public boolean onCreate() {
        // Must run before any static write or query, since they all use the shared helper.
        initSoftSimStatusManager(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Only the exact string form of URI is served; any other URI, including one with a query
        // or an extra path segment, gets null rather than an exception.
        String url = uri.toString();
        if (!URI.equals(url)) {
            return null;
        }

        Log.i(LOG_TAG, "query()");

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        final SQLiteDatabase db = sSoftSimStatusManager.getReadableDatabase();
        qb.setTables("softsim");

        // The caller's projection, selection and sort order pass straight through to the softsim
        // table, with no grouping.
        return qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Owns softsim.db: onCreate builds the table, and onUpgrade drops and recreates it, so a
     * version upgrade loses all saved rows.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The format arguments fill the placeholders in order: the table name, then 17 columns,
         * with slot as the integer primary key that saveSoftSimProfile replaces on.
         */
        public static final String CREATE_TABLE_SQL = String.format(
                "CREATE TABLE " + "%s" + " (" +
                        "%s INTEGER PRIMARY KEY" + ", " +
                        "%s VARCHAR(20)" + ", " +
                        "%s VARCHAR" + ", " +
                        "%s VARCHAR" + ", " +
                        "%s INTEGER" + ", " +
                        "%s BIT" + ", " +
                        "%s INTEGER" + ", " +
                        "%s VARCHAR" + ", " +
                        "%s VARCHAR" + ", " +
                        "%s INTEGER" + ", " +
                        "%s INTEGER" + ", " +
                        "%s FLOAT" + ", " +
                        "%s INTEGER" + ", " +
                        "%s INTEGER" + ", " +
                        "%s INTEGER" + ", " +
                        "%s VARCHAR" + ", " +
                        "%s VARCHAR" +
                       ")",
                "softsim", "slot", "iccid", "permit_package", "forbid_package", "plan_type", "pilot",
                "order_id", "enabled_package", "order_name", "volume_control", "type", "data",
                "remain_day", "remain_hour", "remain_min", "uri_order_details", "uri_order_details_disable");
        public static final String DROP_TABLE_SQL = String.format("DROP TABLE IF EXISTS " + "%s", "softsim");

        public DatabaseHelper(Context context) {
            // Opening a database stored under an older version than DATABASE_VERSION runs
            // onUpgrade.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            Log.i(SoftSimProvider.getLogTag(), "onCreate()");

            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            Log.i(SoftSimProvider.getLogTag(), "onUpgrade()");
            sqLiteDatabase.execSQL(DROP_TABLE_SQL);
            sqLiteDatabase.execSQL(CREATE_TABLE_SQL);
        }
    }
}
