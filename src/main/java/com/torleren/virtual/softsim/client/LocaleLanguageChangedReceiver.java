/*
 * Turns the system locale-changed broadcast into an app-defined broadcast that is limited to this
 * app's own package, so components inside the app can react to a language change.
 */
package com.torleren.virtual.softsim.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.lite.util.LogUtil;

public class LocaleLanguageChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("LocaleLanguageChangedReceiver", "onReceive() locale changed");
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            Intent intent1 = new Intent("com.torleren.LOCALE_CHANGED");
            intent1.setPackage(context.getPackageName());
            context.sendBroadcast(intent1);
        }
    }
}
