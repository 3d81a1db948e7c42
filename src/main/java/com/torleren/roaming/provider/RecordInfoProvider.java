/*
 * Read-only content provider that serves two SQLite snapshots from record.db, chosen by URI path:
 * device info or order records. Each query empties its table, refills it from the master console's
 * controllers and returns a cursor over the result, so callers see the current state, not history.
 * RecordInfoStore owns the schema and the replace-based save methods. The provider gets the
 * console lazily, polling for up to a minute. Mutating operations and getType throw.
 */
package com.torleren.roaming.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.utils.Global;
import com.torleren.virtual.softsim.client.record.bean.ExtendOrderState;

import java.util.List;

public class RecordInfoProvider extends ContentProvider {
    private static final String TAG = "RecordInfoProvider";
    /**
     * Poll interval in milliseconds. With RETRY_TIME at 60000, this allows up to 6000 attempts to
     * get the console.
     */
    private static final int TIME_SPACE = 10;
    private static final int RETRY_TIME = 60 * 1000;

    /**
     * Cached after the first successful lookup and reused by every later query.
     */
    private MasterConsole mMasterConsole;
    private RecordInfoStore mStore;

    /**
     * Once the console is cached, the loop condition is false and the method returns at once. If
     * no console appears before the budget runs out, it returns null.
     */
    private MasterConsole getMasterConsole() {
        int retryTime = RETRY_TIME;
        while (retryTime > 0 && mMasterConsole == null) {
            mMasterConsole = Global.getMasterConsole();
            if (mMasterConsole == null) {
                try {
                    // The remaining budget shrinks only after a sleep completes; an interrupted
                    // sleep does not count against it.
                    Thread.sleep(TIME_SPACE);
                    retryTime -= TIME_SPACE;
                } catch (InterruptedException ignore) {
                }
            }
        }
        return mMasterConsole;
    }

    /**
     * The device row stores the enabled order's ICCID. With no enabled order, nothing is written,
     * so the table stays empty after queryDeviceRecord clears it.
     */
    private void insertDeviceInfo(String id) {
        OrderController orderController = getMasterConsole().getOrderController();
        OrderModel enabledOrder = orderController.getEnabledOrder();
        if (enabledOrder == null) {
            LogUtil.e(TAG, "insertDeviceInfo: getEnabledOrder = null");
            return;
        }
        String currentIccid = orderController.getIccIdByOrder(enabledOrder);
        DeviceRecordInfo deviceRecordInfo = new DeviceRecordInfo(id, currentIccid);
        mStore.saveDeviceRecord(deviceRecordInfo);
    }

    /**
     * Finished orders are left out. An order whose ICCID equals the enabled order's ICCID has its
     * status replaced with IN_USE. For example, two orders sharing the enabled ICCID both show
     * IN_USE. When currentIccid is null, no order is marked IN_USE.
     */
    private void insertOrderRecord(OrderModel order, String currentIccid) {
        String orderStatus = order.getOrderState();
        if (OrderState.isFinish(orderStatus)) {
            return;
        }
        OrderController orderController = getMasterConsole().getOrderController();
        String iccid = orderController.getIccIdByOrder(order);
        if (iccid.equals(currentIccid)) {
            orderStatus = ExtendOrderState.IN_USE.getValue();
        }

        // The payment date is turned into text because every order_info column is VARCHAR.
        final OrderRecordInfo orderRecordInfo = new OrderRecordInfo(
                order.getOrderNo(),
                String.valueOf(order.getPaymentDate()),
                orderStatus,
                iccid);
        mStore.saveOrderRecord(orderRecordInfo);
    }

    /**
     * This is a substring match, so any path containing "device" qualifies. query checks it before
     * isOrder, so a path containing both words is served as device records.
     */
    private boolean isDevice(Uri uri) {
        String path = uri.getPath();
        return path != null && path.contains("device");
    }

    private boolean isOrder(Uri uri) {
        String path = uri.getPath();
        return path != null && path.contains("order");
    }

