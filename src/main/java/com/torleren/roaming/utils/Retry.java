/*
 * Counts attempts against a fixed maximum: start resets the count and records the first attempt,
 * up records each further one, and over clears both the count and the retrying flag.
 */
package com.torleren.roaming.utils;

public class Retry {
    private int mMaxRetryTimes;
    private int mCount;
    private boolean mRetrying;

    public Retry(int maxRetryTimes) {
        this.mMaxRetryTimes = maxRetryTimes;
    }

    private void reset() {
        this.mCount = 0;
    }

    /**
     * With a maximum of 3, start gives 1 and two calls to up give 3, at which point this returns
     * true.
     */
    public boolean isFull() {
        return (mCount >= mMaxRetryTimes);
    }

    public boolean isRetrying() {
        return mRetrying;
    }

    public void over() {
        reset();
        mRetrying = false;
    }

    public void start() {
        reset();
        up();
        mRetrying = true;
    }

    public void up() {
        mCount++;
    }
}
