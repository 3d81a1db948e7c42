package settings;

import android.app.ActivityThread;
import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Writes Settings.Global entries without a caller context, through the running application's
 * content resolver (the caller needs WRITE_SECURE_SETTINGS, as on a device). Each writer returns
 * whether the value was stored; without a running application nothing is written.
 */
public class SettingsCompat {

    private SettingsCompat() {
    }

    public static boolean setInt(String name, int value) {
        ContentResolver resolver = getResolver();
        // Without a resolver putInt is never called and false comes back; a missing
        // WRITE_SECURE_SETTINGS surfaces as a SecurityException, not false.
        return resolver != null && Settings.Global.putInt(resolver, name, value);
    }

    public static boolean setString(String name, String value) {
        ContentResolver resolver = getResolver();
        return resolver != null && Settings.Global.putString(resolver, name, value);
    }

    /**
     * Same as setInt.
     */
    public static boolean putInt(String name, int value) {
        return setInt(name, value);
    }

    public static boolean putLong(String name, long value) {
        ContentResolver resolver = getResolver();
        return resolver != null && Settings.Global.putLong(resolver, name, value);
    }

    private static ContentResolver getResolver() {
        // Null in a process whose Application does not exist yet.
        android.app.Application application = ActivityThread.currentApplication();
        return application == null ? null : application.getContentResolver();
    }
}
