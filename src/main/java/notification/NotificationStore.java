/*
 * Keeps pending notifications in a SQLite database with two tables: metadata rows keyed by
 * sequence number, and a one-row counter that hands out those numbers. Saving takes the next
 * number from the counter and writes a row. Loading rebuilds Notification2 objects carrying their
 * stored numbers, and deletion later matches on those numbers. Every data operation catches and
 * logs its exceptions, so a failure shows up as a missing row or an empty list, not a thrown
 * error.
 */
package notification;

import app.sim.util.ApnInfoUtil2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torleren.lpa.notification.NotificationEvent;
import com.torleren.masterbase.lite.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationStore extends SQLiteOpenHelper {
    private static final String TABLE_METADATA = "metadata";
    private static final String TABLE_METADATA_COLUMN_SEQ = "seq_number";
    private static final String TABLE_METADATA_COLUMN_ADDRESS = "address";
    private static final String TABLE_METADATA_COLUMN_ICCID = "iccid";
    private static final String TABLE_METADATA_COLUMN_MATCHING_ID = "matching_id";
    private static final String TABLE_METADATA_COLUMN_EVENT = "event";
    /**
     * seq_number is the INTEGER PRIMARY KEY, and the event is stored as its integer value.
     */
    public static final String CREATE_METADATA_TABLE_SQL =
            String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR(20), %s VARCHAR, %s INTEGER)",
                    TABLE_METADATA,
                    TABLE_METADATA_COLUMN_SEQ,
                    TABLE_METADATA_COLUMN_ADDRESS,
                    TABLE_METADATA_COLUMN_ICCID,
                    TABLE_METADATA_COLUMN_MATCHING_ID,
                    TABLE_METADATA_COLUMN_EVENT);
    public static final String DROP_METADATA_TABLE_SQL =
            String.format("DROP TABLE IF EXISTS %s",
                    TABLE_METADATA);
    private static final String TABLE_SEQ = "seq";
    private static final String TABLE_SEQ_COLUMN_ID = "seq";
    private static final String TABLE_SEQ_COLUMN_NUMBER = "number";
    /**
     * The seq table holds a single row whose key is the fixed string "seq" and whose number is the
     * next one to hand out.
     */
    public static final String CREATE_SEQ_TABLE_SQL =
            String.format("CREATE TABLE %s (%s VARCHAR PRIMARY KEY, %s INTEGER)",
                    TABLE_SEQ,
                    TABLE_SEQ_COLUMN_ID,
                    TABLE_SEQ_COLUMN_NUMBER);
    public static final String DROP_SEQ_TABLE_SQL =
            String.format("DROP TABLE IF EXISTS %s",
                    TABLE_SEQ);

    public NotificationStore(Context context) {
        // The schema version is 1. Raising it runs onUpgrade, which drops both tables together
        // with every stored notification.
        super(context, "notification.db", null, 1);
    }

    public void saveNotification(Notification2 notification) {
        try {
            // The notification's own seqNumber is ignored; each saved row gets a fresh number from
            // the counter.
            int seqNumber = nextSeqNumber();
            ContentValues contentValues = new ContentValues();
            contentValues.put(TABLE_METADATA_COLUMN_SEQ, seqNumber);
            contentValues.put(TABLE_METADATA_COLUMN_ICCID, notification.getIccid());
            contentValues.put(TABLE_METADATA_COLUMN_MATCHING_ID, notification.getMatchingId());
            contentValues.put(TABLE_METADATA_COLUMN_ADDRESS, notification.getAddress());
            // The event is written with getValue and read back with NotificationEvent.fromIndex,
            // so both must use the same numbers. A null event throws here, and nothing is saved.
            contentValues.put(TABLE_METADATA_COLUMN_EVENT, notification.getEvent().getValue());
            // replace inserts the row, or overwrites an existing row that has the same seq_number.
            getWritableDatabase().replace(TABLE_METADATA, null, contentValues);
        } catch (Exception e) {
            LogUtil.e("NotificationStore", "save error: " + e.getMessage());
        }
    }

    public void deleteNotification(Notification2 notification) {
        try {
            Map<String, Object> conditions = new HashMap<>();
            // Rows are matched only by sequence number, so a notification still holding -1 matches
            // nothing.
            conditions.put(TABLE_METADATA_COLUMN_SEQ, notification.getSeqNumber());
            String clause = ApnInfoUtil2.buildWhereClause(conditions);
            // No selection arguments are passed; the condition is carried entirely by the built
            // clause.
            getWritableDatabase().delete(TABLE_METADATA, clause, null);
        } catch (Exception e) {
            LogUtil.e("NotificationStore", "delete error: " + e.getMessage());
        }
    }

    public List<Notification2> loadNotifications() {
        List<Notification2> notifications = new ArrayList<>();
        Cursor cursor = null;
        try {
            // With every selection argument null, the query returns all columns of all rows. No
            // ordering is requested, so row order is whatever SQLite returns.
            cursor = getReadableDatabase().query(
                    TABLE_METADATA,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            // An empty table makes moveToFirst return false, and the method returns an empty list.
            if (cursor.moveToFirst()) {
                do {
                    notifications.add(readNotification(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Rows read before the failure remain in the returned list.
            LogUtil.e("NotificationStore", "updateSeqNumber error: " + e.getMessage());
        } finally {
            // The cursor is closed whether reading succeeded or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return notifications;
    }

    public final Notification2 readNotification(Cursor cursor) {
        int seqNumber = cursor.getInt(cursor.getColumnIndex(TABLE_METADATA_COLUMN_SEQ));
        String address = cursor.getString(cursor.getColumnIndex(TABLE_METADATA_COLUMN_ADDRESS));
        String iccid = cursor.getString(cursor.getColumnIndex(TABLE_METADATA_COLUMN_ICCID));
        String matchingId = cursor.getString(cursor.getColumnIndex(TABLE_METADATA_COLUMN_MATCHING_ID));
        int event = cursor.getInt(cursor.getColumnIndex(TABLE_METADATA_COLUMN_EVENT));

        Notification2 notification = new Notification2(
                seqNumber,
                NotificationEvent.fromIndex(event),
                address,
                matchingId
        );

        // The ICCID has no constructor parameter, so it is set after construction.
        notification.setIccid(iccid);
        return notification;
    }

    // Returns the stored sequence number and saves the next one for later use.
    public final int nextSeqNumber() {
        // This stays 0 when the counter row does not exist yet. Example: the first call finds no
        // row, returns 0 and stores 1; the next call returns 1 and stores 2.
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query(
                    TABLE_SEQ,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex(TABLE_SEQ_COLUMN_NUMBER));
            }
        } catch (Exception e) {
            LogUtil.e("NotificationStore", "updateSeqNumber error: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        try {
            ContentValues contentValues = new ContentValues(1);
            // Using the fixed key "seq" makes replace overwrite the same single row each time,
            // instead of adding another.
            contentValues.put(TABLE_SEQ_COLUMN_ID, TABLE_SEQ_COLUMN_ID);
            contentValues.put(TABLE_SEQ_COLUMN_NUMBER, result + 1);
            getWritableDatabase().replace(TABLE_SEQ, null, contentValues);
        } catch (Exception e) {
            LogUtil.e("NotificationStore", "updateSeqNumber replace error: " + e.getMessage());
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs this once, when the database file is first created.
        db.execSQL(CREATE_METADATA_TABLE_SQL);
        db.execSQL(CREATE_SEQ_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before being recreated, so an upgrade discards all pending
        // notifications and resets the counter to 0.
        db.execSQL(DROP_METADATA_TABLE_SQL);
        db.execSQL(DROP_SEQ_TABLE_SQL);
        db.execSQL(CREATE_METADATA_TABLE_SQL);
        db.execSQL(CREATE_SEQ_TABLE_SQL);
    }
}
