/*
 * Holds one int in a public static field any code may reassign.
 */
package app.res.refs;

public abstract class DrawableRefs {
    public static int drawable1 = 0x7f080355;
}
