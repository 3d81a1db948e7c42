package settings;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads of the soft-SIM engine: a serial executor for requests, one for replies, a general
 * executor, a timer for repeated checks and a handler for delayed work.
 */
public class SettingsStore {

    /**
     * Single threads: requests run one at a time in submission order, and replies likewise on
     * their own thread.
     */
    private final ExecutorService workExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService replyExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Daemon, so it does not keep the process alive; a task that throws ends the timer thread and
     * later schedules fail.
     */
    private final Timer scheduler = new Timer("softsim-check", true);
    private final Handler handler;

    public SettingsStore() {
        // Delayed work runs on this thread, never on the main looper.
        HandlerThread thread = new HandlerThread("softsim-delay");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Executor workExecutor() {
        return workExecutor;
    }

    public Executor replyExecutor() {
        return replyExecutor;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Timer getScheduler() {
        return scheduler;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The same handler as getHandler.
     */
    public Handler getCellularManager() {
        return handler;
    }

    /**
     * A repeated check that stops itself with cancel().
     */
    public abstract static class CheckTask extends TimerTask {
        /**
         * Volatile so run() on the timer thread sees a cancel from another thread.
         */
        private volatile boolean canceled;

        @Override
        public boolean cancel() {
            // Set before TimerTask.cancel, so a run already under way can check isCanceled and
            // stop.
            canceled = true;
            return super.cancel();
        }

        public boolean isCanceled() {
            return canceled;
        }
    }
}
