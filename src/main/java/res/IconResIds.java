package res;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Colour lookups for icons and cards: the theme attribute a card is filled with, and a colour
 * resource read for the context's theme.
 */
public final class IconResIds {
    private IconResIds() {}

    /** Theme attribute of the colour a card is filled with when it has no fill of its own. */
    public static int themeColorAttr = android.R.attr.colorBackground;

    /**
     * Returns the colour of a colour resource for the context's theme.
     */
    public static int getColor(Context context, int id) {
        // Resolved against the context's theme; an unknown id throws Resources.NotFoundException.
        return ContextCompat.getColor(context, id);
    }
}
