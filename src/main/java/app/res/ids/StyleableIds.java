/*
 * Holds two kinds of reassignable static data: sixty-one int fields with small values from 0 to
 * 29, and six int arrays of hexadecimal values. The fields are public and non-final, and array
 * elements can be written through the shared references, so any code holding them can change what
 * other readers see.
 */
package app.res.ids;

public abstract class StyleableIds {
    /**
     * Values repeat across fields (0 is held by styleable13, 27, 36, 39, 50 and 60), so one value
     * does not identify one field; the first twelve fields skip 9 and 12.
     */
    public static int styleable1 = 2;
    public static int styleable2 = 3;
    public static int styleable3 = 4;
    public static int styleable4 = 5;
    public static int styleable5 = 6;
    public static int styleable6 = 7;
    public static int styleable7 = 8;
    public static int styleable8 = 10;
    public static int styleable9 = 11;
    public static int styleable10 = 13;
    public static int styleable11 = 14;
    public static int styleable12 = 15;
    public static int styleable13 = 0;
    public static int styleable14 = 1;
    public static int styleable15 = 2;
    public static int styleable16 = 3;
    public static int styleable17 = 4;
    public static int styleable18 = 5;
    public static int styleable19 = 6;
    public static int styleable20 = 7;
    public static int styleable21 = 8;
    public static int styleable22 = 9;
    public static int styleable23 = 10;
    public static int styleable24 = 12;
    public static int styleable25 = 13;
    public static int styleable26 = 14;
    public static int styleable27 = 0;
    public static int styleable28 = 15;
    public static int styleable29 = 1;
    public static int styleable30 = 16;
    public static int styleable31 = 2;
    public static int styleable32 = 17;
    public static int styleable33 = 3;
    public static int styleable34 = 18;
    public static int styleable35 = 19;
    public static int styleable36 = 0;
    public static int styleable37 = 20;
    public static int styleable38 = 21;
    public static int styleable39 = 0;
    public static int styleable40 = 22;
    public static int styleable41 = 1;
    public static int styleable42 = 23;
    public static int styleable43 = 2;
    public static int styleable44 = 24;
    public static int styleable45 = 3;
    public static int styleable46 = 25;
    public static int styleable47 = 4;
    public static int styleable48 = 26;
    public static int styleable49 = 28;
    public static int styleable50 = 0;
    public static int styleable51 = 29;
    public static int styleable52 = 1;
    public static int styleable53 = 2;
    public static int styleable54 = 3;
    public static int styleable55 = 4;
    public static int styleable56 = 5;
    public static int styleable57 = 6;
    public static int styleable58 = 7;
    public static int styleable59 = 8;
    public static int styleable60 = 0;
    public static int styleable61 = 1;
    /**
     * Array lengths are 4, 1, 5, 9, 16 and 30, and each array lists its values in ascending
     * numeric order; the largest field value, 29 in styleable51, is a valid index only into
     * styleableArray6.
     */
    public static int[] styleableArray1 = { 0x7f040457, 0x7f04062c, 0x7f040743, 0x7f04075c };
    public static int[] styleableArray2 = { 0x7f04050b };
    public static int[] styleableArray3 = { 0x7f040413, 0x7f040414, 0x7f040419, 0x7f04041a, 0x7f0404e3 };
    /**
     * Eight of these nine entries, all but 0x7f04028a, also appear in styleableArray5.
     */
    public static int[] styleableArray4 = { 0x7f04028a, 0x7f040334, 0x7f040335, 0x7f0404d5, 0x7f0404d6, 0x7f040529, 0x7f04052a, 0x7f040662, 0x7f0406f2 };
    public static int[] styleableArray5 = { 0x10100af, 0x7f0400c3, 0x7f040334, 0x7f040335, 0x7f040337, 0x7f040338, 0x7f04033b, 0x7f0404d5, 0x7f0404d6, 0x7f040528, 0x7f040529, 0x7f04052a, 0x7f040661, 0x7f040662, 0x7f0406f1, 0x7f0406f2 };
    /**
     * This array and styleableArray5 both start with 0x10100af, the only entry here without the
     * 0x7f04 prefix; this array also contains the AttrIds.attr5 and attr6 values 0x7f040778 and
     * 0x7f040781.
     */
    public static int[] styleableArray6 = { 0x10100af, 0x7f040621, 0x7f040768, 0x7f040769, 0x7f04076a, 0x7f04076b, 0x7f04076c, 0x7f04076d, 0x7f04076e, 0x7f04076f, 0x7f040770, 0x7f040771, 0x7f040772, 0x7f040773, 0x7f040774, 0x7f040776, 0x7f040777, 0x7f040778, 0x7f040779, 0x7f04077a, 0x7f04077b, 0x7f04077c, 0x7f04077d, 0x7f04077e, 0x7f04077f, 0x7f040780, 0x7f040781, 0x7f040782, 0x7f040808, 0x7f040818 };
}
