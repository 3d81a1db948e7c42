/*
 * Each status is Java-serialized, Base64-encoded without line breaks and kept as one string in a
 * string set under the flag key. Reading decodes every string back into a status. Both methods are
 * synchronized on the instance, so a save's read, copy and write does not interleave with another
 * call on the same store.
 */
package preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.belvario.asn1bean.bip.ProfileStatus;
import com.torleren.masterbase.lite.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the profile status events waiting for upload, one list per mode (flag), in the
 * "profile_status" preferences.
 */
public class PreferenceStore {
    private static final String TAG = "PreferenceStore";

    private final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getSharedPreferences("profile_status", Context.MODE_PRIVATE);
    }

    public synchronized List<ProfileStatus> getStatusList(String flag) {
        List<ProfileStatus> list = new ArrayList<>();
        for (String item : prefs.getStringSet(flag, new LinkedHashSet<String>())) {
            try (ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(item, Base64.NO_WRAP)))) {
                // A string that fails to decode is logged and skipped, so the list can be shorter
                // than the stored set.
                list.add((ProfileStatus) in.readObject());
            } catch (Exception e) {
                LogUtil.e(TAG, "getStatusList: " + e.getMessage());
            }
        }
        return list;
    }

    public synchronized void saveStatus(ProfileStatus status, String flag) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(status);
            }
            // Copied, because the set that getStringSet returns must not be modified. An identical
            // encoding is a duplicate, so saving an equal status twice keeps one entry.
            Set<String> set = new LinkedHashSet<>(prefs.getStringSet(flag, new LinkedHashSet<String>()));
            set.add(Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
            // apply writes to disk asynchronously; the change is visible to readers at once.
            prefs.edit().putStringSet(flag, set).apply();
        } catch (Exception e) {
            LogUtil.e(TAG, "saveStatus: " + e.getMessage());
        }
    }
}
