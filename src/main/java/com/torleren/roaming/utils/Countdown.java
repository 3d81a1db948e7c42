package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torleren.masterbase.lite.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Countdown util.
 */
public class Countdown {

    public interface OnTimesUpdatedListener {

        /**
         * Callback when cancel the executing.
         */
        void onCancel();

        /**
         * Callback when the executing finishes.
         *
         * @param total the total times of the executing.
         * @return true, consume the event so that listeners added earlier are not notified,
         *         false, pass the event on to the listener added before this one
         */
        boolean onExecuteFinish(int total);

        /**
         * Callback when one time unit finishes.
         *
         * @param remain the remain times.
         * @param total the total times of the executing.
         */
        void onTimesUpdated(int remain, int total);

    }

    private static final String TAG = "Countdown";

    private static final long SECONDS = 1000;

    private static final int WHAT_DEFAULT = 0;

    /**
     * Holding total and current equal means no ticks remain, so before start() the countdown
     * counts as not running.
     */
    private int mTotalTimes = 1;

    private int mCurrentTimes = 1;

    private List<OnTimesUpdatedListener> mListeners = new ArrayList<>();

    /**
     * Countdown constructor.
     *
     * @param seconds the totalCount of seconds.
     */
    public Countdown(int seconds) {
        // One extra unit is added because start() resets the current count to 0. For seconds = 3
        // the total is 4, and the ticks report 3, 2, 1, 0.
        mTotalTimes = seconds + 1;
        mCurrentTimes = seconds + 1;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_DEFAULT:
                    // Drops any queued duplicate tick so that only one message chain is active at
                    // a time.
                    removeMessages(WHAT_DEFAULT);

                    mCurrentTimes++;
                    int remain = getRemainTimes();

                    if (remain > 0) {
                        sendEmptyMessageDelayed(WHAT_DEFAULT, SECONDS);
                    } else {
                        // On the last tick the finish callback is posted before the final update
                        // that reports 0, and the counters are reset so isRunning() returns false.
                        onExecuteFinish();
                        clearCurrentTimes();
                    }
                    // remain is copied into the posted runnable, so later ticks cannot change the
                    // value a listener receives.
                    onTimesUpdate(remain);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Start the countdown.
     */
    public void start() {
        start(0);
    }

    /**
     * Start the countdown.
     */
    public synchronized void start(long delayMillis) {
        LogUtil.i(TAG, "start countdown");
        // Restarting while running resets the count and drops the pending tick, so the countdown
        // begins again from the full total.
        initCurrentTimes();
        mHandler.removeMessages(WHAT_DEFAULT);
        mHandler.sendEmptyMessageDelayed(WHAT_DEFAULT, delayMillis);
    }

    /**
     * Stop the countdown.
     */
    public synchronized void stop() {
        LogUtil.i(TAG, "stop countdown");
        // Only an active countdown is cancelled, so listeners receive onCancel at most once per
        // run.
        if (!isRunning()) {
            LogUtil.i(TAG, "stop countdown: no running");
            return;
        }
        mHandler.removeMessages(WHAT_DEFAULT);
        clearCurrentTimes();
        onCancel();
    }

    /**
     * Check whether the countdown is running.
     *
     * @return the status of the countdown(inRunning or not).
     */
    public boolean isRunning() {
        // This is true from start() until the final tick or stop().
        return getRemainTimes() > 0;
    }

    public void addOnTimesUpdateListener(OnTimesUpdatedListener listener) {
        mListeners.add(listener);
    }

    public void removeOnTimesUpdateListener(OnTimesUpdatedListener listener) {
        mListeners.remove(listener);
    }

    public void clearListener() {
        mListeners.clear();
    }

    /**
     * Get the remain times.
     *
     * @return the remain times of the executing.
     */
    public int getRemainTimes() {
        return mTotalTimes - mCurrentTimes;
    }

    private void initCurrentTimes() {
        mCurrentTimes = 0;
    }

    private void clearCurrentTimes() {
        mCurrentTimes = mTotalTimes;
    }

    private void onCancel() {
        LogUtil.i(TAG, "onCancel");
        // Listeners are always called through the UI thread. The list itself is a plain ArrayList,
        // so changing it while callbacks run is not guarded.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnTimesUpdatedListener listener : mListeners) {
                    listener.onCancel();
                }
            }
        });
    }

    private void onExecuteFinish() {
        LogUtil.i(TAG, "onExecuteFinish");
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Iterates from the newest listener to the oldest, and stops at the first one that
                // returns true.
                for (int i = mListeners.size() - 1; i >= 0; i--) {
                    if (mListeners.get(i).onExecuteFinish(mTotalTimes)) {
                        break;
                    }
                }
            }
        });
    }

    @SuppressLint("DefaultLocale")
    private void onTimesUpdate(int remain) {
        LogUtil.i(TAG, String.format("onTimesUpdate: %d", remain));
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (OnTimesUpdatedListener listener : mListeners) {
                    listener.onTimesUpdated(remain, mTotalTimes);
                }
            }
        });
    }

}
