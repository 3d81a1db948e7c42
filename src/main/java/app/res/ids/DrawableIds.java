/*
 * Holds two int values in reassignable public static fields.
 */
package app.res.ids;

public abstract class DrawableIds {
    public static int drawable1 = 0x7f080325;
    public static int drawable2 = 0x7f080389;
}
