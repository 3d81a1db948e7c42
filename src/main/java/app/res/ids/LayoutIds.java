/*
 * Holds two int values in reassignable public static fields.
 */
package app.res.ids;

public abstract class LayoutIds {
    public static int layout1 = 0x7f0c0033;
    public static int layout2 = 0x7f0c00ae;
}
