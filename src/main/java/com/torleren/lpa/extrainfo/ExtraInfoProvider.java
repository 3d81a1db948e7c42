/*
 * Keeps per-order plan display texts in a local SQLite table and offers them two ways. Static
 * helpers save, look up and delete rows by order number. The provider's call method returns all
 * rows as a serialized list, but only to callers from this app's own package. Every helper uses
 * the database helper that onCreate creates; before onCreate it is null, and each helper's catch
 * block only logs the resulting exception.
 */
package com.torleren.lpa.extrainfo;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.torleren.lpa.common.bean.OpenCosExtraInfo;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.virtual.softsim.client.GlobalEngine;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.Locale;

public class ExtraInfoProvider extends ContentProvider{
    private static final String LOG_TAG = "ExtraInfoProvider";
    /**
     * Shared by every static helper and assigned only in initExtraInfoSQLite, so it holds
     * whichever helper the latest onCreate made.
     */
    private static ExtraInfoDbHelper sExtraInfoSQLite;
    private final static int DATABASE_VERSION_1 = 1;
    /**
     * Passed to SQLiteOpenHelper. Raising it above 1 makes onUpgrade drop and recreate the table,
     * which discards all stored rows.
     */
    private final static int DATABASE_VERSION = DATABASE_VERSION_1;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        // This only builds the helper. The database file is opened later, on the first
        // getReadableDatabase or getWritableDatabase call.
        initExtraInfoSQLite(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!validateAuthorization()) {
            // Rejected callers go to the base ContentProvider.call, which returns null, so they
            // receive no data.
            return super.call(method, arg, extras);
        }

        // "opencos_extra" is the only method served here; arg and extras are ignored.
        if (TextUtils.equals("opencos_extra", method)) {
            return this.getOpenCosExtra();
        }

