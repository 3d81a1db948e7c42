/*
 * Counts started activities to tell when the app comes to the foreground or goes to the
 * background, and reports both moments to SessionManager. Once registered with the Application,
 * each start raises the count and each stop lowers it. When the count reaches zero, the exit time
 * is recorded. On the next resume with exactly one started activity, the session is restored.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

    public abstract static class ForegroundTrackerHolder {
        public static final ForegroundTracker instance = new ForegroundTracker();

        public static ForegroundTracker getInstance() {
            return instance;
        }
    }

    public static ForegroundTracker getInstance() {
        return ForegroundTrackerHolder.getInstance();
    }

    public ForegroundTracker() {
    }

    public int startedActivityCount = 0;
    public boolean registered;
    /**
     * Starts true, so the first resume after launch also restores a session; it is set true again
     * only when the count drops to zero.
     */
    private boolean returningFromBackground = true;

    /**
     * The guard keeps repeated calls from registering the callbacks twice, which would count each
     * start and stop twice.
     */
    public synchronized void register(Application application) {
        if (!registered) {
            application.registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isForeground() && returningFromBackground) {
            returningFromBackground = false;
            SessionManager.get().restoreSession(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
        if (isInBackground()) {
            returningFromBackground = true;
            SessionManager.get().recordExitTime(activity.getApplicationContext());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    // exactly one activity is started
    public final boolean isForeground() {
        return startedActivityCount == 1;
    }

    // no activity is started any more
    public final boolean isInBackground() {
        return startedActivityCount == 0;
    }
}
