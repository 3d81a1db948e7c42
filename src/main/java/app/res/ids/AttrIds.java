/*
 * Holds six reassignable int values; attr5 and attr6 also appear in StyleableIds.styleableArray6.
 */
package app.res.ids;

public abstract class AttrIds {
    public static int attr1 = 0x7f040333;
    public static int attr2 = 0x7f040336;
    public static int attr3 = 0x7f0403c2;
    public static int attr4 = 0x7f0403c3;
    public static int attr5 = 0x7f040778;
    public static int attr6 = 0x7f040781;
}
