/*
 * Read-only content provider that rebuilds a one-row SQLite snapshot of the currently enabled
 * order on every query and returns a cursor over it. OrderStatusManager owns the order.db table.
 * query first empties the table, then waits briefly on the static sAppInitSignal latch. It then
 * goes from the engine's console to the order and soft-SIM controllers and writes the enabled
 * order's slot, id, package, name, type, volume-control flag and remaining time. If any piece is
 * missing, query returns null and the table stays empty. Mutating operations and getType throw.
 */
package com.torleren.roaming.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.utils.SuTextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class OrderProvider extends ContentProvider {
    private static final String LOG_TAG = "OrderProvider";

    /**
     * Public column holding the package name of the app that wrote the row.
     */
    public static final String COLUMN_ENABLED_PACKAGE = "enabled_package";
    /**
     * Longest time query waits for the init latch; once it passes, the query returns a null
     * cursor.
     */
    public static final long WAIT_TIMEOUT_MILLIS = 1000;

    /**
     * A count of one means a single countDown releases every waiter. Until then, checkAppReady
     * blocks for up to WAIT_TIMEOUT_MILLIS.
     */
    public static CountDownLatch sAppInitSignal = new CountDownLatch(1);

    private static OrderStatusManager sOrderStatusManager;

    /**
     * Runs from onCreate and reassigns both statics, so the latch goes back to an unreleased state
     * whenever this runs, and a countDown on an earlier latch instance is no longer seen.
     */
    private static void initOrderStatusManager(Context context) {
        sOrderStatusManager = new OrderStatusManager(context);
        sAppInitSignal = new CountDownLatch(1);
    }

    /**
     * Owns order.db and its single enabled_order table. Every row is keyed by slot.
     */
    public static class OrderStatusManager extends SQLiteOpenHelper {

        private static final String DATABASE_NAME = "order.db";
        private static final int DATABASE_VERSION = 1;
        private static final String TABLE_ENABLED_ORDER = "enabled_order";
        private static final String COLUMN_SLOT = "slot";
        private static final String COLUMN_ORDER_ID = "order_id";
        private static final String COLUMN_ORDER_NAME = "order_name";
        private static final String COLUMN_TYPE = "type";
        private static final String COLUMN_VOLUME_CONTROL = "volume_control";
        private static final String COLUMN_REMAIN_TIME_DAY = "remain_day";
        private static final String COLUMN_REMAIN_TIME_HOUR = "remain_hour";
        private static final String COLUMN_REMAIN_TIME_MIN = "remain_min";

        /**
         * Slot is the INTEGER PRIMARY KEY, so replace() with the same slot overwrites the existing
         * row instead of adding a second one.
         */
        private static final String CREATE_SOFTSIM_TABLE = String.format(
                "CREATE TABLE %s (%s INTEGER PRIMARY KEY," +
                        " %s VARCHAR," +
                        " %s VARCHAR," +
                        " %s VARCHAR," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER," +
                        " %s INTEGER)",
                TABLE_ENABLED_ORDER,
                COLUMN_SLOT,
                COLUMN_ORDER_ID,
                COLUMN_ENABLED_PACKAGE,
                COLUMN_ORDER_NAME,
                COLUMN_TYPE,
                COLUMN_VOLUME_CONTROL,
                COLUMN_REMAIN_TIME_DAY,
                COLUMN_REMAIN_TIME_HOUR,
                COLUMN_REMAIN_TIME_MIN);

        private static final String DROP_SOFTSIM_TABLE =
                String.format("DROP TABLE IF EXISTS %s", TABLE_ENABLED_ORDER);

        public OrderStatusManager(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(LOG_TAG, "onCreate()");
            db.execSQL(CREATE_SOFTSIM_TABLE);
        }

        /**
         * Any version change drops the table and discards its rows. Little is lost, because query
         * rewrites the snapshot on every call.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i(LOG_TAG, "onUpgrade()");
            db.execSQL(DROP_SOFTSIM_TABLE);
            db.execSQL(CREATE_SOFTSIM_TABLE);
        }
    }

    /**
     * Returns true if the latch reaches zero within WAIT_TIMEOUT_MILLIS. It returns false on
     * timeout or if the waiting thread is interrupted.
     */
    private boolean checkAppReady() {
        try {
            return sAppInitSignal.await(WAIT_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException ignored) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        initOrderStatusManager(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Log.i(LOG_TAG, "query()");

        Cursor cursor = null;
        try {
            // The table is cleared before any check, so every early return below leaves it empty
            // and an order from an earlier query never survives a failed lookup. Delete errors are
            // only logged.
            sOrderStatusManager.getWritableDatabase().delete(OrderStatusManager.TABLE_ENABLED_ORDER, null, null);
        } catch (Exception ex) {
            LogUtil.e(LOG_TAG, "delete error: " + ex.getMessage());
        }

        // This can block the calling thread for up to one second.
        if (!checkAppReady()) {
            LogUtil.e(LOG_TAG, "app no ready");
            return cursor;
        }

        MasterConsole masterConsole = RedteaEngine.getInstance().getMasterConsole();
        if (masterConsole == null) {
            LogUtil.e(LOG_TAG, "masterConsole == null");
            return cursor;
        }

        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            LogUtil.e(LOG_TAG, "orderController == null");
            return cursor;
        }

        SoftSimController softSimController = masterConsole.getSoftSimController();
        if (softSimController == null) {
            LogUtil.e(LOG_TAG, "softSimController == null");
            return cursor;
        }

        OrderModel orderModel = orderController.getEnabledOrder();
        if (orderModel == null) {
            LogUtil.e(LOG_TAG, "no enabled order");
            return cursor;
        }

        PlanModel plan = orderModel.getDataPlan();
        if (plan == null) {
            LogUtil.e(LOG_TAG, "dataPlan == null");
            return cursor;
        }

        Context context = getContext();
        if (context == null) {
            LogUtil.e(LOG_TAG, "context == null");
            return cursor;
        }

        // Stored as 0 or 1 because the column is INTEGER.
        int volumeControl = 0;
        if (PlanUtil.isNeedVolumeControl(plan)) {
            volumeControl = 1;
        }
        // Read as day, hour and minute for the three remaining-time columns. If the array is too
        // short or null, the put calls below throw, the catch logs it and no row is written.
        int[] remainTime = orderController.getRemainTime(orderModel);

        try {
            ContentValues values = new ContentValues();
            // The working slot id becomes the primary key of the snapshot row.
            values.put(OrderStatusManager.COLUMN_SLOT, softSimController.getWorkingSlotId());
            values.put(OrderStatusManager.COLUMN_ORDER_ID, String.valueOf(orderModel.getOrderId()));
            values.put(OrderProvider.COLUMN_ENABLED_PACKAGE, context.getPackageName());
            values.put(OrderStatusManager.COLUMN_ORDER_NAME, SuTextUtils.createOrderName(plan));
            values.put(OrderStatusManager.COLUMN_VOLUME_CONTROL, volumeControl);
            values.put(OrderStatusManager.COLUMN_TYPE, plan.getType());
            values.put(OrderStatusManager.COLUMN_REMAIN_TIME_DAY, remainTime[0]);
            values.put(OrderStatusManager.COLUMN_REMAIN_TIME_HOUR, remainTime[1]);
            values.put(OrderStatusManager.COLUMN_REMAIN_TIME_MIN, remainTime[2]);

            // replace() inserts the row, or overwrites an existing row with the same slot.
            sOrderStatusManager.getWritableDatabase().replace(OrderStatusManager.TABLE_ENABLED_ORDER, null, values);
        } catch (Exception exception) {
            LogUtil.e(LOG_TAG, "ContentValues error: " + exception.getMessage());
        }

        try {
            // Reads back whatever the table now holds: one row if the write succeeded, none if it
            // failed. The cursor stays null if the read itself throws.
            cursor = sOrderStatusManager.getReadableDatabase().query(
                    OrderStatusManager.TABLE_ENABLED_ORDER,
                    null, null, null, null, null, null);
        } catch (Exception exception) {
            LogUtil.e(LOG_TAG, "query error: " + exception.getMessage());
        }

        return cursor;
    }

    /**
     * Only query is supported; every other ContentProvider operation throws.
     */
    @Override
    public String getType(Uri uri) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
