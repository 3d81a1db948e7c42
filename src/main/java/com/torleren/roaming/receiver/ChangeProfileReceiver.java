/*
 * Moves stored order-to-ICCID links from an old ICCID to a new one after a profile change. Each
 * change_profile_next entry is read as old&new. Regular orders are looked up first, then free
 * orders, and a match is re-saved under the new ICCID.
 */
package com.torleren.roaming.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.utils.Global;

import java.util.ArrayList;

public class ChangeProfileReceiver extends BroadcastReceiver {
    private static final String TAG = "ReplaceProfileReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        LogUtil.d(TAG, "onReceive");
        final PrefSettings settings =
                PrefSettings.getInstance(Global.sContext);
        final ArrayList<String> iccIds = intent.getStringArrayListExtra("change_profile_next");
        if (iccIds == null) {
            LogUtil.e(TAG, "iccIds == null");
            return;
        }
        for (String iccId : iccIds) {
            if (TextUtils.isEmpty(iccId)) {
                continue;
            }
            // split drops trailing empty parts, so "A&" gives one part and is skipped. "A&B&C"
            // uses A as old, B as new and ignores C.
            String[] iccIdInfo = iccId.split("&");
            if (iccIdInfo.length < 2) {
                continue;
            }
            String oldIccId = iccIdInfo[0];
            String newIccId = iccIdInfo[1];
            int orderId = settings.getOrderIdForIccid(oldIccId);
            // 0 means no regular order for this ICCID, so the free-order map is checked, and only
            // a positive id found there is moved. A negative regular id is left alone.
            if (orderId == 0) { //free plan
                orderId = settings.getFreeOrderIdForIccid(oldIccId);
                LogUtil.i(TAG, "free orderId: " + orderId);
                if (orderId > 0) {
                    settings.removeFreeOrderPrefForId(orderId);
                    settings.saveFreeOrderIdAndIccId(newIccId, orderId);
                }
            } else if (orderId > 0){ // prio plan
                LogUtil.i(TAG, "orderId: " + orderId);
                settings.removeOrderPrefForId(orderId);
                settings.saveOrderIdAndIccid(newIccId, orderId);
            }
        }
    }
}
