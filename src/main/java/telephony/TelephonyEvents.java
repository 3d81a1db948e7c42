package telephony;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.os.Bundle;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * Telephony event requests per slot. Event MCC_EVENT answers {"mcc": the country code of the
 * network the slot is on}; other events, a slot without a subscription or without a network
 * give null.
 */
public class TelephonyEvents {

    public static final int MCC_EVENT = 6038;

    private TelephonyEvents() {
    }

    @SuppressLint("MissingPermission")
    public static Bundle requestForTelephonyEvent(int slot, int event, Bundle data) {
        Application application = ActivityThread.currentApplication();
        if (event != MCC_EVENT || application == null) {
            return null;
        }
        SubscriptionManager subscriptionManager = application.getSystemService(SubscriptionManager.class);
        TelephonyManager telephonyManager = application.getSystemService(TelephonyManager.class);
        if (subscriptionManager == null || telephonyManager == null) {
            return null;
        }
        // A slot without an active subscription gives null.
        SubscriptionInfo info = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        // The network the subscription is on, not the SIM's home operator.
        String operator = telephonyManager.createForSubscriptionId(info.getSubscriptionId())
                .getNetworkOperator();
        // The operator is MCC followed by MNC: "310260" gives mcc "310". Empty or shorter strings,
        // as with no network, give null.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            return null;
        }
        Bundle result = new Bundle();
        result.putString("mcc", operator.substring(0, 3));
        return result;
    }
}
