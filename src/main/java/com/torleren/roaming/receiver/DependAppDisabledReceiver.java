/*
 * Turns off the enabled order when a dependent app reports it is disabled, then tells the user
 * why.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Utils;

public class DependAppDisabledReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "DependAppDisabledReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive");
        if (context == null || intent == null) {
            return;
        }
        String description = null;
        LogUtil.e(LOG_TAG, "action = " + intent.getAction());
        if ("com.torleren.DEPEND_APP_DISABLED".equals(intent.getAction())) {
            // If reading desc fails, the error is logged and description stays null, which selects
            // the default tip below.
            try {
                description = intent.getStringExtra("desc");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "getStringExtra: " + e.toString());
            }
            final OrderModel order = OrderUtils.getEnabledOrder(context);
            if (order != null) {
                // The order is disabled with flags true and false. Without desc the generic
                // disabled tip is shown; with desc, its text becomes a policy notification.
                OrderUtils.disableServiceReal(order, true, false);
                if (TextUtils.isEmpty(description)) {
                    Utils.showTipsOnDisabledNotify(order);
                } else {
                    Utils.showMbaForceEnablePolicyNotification(description);
                }

            }
        }
    }
}
