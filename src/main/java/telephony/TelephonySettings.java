package telephony;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Telephony settings that a soft SIM card changes while it is in use: its APN (added to the
 * telephony provider and made the subscription's preferred APN) and the subscription's display
 * name. restore() undoes every change made through this instance. Writes need the privileges a
 * system app has on a device; a refused write returns false.
 */
public class TelephonySettings {

    private static final String TAG = "TelephonySettings";

    private final Context mContext;
    private final List<Uri> mAddedApns = new ArrayList<>();
    /**
     * This holds only the first name seen for each subscription id, so restore() goes back to the
     * name from before any change.
     */
    private final Map<Integer, CharSequence> mOldDisplayNames = new HashMap<>();

    public TelephonySettings(Context context) {
        // The application context is held because this object can outlive the caller, and keeping
        // an Activity here would keep it alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Adds the APN for mccMnc ("46001": MCC then MNC) and makes it subId's preferred APN.
     */
    public synchronized boolean setApn(String apn, String mccMnc, int subId, int slotId) {
        // The MCC is the first 3 characters and the MNC is the rest, so at least 4 are needed. For
        // example, "46001" gives MCC "460" and MNC "01".
        if (TextUtils.isEmpty(apn) || mccMnc == null || mccMnc.length() < 4) {
            return false;
        }
        ContentResolver resolver = mContext.getContentResolver();
        try {
            ContentValues values = new ContentValues();
            values.put(Telephony.Carriers.NAME, apn);
            values.put(Telephony.Carriers.APN, apn);
            values.put(Telephony.Carriers.NUMERIC, mccMnc);
            values.put(Telephony.Carriers.MCC, mccMnc.substring(0, 3));
            values.put(Telephony.Carriers.MNC, mccMnc.substring(3));
            values.put(Telephony.Carriers.TYPE, "default,supl");
            values.put(Telephony.Carriers.SUBSCRIPTION_ID, subId);
            Uri row = resolver.insert(Telephony.Carriers.CONTENT_URI, values);
            if (row == null) {
                return false;
            }
            // The row is recorded before the preferred-APN update, so restore() deletes it even
            // when that update fails or throws.
            mAddedApns.add(row);
            ContentValues preferred = new ContentValues();
            preferred.put("apn_id", ContentUris.parseId(row));
            // The preferred APN is set per subscription. apn_id is the id of the row just
            // inserted.
            Uri preferUri = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "preferapn/subId/" + subId);
            // This is false when no row was updated, although the APN row itself stays added until
            // restore().
            return resolver.update(preferUri, preferred, null, null) > 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "setApn(slot " + slotId + "): " + e.getMessage());
            return false;
        }
    }

    /**
     * Names the active subscription of the card iccid; false when no such subscription is active.
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean setDisplayName(String iccid, String displayName) {
        SubscriptionManager manager = mContext.getSystemService(SubscriptionManager.class);
        if (manager == null || TextUtils.isEmpty(iccid)) {
            return false;
        }
        try {
            List<SubscriptionInfo> list = manager.getActiveSubscriptionInfoList();
            if (list == null) {
                return false;
            }
            for (SubscriptionInfo info : list) {
                if (iccid.equals(info.getIccId())) {
                    int subId = info.getSubscriptionId();
                    // A second rename keeps the first saved name, not the intermediate one.
                    if (!mOldDisplayNames.containsKey(subId)) {
                        mOldDisplayNames.put(subId, info.getDisplayName());
                    }
                    return manager.setDisplayName(displayName, subId,
                            SubscriptionManager.NAME_SOURCE_USER_INPUT) > 0;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "setDisplayName: " + e.getMessage());
        }
        return false;
    }

    /**
     * Removes the APNs added here and gives the renamed subscriptions their names back.
     */
    @SuppressLint("MissingPermission")
    public synchronized void restore() {
        ContentResolver resolver = mContext.getContentResolver();
        for (Uri row : mAddedApns) {
            try {
                resolver.delete(row, null, null);
            } catch (RuntimeException e) {
                Log.e(TAG, "restore apn: " + e.getMessage());
            }
        }
        // The list is cleared even when some deletes threw, so failed rows are not tried again.
        mAddedApns.clear();
        SubscriptionManager manager = mContext.getSystemService(SubscriptionManager.class);
        if (manager != null) {
            for (Map.Entry<Integer, CharSequence> entry : mOldDisplayNames.entrySet()) {
                try {
                    manager.setDisplayName(String.valueOf(entry.getValue()), entry.getKey(),
                            SubscriptionManager.NAME_SOURCE_USER_INPUT);
                } catch (RuntimeException e) {
                    Log.e(TAG, "restore name: " + e.getMessage());
                }
            }
        }
        // This is cleared whether or not each rename took effect.
        mOldDisplayNames.clear();
    }
}
