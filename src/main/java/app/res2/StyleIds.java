/*
 * Holds five non-final int style identifiers; only styled and stylee have adjacent values.
 */
package app.res2;

public abstract class StyleIds {

	public static int stylea = 0x7f12010f;

    public static int styleb = 0x7f1202f8;

    public static int stylec = 0x7f12036e;

    public static int styled = 0x7f12037a;

    public static int stylee = 0x7f12037b;

}
