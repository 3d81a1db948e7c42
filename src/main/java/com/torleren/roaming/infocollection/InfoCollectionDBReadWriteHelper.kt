/*
 * Keeps per-day running counts of collected info and reads them back. insertOrUpdate folds each
 * observation into the row that already exists for the same type within the same local calendar
 * day, and for the same content when content is given, adding to that row's count; otherwise it
 * inserts a new row. query sums the counts for one type over a trailing window of days and
 * collects the distinct contents. printDbAllData logs every row. Each method takes the database
 * from the caller and returns early when it is null.
 */
package com.torleren.roaming.infocollection

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import android.util.Log
import androidx.collection.ArraySet
import com.oplus.channel.client.utils.LogUtil
import com.torleren.roaming.model.UserInfoCollectionTypeData
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

object InfoCollectionDBReadWriteHelper {
    private const val TAG = "InfoCollectionDBReadWriteHelper"
    /**
     * These four values are the last hour, minute, second and nanosecond of a day, used to build
     * an inclusive end of day.
     */
    private const val HOUR_NUMBER = 23
    private const val MINUTE_NUMBER = 59
    private const val SECOND_NUMBER = 59
    private const val NANO_OF_SECOND_NUMBER = 999999999

    private const val TOTAL_COUNT = "total_count"

    /**
     * Does nothing for a null or already closed cursor, and logs rather than throws if close
     * fails, so it can be called from a catch block.
     */
    private fun closeCursorSafely(cursor: Cursor?) {
        try {
            if (cursor?.isClosed == false) {
                cursor.close()
            }
        } catch (t: Throwable) {
            Log.e(TAG, "closeCursorSafely ${t.message}")
        }
    }

    /**
     * Formats epoch milliseconds as local "yyyy-MM-dd HH:mm:ss", and a null timestamp gives an
     * empty string. For example, 0 in UTC gives "1970-01-01 00:00:00".
     */
    private fun formatTimestamp(timestamp: Long?, zoneId: ZoneId = ZoneId.systemDefault()): String {
        return timestamp?.run {
            val instant = Instant.ofEpochMilli(timestamp)
            LocalDateTime.ofInstant(instant, zoneId)
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        } ?: ""
    }

