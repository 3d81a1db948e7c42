package io.vsim.trigger;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main looper, then again {@code retries} more times, {@code delayMillis}
 * apart.
 */
public class RetryUtil {
    private final Runnable task;
    private final int retries;
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RetryUtil(Runnable task, int retries, long delayMillis) {
        this.task = task;
        this.retries = retries;
        this.delayMillis = delayMillis;
    }

    /**
     * @param delayFirst whether the first run also waits the delay
     */
    public void retry(boolean delayFirst) {
        for (int i = 0; i <= retries; i++) {
            // Runs retries + 1 times; retries 2 and delay 500 ms post at 0, 500 and 1000 ms, or
            // 500, 1000 and 1500 with delayFirst.
            handler.postDelayed(task, (delayFirst ? i + 1 : i) * delayMillis);
        }
    }
}
