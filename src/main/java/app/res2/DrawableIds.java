/*
 * Holds int drawable identifiers as non-final static fields in two runs. The uppercase run
 * drawableA to drawableS climbs one step at a time from 0x7f080214 to 0x7f080227, skipping only
 * 0x7f08021e between drawableJ and drawableK. The lowercase run drawablea to drawablez spans
 * 0x7f0801da to 0x7f08020e with gaps, so every uppercase value is larger than every lowercase one
 * even though it is declared first.
 */
package app.res2;

/**
 * Abstract, so new DrawableIds() does not compile; the values are read through the class name, as
 * in DrawableIds.drawableA.
 */
public abstract class DrawableIds {

	public static int drawableA = 0x7f080214;

    public static int drawableB = 0x7f080215;

    public static int drawableC = 0x7f080216;

    public static int drawableD = 0x7f080217;

    public static int drawableE = 0x7f080218;

    public static int drawableF = 0x7f080219;

    public static int drawableG = 0x7f08021a;

    public static int drawableH = 0x7f08021b;

    public static int drawableI = 0x7f08021c;

    public static int drawableJ = 0x7f08021d;

    public static int drawableK = 0x7f08021f;

    public static int drawableL = 0x7f080220;

    public static int drawableM = 0x7f080221;

    public static int drawableN = 0x7f080222;

    public static int drawableO = 0x7f080223;

    public static int drawableP = 0x7f080224;

    public static int drawableQ = 0x7f080225;

    public static int drawableR = 0x7f080226;

    public static int drawableS = 0x7f080227;

    /**
     * The lowercase values ascend but are not contiguous; drawablea is 0x7f0801da and the next,
     * drawableb, is 0x7f0801dc.
     */
    public static int drawablea = 0x7f0801da;

    public static int drawableb = 0x7f0801dc;

    public static int drawablec = 0x7f0801dd;

    public static int drawabled = 0x7f0801de;

    public static int drawablee = 0x7f0801e1;

    public static int drawablef = 0x7f0801e2;

    public static int drawableg = 0x7f0801e3;

    public static int drawableh = 0x7f0801e4;

    public static int drawablei = 0x7f0801e9;

    public static int drawablej = 0x7f0801ea;

    public static int drawablek = 0x7f0801eb;

    public static int drawablel = 0x7f0801ed;

    public static int drawablem = 0x7f0801ee;

    public static int drawablen = 0x7f0801ef;

    public static int drawableo = 0x7f0801f2;

    public static int drawablep = 0x7f0801f4;

    public static int drawableq = 0x7f0801f5;

    public static int drawabler = 0x7f0801f7;

    public static int drawables = 0x7f0801f8;

    public static int drawablet = 0x7f0801f9;

    public static int drawableu = 0x7f0801ff;

    public static int drawablev = 0x7f08020a;

    public static int drawablew = 0x7f08020b;

    public static int drawablex = 0x7f08020c;

    public static int drawabley = 0x7f08020d;

    public static int drawablez = 0x7f08020e;

}
