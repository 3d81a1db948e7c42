package subscription;

import android.annotation.SuppressLint;
import android.app.ActivityThread;
import android.app.Application;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.Collections;
import java.util.List;

/**
 * The device's active SIM subscriptions, read through the running application's
 * SubscriptionManager (READ_PHONE_STATE needed, as on a device).
 */
public class SubscriptionHelper {

    private SubscriptionHelper() {
    }

    /**
     * Active subscriptions, sorted by slot; empty when there are none or no application runs.
     */
    @SuppressLint("MissingPermission")
    public static List<SubscriptionInfo> getSubscriptionList() {
        Application application = ActivityThread.currentApplication();
        SubscriptionManager manager = application == null ? null
                : application.getSystemService(SubscriptionManager.class);
        // A null list from the manager, as when no SIM is active, becomes empty.
        List<SubscriptionInfo> list = manager == null ? null : manager.getActiveSubscriptionInfoList();
        // The empty list is immutable; copy it before changing it.
        return list == null ? Collections.<SubscriptionInfo>emptyList() : list;
    }
}