        return super.call(method, arg, extras);
    }

    private boolean validateAuthorization() {
        // getCallingPackage names the package of the app making the current call. Only a call from
        // this provider's own package passes the check.
        if (TextUtils.equals(getContext().getPackageName(), getCallingPackage())) {
            LogUtil.i(LOG_TAG, "validateAuthorization: call by O");
        }
        else {
            LogUtil.i(LOG_TAG, "invalid call: " + getCallingPackage());
            return false;
        }

        return true;
    }

    /**
     * Lint's Range check is suppressed because getColumnIndex can return -1; every column name
     * read below is defined in CREATE_TABLE_SQL. The method reads all rows into a list and puts it
     * in the Bundle under bundle_key_extra_list. If the query fails, the error is logged and the
     * list keeps the rows read so far, possibly none. The Bundle is never null.
     */
    @SuppressLint("Range")
    private Bundle getOpenCosExtra() {
        Bundle bundle = new Bundle();
        String orderNo;

        ArrayList<OpenCosExtraInfo> openCosExtraInfoList = new ArrayList<>();
        try (Cursor cursor = sExtraInfoSQLite.getReadableDatabase()
                .query("opencos_extra", null, null, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    orderNo = cursor.getString(cursor.getColumnIndex("order_no"));
                    String notificationTitle = cursor.getString(cursor.getColumnIndex("notification_title"));
                    String notificationMessage = cursor.getString(cursor.getColumnIndex("notification_message"));
                    String planSubTitle = cursor.getString(cursor.getColumnIndex("plan_sub_title"));
                    // This column is really named planTitle, unlike its snake_case neighbours, and
                    // it must match CREATE_TABLE_SQL.
                    String planTitle = cursor.getString(cursor.getColumnIndex("planTitle"));
                    String planDetail = cursor.getString(cursor.getColumnIndex("plan_detail"));
                    String actionUri = cursor.getString(cursor.getColumnIndex("action_uri"));

                    OpenCosExtraInfo openCosExtraInfo = new OpenCosExtraInfo();
                    openCosExtraInfo.setOrderNo(orderNo);
                    openCosExtraInfo.setNotificationTitle(notificationTitle);
                    openCosExtraInfo.setNotificationMessage(notificationMessage);
                    openCosExtraInfo.setPlanSubTitle(planSubTitle);
                    openCosExtraInfo.setPlanTitle(planTitle);
                    openCosExtraInfo.setPlanDetail(planDetail);
                    openCosExtraInfo.setActionUri(actionUri);
                    // mark the entry belonging to the active profile as enabled
                    Optional<ProfileInfo> profileInfoOptional = GlobalEngine.getInstance().getCellularConfig().getEnabledProfile();
                    // If no profile is enabled, setEnabled is skipped and every entry keeps the
                    // default false.
                    if(profileInfoOptional.isPresent())
                        openCosExtraInfo.setEnabled(TextUtils.equals(orderNo, profileInfoOptional.get().getOrderNo()));
                    // order_no is the primary key, so at most one row matches the last enabled
                    // order number. That row goes to index 0 and the others keep cursor order. For
                    // example, rows A, B, C with B last enabled yield B, A, C.
                    if (TextUtils.equals(orderNo, GlobalEngine.getInstance().getCellularHelper().getOpenLastEnabledOrderNo()))
                        openCosExtraInfoList.add(0, openCosExtraInfo);
                    else
                        openCosExtraInfoList.add(openCosExtraInfo);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getOpenCosExtra query error: " + e.getMessage());
        }

        LogUtil.i(LOG_TAG, "getOpenCosExtra extra size: " + openCosExtraInfoList.size());
        // putSerializable accepts the list because ArrayList is Serializable and so is each
        // element, through BaseModel.
        bundle.putSerializable("bundle_key_extra_list", openCosExtraInfoList);

        return bundle;
    }

    /**
     * Copies the row for orderNo into a new object and never returns null. An empty or null
     * orderNo, a missing row or a database error all give an object with null texts and enabled
     * false. The loop body runs at most once because order_no is the primary key.
     */
    @SuppressLint("Range")
    public static OpenCosExtraInfo getOpenCosExtraInfo(String orderNo) {
        String notificationTitle;
        String notificationMessage;
        String planSubTitle;
        String planTitle;
        String planDetail;
        String actionUri;

        OpenCosExtraInfo openCosExtraInfo = new OpenCosExtraInfo();

        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.e(LOG_TAG, "getOpenCosExtraInfo orderNo == null");
            return openCosExtraInfo;
        }

        try (Cursor cursor = sExtraInfoSQLite.getWritableDatabase()
                .query("opencos_extra", null, "order_no = ?", new String[]{orderNo}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    notificationTitle = cursor.getString(cursor.getColumnIndex("notification_title"));
                    notificationMessage = cursor.getString(cursor.getColumnIndex("notification_message"));
                    planSubTitle = cursor.getString(cursor.getColumnIndex("plan_sub_title"));
                    planTitle = cursor.getString(cursor.getColumnIndex("planTitle"));
                    planDetail = cursor.getString(cursor.getColumnIndex("plan_detail"));
                    actionUri = cursor.getString(cursor.getColumnIndex("action_uri"));

                    openCosExtraInfo.setOrderNo(orderNo);
                    openCosExtraInfo.setNotificationTitle(notificationTitle);
                    openCosExtraInfo.setNotificationMessage(notificationMessage);
                    openCosExtraInfo.setPlanSubTitle(planSubTitle);
                    openCosExtraInfo.setPlanTitle(planTitle);
                    openCosExtraInfo.setPlanDetail(planDetail);
                    openCosExtraInfo.setActionUri(actionUri);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getOpenCosExtraInfo exception: " + e.getMessage());
        }

        return openCosExtraInfo;
    }

    /**
     * replace removes any row with the same order_no primary key, then inserts, so saving an
     * existing order overwrites it. Only the seven table columns are written; the enabled flag and
     * the other fields are not stored. replace returns -1 on failure rather than throwing, and
     * that value is only logged.
     */
    public static void saveOpenCosExtraInfo(OpenCosExtraInfo openCosExtraInfo) {
        if (openCosExtraInfo == null) {
            LogUtil.e(LOG_TAG, "saveOpenCosExtraInfo extraInfo == null");
            return;
        }
        long ret;

        ContentValues cv = new ContentValues();
        cv.put("order_no", openCosExtraInfo.getOrderNo());
        cv.put("notification_title", openCosExtraInfo.getNotificationTitle());
        cv.put("notification_message", openCosExtraInfo.getNotificationMessage());
        cv.put("plan_sub_title", openCosExtraInfo.getPlanSubTitle());
        cv.put("planTitle", openCosExtraInfo.getPlanTitle());
        cv.put("plan_detail", openCosExtraInfo.getPlanDetail());
        cv.put("action_uri", openCosExtraInfo.getActionUri());

        try {
            SQLiteDatabase db = sExtraInfoSQLite.getWritableDatabase();
            ret = db.replace("opencos_extra", null, cv);
            LogUtil.i(LOG_TAG, String.format(Locale.ENGLISH, "saveOpenCosExtraInfo(orderNo: %s) return %d", openCosExtraInfo.getOrderNo(), ret));
        } catch (Exception e) {
            // sqlite exception happened
            LogUtil.e(LOG_TAG, "saveOpenCosExtraInfo Exception: " + e.getMessage());
        }
    }

    /**
     * ret counts the deleted rows: 1 when the order existed, 0 when nothing matched. An empty or
     * null orderNo returns before the database is opened.
     */
    public static void deleteOpenCosExtraInfo(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            LogUtil.e(LOG_TAG, "deleteOpenCosExtraInfo orderNo == null");
            return;
        }
        int ret = 0;

        try {
            SQLiteDatabase db = sExtraInfoSQLite.getWritableDatabase();
            ret = db.delete("opencos_extra", "order_no = ?", new String[] {orderNo});
            LogUtil.i(LOG_TAG, String.format(Locale.ENGLISH, "deleteOpenCosExtraInfo(orderNo: %s) return %d", orderNo, ret));
        } catch (Exception e) {
            // sqlite exception happened
            LogUtil.e(LOG_TAG, "deleteOpenCosExtraInfo exception: " + e.getMessage());
        }
    }

    private static void initExtraInfoSQLite(Context context) {
        sExtraInfoSQLite = new ExtraInfoDbHelper(context);
    }

    /**
     * Opens opencos_extra.db at DATABASE_VERSION. SQLiteOpenHelper calls onCreate on the first
     * open and onUpgrade when the stored version is lower than the requested one.
     */
    public static class ExtraInfoDbHelper extends SQLiteOpenHelper {
        /**
         * Expands to a table opencos_extra with order_no as VARCHAR PRIMARY KEY and six more
         * VARCHAR columns. The primary key is what lets replace overwrite an existing order's row.
         */
        public static final String CREATE_TABLE_SQL = String.format("CREATE TABLE %s ("
                + "%s VARCHAR PRIMARY KEY"
                + ", %s VARCHAR"
                + ", %s VARCHAR"
                + ", %s VARCHAR"
                + ", %s VARCHAR"
                + ", %s VARCHAR"
                + ", %s VARCHAR"
                + ")",
                "opencos_extra", "order_no", "notification_title", "notification_message",
                "plan_sub_title", "planTitle", "plan_detail", "action_uri");
        public static final String DROP_TABLE_SQL = String.format("DROP TABLE IF EXISTS %s", "opencos_extra");

        public ExtraInfoDbHelper(Context context) {
            super(context, "opencos_extra.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LogUtil.i(LOG_TAG, "onCreate()");
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i(LOG_TAG, String.format("onUpgrade() %s -> %s", oldVersion, newVersion));
            // While DATABASE_VERSION is 1, onUpgrade is never called. Once the version is raised,
            // a database at version 1 is rebuilt as an empty table, with no row migration.
            if (oldVersion <= DATABASE_VERSION_1) {
                db.execSQL(DROP_TABLE_SQL);
                db.execSQL(CREATE_TABLE_SQL);
            }
        }
    }
}
