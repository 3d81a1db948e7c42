package ui.resourceids;

/**
 * Holds an icon resource id as a plain number.
 */
public abstract class IconIds {

    /* Raw resource id. */

    public static int iconId = 2131231455;
}
