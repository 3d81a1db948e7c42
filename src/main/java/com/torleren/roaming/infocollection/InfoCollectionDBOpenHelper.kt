/*
 * Creates and versions the SQLite file that holds collected info records. It has one table keyed
 * by an autoincrement id, with type, timestamp, content, count and ext columns. The table is read
 * and written through InfoCollectionDBReadWriteHelper.
 */
package com.torleren.roaming.infocollection

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.util.Log

class InfoCollectionDBOpenHelper(context: Context): SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {
    companion object {
        private const val TAG = "InfoCollectionDBOpenHelper"

        const val DB_NAME = "roaminginfocollection.db"
        const val DB_VERSION = 1

        const val TABLE_NAME = "roaminginfocollection"
        const val COLUMNS_ID = "_id"
        const val COLUMNS_TYPE = "type"
        const val COLUMNS_TIMESTAMP = "timestamp"
        const val COLUMNS_CONTENT = "content"
        const val COLUMNS_COUNT = "count"
        const val COLUMNS_EXT = "ext"

        const val SQL_CREATE =
            "CREATE TABLE $TABLE_NAME(" +
                    "$COLUMNS_ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "$COLUMNS_TYPE INTEGER, " +
                    "$COLUMNS_TIMESTAMP LONG, " +
                    "$COLUMNS_CONTENT TEXT, " +
                    "$COLUMNS_COUNT INTEGER, " +
                    "$COLUMNS_EXT TEXT" +
                    ");"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // A failure to create the table is logged and not rethrown, so opening the database still
        // completes.
        try {
            db?.execSQL(SQL_CREATE)
        } catch (t:Throwable) {
            Log.e(TAG, "onCreate, err: ${t.message}")
        }
    }

    /**
     * At version 1 an upgrade only logs the two versions and leaves the schema as it is.
     */
    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        Log.i(TAG, "onUpgrade, $oldVersion -> $newVersion")
    }
}
