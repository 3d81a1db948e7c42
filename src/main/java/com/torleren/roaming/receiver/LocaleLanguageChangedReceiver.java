/*
 * Answers the app's LOCALE_CHANGED broadcast by queueing an empty intent to OrderJobIntentService.
 * Any other action is ignored.
 */
package com.torleren.roaming.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.services.OrderJobIntentService;

public class LocaleLanguageChangedReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "LocaleLanguageChangedReceiver";

    /**
     * JobIntentService needs the same job ID for every enqueue of a given service class, so this
     * value must stay the same for OrderJobIntentService.
     */
    private static final int JOB_ID = 1000;

    @SuppressLint("DefaultLocale")
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive() locale changed");
        if ("com.torleren.LOCALE_CHANGED".equals(intent.getAction())) {
            JobIntentService.enqueueWork(context, OrderJobIntentService.class,
                    JOB_ID, new Intent());
        }
    }
}
