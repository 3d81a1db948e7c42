/*
 * Holds three consecutive int values, starting at 0x7f0c00c1, in reassignable fields.
 */
package app.res.refs;

public abstract class LayoutRefs {
    public static int layout1 = 0x7f0c00c1;
    public static int layout2 = 0x7f0c00c2;
    public static int layout3 = 0x7f0c00c3;
}
