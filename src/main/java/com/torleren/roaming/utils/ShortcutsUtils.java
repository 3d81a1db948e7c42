/*
 * Sends commands through ContentResolver.call to the launcher provider at callUri. One command
 * toggles a reminder effect on the app icon and the other toggles a widget. Both name the app by
 * its package name and WelcomeActivity's class name.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.activites.WelcomeActivity;

import java.util.concurrent.Executors;

public class ShortcutsUtils {

    private static final String LOG_TAG = "ShortcutsUtils";

    private static final Uri callUri = Uri.parse("content://cn.nubia.launcher.unreadMark");
    /**
     * Targets this app's package and WelcomeActivity; isend is passed unchanged under the end key
     * of the command bundle.
     */
    public static void makeIconAppRemind(@NonNull Context oContext, boolean isend) {
        String packname = oContext.getPackageName();
        String clsname = WelcomeActivity.class.getName();
        makeIconAppRemind(oContext, packname, clsname,isend);
    }

    /**
     * 通知桌面在应用图标上显示提醒效果
     *
     * @param oContext  上下文
     */
    private static void makeIconAppRemind(@NonNull Context oContext, @NonNull String packagename, @NonNull String clsname, boolean isend) {
        Bundle command = new Bundle();
        command.putString("packageName", packagename);
        command.putString("className", clsname);
        command.putBoolean("end", isend);
        command.putInt("value", 3);

        // Runs on the caller's thread, unlike showWidget.
        oContext.getContentResolver().call(callUri, "fancyIcon", "effect_app_remind", command);
        LogUtil.d(LOG_TAG, "makeIconAppRemind()" + isend);
    }

    public static void showWidget(final Context context,final boolean showWidget) {
        final Bundle command = new Bundle();
        command.putString("packageName", context.getPackageName());
        command.putString("className", WelcomeActivity.class.getName());
        command.putBoolean("showWidget", showWidget);
        // Each call posts to a new single-thread executor, so the provider call does not block the
        // caller. The bundle and the flag are final so the Runnable can capture them.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                context.getContentResolver().call(callUri, "showWidget", "effect_app_remind", command);
                LogUtil.d(LOG_TAG, "showWidget()" + showWidget);
            }
        });
    }
}
