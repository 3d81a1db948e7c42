/*
 * Refreshes the saved long seedling card for the order in use when the common broadcast arrives.
 * Nothing happens when Global.isGlobal() is true. A refresh needs an order in use for the card's
 * saved MCC, no order being enabled, and stored card JSON that parses into a SeedlingCard.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LongSeedlingCardUtil;
import com.torleren.roaming.utils.OrderUtils;

import app.net.JsonUtil;

public class CommonBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "CommonBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (action == null) {
            return;
        }
        if (Global.isGlobal()) {
            return;
        }
        LogUtil.i(TAG, " action " + action);

        final PrefSettings ps = PrefSettings.getInstance(context);
        if ("com.torleren.COMMON_BROADCAST".equals(action)) {
            //要在使用订单期间才会刷新
            String longCardMcc = ps.getLongSeedlingCardMcc();
            // The order is found by the MCC stored with the card; no order in use for that MCC
            // means nothing to refresh.
            OrderModel useOrder = OrderUtils.getCurrentMccUsingOrder(longCardMcc);
            if (useOrder == null) {
                return;
            }
            // Skipped while an order is still being enabled.
            if (OrderUtils.hasEnablingOrder()) {
                return;
            }
            String longSeedlingCardJsonSubscribeRecommend = ps.getLongSeedlingCardObj("longSeedlingCardJsonSubscribeRecommend");
            if (TextUtils.isEmpty(longSeedlingCardJsonSubscribeRecommend)) {
                return;
            }
            // The card is rebuilt from its saved JSON; an empty or unparsable value ends the
            // refresh.
            SeedlingCard seedlingCard = (SeedlingCard) JsonUtil.fromJson(longSeedlingCardJsonSubscribeRecommend, SeedlingCard.class);
            if (seedlingCard == null) {
                return;
            }
            LongSeedlingCardUtil.updateSeedlingCardData(context, useOrder, seedlingCard);
        }

    }

}
