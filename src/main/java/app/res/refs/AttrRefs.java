/*
 * Holds one reassignable int; its value is absent from StyleableRefs.styleableArray1.
 */
package app.res.refs;

public abstract class AttrRefs {
    public static int attr1 = 0x7f0403c5;
}
