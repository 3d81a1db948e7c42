/*
 * Holds 106 reassignable int values named view1 to view106, with no value repeated. They share the
 * 0x7f07 upper half with DimenIds, yet none equals a DimenIds value. They are not ordered by field
 * number: neighbouring fields interleave values taken from separate ascending runs, so a new
 * value's place cannot be inferred from the fields around it.
 */
package app.res.ids;

public abstract class ViewIds {
    /**
     * From view1 to view52, odd-numbered fields take rising values from 0x7f070419 to 0x7f07043d
     * and even-numbered ones rising values from 0x7f070907 to 0x7f0709a7.
     */
    public static int view1 = 0x7f070419;
    public static int view2 = 0x7f070907;
    public static int view3 = 0x7f07041a;
    public static int view4 = 0x7f07098a;
    public static int view5 = 0x7f07041b;
    public static int view6 = 0x7f07098b;
    public static int view7 = 0x7f07041c;
    public static int view8 = 0x7f07098c;
    public static int view9 = 0x7f07041d;
    public static int view10 = 0x7f07098d;
    public static int view11 = 0x7f07041e;
    public static int view12 = 0x7f07098e;
    public static int view13 = 0x7f07041f;
    public static int view14 = 0x7f07098f;
    public static int view15 = 0x7f070420;
    public static int view16 = 0x7f070990;
    public static int view17 = 0x7f070421;
    public static int view18 = 0x7f070994;
    public static int view19 = 0x7f070422;
    public static int view20 = 0x7f070995;
    public static int view21 = 0x7f070423;
    public static int view22 = 0x7f070998;
    public static int view23 = 0x7f070424;
    public static int view24 = 0x7f070999;
    public static int view25 = 0x7f070425;
    public static int view26 = 0x7f07099a;
    public static int view27 = 0x7f070426;
    public static int view28 = 0x7f07099b;
    public static int view29 = 0x7f070427;
    public static int view30 = 0x7f07099c;
    public static int view31 = 0x7f070428;
    public static int view32 = 0x7f07099d;
    public static int view33 = 0x7f070429;
    public static int view34 = 0x7f07099e;
    public static int view35 = 0x7f07042a;
    public static int view36 = 0x7f07099f;
    public static int view37 = 0x7f07042e;
    public static int view38 = 0x7f0709a0;
    public static int view39 = 0x7f070433;
    public static int view40 = 0x7f0709a1;
    public static int view41 = 0x7f070434;
    public static int view42 = 0x7f0709a2;
    public static int view43 = 0x7f070435;
    public static int view44 = 0x7f0709a3;
    public static int view45 = 0x7f070436;
    public static int view46 = 0x7f0709a4;
    public static int view47 = 0x7f07043a;
    public static int view48 = 0x7f0709a5;
    public static int view49 = 0x7f07043b;
    public static int view50 = 0x7f0709a6;
    public static int view51 = 0x7f07043d;
    public static int view52 = 0x7f0709a7;
    /**
     * view53 to view58 cycle through three runs, a 0x7f0700xx value, a 0x7f0704xx value and a
     * 0x7f0709xx value, each continuing its own run.
     */
    public static int view53 = 0x7f0700af;
    public static int view54 = 0x7f070444;
    public static int view55 = 0x7f0709a8;
    public static int view56 = 0x7f0700b0;
    public static int view57 = 0x7f070445;
    public static int view58 = 0x7f0709a9;
    /**
     * view59 to view64 alternate between the 0x7f0700xx and 0x7f0704xx runs, with no 0x7f0709xx
     * value.
     */
    public static int view59 = 0x7f0700b2;
    public static int view60 = 0x7f070451;
    public static int view61 = 0x7f0700b3;
    public static int view62 = 0x7f070453;
    public static int view63 = 0x7f0700b5;
    public static int view64 = 0x7f070454;
    /**
     * view65 to view90 alternate values from 0x7f0700f3 up to 0x7f070108 with values from
     * 0x7f070559 up to 0x7f070566.
     */
    public static int view65 = 0x7f0700f3;
    public static int view66 = 0x7f070559;
    public static int view67 = 0x7f0700f4;
    public static int view68 = 0x7f07055a;
    public static int view69 = 0x7f0700f5;
    public static int view70 = 0x7f07055b;
    public static int view71 = 0x7f0700f6;
    public static int view72 = 0x7f07055c;
    public static int view73 = 0x7f0700f7;
    public static int view74 = 0x7f07055d;
    public static int view75 = 0x7f070101;
    public static int view76 = 0x7f07055e;
    public static int view77 = 0x7f070102;
    public static int view78 = 0x7f07055f;
    public static int view79 = 0x7f070103;
    public static int view80 = 0x7f070561;
    public static int view81 = 0x7f070104;
    public static int view82 = 0x7f070562;
    public static int view83 = 0x7f070105;
    public static int view84 = 0x7f070563;
    public static int view85 = 0x7f070106;
    public static int view86 = 0x7f070564;
    public static int view87 = 0x7f070107;
    public static int view88 = 0x7f070565;
    public static int view89 = 0x7f070108;
    public static int view90 = 0x7f070566;
    /**
     * view91 to view105 alternate 0x7f070411 to 0x7f070418, all below view1's 0x7f070419, with
     * 0x7f070567 to 0x7f070570.
     */
    public static int view91 = 0x7f070411;
    public static int view92 = 0x7f070567;
    public static int view93 = 0x7f070412;
    public static int view94 = 0x7f070568;
    public static int view95 = 0x7f070413;
    public static int view96 = 0x7f070569;
    public static int view97 = 0x7f070414;
    public static int view98 = 0x7f07056c;
    public static int view99 = 0x7f070415;
    public static int view100 = 0x7f07056d;
    public static int view101 = 0x7f070416;
    public static int view102 = 0x7f07056e;
    public static int view103 = 0x7f070417;
    public static int view104 = 0x7f070570;
    public static int view105 = 0x7f070418;
    /**
     * view106 holds the only value in the 0x7f0708xx range.
     */
    public static int view106 = 0x7f0708b2;
}
