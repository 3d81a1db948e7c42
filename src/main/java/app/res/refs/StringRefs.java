/*
 * Holds two consecutive int values in reassignable public static fields.
 */
package app.res.refs;

public abstract class StringRefs {
    public static int string1 = 0x7f1100ae;
    public static int string2 = 0x7f1100af;
}
