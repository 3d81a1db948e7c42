/*
 * Lazily created singleton that posts work either to the main thread or to one background
 * HandlerThread, each through its own Handler. runPlan chains a Plan across both threads:
 * preExecute on the main thread, doInBackground on the background thread, then postExecute on the
 * main thread. The value each step returns is the delay in milliseconds before the next step.
 * Because there is a single background thread, all background runnables run one at a time in
 * posting order. NewThreadTask is a separate AsyncTask path that runs one Runnable.
 */
package com.torleren.roaming.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadManager {
    //自定义handlerThread的name
    public static final String THREAD_NAME = "redtea.thread_utils";
    private HandlerThread mHandlerThread;
    private Handler mMainHandler;
    private Handler mThreadHandler;
    private static ThreadManager sInstance;

    /**
     * 在原始线程执行操作runnable,在UI线程每执行完一个小的任务后都可以用到
     */
    public void runOnOriginalThread(Runnable runnable) {
        runOnOriginalThread(runnable, 0);
    }

    /**
     * 在UI线程执行runnable
     */
    public void runOnUiThread(Runnable runnable) {
        runOnUiThread(runnable, 0);
    }

    /**
     * 运行一个任务，注意，如果任务执行得过于快速，避免频繁切换引发性能问题
     *
     * @param plan 一个任务，包含在子线程需要执行的操作
     */
    public void runPlan(Plan plan) {
        runPlan(plan, 0);
    }

    /**
     * 在原始线程执行操作runnable,在UI线程每执行完一个小的任务后都可以用到
     */
    public void runOnOriginalThread(Runnable runnable, long delay) {
        // Posts to the shared background HandlerThread after delay milliseconds, creating the
        // thread and its handler first if they are still null.
        initThreadHandler();
        mThreadHandler.postDelayed(runnable, delay);
    }

    /**
     * 在UI线程执行runnable
     */
    public void runOnUiThread(Runnable runnable, long delay) {
        initMainHandler();
        mMainHandler.postDelayed(runnable, delay);
    }

    /**
     * 执行一个plan，在默认主线程执行preExecute并且之后在原始线程执行doInBackground,之后是主线程执行postExecute
     * @param defaultDelay 默认延迟UI线程给出的任务
     */
    public void runPlan(final Plan plan, long defaultDelay) {
        // A null plan is ignored and nothing is posted.
        if (plan == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The value preExecute returns is how long the background step waits; the value
                // doInBackground returns likewise delays postExecute.
                long delay = plan.preExecute();
                runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        long finalDelay = plan.doInBackground();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                plan.postExecute();
                            }
                        }, finalDelay);
                    }
                }, delay);
            }
        }, defaultDelay);
    }

    public interface Plan {
        public long preExecute();

        public long doInBackground();

        public void postExecute();
    }

    private ThreadManager() {
        initHandler();
    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists.
     */
    public static ThreadManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadManager();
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
            // The thread must be started before getLooper(), which returns null for a thread that
            // is not alive.
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    public static class NewThreadTask extends AsyncTask<Runnable, Void, Void> {

        private NewThreadTask() {
        }

        @Override
        public Void doInBackground(Runnable... runnables) {
            // Only the first runnable is run; extra, null or missing arguments are ignored, and
            // the task always returns null.
            if (runnables != null && runnables.length > 0) {
                final Runnable runnable = runnables[0];
                if (runnable != null) {
                    runnable.run();
                }
            }
            return null;
        }
    }
}
