/*
 * When the current user moves to the background, disables the card of the enabled order. This
 * happens only if there is an enabled order, the enable conditions pass and the order has a data
 * plan. Any other action is only logged. The disable runs after the soft SIM binding completes.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.SoftSimUtil;

public class UserSwitchReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "UserSwitchReceiver";

    private void disableCard(OrderModel order) {
        LogUtil.d(LOG_TAG, "disableCard");
        // Disables the order through OrderUtils with the flags true and false.
        OrderUtils.disableServiceReal(order, true, false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.i(LOG_TAG, "action: " + intent.getAction());
        if (TextUtils.equals(Intent.ACTION_USER_BACKGROUND, intent.getAction())) {
            final OrderModel order = OrderUtils.getEnabledOrder(context);
            if (order == null) {
                return;
            }
            // Enable conditions are checked with false as the second argument; if they fail, the
            // card is left as it is.
            if (!SoftSimUtil.checkEnableConditions(context, false)){
                return;
            }
            if(order.getDataPlan()==null){
                return;
            }
            // The order is captured as final so the deferred runnable disables the same order that
            // was checked above.
            SoftSimUtil.doAfterBind(context, new Runnable() {
                @Override
                public void run() {
                    disableCard(order);
                }
            });
        }
    }
}
