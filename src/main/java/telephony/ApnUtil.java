package telephony;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;

/**
 * The preferred APN of a subscription, as the telephony provider holds it.
 */
public class ApnUtil {

    private ApnUtil() {
    }

    /**
     * The "apn" of subId's preferred APN entry; null when there is none or the provider cannot be
     * read.
     */
    public static String getApn(Context context, int subId) {
        // For subId 2 the path ends in preferapn/subId/2.
        Uri uri = Uri.withAppendedPath(Telephony.Carriers.CONTENT_URI, "preferapn/subId/" + subId);
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{Telephony.Carriers.APN}, null, null, null)) {
            // Only the first row counts.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // A provider or permission failure gives null, the same as a missing entry.
            return null;
        }
        return null;
    }
}
