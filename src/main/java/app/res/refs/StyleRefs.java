/*
 * Holds one reassignable int, 0x7f12050f, one above StyleIds.style4.
 */
package app.res.refs;

public abstract class StyleRefs {
    public static int style1 = 0x7f12050f;
}
