/*
 * Singleton that persists a time-correction delta in the private "mb_preferences"
 * SharedPreferences. It returns Long.MAX_VALUE when no delta has been stored, so unset can be told
 * apart from 0. It keeps only the application context.
 */
package app.sim.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeCorrectionStore {
    public static volatile TimeCorrectionStore instance;
    public Context context;

    public TimeCorrectionStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static TimeCorrectionStore getInstance(Context context) {
        if (instance == null){
            synchronized (TimeCorrectionStore.class) {
                if (instance == null) {
                    instance = new TimeCorrectionStore(context);
                }
            }
        }
        return instance;
    }

    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences("mb_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Callers must check for the Long.MAX_VALUE unset marker before adding the result to a
     * timestamp, or the sum overflows.
     */
    public long getTimeCorrectionDelta() {
        return getPrefs().getLong("time_correction_delta", Long.MAX_VALUE);
    }

    /**
     * apply() updates the in-memory preferences at once, so the next get sees the value, and
     * writes to disk in the background.
     */
    public void setTimeCorrectionDelta(long timeCorrectionDelta) {
        getPrefs().edit()
                .putLong("time_correction_delta", timeCorrectionDelta)
                .apply();
    }
}
