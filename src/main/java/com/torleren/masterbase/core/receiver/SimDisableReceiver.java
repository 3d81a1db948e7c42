/*
 * Handles the SIM-disable broadcast. Only when the reason is the expiry description and the card
 * is flagged as pilot does it clear the pilot card in use. It then rebroadcasts the event inside
 * the app as an operator-plan intent carrying an expire description. Any other reason, including
 * the use-up one, and any non-pilot card are ignored.
 */
package com.torleren.masterbase.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.LogUtil;

public class SimDisableReceiver extends BroadcastReceiver {
    private static final String DISABLE_USE_UP = "USE_UP";
    private static final String DISABLE_EXPIRE = "EXPIRE";
    private static final String DESC_EXTRA = "description";
    private static final String IS_PILOT_EXTRA = "pilot";
    public static final String ACTION_SIM_DISABLE_FROM_VCOS = "com.torleren.SIM_DISABLE";
    private static final String LOG_TAG = "SimDisableReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_SIM_DISABLE_FROM_VCOS.equals(intent.getAction())) {
            String desc = intent.getStringExtra(DESC_EXTRA);
            // A missing pilot extra reads as false, so the pilot card is cleared only when the
            // sender sets the flag explicitly.
            boolean isPilot = intent.getBooleanExtra(IS_PILOT_EXTRA, false);
            //使用完毕不清楚试用卡
            if (DISABLE_EXPIRE.equals(desc) && isPilot) {
                LogUtil.i(LOG_TAG, "onReceive from vcos: disable pilot for expire");
                LiteEngine.getInstance().clearUsingPilot();
                Intent pilotExpireIntent = new Intent("redtea.operator_plan");
                pilotExpireIntent.putExtra("card_action", 107);
                pilotExpireIntent.putExtra("description", "expire");
                // This goes through LocalBroadcastManager, so only receivers registered within
                // this app's process get it.
                LocalBroadcastManager.getInstance(context).sendBroadcast(pilotExpireIntent);
            }
        }
    }
}
