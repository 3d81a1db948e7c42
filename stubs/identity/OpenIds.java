// Stands in for the vendor open-ID service (APID, AUID, DUID, GUID, OUID): each id is a random
// UUID made on first use and kept in the app's own preferences, so it stays stable per install.
package identity;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenIds {

    private static final String PREFS = "open_ids";

    private OpenIds() {
    }

    public static boolean isSupported() {
        return true;
    }

    public static String getApid(Context context) {
        return get(context, "apid");
    }

    public static String getAuid(Context context) {
        return get(context, "auid");
    }

    public static String getDuid(Context context) {
        return get(context, "duid");
    }

    public static String getGuid(Context context) {
        return get(context, "guid");
    }

    public static String getOuid(Context context) {
        return get(context, "ouid");
    }

    private static synchronized String get(Context context, String name) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(name, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(name, id).apply();
        }
        return id;
    }
}
