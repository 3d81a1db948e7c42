package com.oplus.app;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

/** Stands in for the vendor process-freeze manager; the host freezes no app, so every delay request is granted. */
public class OplusHansFreezeManager {
    private static final OplusHansFreezeManager INSTANCE = new OplusHansFreezeManager();

    public static OplusHansFreezeManager getInstance() {
        return INSTANCE;
    }

    public void requestFrozenDelay(Context context, long delay, String reason, IOplusProtectConnection connection) {
        Log.i("OplusHansFreezeManager", "requestFrozenDelay " + context.getPackageName() + " " + delay + " " + reason);
        if (connection == null) {
            return;
        }
        try {
            connection.onSuccess();
        } catch (RemoteException e) {
            Log.e("OplusHansFreezeManager", "requestFrozenDelay: " + e.getMessage());
        }
    }
}
