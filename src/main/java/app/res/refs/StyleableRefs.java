/*
 * Holds twenty-one reassignable int fields with distinct values from 0 to 21, skipping 4, plus two
 * ascending int arrays of 24 and 10 entries.
 */
package app.res.refs;

public abstract class StyleableRefs {
    public static int styleable1 = 0;
    public static int styleable2 = 1;
    public static int styleable3 = 2;
    public static int styleable4 = 3;
    public static int styleable5 = 5;
    public static int styleable6 = 6;
    public static int styleable7 = 7;
    public static int styleable8 = 8;
    public static int styleable9 = 9;
    public static int styleable10 = 10;
    public static int styleable11 = 11;
    public static int styleable12 = 12;
    public static int styleable13 = 13;
    public static int styleable14 = 14;
    public static int styleable15 = 15;
    public static int styleable16 = 16;
    public static int styleable17 = 17;
    public static int styleable18 = 18;
    public static int styleable19 = 19;
    public static int styleable20 = 20;
    public static int styleable21 = 21;
    /**
     * Fields styleable10 to styleable21 hold 10 to 21, in range only for this 24-entry array and
     * not for the 10-entry styleableArray2.
     */
    public static int[] styleableArray1 = { 0x7f0401a5, 0x7f0401b0, 0x7f04027c, 0x7f04027d, 0x7f0402bf, 0x7f0402c0, 0x7f0402c1, 0x7f0402c2, 0x7f0402db, 0x7f0402dc, 0x7f0402fc, 0x7f040300, 0x7f040301, 0x7f040302, 0x7f040303, 0x7f040304, 0x7f040305, 0x7f040306, 0x7f040307, 0x7f040308, 0x7f040309, 0x7f0403c4, 0x7f0403c6, 0x7f0403c9 };
    /**
     * Every entry here starts with 0x0101 rather than the 0x7f04 used in styleableArray1.
     */
    public static int[] styleableArray2 = { 0x101009c, 0x101009d, 0x101009e, 0x10100a1, 0x10100a7, 0x10102fe, 0x101031b, 0x1010367, 0x1010368, 0x1010369 };
}
