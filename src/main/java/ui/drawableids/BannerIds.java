package ui.drawableids;

/**
 * Holds a banner resource id as a plain number.
 */
public abstract class BannerIds {

    /* Raw resource id. */

    public static int bannerId = 2131297265;
}
