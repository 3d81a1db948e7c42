/*
 * Holds int color identifiers as non-final static fields; colora to colorb and colorc to colorh
 * each run consecutively.
 */
package app.res2;

public abstract class ColorIds {

	public static int colora = 0x7f06009d;

    public static int colorb = 0x7f06009e;

    public static int colorc = 0x7f0600ab;

    public static int colord = 0x7f0600ac;

    public static int colore = 0x7f0600ad;

    public static int colorf = 0x7f0600ae;

    public static int colorg = 0x7f0600af;

    public static int colorh = 0x7f0600b0;

}
