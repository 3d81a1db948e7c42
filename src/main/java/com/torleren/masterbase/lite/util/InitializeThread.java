/*
 * Lazily created singleton that posts Runnables either to one shared background HandlerThread or
 * to the main looper, optionally after a delay in milliseconds. The constructor creates both
 * handlers, and each post checks them again before use.
 */
package com.torleren.masterbase.lite.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class InitializeThread {
    private static final String THREAD_NAME = "redtea.initialize_thread";
    private static InitializeThread sInstance;
    private HandlerThread mHandlerThread;
    private Handler mThreadHandler;
    private Handler mMainHandler;

    /**
     * Posts to the background thread named by THREAD_NAME, not to the caller's thread.
     */
    public void runOnOriginalThread(Runnable r) {
        this.runOnOriginalThread(r, 0);
    }

    public void runOnUiThread(Runnable r) {
        this.runOnUiThread(r, 0);
    }

    public void runOnOriginalThread(Runnable r, long delay) {
        initThreadHandler();
        mThreadHandler.postDelayed(r, delay);
    }

    public void runOnUiThread(Runnable r, long delay) {
        initMainHandler();
        mMainHandler.postDelayed(r, delay);
    }

    private InitializeThread() {
        initHandler();
    }

    public static InitializeThread getInstance() {
        if (sInstance == null) {
            synchronized (InitializeThread.class) {
                if (sInstance == null) {
                    sInstance = new InitializeThread();
                }
            }
        }
        return sInstance;
    }

    private void initHandler() {
        initMainHandler();
        initThreadHandler();
    }

    private void initMainHandler() {
        if (mMainHandler == null) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    private void initThreadHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread(THREAD_NAME);
            // The thread must be started before getLooper is called, because getLooper returns
            // null for a thread that is not alive. Nothing here quits the thread, so it lives as
            // long as the process.
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper());
        }
    }
}
