/*
 * Holds fifteen reassignable int values that rise with the field number, from 0x7f09005d to
 * 0x7f0902db with gaps; the values in IdRefs, 0x7f09036e to 0x7f090372, sit above this range.
 */
package app.res.ids;

public abstract class ColorIds {
    public static int color1 = 0x7f09005d;
    public static int color2 = 0x7f09005e;
    public static int color3 = 0x7f09005f;
    public static int color4 = 0x7f090088;
    public static int color5 = 0x7f0900c0;
    public static int color6 = 0x7f0900ca;
    public static int color7 = 0x7f0900cb;
    public static int color8 = 0x7f0900d6;
    public static int color9 = 0x7f0900dd;
    public static int color10 = 0x7f0900de;
    public static int color11 = 0x7f0902d0;
    public static int color12 = 0x7f0902d4;
    public static int color13 = 0x7f0902d8;
    public static int color14 = 0x7f0902da;
    public static int color15 = 0x7f0902db;
}
