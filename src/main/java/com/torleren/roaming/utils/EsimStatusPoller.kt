/*
 * Waits for a system setting that reports the eSIM switch state to read zero, then enables the
 * soft-SIM service for a slot and order. A launched coroutine waits one second, polls the setting
 * up to five times, and passes the outcome to a handler that calls SoftSimUtil.enableServiceReal
 * on the main dispatcher. Calls share one scope unless a caller passes its own.
 */
package com.torleren.roaming.utils

import android.annotation.SuppressLint
import android.content.Context
import com.torleren.masterbase.lite.util.LogUtil
import com.torleren.masterbase.lite.util.SystemProp
import com.torleren.masterbase.remote.model.OrderModel
import com.torleren.roaming.interfaces.OnEnableCardListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

/**
 * The private constructor leaves the companion's static-style functions as the only entry points.
 */
class EsimStatusPoller private constructor() {

    companion object {
        private const val TAG = "EsimStatusPoller"
        private const val POLL_INTERVAL_MS = 1000L
        private const val NONE = 0
        /**
         * Default scope for every polling call; cleanup cancels it for good, so later launches in
         * it do not run.
         */
        private val globalScope = MainScope()

        // Waits until the eSIM switch reports closed, then enables the service
        @JvmStatic
        @JvmOverloads
        fun startEsimStatusPolling(
            context: Context,
            slotId: Int,
            order: OrderModel,
            listener: OnEnableCardListener,
            scope: CoroutineScope = globalScope
        ) {
            scope.launch {
                try {
                    LogUtil.d(TAG, "Starting ESIM status polling for slot $slotId")
                    delay(POLL_INTERVAL_MS)

                    val pollingResult = performEsimStatusPolling(context)

                    handlePollingResult(pollingResult, context, slotId, order, listener)
                } catch (e: CancellationException) {
                    LogUtil.d(TAG, "ESIM status polling cancelled ${e.message}")
                }
            }
        }

        @SuppressLint("DefaultLocale")
        private suspend fun performEsimStatusPolling(context: Context): Boolean {
            var attempt = 0
            // Worst case is the one-second initial delay plus four one-second waits, about five
            // seconds before giving up.
            while (attempt < 5) { // 1 initial check + 4 retries
                val status =
                    SystemProp.getSettingsSystemInt(context, "esim_switch_status", NONE)
                LogUtil.d(TAG, "ESIM status check ${attempt + 1}: status=$status")

                // A missing setting also reads as NONE, so it counts as closed on the first check.
                if (status == NONE) {
                    LogUtil.d(TAG, "ESIM status is 0 (closed), enabling service now")
                    return true
                }

                LogUtil.d(TAG, "ESIM status is 1 (not closed yet)")
                // The fifth check is the last, so no wait follows it.
                if (attempt < 4) {
                    delay(POLL_INTERVAL_MS)
                }
                attempt++
            }
            return false
        }

        private suspend fun handlePollingResult(
            success: Boolean,
            context: Context,
            slotId: Int,
            order: OrderModel,
            listener: OnEnableCardListener
        ) {
            // A false result only adds a warning; the service is enabled in both cases.
            if (!success) {
                LogUtil.w(TAG, "ESIM still not closed after 5 attempts, enabling service anyway")
            }

            withContext(Dispatchers.Main) {
                SoftSimUtil.enableServiceReal(context, slotId, order, listener, true)
            }
        }

        @JvmStatic
        fun cleanup() {
            globalScope.cancel()
        }
    }
}
