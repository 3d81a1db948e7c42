/*
 * Holds one mutable public static int identifier in an abstract class.
 */
package app.res3;

public abstract class StyleIds {
    public static int styleId01 = 2131887340;
}