    @Override
    public boolean onCreate() {
        mStore = new RecordInfoStore(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A path matching neither word gets a null cursor.
        Cursor cursor;
        if (isDevice(uri)) {
            cursor = queryDeviceRecord();
        } else if (isOrder(uri)) {
            cursor = queryOrderRecord();
        } else {
            cursor = null;
        }
        return cursor;
    }

    private Cursor queryOrderRecord() {
        // delete all
        try {
            // Clearing first drops rows for orders that have since left the cache or finished,
            // because only the current orders are written back.
            mStore.getWritableDatabase().delete(RecordInfoStore.TABLE_ORDER_NAME, null, null);
        } catch (Exception ex) {
            LogUtil.e(TAG, "queryOrderRecord delete error: " + ex.getMessage());
        }

        // get data
        OrderController orderController = getMasterConsole().getOrderController();
        // Reads only the cached order list, so the snapshot is as fresh as that cache.
        List<OrderModel> orders = orderController.getOrdersFromCache();
        if (orders != null && !orders.isEmpty()) {
            // The enabled order is picked from the same list, so the IN_USE marking matches the
            // orders being written.
            final OrderModel enabledOrder = orderController.getEnabledOrder(orders);
            final String currentIccid = enabledOrder != null ? orderController.getIccIdByOrder(enabledOrder) : null;
            for (OrderModel orderModel : orders) {
                insertOrderRecord(orderModel, currentIccid);
            }
        }

        Cursor cursor = null;
        try {
            cursor = mStore.getReadableDatabase().query(RecordInfoStore.TABLE_ORDER_NAME,
                    null,
                    null,
                    null,
                    null, null, null);
        } catch (Exception ex) {
            LogUtil.e(TAG, "queryOrderRecord query error: " + ex.getMessage());
        }
        return cursor;
    }

    private Cursor queryDeviceRecord() {
        // delete all
        try {
            mStore.getWritableDatabase().delete(RecordInfoStore.TABLE_DEVICE_NAME, null, null);
        } catch (Exception ex) {
            LogUtil.e(TAG, "queryDeviceRecord delete error: " + ex.getMessage());
        }

        // get data
        String deviceId = getMasterConsole().getRegisterController().getDeviceId();
        if (deviceId != null) {
            insertDeviceInfo(deviceId);
        }

        Cursor cursor = null;
        try {
            cursor = mStore.getReadableDatabase().query(RecordInfoStore.TABLE_DEVICE_NAME,
                    null, null, null, null, null, null);
        } catch (Exception ex) {
            LogUtil.e(TAG, "queryDeviceRecord query error: " + ex.getMessage());
        }
        return cursor;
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Owns record.db with two tables, each keyed by a VARCHAR primary key. Saves use replace, so
     * they overwrite by device id or by order number.
     */
    public static class RecordInfoStore extends SQLiteOpenHelper {
        private static final String LOG_TAG = "RecordInfoStore";

        private static final String DATABASE_NAME = "record.db";
        private static final int DATABASE_VERSION = 3;

        static final String TABLE_DEVICE_NAME = "device_info";
        private static final String COLUMNS_DEVICE_ID = "id";
        private static final String COLUMNS_DEVICE_ICCID = "iccId";

        private static final String CREATE_DEVICE_TABLE = String.format(
                "CREATE TABLE %s (%s VARCHAR PRIMARY KEY," +
                        " %s VARCHAR)",
                TABLE_DEVICE_NAME,
                COLUMNS_DEVICE_ID,
                COLUMNS_DEVICE_ICCID);
        private static final String DROP_DEVICE_TABLE =
                String.format("DROP TABLE IF EXISTS %s", TABLE_DEVICE_NAME);

        static final String TABLE_ORDER_NAME = "order_info";
        private static final String COLUMNS_ORDER_NO = "no";
        private static final String COLUMNS_ORDER_PAYMENT_TIME = "payment";
        private static final String COLUMNS_ORDER_STATUS = "status";
        private static final String COLUMNS_ORDER_ICCID = "iccId";
        private static final String CREATE_ORDER_TABLE = String.format(
                "CREATE TABLE %s (%s VARCHAR PRIMARY KEY," +
                        " %s VARCHAR," +
                        " %s VARCHAR," +
                        " %s VARCHAR)",
                TABLE_ORDER_NAME,
                COLUMNS_ORDER_NO,
                COLUMNS_ORDER_PAYMENT_TIME,
                COLUMNS_ORDER_STATUS,
                COLUMNS_ORDER_ICCID);
        private static final String DROP_ORDER_TABLE =
                String.format("DROP TABLE IF EXISTS %s", TABLE_ORDER_NAME);

        public RecordInfoStore(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_DEVICE_TABLE);
            db.execSQL(CREATE_ORDER_TABLE);
        }

        /**
         * Any version change drops both tables and recreates them empty. Their contents are
         * rebuilt on the next query anyway.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL(DROP_DEVICE_TABLE);
            db.execSQL(DROP_ORDER_TABLE);
            db.execSQL(CREATE_DEVICE_TABLE);
            db.execSQL(CREATE_ORDER_TABLE);
        }

        /**
         * Errors are logged and swallowed, so a failed save shows up only as a missing row in the
         * next cursor.
         */
        public void saveDeviceRecord(DeviceRecordInfo deviceRecordInfo) {
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMNS_DEVICE_ID, deviceRecordInfo.getId());
                values.put(COLUMNS_DEVICE_ICCID, deviceRecordInfo.getIccId());
                getWritableDatabase().replace(TABLE_DEVICE_NAME, null, values);
            } catch (Exception exception) {
                LogUtil.e(LOG_TAG, "saveDeviceRecord error: " + exception.getMessage());
            }
        }

        /**
         * The order number is the key, so a second record with the same number replaces the first.
         */
        public void saveOrderRecord(OrderRecordInfo orderRecordInfo) {
            try {
                ContentValues values = new ContentValues();
                values.put(COLUMNS_ORDER_NO, orderRecordInfo.getOrderNo());
                values.put(COLUMNS_ORDER_PAYMENT_TIME, orderRecordInfo.getPaymentTime());
                values.put(COLUMNS_ORDER_STATUS, orderRecordInfo.getOrderStatus());
                values.put(COLUMNS_ORDER_ICCID, orderRecordInfo.getIccId());
                getWritableDatabase().replace(TABLE_ORDER_NAME, null, values);
            } catch (Exception exception) {
                LogUtil.e(LOG_TAG, "saveOrderRecord error: " + exception.getMessage());
            }
        }
    }
}
