/*
 * Listens for service-state changes on one SIM slot and subscription, and rebroadcasts the data
 * registration state as an explicit broadcast to a single package. The constructor binds the base
 * listener to the given subscription by writing the private mSubId field of PhoneStateListener
 * through reflection. Each onServiceStateChanged call reads the data state through a
 * release-specific helper and passes it, with the stored slot and subscription, to
 * sendServiceStateChangeNotification.
 */
package com.torleren.virtual.softsim.client.cellular;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.util.Log;

import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;

import telephony.ServiceStateHelper;

import java.lang.reflect.Field;

public abstract class SoftSimPhoneStateListener extends PhoneStateListener {
    public static final String TAG = "d";
    public final Context context;
    public final int slotId;
    public final int subId;

    public SoftSimPhoneStateListener(Context context, int simSlotIndex, int subId) {
        Log.i(TAG, String.format("SoftSimPhoneStateListener(slotId: %d, subId: %d)",
                simSlotIndex, subId));
        this.context = context;
        this.slotId = simSlotIndex;
        this.subId = subId;
        // A negative subId skips the reflective write, so the base listener keeps its own default
        // subscription. A reflection failure is only logged, and the object is still constructed.
        if (this.subId >= 0) {
            try {
                Field declaredField = PhoneStateListener.class.getDeclaredField("mSubId");
                declaredField.setAccessible(true);
                declaredField.set(this, this.subId);
            } catch (Exception e) {
                Log.e(TAG, "PhoneStateListener mSubId exception", e);
            }
        }
    }

    /**
     * setPackage makes the intent explicit, so only that one package receives it. The receiver
     * reads the extras under the keys slot, subscription and serviceState.
     */
    public final void sendServiceStateChangeNotification(Context context, int slotIndex, int subId, int state) {
        Log.i(TAG, String.format("sendServiceStateChangeNotification(slotId: %d, subId: %d, serviceState: %d)", slotIndex, subId, state));
        Intent intent = new Intent("com.torleren.SERVICE_STATE_CHANGED");
        intent.setPackage("com.torleren.roaming");
        intent.putExtra("slot", slotIndex);
        intent.putExtra("subscription", subId);
        intent.putExtra("serviceState", state);
        context.sendBroadcast(intent);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        try {
            // Android U and later go through the wrapper class; earlier releases use
            // ServiceStateHelper. An exception on either path is logged, and no broadcast is sent
            // for that change.
            int state = CommonUtil.isAtLeastAndroidU() ? new com.oplus.wrapper.telephony.ServiceState(serviceState).getDataRegState() : ServiceStateHelper.getDataRegState(serviceState);
            LogUtil.i(TAG, "state Q: " + state);
            sendServiceStateChangeNotification(this.context, this.slotId, this.subId, state);
        }catch(Exception e) {
            Log.e(TAG, "Invocation exception", e);
        }
    }
}
