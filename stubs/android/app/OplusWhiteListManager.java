package android.app;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/** Stands in for the vendor white-list service: keeps, per package, until when it is protected from being stopped. */
public class OplusWhiteListManager {
    private static final Map<String, Long> PROTECTED_UNTIL = new HashMap<>();

    public OplusWhiteListManager(Context context) {
    }

    public void addStageProtectInfo(String packageName, long timeoutMillis) {
        synchronized (PROTECTED_UNTIL) {
            PROTECTED_UNTIL.put(packageName, SystemClock.elapsedRealtime() + timeoutMillis);
        }
    }

    public void removeStageProtectInfo(String packageName) {
        synchronized (PROTECTED_UNTIL) {
            PROTECTED_UNTIL.remove(packageName);
        }
    }
}
