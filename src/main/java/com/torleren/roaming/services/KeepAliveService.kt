/*
 * Runs a foreground service that keeps the process alive while showing a low-priority ongoing
 * notification. The channel is created in onCreate, before any start command calls startForeground
 * with it. Callers choose the action through the extra_action string: start moves the service to
 * the foreground with an optional title and message, and stop leaves the foreground and stops the
 * service shortly after.
 */
package com.torleren.roaming.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.torleren.masterbase.lite.util.LogUtil
import com.torleren.roaming.AppResources
import com.torleren.roaming.MainActivity
import com.torleren.roaming.utils.ThreadManager

class KeepAliveService : Service() {

    companion object {
        private const val TAG = "KeepAliveService"
        /**
         * Every start uses this one id, so a later start replaces the notification rather than
         * adding another.
         */
        private const val NOTIFICATION_ID = 9999
        private const val CHANNEL_ID = "keep_alive_channel"
        const val ACTION_START = "start"
        const val ACTION_STOP = "stop"
        const val EXTRA_ACTION = "extra_action"
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_MESSAGE = "extra_message"
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        LogUtil.i(TAG, "onCreate")
        createNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.i(TAG, "onStartCommand")
        // A null intent, as on a sticky restart, or an unknown action falls through to
        // START_STICKY without calling startForeground.
        intent?.let {
            when (it.getStringExtra(EXTRA_ACTION)) {
                ACTION_START -> {
                    val title = it.getStringExtra(EXTRA_TITLE)
                    val message = it.getStringExtra(EXTRA_MESSAGE)
                    startForeground(
                        NOTIFICATION_ID,
                        createNotification(title, message),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
                    )
                }
                ACTION_STOP -> {
                    // Passing false leaves the notification shown after leaving the foreground.
                    stopForeground(false)
                    // stopSelf runs after a 500 delay through ThreadManager, not at once;
                    // START_NOT_STICKY keeps the system from recreating the service once it has
                    // stopped.
                    ThreadManager.getInstance().runOnOriginalThread({
                        stopSelf()
                    }, 500)
                    return START_NOT_STICKY
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        LogUtil.i(TAG, "onDestroy")
        super.onDestroy()
    }

    private fun createNotification(title: String?, message: String?): Notification {
        // Null or empty extras fall back to string resources, so a start intent without them still
        // gets a title and a message.
        val notificationTitle = if (title.isNullOrEmpty()) getString(AppResources.string.text_order_opening) else title
        val notificationMessage = if (message.isNullOrEmpty()) getString(AppResources.string.dialog_stop_message) else message
        
        val intent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; tapping opens
        // MainActivity and clears activities above it when it is already running.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(AppResources.drawable.ic_launcher)
            .setContentTitle(notificationTitle)
            .setContentText(notificationMessage)
            .setContentIntent(pendingIntent)
            .setOngoing(true)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setShowWhen(false)
            .setAutoCancel(false)

        return notificationBuilder.build()
    }

    private fun createNotificationChannel() {
        // The as? cast gives null instead of throwing, and then no channel is created.
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        notificationManager?.let {
            val channel = NotificationChannel(
                CHANNEL_ID,
                getString(AppResources.string.app_name),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = "Keep alive service notification"
                setShowBadge(false)
            }
            it.createNotificationChannel(channel)
        }
    }
}
