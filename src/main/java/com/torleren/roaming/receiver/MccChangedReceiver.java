/*
 * Handles a broadcast carrying a country MCC extra: it stores the code and switches the app
 * between domestic and abroad presentation. It may then end the process. onReceive runs checkMcc
 * right away, which uses Global's preference settings and MCC controller; a domestic or empty MCC
 * enables shortcuts, hides the widget and turns the icon reminder on, and any other MCC does the
 * reverse.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.torleren.masterbase.core.model.MccChangedResult;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.roaming.shortcut.ShortcutEngine;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ShortcutsUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;

public class MccChangedReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = "MccChangedReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(LOG_TAG, "onReceive() activity "
                + (Global.isInForeground ? "activity" : "background"));

        checkMcc(context, intent);

        // The 3000 ms delay means the foreground flag is read when the task runs, not when the
        // broadcast arrives; an app still in the background then is exited and its process killed.
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Global.isInForeground) {
                    Log.i(LOG_TAG, "onReceive() app exit");
                    Global.exit();
                    Process.killProcess(Process.myPid());
                }
            }
        }, 3 * 1000);

    }

    private void checkMcc(Context context, Intent intent) {
        // Without the global context nothing is saved, toggled or announced.
        if (Global.sContext == null) {
            return;
        }
        String mcc = intent.getStringExtra("countryMccCode");
        Log.e(LOG_TAG,"checkMcc: mcc is "+mcc);
        Global.getPrefSettings().saveCurMcc(mcc);
        if (MccUtil.isDomestic(mcc) || MccUtil.isEmpty(mcc)) {
            ShortcutEngine.enableShortcuts(context,true);
            ShortcutsUtils.showWidget(context,false);
            ShortcutsUtils.makeIconAppRemind(context,true);

        } else {
            ShortcutEngine.enableShortcuts(context,false);
            ShortcutsUtils.showWidget(context,true);
            ShortcutsUtils.makeIconAppRemind(context,false);
        }
        MccChangedResult mccChangedResult = Global.getMccController().parseMcc(mcc);
        // Only RECOMMEND and ARRIVE raise a notice; any other result type is ignored.
        switch (mccChangedResult.getType()) {
            case RECOMMEND: {
                Utils.showNoticeInRecommend(mccChangedResult.getLocationName(), mcc);
                break;
            }

            case ARRIVE: {
                Utils.showNoticeInArrive(mccChangedResult.getOrderModel(), mcc);
                break;
            }

            default:
                break;
        }
    }


}
