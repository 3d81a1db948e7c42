/*
 * Watches default data subscription changes while a soft SIM slot is active. CellularManager calls
 * register from onLoaded with the slot and sub id, and unregister from finish. Both methods share
 * the registered flag under the object lock, so repeated calls neither register twice nor
 * unregister twice. When a broadcast names the watched sub id, onDefaultDataChanged runs. On
 * devices without the vSIM feature it saves the slot's roaming setting once and turns data roaming
 * on; in most cases it then unregisters itself.
 */
package com.torleren.virtual.softsim.client.cellular;

import app.sim.util.CosHandlerThread;
import app.sim.util.MobileDataController;
import app.sim.util.SimUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torleren.masterbase.lite.util.LogUtil;

public class DefaultDataChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "DdsChangedReceiver";

    public final Context context;
    public final CosHandlerThread taskRunner;
    public final CellularPreferences cellularPreferences;
    /**
     * Set by every register call and read by onReceive and onDefaultDataChanged; 0 until the first
     * register.
     */
    public int slotId;
    public int subId;
    public boolean registered;
    public final MobileDataController dataSettings;

    public DefaultDataChangedReceiver(Context context, MobileDataController dataSettings,
        CosHandlerThread taskHandlerThread, CellularPreferences cellularPreferences) {
        this.context = context;
        this.dataSettings = dataSettings;
        this.taskRunner = taskHandlerThread;
        this.cellularPreferences = cellularPreferences;
    }

    public synchronized void unregister() {
        // Calling unregister while not registered only clears the flag, so finish may call it
        // freely.
        if (this.registered && this.context != null) {
            context.unregisterReceiver(this);
            LogUtil.i(TAG, "finish");
        }
        this.registered = false;
    }

    public synchronized void register(int slotId, int subscriptionId) {
        // Slot and sub id are updated on every call, even when already registered, so a later
        // onLoaded retargets the watch without registering again.
        this.slotId = slotId;
        this.subId = subscriptionId;
        if (!this.registered && this.context != null) {
            context.registerReceiver(this, new IntentFilter(
                "android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED"),
                Context.RECEIVER_EXPORTED);
            this.registered = true;
            LogUtil.i(TAG, "prepare");
        }
    }

    public final void onDefaultDataChanged(final Context context) {
        LogUtil.i(TAG, "setRoamingEnable after ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED");
        if (!SimUtil.hasVsimFeature()) {
            if (cellularPreferences != null && dataSettings != null) {
                // Saves the current roaming setting only if none is saved for this slot, so
                // repeated changes keep the first value.
                if (!cellularPreferences.getDataRoamingEnabled(this.slotId).isPresent()) {
                    cellularPreferences.putDataRoamingEnabled(this.slotId,
                        dataSettings.isDataRoamingEnabled());
                }
                LogUtil.i(TAG,
                    "getDataRoamingEnabled: " + dataSettings.isDataRoamingEnabled());
                dataSettings.setDataRoamingEnabled2(true);
            } else {
                // With a missing preferences or data controller, it returns without unregistering,
                // so later matching broadcasts run this method again.
                return;
            }
        }
            // Reached on devices with the vSIM feature and after roaming has been enabled. The
            // receiver then stops until register is called again.
            unregister();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.ACTION_DEFAULT_DATA_SUBSCRIPTION_CHANGED".equals(intent.getAction())) {
            int subscription = intent.getIntExtra("subscription", -1);
            LogUtil.i(TAG, String.format("onReceive(subId: %1d, mSubId: %2d)", subscription, this.subId));
            // Broadcasts for other subscriptions, or those lacking the extra (read as -1), are
            // ignored. register only receives non-negative ids from onSimState.
            if (subscription == this.subId) {
                onDefaultDataChanged(context);
            }
        }
    }
}
