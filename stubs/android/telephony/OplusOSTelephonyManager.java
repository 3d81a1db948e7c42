package android.telephony;

import android.content.Context;

/** Stands in for the vendor per-slot ("Gemini") telephony API: answers from the host TelephonyManager and SubscriptionManager. */
public class OplusOSTelephonyManager {
    private final Context context;
    private final TelephonyManager telephonyManager;

    private OplusOSTelephonyManager(Context context) {
        this.context = context;
        telephonyManager = context.getSystemService(TelephonyManager.class);
    }

    public static OplusOSTelephonyManager getDefault(Context context) {
        return new OplusOSTelephonyManager(context);
    }

    /** The id of the active subscription in the slot, or SubscriptionManager.INVALID_SUBSCRIPTION_ID. */
    public static int oplusgetSubId(Context context, int slotId) {
        SubscriptionInfo info = context.getSystemService(SubscriptionManager.class)
                .getActiveSubscriptionInfoForSimSlotIndex(slotId);
        return info != null ? info.getSubscriptionId() : SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    private TelephonyManager forSlot(int slot) {
        return telephonyManager.createForSubscriptionId(oplusgetSubId(context, slot));
    }

    public int getCallStateGemini(int slot) {
        return forSlot(slot).getCallStateForSubscription();
    }

    public int getSimStateGemini(int slot) {
        return telephonyManager.getSimState(slot);
    }

    public String getSubscriberIdGemini(int slot) {
        return forSlot(slot).getSubscriberId();
    }

    public String getLine1NumberGemini(int slot) {
        return forSlot(slot).getLine1Number();
    }

    /** A card is in the slot when the host shows one there or a subscription of the slot. */
    public boolean hasIccCardGemini(int slot) {
        return telephonyManager.hasIccCard(slot)
                || oplusgetSubId(context, slot) != SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }
}
