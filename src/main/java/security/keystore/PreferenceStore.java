/*
 * Keeps the wrapped key and IV as strings under pref_key and pref_iv in the "keystore_settings"
 * preferences file. Absent entries read as empty strings, and writes use apply, so they reach disk
 * asynchronously.
 */
package security.keystore;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    public SharedPreferences prefs;

    public PreferenceStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app's uid can read the file.
        prefs = context.getSharedPreferences("keystore_settings", 0);
    }

    public final String getPrefString(String str) {
        return prefs.getString(str, "");
    }

    public final void putPrefString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public final void removePref(String str) {
        prefs.edit().remove(str).apply();
    }

    public void clearKeys() {
        removePref("pref_iv");
        removePref("pref_key");
    }

    public String getStoredIv() {
        return getPrefString("pref_iv");
    }

    public String getStoredKey() {
        return getPrefString("pref_key");
    }

    public void setStoredIv(String iv) {
        putPrefString("pref_iv", iv);
    }

    public void setStoredKey(String key) {
        putPrefString("pref_key", key);
    }
}
