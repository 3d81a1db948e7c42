package app.sim.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs a task on the handler's looper and reschedules it after retryDelayMillis each time it
 * throws, until maxRetries retries are used. execute resets the counter and starts the first
 * attempt.
 */
public class RetryHandler extends Handler {
    public final Runnable task;
    public final int maxRetries;
    public final long retryDelayMillis;

    public int retryCount;

    public RetryHandler(Looper looper, Runnable task, int maxRetries, long retryDelayMillis) {
        super(looper);
        this.task = task;
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    /**
     * Passing true runs the first attempt on the calling thread rather than the looper. Example
     * with maxRetries 2: failures at counts 0 and 1 reschedule, and a failure at count 2 stops, so
     * there are at most 3 runs.
     */
    public void execute(boolean immediately) {
        retryCount = 0;
        if (immediately) {
            handleMessage(null);
        } else {
            sendEmptyMessageDelayed(0, retryDelayMillis);
        }
    }

    @Override
    public void handleMessage(Message message) {
        try {
            task.run();
        } catch (Exception ignored) {
            // retry
            if (retryCount < maxRetries) {
                sendEmptyMessageDelayed(0, retryDelayMillis);
            }
        }
        // The counter also advances after a successful run; it is reset only by execute.
        retryCount++;
    }
}
