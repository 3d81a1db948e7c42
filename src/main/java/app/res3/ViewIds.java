/*
 * Holds forty-three mutable public static int identifiers in an abstract class: twenty-six with
 * numeric suffixes, then seventeen with letter suffixes A through Q. The values rise across the
 * whole declaration order, including where the numbered names give way to the lettered ones.
 */
package app.res3;

public abstract class ViewIds {
    /**
     * These fields are not final, so they are not compile-time constants. A switch statement
     * cannot use them as case labels, and a reassignment is visible to every reader.
     */
    public static int viewId01 = 2131296381;
    public static int viewId02 = 2131296382;
    public static int viewId03 = 2131296384;
    public static int viewId04 = 2131296385;
    public static int viewId05 = 2131296394;
    public static int viewId06 = 2131296395;
    public static int viewId07 = 2131296412;
    public static int viewId08 = 2131296413;
    public static int viewId09 = 2131296414;
    public static int viewId10 = 2131296416;
    public static int viewId11 = 2131296417;
    public static int viewId12 = 2131296488;
    public static int viewId13 = 2131296489;
    public static int viewId14 = 2131296655;
    public static int viewId15 = 2131296663;
    public static int viewId16 = 2131296684;
    public static int viewId17 = 2131296709;
    public static int viewId18 = 2131296717;
    public static int viewId19 = 2131296935;
    public static int viewId20 = 2131296936;
    public static int viewId21 = 2131296944;
    public static int viewId22 = 2131296968;
    public static int viewId23 = 2131296969;
    public static int viewId24 = 2131296970;
    public static int viewId25 = 2131296971;
    public static int viewId26 = 2131296972;
    /**
     * The lettered fields continue the ascending sequence of the numbered ones.
     */
    public static int viewIdA = 2131297016;
    public static int viewIdB = 2131297025;
    public static int viewIdC = 2131297026;
    public static int viewIdD = 2131297027;
    public static int viewIdE = 2131297056;
    public static int viewIdF = 2131297123;
    public static int viewIdG = 2131297182;
    public static int viewIdH = 2131297183;
    public static int viewIdI = 2131297184;
    public static int viewIdJ = 2131297214;
    public static int viewIdK = 2131297215;
    public static int viewIdL = 2131297230;
    public static int viewIdM = 2131297231;
    public static int viewIdN = 2131297233;
    public static int viewIdO = 2131297234;
    public static int viewIdP = 2131297235;
    public static int viewIdQ = 2131297236;
}
