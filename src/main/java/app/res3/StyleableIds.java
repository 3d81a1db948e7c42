/*
 * Pairs a nine-value int array with index fields whose values all fall inside that array.
 */
package app.res3;

public abstract class StyleableIds {
    public static int[] emptyArray = new int[0];
    /**
     * Has no initializer, so it starts at zero.
     */
    public static int styleableIndexC;
    public static int styleableIndexD = 1;
    public static int styleableIndexE = 2;
    public static int styleableIndexF = 5;
    public static int styleableIndexG = 6;
    public static int styleableIndexH = 7;
    public static int styleableIndexI = 8;
    public static int[] styleableAttrs = {16842994, 2130968665, 2130968741, 2130969215, 2130969216, 2130969218,
            2130969219, 2130969220, 2130969720};
}
