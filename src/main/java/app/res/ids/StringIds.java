/*
 * Holds four reassignable int values; only string1 and string2 are consecutive.
 */
package app.res.ids;

public abstract class StringIds {
    public static int string1 = 0x7f110088;
    public static int string2 = 0x7f110089;
    public static int string3 = 0x7f11008b;
    public static int string4 = 0x7f11024d;
}
