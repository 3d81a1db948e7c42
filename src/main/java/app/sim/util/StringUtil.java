package app.sim.util;

// Utility functions for strings.
public abstract class StringUtil {
    /**
     * Returns an empty string for null and the same string otherwise.
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
