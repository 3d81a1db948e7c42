package ui.resourceids;

/**
 * Holds attribute ids and the indices that select entries from them.
 */
public abstract class StyleableIds {

    public static int baseIndex;

    /* Attribute ids and the indices into them. */

    public static int[] attrIds = {2130969392, 2130969393, 2130969394};

    /**
     * The two indices point into attrIds and must stay below its length of three.
     */
    public static int firstIndex = 1;
    public static int secondIndex = 2;
}
