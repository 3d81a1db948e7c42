/*
 * Supplies values for request metadata: a random UUID, a timestamp from the synced network clock,
 * and device identifiers from IdentifierManager. Both identifier lookups log failures and return
 * an empty string instead of throwing.
 */
package app.net;

import android.content.Context;
import android.util.Log;

import com.torleren.masterbase.lite.util.IdentifierManager;

import java.util.UUID;

import app.sim.util.NetTimeUtil;

public abstract class RequestIdUtil {
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static long timestamp() {
        // The time comes from NetTimeUtil rather than the local clock.
        return NetTimeUtil.getSyncedTimeMillis();
    }

    public static String getGuid(Context context) {
        try {
            return IdentifierManager.getGUID(context);
        } catch (Exception e) {
            Log.e("BaseRequestUtil", "getUID0: "+e.getMessage() );
        }
        return "";
    }

    public static String getApid(Context context) {
        try {
            return IdentifierManager.getAPID(context);
        } catch (Exception e) {
            Log.e("BaseRequestUtil", "getUID1: "+e.getMessage() );
        }
        return "";
    }
}
