/*
 * Reports a lost virtual SIM. On a SIM state broadcast whose "ss" extra equals ABSENT, it reads
 * the ICCID saved for the enabled order. After a 5500 ms delay it compares that ICCID with the
 * identifier of the card in the slot named by the "phone" extra. If they differ and the stored
 * vsim card state is 0, it uploads a LOST_VSIM event. The try block covers only code run directly
 * in onReceive; the delayed runnable executes later, outside it.
 */
package com.torleren.roaming.receiver;

import app.sim.util.SimUtil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;

public class SoftSimStateChangedReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "SoftSimStateChangedReceiver";

    /**
     * Intent extra keys: "ss" carries the SIM state string and "phone" carries the slot id.
     */
    private static final String SIM_STATE = "ss";
    private static final String ABSENT = "ABSENT";
    private static final String SIM_STATE_SLOT_ID = "phone";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.d(LOG_TAG, String.format("card action: %s", intent.getAction()));
        try {
                String simState = IntentUtil.getStringExtra(intent,SIM_STATE);
                LogUtil.d(LOG_TAG, "simState  " + simState);
                // Exact string match, so a missing state or any value other than ABSENT skips the
                // check entirely.
                if (TextUtils.equals(simState, ABSENT)){
                OrderModel enabledOrder = OrderUtils.getEnabledOrder(context);
                final PrefSettings prefSettings = PrefSettings.getInstance(context);
                // Stays empty when there is no enabled order, and that empty value is what gets
                // compared against the slot's identifier later.
                String orderIccidForId1 = "";
                if(enabledOrder != null) {
                    int enabledOrderId = enabledOrder.getOrderId();
                    LogUtil.d(LOG_TAG, "orderId  " + CommonUtil.desensitizedStrAlgorithm(String.valueOf(enabledOrderId)));
                    orderIccidForId1 = prefSettings.getOrderIccidForId(enabledOrderId);
                }
                // Copied into a final local so the anonymous runnable can capture it.
                final String orderIccidForId = orderIccidForId1;
                // The slot identifier and card state are read 5500 ms after receipt, not at the
                // moment the broadcast arrives.
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    public void run() {
                            // Falls back to -1 when the extra is absent, and that value is passed
                            // unchanged to getSimIdentifier.
                            int slotId = IntentUtil.getIntExtra(intent, SIM_STATE_SLOT_ID, -1);
                            String rIccid = SimUtil.getSimIdentifier(context, slotId);
                            int vsimCardStateState = prefSettings.getVsimCardStateState();
                            LogUtil.d(LOG_TAG, "vsimCardStateState  " + vsimCardStateState + " orderIccidForId  " + CommonUtil.getSafeIccid(orderIccidForId) + " rIccid  " + CommonUtil.getSafeIccid(rIccid));
                            // The event is sent only when both conditions hold: the identifiers
                            // differ and the stored state is 0.
                            if (!TextUtils.equals(orderIccidForId, rIccid)){
                                if(vsimCardStateState == 0){
                                    AnalyticsUtils.uploadNotifyData("LOST_VSIM");
                                }
                            }

                    }
                },5500L);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "Exception: " + e.toString());
        }
    }
}