    /**
     * Returns the first and last millisecond of the calendar day that contains timestamp in the
     * given zone, both inclusive. In UTC, 90,000,000 (1970-01-02 01:00) gives (86,400,000,
     * 172,799,999), because toEpochMilli truncates the 999,999,999 nanoseconds to 999 ms.
     */
    private fun getMinMaxTimestampsOfDay(timestamp: Long,
                                         zoneId: ZoneId = ZoneId.systemDefault())
    : Pair<Long, Long> {
        val localDateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), zoneId)

        // 当天的起始时间戳（00:00:00）
        val startOfDay = localDateTime.toLocalDate().atStartOfDay(zoneId).toInstant().toEpochMilli()

        // 当天的结束时间戳（23:59:59.999）
        val endOfDay = localDateTime.toLocalDate().atTime(HOUR_NUMBER, MINUTE_NUMBER, SECOND_NUMBER, NANO_OF_SECOND_NUMBER)
            .atZone(zoneId).toInstant().toEpochMilli()

        return Pair(startOfDay, endOfDay)
    }

    /**
     * Both ends are local midnights. With the exclusive upper bound used in query, the range
     * covers the daysCount whole days before today and leaves out today's records. For 7 on a
     * Thursday, it spans the previous Thursday through Wednesday.
     */
    private fun getPastNDaysTimestampRange(daysCount: Int): Pair<Long, Long> {
        val currentDate: LocalDate = LocalDate.now(ZoneId.systemDefault())
        val endDate: LocalDate = currentDate.minusDays(0) // 结束日期是当前日期
        val startDate: LocalDate = currentDate.minusDays(daysCount.toLong()) // 起始日期
        val startTimestamp: Long = startDate.atStartOfDay(ZoneId.systemDefault())
            .toInstant().toEpochMilli()
        val endTimestamp: Long = endDate.atStartOfDay(ZoneId.systemDefault())
            .toInstant().toEpochMilli()
        return Pair(startTimestamp, endTimestamp)
    }

    /**
     * The stored count is newCount plus oldCount, so an update adds to the row's total while an
     * insert passes 0. Empty content or ext is left out of the values, so an insert stores NULL in
     * that column and an update keeps the column's current value.
     */
    private fun putContentValues(type: Int, timestamp: Long, content: String?,
                                 newCount: Int, ext: String? = null,
                                 oldCount: Int): ContentValues {
        val contentValues = ContentValues()
        contentValues.put(InfoCollectionDBOpenHelper.COLUMNS_TYPE, type)
        contentValues.put(InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP, timestamp)
        if (!TextUtils.isEmpty(content)) {
            contentValues.put(InfoCollectionDBOpenHelper.COLUMNS_CONTENT, content)
        }
        val count = newCount + oldCount
        contentValues.put(InfoCollectionDBOpenHelper.COLUMNS_COUNT, count)
        if (!TextUtils.isEmpty(ext)) {
            contentValues.put(InfoCollectionDBOpenHelper.COLUMNS_EXT, ext)
        }
        return contentValues
    }

    fun insertOrUpdate(dbW: SQLiteDatabase?, type: Int, timestamp: Long, content: String?,
                       count: Int, ext: String? = null): Long {
        // Returns the new row id after an insert and the matched row's id after an update. It
        // returns -1 when the database is null, when no row could be read or written, or when an
        // error was caught; SQLiteDatabase.insert itself also returns -1 on failure.
        dbW ?: return -1
        var cursor: Cursor? = null
        var id = -1L
        try {
            var selection: String? = null
            var selectionArgs: Array<String>? = null
            // A match must have the same type and fall inside the local day of timestamp, so each
            // day keeps its own row per type and content.
            val pair = getMinMaxTimestampsOfDay(timestamp)
            // Without content, the match ignores the content column, so the count goes onto
            // whichever row of that type exists that day.
            if (TextUtils.isEmpty(content)) {
                selection = "${InfoCollectionDBOpenHelper.COLUMNS_TYPE}=? and ?<=${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP} and ${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP}<=?"
                selectionArgs = arrayOf(type.toString(), pair.first.toString(), pair.second.toString())
            } else {
                selection = "${InfoCollectionDBOpenHelper.COLUMNS_TYPE}=? and ${InfoCollectionDBOpenHelper.COLUMNS_CONTENT}=? and ?<=${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP} and ${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP}<=?"
                selectionArgs = arrayOf(type.toString(), content.toString(), pair.first.toString(), pair.second.toString())
            }
            cursor = dbW.query(InfoCollectionDBOpenHelper.TABLE_NAME,
                arrayOf(
                    InfoCollectionDBOpenHelper.COLUMNS_ID,
                    InfoCollectionDBOpenHelper.COLUMNS_COUNT,
                ), selection, selectionArgs, null, null, null, null)
            if (cursor != null) {
                if (cursor.count <= 0) {
                    id = dbW.insert(InfoCollectionDBOpenHelper.TABLE_NAME, null,
                        putContentValues(type, timestamp, content, count, ext, 0))
                } else {
                    // When several rows match, only the first one the cursor returns is used. Its
                    // count is read so that the update can add to it.
                    if (cursor.moveToFirst()) {
                        val idColumnIndex = cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_ID)
                        val columnSafeId = if (idColumnIndex >= 0) {
                            cursor.getInt(idColumnIndex)
                        } else {
                            -1
                        }
                        val countColumnIndex =
                            cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_COUNT)
                        val columnSafeCount = if (countColumnIndex >= 0) {
                            cursor.getInt(countColumnIndex)
                        } else {
                            0
                        }
                        if (columnSafeId != -1) {
                            // The update also replaces the stored timestamp with the new one from
                            // the same day. For example, a row with count 3 updated with count 2
                            // ends with count 5. The number of changed rows is not checked.
                            dbW.update(InfoCollectionDBOpenHelper.TABLE_NAME,
                                putContentValues(type, timestamp, content, count, ext, columnSafeCount),
                                "${InfoCollectionDBOpenHelper.COLUMNS_ID}=${columnSafeId}",
                                null)
                            id = columnSafeId.toLong()
                        } else {
                            Log.e(TAG, "insertOrUpdate, illegal id $columnSafeId")
                        }
                    } else {
                        Log.e(TAG, "insertOrUpdate, moveToFirst fail.")
                    }
                }
            }
            // closeCursorSafely is also called in the catch block, so the cursor is released
            // whether or not the query or the write throws.
            closeCursorSafely(cursor)
        } catch (t: Throwable) {
            Log.e(TAG, "insertOrUpdate, err: ${t.message}")
            closeCursorSafely(cursor)
        }
        return id
    }

    /**
     * Logs the row total, then each row with its raw and formatted timestamp. A column missing
     * from the cursor is logged as 0 or null, and an error is logged and ends the dump.
     */
    fun printDbAllData(dbW: SQLiteDatabase?) {
        dbW ?: return
        var cursor: Cursor? = null
        try {
            cursor = dbW.query(InfoCollectionDBOpenHelper.TABLE_NAME,
                arrayOf(
                    InfoCollectionDBOpenHelper.COLUMNS_ID,
                    InfoCollectionDBOpenHelper.COLUMNS_TYPE,
                    InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP,
                    InfoCollectionDBOpenHelper.COLUMNS_CONTENT,
                    InfoCollectionDBOpenHelper.COLUMNS_COUNT,
                    InfoCollectionDBOpenHelper.COLUMNS_EXT,
                ), null, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                Log.i(TAG, "printDbAllData, total: ${cursor.count}")
                do {
                    val idColumnIndex = cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_ID)
                    val columnSafeId = if (idColumnIndex >= 0) {
                        cursor.getInt(idColumnIndex)
                    } else {
                        0
                    }
                    val typeColumnIndex = cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_TYPE)
                    val columnSafeType = if (typeColumnIndex >= 0) {
                        cursor.getInt(typeColumnIndex)
                    } else {
                        0
                    }
                    val timestampColumnIndex = cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP)
                    val columnSafeTimestamp = if (timestampColumnIndex >= 0) {
                        cursor.getLong(timestampColumnIndex)
                    } else {
                        0L
                    }
                    val contentColumnIndex = cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_CONTENT)
                    val columnSafeContent = if (contentColumnIndex >= 0) {
                        cursor.getString(contentColumnIndex)
                    } else {
                        null
                    }
                    val countColumnIndex =
                        cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_COUNT)
                    val columnSafeCount = if (countColumnIndex >= 0) {
                        cursor.getInt(countColumnIndex)
                    } else {
                        0
                    }
                    val extColumnIndex =
                        cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_EXT)
                    val columnSafeExt = if (extColumnIndex >= 0) {
                        cursor.getString(extColumnIndex)
                    } else {
                        null
                    }
                    Log.i(TAG, "id=${columnSafeId} type=${columnSafeType} timestamp=${columnSafeTimestamp}" +
                            "[${formatTimestamp(columnSafeTimestamp)}] content=${columnSafeContent}" +
                            ", count=${columnSafeCount}, ext=${columnSafeExt}")
                } while (cursor.moveToNext())
            }
            closeCursorSafely(cursor)
        } catch (t: Throwable) {
            Log.e(TAG, "printDbAllData ${t.message}")
            closeCursorSafely(cursor)
        }
    }

    /**
     * Returns null only when the database is null. Otherwise the result always has infoType and
     * timeType set, even when the query fails and the error is only logged.
     */
    fun query(dbW: SQLiteDatabase?, type: Int, timeType: Int): UserInfoCollectionTypeData? {
        dbW ?: return null
        val result = UserInfoCollectionTypeData()
        result.infoType = type
        result.timeType = timeType
        try {
            // timeType 2, 3 and 4 select 30, 90 and 360 days, and any other value selects 7.
            val timestampRangePair = when (timeType) {
                2 -> {
                    getPastNDaysTimestampRange(30)
                }
                3 -> {
                    getPastNDaysTimestampRange(90)
                }
                4 -> {
                    getPastNDaysTimestampRange(360)
                }
                else -> {
                    getPastNDaysTimestampRange(7)
                }
            }
            // Grouping by content yields one row per distinct content, holding the sum of its
            // counts inside the window. The lower bound is inclusive and the upper bound is
            // exclusive.
            val sql = "SELECT ${InfoCollectionDBOpenHelper.COLUMNS_CONTENT}, " +
                    "SUM(${InfoCollectionDBOpenHelper.COLUMNS_COUNT}) as $TOTAL_COUNT " +
                    "FROM ${InfoCollectionDBOpenHelper.TABLE_NAME} " +
                    "WHERE ${InfoCollectionDBOpenHelper.COLUMNS_TYPE}=? " +
                    " and ?<=${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP} and " +
                    "${InfoCollectionDBOpenHelper.COLUMNS_TIMESTAMP}<?" +
                    "GROUP BY ${InfoCollectionDBOpenHelper.COLUMNS_CONTENT}"
            dbW.rawQuery(sql, arrayOf(type.toString(), timestampRangePair.first.toString(),
                timestampRangePair.second.toString()))?.use { cursor ->
                if (cursor.moveToFirst()) {
                    do {
                        val contentColumnIndex =
                            cursor.getColumnIndex(InfoCollectionDBOpenHelper.COLUMNS_CONTENT)
                        val contentColumnSafe = if (contentColumnIndex >= 0) {
                            cursor.getString(contentColumnIndex)
                        } else {
                            null
                        }
                        // Null and empty contents are left out of the set, but their summed count
                        // is still added to result.count below.
                        if (contentColumnSafe != null && !TextUtils.isEmpty(contentColumnSafe)) {
                            // The set is created on the first non-empty content, and ArraySet
                            // keeps each content only once.
                            var contentList = result.contents
                            if (contentList == null) {
                                contentList = ArraySet()
                                result.contents = contentList
                            }
                            contentList.add(contentColumnSafe)
                        }
                        val countColumnIndex = cursor.getColumnIndex(TOTAL_COUNT)
                        val countColumnSafe = if (countColumnIndex >= 0) {
                            cursor.getInt(countColumnIndex)
                        } else {
                            0
                        }
                        // result.count accumulates over all groups. For example, groups summing to
                        // 4 and 6 add 10 to its starting value.
                        result.count += countColumnSafe
                    } while (cursor.moveToNext())
                }
            }
        } catch (t: Throwable) {
            LogUtil.e(TAG, "query, err: ${t.message}")
        }
        return result
    }
}
