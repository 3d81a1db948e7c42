/*
 * Holds int string identifiers as non-final static fields. stringc through stringn are twelve
 * consecutive values, 0x7f11000a to 0x7f110015; stringa and stringb form a pair below them and
 * stringo stands apart at 0x7f110019.
 */
package app.res2;

public abstract class StringIds {

	public static int stringa = 0x7f110005;

    public static int stringb = 0x7f110006;

    public static int stringc = 0x7f11000a;

    public static int stringd = 0x7f11000b;

    public static int stringe = 0x7f11000c;

    public static int stringf = 0x7f11000d;

    public static int stringg = 0x7f11000e;

    public static int stringh = 0x7f11000f;

    public static int stringi = 0x7f110010;

    public static int stringj = 0x7f110011;

    public static int stringk = 0x7f110012;

    public static int stringl = 0x7f110013;

    public static int stringm = 0x7f110014;

    public static int stringn = 0x7f110015;

    public static int stringo = 0x7f110019;

}
