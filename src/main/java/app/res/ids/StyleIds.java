/*
 * Holds eight reassignable int values in three runs of consecutive values: style1 to style4,
 * style5 to style6, and style7 to style8.
 */
package app.res.ids;

public abstract class StyleIds {
    public static int style1 = 0x7f12050b;
    public static int style2 = 0x7f12050c;
    public static int style3 = 0x7f12050d;
    public static int style4 = 0x7f12050e;
    public static int style5 = 0x7f12052c;
    public static int style6 = 0x7f12052d;
    public static int style7 = 0x7f120549;
    public static int style8 = 0x7f12054a;
}
