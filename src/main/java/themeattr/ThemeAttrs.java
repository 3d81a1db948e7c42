package themeattr;

/**
 * Theme attributes that the screens read colours from.
 */
public final class ThemeAttrs {
    /**
     * This class only holds theme attribute ids, to be resolved against a theme, and is never
     * instantiated.
     */
    private ThemeAttrs() {}

    /** The window background colour. */
    public static int backgroundColor = android.R.attr.colorBackground;
    /** The colour of links in text. */
    public static int linkColor = android.R.attr.textColorLink;

    /**
     * Attributes of the expand and shrink hints.
     */
    public static final class Attr {
        /**
         * This class is never instantiated.
         */
        private Attr() {}

        /** The colour of the hint text, the theme's accent colour. */
        public static int hintColor = android.R.attr.colorAccent;
    }
}
