package android.telephony;

import android.app.PendingIntent;
import android.content.Context;
import android.telephony.euicc.EuiccManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Stands in for the vendor telephony extensions (MEP, SIM mapping, operator of the serving cell): answers from the host's telephony services. */
public class OplusTelephonyManager {
    private final Context context;
    private static boolean simMapping;

    private OplusTelephonyManager(Context context) {
        this.context = context;
    }

    public static OplusTelephonyManager getInstance(Context context) {
        return new OplusTelephonyManager(context);
    }

    /** MEP is active when two active embedded subscriptions sit on the same card; off while SIM mapping is set. */
    public boolean isMepActive() {
        if (simMapping) {
            return false;
        }
        List<SubscriptionInfo> infos = context.getSystemService(SubscriptionManager.class).getActiveSubscriptionInfoList();
        Set<Integer> cards = new HashSet<>();
        if (infos != null) {
            for (SubscriptionInfo info : infos) {
                if (info.isEmbedded() && !cards.add(info.getCardId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Maps each SIM to its own slot (true), which leaves MEP mode. */
    public void setSimMapping(boolean enable) {
        simMapping = enable;
    }

    public void switchToSubscription(int subId, int portIndex, PendingIntent callbackIntent) {
        context.getSystemService(EuiccManager.class).switchToSubscription(subId, portIndex, callbackIntent);
    }

    /** MCC+MNC of the network the slot is registered on (called by reflection). */
    public String getCellIdentityOperator(int slot) {
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slot);
        if (info == null) {
            return null;
        }
        return context.getSystemService(TelephonyManager.class)
                .createForSubscriptionId(info.getSubscriptionId()).getNetworkOperator();
    }
}
