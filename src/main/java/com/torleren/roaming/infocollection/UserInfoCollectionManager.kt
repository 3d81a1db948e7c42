/*
 * Collects user behaviour counts into a local SQLite database and reads them back as per-type
 * summaries, except in global builds, where getInstance returns null. A lazily created singleton
 * holds the application context, and its database handles and single-thread coroutine dispatcher
 * are built on first use. Record and query work runs on that one dispatcher, so it executes in
 * submission order. Listener-based variants launch on AppScope and deliver their results on the
 * main thread.
 */
package com.torleren.roaming.infocollection

import android.annotation.SuppressLint
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.util.Log
import com.torleren.roaming.R
import com.torleren.roaming.interfaces.ResultUserInfoListener
import com.torleren.roaming.model.UserInfoCollectionGroupData
import com.torleren.roaming.model.UserInfoCollectionTypeData
import com.torleren.roaming.utils.Global
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("StaticFieldLeak")
class UserInfoCollectionManager private constructor(private val context: Context) :
    IUserInfoCollectionManager {

    companion object {
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: UserInfoCollectionManager? = null
        private const val TAG = "UserInfoCollectionManager"
        private fun init(context: Context?): UserInfoCollectionManager? {
            if (context == null) {
                return null
            }
            return UserInfoCollectionManager(context)
        }

        fun getInstance(context: Context?): UserInfoCollectionManager?{
            // global 版本不做用户行为统计
            if (Global.isGlobal()){
                return null
            }
            // This is double-checked locking: the volatile read skips the lock once instance is
            // set, and the second check inside synchronized stops two threads from both creating
            // one. If context is null, init returns null and instance stays null, so a later call
            // that has a context can still create it.
            return instance ?: synchronized(this) {
                // The application context is stored, not the caller's context, so a short-lived
                // Activity passed in is not held by the singleton.
                return instance ?: init(context?.applicationContext).apply {
                    instance = this
                }
            }
        }
    }

    private val dbOpenHelper: InfoCollectionDBOpenHelper by lazy {
        InfoCollectionDBOpenHelper(context)
    }

    private val readDb: SQLiteDatabase by lazy {
        dbOpenHelper.writableDatabase
    }

    private val writeDb: SQLiteDatabase by lazy {
        dbOpenHelper.readableDatabase
    }

    /**
     * Record and query work is confined to this dispatcher, so those calls never run at the same
     * time.
     */
    private val singleThreadDispatcher: CoroutineDispatcher by lazy {
        newSingleThreadDispatcher()
    }

    override fun getGroupDataList(listener: ResultUserInfoListener<List<UserInfoCollectionGroupData>>) {
    }

    override suspend fun getGroupDataList(): List<UserInfoCollectionGroupData> {
        // The list is fixed and does not depend on database contents. Group 1 holds type 101 and
        // group 2 holds type 201, and each pair is a type id and a string resource.
        return withContext(singleThreadDispatcher) {
            val result: ArrayList<UserInfoCollectionGroupData> = arrayListOf()
            // 用户的使用信息
            result.add(UserInfoCollectionGroupData(1, R.string.xyy_user_use_message,
                ArrayList<Pair<Int, Int>>().apply {
                    add(Pair(101, R.string.xyy_network_message))
                }))
            // 设备信息
            result.add(UserInfoCollectionGroupData(2, R.string.xyy_device_message,
                ArrayList<Pair<Int, Int>>().apply {
                    add(Pair(201, R.string.xyy_phone_open_id))
                }))
            result
        }
    }

    override fun queryTypeData(listener: ResultUserInfoListener<UserInfoCollectionTypeData>?,
                               infoType: Int, timeType: Int) {
        // A null listener drops the request without running a query.
        listener ?: return
        // The query runs on the dispatcher, and a second launch delivers the result on
        // Dispatchers.Main so the listener can update the UI.
        AppScope.INSTANCE.launch(singleThreadDispatcher) {
            val queryTypeData = queryTypeData(infoType, timeType)
            AppScope.INSTANCE.launch(Dispatchers.Main) {
                listener.onResult(queryTypeData)
            }
        }
    }

    override suspend fun queryTypeData(infoType: Int, timeType: Int): UserInfoCollectionTypeData {
        return withContext(singleThreadDispatcher) {
            Log.i(TAG, "queryTypeData, $infoType, $timeType")
            // The raw query result for infoType and timeType goes through ResTextTint before it is
            // returned.
            ResTextTint.INSTANCE.tintText( InfoCollectionDBReadWriteHelper.query(
                readDb, infoType, timeType
            ))
        }
    }

    override fun record(infoType: Int) {
        // These overloads default count to 1, timestamp to now and content to null. For example,
        // record(101) adds one occurrence of type 101 at the current time.
        record(infoType, 1, System.currentTimeMillis(), null)
    }

    override fun record(infoType: Int, count: Int) {
        record(infoType, count, System.currentTimeMillis(), null)
    }

    override fun record(infoType: Int, content: String) {
        record(infoType, 1, System.currentTimeMillis(), content)
    }

    override fun record(infoType: Int, count: Int, timestamp: Long, content: String?) {
        // The caller returns at once, and the insert-or-update result is only logged.
        AppScope.INSTANCE.launch(singleThreadDispatcher) {
            // write insert or update
            Log.i(TAG, "record, ${InfoCollectionDBReadWriteHelper.insertOrUpdate(
                writeDb, infoType, timestamp, content, count
            )}, $infoType")
        }
    }

    fun deleteMessage(){
        // Every row of roaminginfocollection is deleted on the calling thread, outside the
        // single-thread dispatcher.
        writeDb.delete("roaminginfocollection",null,null)
    }

    fun printDbAllData() {
        // only print all data
        InfoCollectionDBReadWriteHelper.printDbAllData(writeDb)
    }
}
