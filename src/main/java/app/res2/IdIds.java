/*
 * Holds int identifier values as non-final static fields in two ascending runs: ida to idz from
 * 0x7f09003a to 0x7f0902d6, then idA to idO from 0x7f0902d7 to 0x7f09036b. The last lowercase
 * value and the first uppercase one differ by exactly one, so the lowercase run lies wholly below
 * the uppercase run.
 */
package app.res2;

/**
 * Abstract, so new IdIds() does not compile; access goes through the class name.
 */
public abstract class IdIds {

	public static int idA = 0x7f0902d7;

    public static int idB = 0x7f0902d9;

    public static int idC = 0x7f0902da;

    public static int idD = 0x7f0902dd;

    public static int idE = 0x7f0902ed;

    public static int idF = 0x7f09030c;

    public static int idG = 0x7f090312;

    public static int idH = 0x7f090328;

    public static int idI = 0x7f090329;

    public static int idJ = 0x7f090347;

    public static int idK = 0x7f090348;

    public static int idL = 0x7f090361;

    public static int idM = 0x7f090362;

    public static int idN = 0x7f090364;

    public static int idO = 0x7f09036b;

    public static int ida = 0x7f09003a;

    public static int idb = 0x7f09003b;

    public static int idc = 0x7f09003c;

    public static int idd = 0x7f09003f;

    public static int ide = 0x7f090040;

    public static int idf = 0x7f090042;

    public static int idg = 0x7f090046;

    public static int idh = 0x7f090048;

    public static int idi = 0x7f090049;

    public static int idj = 0x7f09004f;

    public static int idk = 0x7f090087;

    public static int idl = 0x7f0900b8;

    public static int idm = 0x7f0900b9;

    public static int idn = 0x7f0900e2;

    public static int ido = 0x7f0900e6;

    public static int idp = 0x7f0900f0;

    public static int idq = 0x7f09011a;

    public static int idr = 0x7f090154;

    public static int ids = 0x7f090261;

    /**
     * idt, idu and idv are consecutive, 0x7f0902c5 to 0x7f0902c7, and idw through idz continue one
     * step at a time straight into idA.
     */
    public static int idt = 0x7f0902c5;

    public static int idu = 0x7f0902c6;

    public static int idv = 0x7f0902c7;

    public static int idw = 0x7f0902d3;

    public static int idx = 0x7f0902d4;

    public static int idy = 0x7f0902d5;

    public static int idz = 0x7f0902d6;

}
