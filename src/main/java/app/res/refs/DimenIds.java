/*
 * Holds twenty reassignable int values that rise with the field number from 0x7f070573 to
 * 0x7f070593, with gaps such as 0x7f070574 to 0x7f070577 after dimen1. None of them appears in
 * ViewIds, whose highest 0x7f0705xx value is 0x7f070570.
 */
package app.res.refs;

public abstract class DimenIds {
    public static int dimen1 = 0x7f070573;
    public static int dimen2 = 0x7f070578;
    public static int dimen3 = 0x7f070579;
    public static int dimen4 = 0x7f07057a;
    public static int dimen5 = 0x7f07057b;
    public static int dimen6 = 0x7f070582;
    public static int dimen7 = 0x7f070583;
    public static int dimen8 = 0x7f070584;
    public static int dimen9 = 0x7f070585;
    public static int dimen10 = 0x7f070587;
    public static int dimen11 = 0x7f070589;
    public static int dimen12 = 0x7f07058a;
    public static int dimen13 = 0x7f07058b;
    public static int dimen14 = 0x7f07058d;
    public static int dimen15 = 0x7f07058e;
    public static int dimen16 = 0x7f07058f;
    public static int dimen17 = 0x7f070590;
    public static int dimen18 = 0x7f070591;
    public static int dimen19 = 0x7f070592;
    public static int dimen20 = 0x7f070593;
}
