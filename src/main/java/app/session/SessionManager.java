/*
 * Keeps a session id that survives short trips to the background. The exit time and the id are
 * stored in PreferenceStore. restoreSession reuses the stored id if the last exit lies within 30
 * seconds; otherwise it stores a new random UUID. sessionId and exitTime cache these values in
 * memory, and getSessionId restores a session on its first call.
 */
package app.session;

import storage.PreferenceStore;

import android.content.Context;

import java.util.UUID;

public class SessionManager {

    public abstract static class SessionManagerHolder {
        public static final SessionManager instance = new SessionManager();

        public static SessionManager getInstance() {
            return instance;
        }
    }

    public static SessionManager get() {
        return SessionManagerHolder.getInstance();
    }

    public String sessionId = null;
    public long exitTime = 0;

    public String getSessionId(Context context) {
        if (sessionId == null) {
            restoreSession(context);
        }
        return sessionId;
    }

    public final String readSessionId(Context context) {
        return PreferenceStore.getString(context, "AppSessionId","");
    }

    public final String generateSessionId() {
        return UUID.randomUUID().toString();
    }

    public final long readExitTime(Context context) {
        return PreferenceStore.getLong(context, "AppExitTime",0L);
    }

    public final void saveExitTime(Context context, long now) {
        PreferenceStore.putLong(context, "AppExitTime", now);
    }

    public final void saveSessionId(Context context, String sessionId) {
        PreferenceStore.putString(context, "AppSessionId", sessionId);
    }

    // the last exit lies less than 30 seconds back
    public final boolean isWithinSessionWindow(Context context) {
        // Zero means the time is not yet loaded, so the stored one is read. A stored default of 0
        // gives a huge diff, so there is no window and a new session starts.
        if(exitTime == 0)
            exitTime = readExitTime(context);

        long diff = System.currentTimeMillis() - exitTime;
        // Example: an exit at 1000 and now at 20000 give a diff of 19000, which is inside the
        // window; a clock set back makes the diff negative and ends the session.
        return diff > 0 && diff < 30000L;
    }

    public void recordExitTime(Context context) {
        exitTime = System.currentTimeMillis();
        saveExitTime(context, exitTime);
    }

    public void startNewSession(Context context) {
        sessionId = generateSessionId();
        saveSessionId(context, sessionId);
    }

    public void restoreSession(Context context) {
        if (!isWithinSessionWindow(context))
            startNewSession(context);
        else
            sessionId = readSessionId(context);
    }

}
