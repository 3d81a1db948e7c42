package com.oplus.osense;

import android.content.Context;

import com.oplus.osense.task.BgRunningCallback;

import java.util.HashSet;
import java.util.Set;

/** Stands in for the vendor resource-event client: keeps the background-running tasks it has started, by id. */
public class OsenseResEventClient {
    private static final OsenseResEventClient INSTANCE = new OsenseResEventClient();
    private final Set<Integer> running = new HashSet<>();
    private int lastId;

    public static OsenseResEventClient getInstance() {
        return INSTANCE;
    }

    /** Starts a task of the given type and gives its new id (always above 0) to the callback. */
    public void startBackgroundRunning(Context context, int type, BgRunningCallback callback) {
        int id;
        synchronized (running) {
            id = ++lastId;
            running.add(id);
        }
        callback.requestRunningTaskInfo(id, type);
    }

    /** Stops the task; false when no task with that id is running. */
    public boolean stopBackgroundRunning(Context context, int requestId) {
        synchronized (running) {
            return running.remove(requestId);
        }
    }
}
