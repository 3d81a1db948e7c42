/*
 * Counts retry attempts against a fixed limit. start resets the count and counts the first
 * attempt, so with a limit of 3, start followed by two up calls makes isFull true. over zeroes the
 * count and clears retrying.
 */
package com.torleren.roaming.model;

public class Retry {

    private int count;
    private int maxRetryTimes;

    private boolean retrying;

    public Retry(int maxRetryTimes) {
        this.maxRetryTimes = maxRetryTimes;
    }

    public void start() {
        reset();
        up();
        retrying = true;
    }

    public void over() {
        reset();
        retrying = false;
    }

    public void up() {
        count++;
    }

    public boolean isFull() {
        return count >= maxRetryTimes;
    }

    public boolean isRetrying() {
        return retrying;
    }

    private void reset() {
        this.count = 0;
    }

}
