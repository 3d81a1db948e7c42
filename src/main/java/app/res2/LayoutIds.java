/*
 * Holds int layout identifiers as non-final static fields. layouta to layoutr lie between
 * 0x7f0c0000 and 0x7f0c0019 with small gaps, while layouts jumps to 0x7f0c015f, well past the
 * rest.
 */
package app.res2;

/**
 * Abstract, so values are reached only through static access such as LayoutIds.layouta.
 */
public abstract class LayoutIds {

	public static int layouta = 0x7f0c0000;

    public static int layoutb = 0x7f0c0002;

    public static int layoutc = 0x7f0c0003;

    public static int layoutd = 0x7f0c0005;

    public static int layoute = 0x7f0c000b;

    public static int layoutf = 0x7f0c000c;

    public static int layoutg = 0x7f0c000d;

    public static int layouth = 0x7f0c000e;

    public static int layouti = 0x7f0c000f;

    public static int layoutj = 0x7f0c0010;

    public static int layoutk = 0x7f0c0011;

    public static int layoutl = 0x7f0c0012;

    public static int layoutm = 0x7f0c0013;

    public static int layoutn = 0x7f0c0015;

    public static int layouto = 0x7f0c0016;

    public static int layoutp = 0x7f0c0017;

    public static int layoutq = 0x7f0c0018;

    public static int layoutr = 0x7f0c0019;

    public static int layouts = 0x7f0c015f;

}
