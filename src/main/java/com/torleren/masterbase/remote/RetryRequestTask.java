/*
 * Extends RequestServerTask so the background step calls requestServer repeatedly: one first
 * attempt plus mRetryTimes retries, sleeping mDelay milliseconds before each retry and stopping at
 * the first successful response.
 */
package com.torleren.masterbase.remote;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.BaseResponse;

public abstract class RetryRequestTask<T extends BaseResponse> extends RequestServerTask<T> {
    private static final String LOG_TAG = "RetryRequestTask";
    public static final int DEFAULT_RETRY_TIMES = 4;
    private static final int DEFAULT_RETRY_DELAY = 5 * 1000;
    private int mRetryTimes = DEFAULT_RETRY_TIMES;
    /**
     * Separate from the parent's private mDelay, so setDelay does not change this wait.
     */
    private int mDelay = DEFAULT_RETRY_DELAY;

    public RetryRequestTask(Class<T> clazz, int retryTimes, int delay) {
        super(clazz);
        this.mRetryTimes = retryTimes;
        this.mDelay = delay;
    }

    public RetryRequestTask(Class<T> clazz, int retryTimes) {
        super(clazz);
        this.mRetryTimes = retryTimes;
    }

    public RetryRequestTask(Class<T> clazz) {
        super(clazz);
    }

    // returns the first successful response, else the last non-null one
    private T requestServerForTimes() {
        T response = null;
        // With the defaults, 4 retries give 5 attempts and at most 4 waits of 5000 ms, 20 seconds
        // of sleep; a negative count makes no attempt and returns null.
        int totalTimes = mRetryTimes + 1;
        for (int index = 0; index < totalTimes; index++) {
            if (index > 0) {
                try {
                    Thread.sleep(mDelay);
                } catch (InterruptedException e) {
                    LogUtil.e(LOG_TAG, "Exception: " + e.toString());
                    // An interrupted wait skips that attempt entirely, using up one of the tries.
                    continue;
                }
            }
            T result = requestServer();
            if (result == null) {
                continue;
            }
            response = result;
            if (response.mSuccess) {
                return response;
            }
        }
        return response;
    }

    @Override
    public T doInBackground(Void... params) {
        return requestServerForTimes();
    }
}
