package com.torleren.roaming.infocollection

import android.util.Log
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.Executors

/**
 * Dispatcher for CPU-bound work.
 */
val Dispatchers.CPU: CoroutineDispatcher
    get() = Default

/**
 * Logs an uncaught exception of a coroutine instead of letting it reach the thread.
 */
val loggingExceptionHandler: CoroutineExceptionHandler =
    CoroutineExceptionHandler { context, throwable ->
        Log.e("ScopeDomain", "uncaught in $context", throwable)
    }

/**
 * A dispatcher with one thread of its own, so the work sent to it runs in order.
 */
fun newSingleThreadDispatcher(): CoroutineDispatcher =
    Executors.newSingleThreadExecutor().asCoroutineDispatcher()
