package properties;

import android.os.SystemProperties;

/**
 * Reads system properties (the platform's android.os.SystemProperties). A missing or empty
 * property gives the default; get(key) gives "" for it.
 */
public class SystemPropertyHelper {

    private SystemPropertyHelper() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }

    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }

    public static int getInt(String key, int def) {
        // A value that is not a number gives def as well.
        return SystemProperties.getInt(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        // A value that is not a recognised boolean gives def.
        return SystemProperties.getBoolean(key, def);
    }
}
