/*
 * Holds two raw resource ids as public, mutable static ints.
 */
package ui.resourceids;

public abstract class LayoutIds {

    /* Raw resource ids. */

    public static int primaryId = 2131165962;
    public static int secondaryId = 2131165963;
}
