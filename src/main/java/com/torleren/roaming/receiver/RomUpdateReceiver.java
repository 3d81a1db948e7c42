/*
 * Reacts to a successful ROM update-config broadcast. It reads the list of updated config names
 * and reloads XML values through OprRomUpdateUtils only when that list contains this receiver's
 * config name.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.utils.OprRomUpdateUtils;

import java.util.ArrayList;

public class RomUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "RomUpdateReceiver";
    /**
     * Set on each onReceive so handleUpdateIntent can pass the current context to the loader.
     */
    private Context mContext;

    public static final String ACTION_ROM_UPDATE
            = "oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS";

    public static final String COMPONENT_SAFE_PERMISSION =
            "oplus.permission.OPLUS_COMPONENT_SAFE";

    public static final String ROM_UPDATE_CONFIG_LIST = "ROM_UPDATE_CONFIG_LIST";

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        String action = intent.getAction();
        LogUtil.d(TAG, "onReceive::action:" + action);
        if (ACTION_ROM_UPDATE.equalsIgnoreCase(action)) {
            ArrayList<String> list = null;
            // If reading the list fails, it stays null and is treated as no matching update.
            try {
                list = intent.getStringArrayListExtra(ROM_UPDATE_CONFIG_LIST);
            } catch (Exception e) {
                LogUtil.e(TAG, "Exception: " + e.toString());
            }
            handleUpdateIntent(list);
        }
    }

    private void handleUpdateIntent(ArrayList<String> list) {
        // A null or empty list, or one without the expected name, skips the reload.
        if (list == null || list.isEmpty() || !list.contains("comm_redtea_romupdate_values")) {
            return;
        }
        OprRomUpdateUtils.loadXmlValues(mContext);
    }
}
