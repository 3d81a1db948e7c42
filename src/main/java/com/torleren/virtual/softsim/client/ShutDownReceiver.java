/*
 * Broadcast receiver whose onReceive looks at an intent only when it is non-null, comparing its
 * action with the system shutdown action.
 */
package com.torleren.virtual.softsim.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutDownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            Intent.ACTION_SHUTDOWN.equals(intent.getAction());
        }
    }
}
