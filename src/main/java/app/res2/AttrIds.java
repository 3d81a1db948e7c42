/*
 * Holds int attribute identifiers as public static fields in two runs: uppercase attrA to attrR
 * from 0x7f040437 upward, and lowercase attra to attrz from 0x7f040006 to 0x7f04040a, below every
 * uppercase value. The fields are not final, so they are not compile-time constants and cannot be
 * switch case labels, and an assignment anywhere changes the value for every reader.
 */
package app.res2;

/**
 * Abstract with no abstract members, so new AttrIds() does not compile; the class only carries
 * static fields.
 */
public abstract class AttrIds {

    public static int attrA = 0x7f040437;

	public static int attrB = 0x7f04043b;

	public static int attrC = 0x7f040443;

	public static int attrD = 0x7f040515;

	public static int attrE = 0x7f0405c6;

	public static int attrF = 0x7f0405c7;

	public static int attrG = 0x7f040693;

	public static int attrH = 0x7f0406ad;

	public static int attrI = 0x7f0406af;

	public static int attrJ = 0x7f0406d6;

	public static int attrK = 0x7f0406d8;

	public static int attrL = 0x7f0406f6;

	public static int attrM = 0x7f0406fb;

	public static int attrN = 0x7f040733;

	public static int attrO = 0x7f040787;

	public static int attrP = 0x7f0407d4;

	public static int attrQ = 0x7f04081e;

	public static int attrR = 0x7f04081f;

	/**
	 * Every value in this class except attrA also appears in StyleableIds.styleableArry0; attra =
	 * 0x7f040006 sits at position 4 there.
	 */
	public static int attra = 0x7f040006;

    public static int attrb = 0x7f040007;

    public static int attrc = 0x7f040009;

    public static int attrd = 0x7f04000b;

    public static int attre = 0x7f04000d;

    public static int attrf = 0x7f04000e;

    public static int attrg = 0x7f040010;

    public static int attrh = 0x7f04001c;

    public static int attri = 0x7f040020;

    public static int attrj = 0x7f040023;

    public static int attrk = 0x7f040024;

    public static int attrl = 0x7f040030;

    public static int attrm = 0x7f040031;

    public static int attrn = 0x7f040032;

    public static int attro = 0x7f040064;

    public static int attrp = 0x7f0400ca;

    public static int attrq = 0x7f0400e7;

    public static int attrr = 0x7f0400fa;

    public static int attrs = 0x7f04013e;

    public static int attrt = 0x7f040140;

    public static int attru = 0x7f040142;

    public static int attrv = 0x7f040143;

    public static int attrw = 0x7f040144;

    public static int attrx = 0x7f04015e;

    public static int attry = 0x7f040175;

    public static int attrz = 0x7f04040a;

}
