/*
 * Holds lookup tables as non-final static fields of two kinds: int[] arrays of identifier values,
 * and plain int fields whose small values fit as positions within such arrays. Every non-empty
 * array is sorted ascending, so its 0x0101-prefixed entries precede its 0x7f04-prefixed ones, and
 * two arrays are empty. The int values run from 0 to 126, and 126 is in range only for
 * styleableArry0, the one array with 127 entries; every other array has at most 30.
 */
package app.res2;

/**
 * Abstract, so new StyleableIds() does not compile; every reader shares the same int fields and
 * the same array objects through the class name.
 */
public abstract class StyleableIds {

	/**
	 * Index values repeat freely, with 1, 2 and 3 each held by many fields; the fields are
	 * independent variables, so reassigning one leaves every other field with the same value
	 * unchanged.
	 */
	public static int styleableA = 2;

    public static int styleableA0 = 1;

    public static int styleableA1 = 3;

    public static int styleableA2 = 22;

    /**
     * styleableA3 to styleableP3 rise by one each, 14 through 29; 29 is the last valid position of
     * a 30-entry array such as styleableArrl3 and is out of range for the 29-entry styleableArra
     * and styleableArrn2.
     */
    public static int styleableA3 = 14;

    public static int styleableB = 3;

    /**
     * Read against styleableArry0, position 86 holds 0x7f04068f; no other array here is long
     * enough for it, since the next longest, styleableArrl3, has 30 entries.
     */
    public static int styleableB0 = 86;

    public static int styleableB1 = 4;

    public static int styleableB2 = 23;

    public static int styleableB3 = 15;

    public static int styleableC = 4;

    /**
     * styleableC0 through styleableM0 count up from 116 to 126; against styleableArry0 they select
     * 0x7f040853 up to its last entry 0x7f040867, and 127 would already be past the end of that
     * array.
     */
    public static int styleableC0 = 116;

    public static int styleableC1 = 5;

    public static int styleableC2 = 25;

    public static int styleableC3 = 16;

    public static int styleableD = 5;

    public static int styleableD0 = 117;

    public static int styleableD2 = 26;

    public static int styleableD3 = 17;

    public static int styleableE0 = 118;

    /**
     * No initializer, so Java sets it to 0. From here styleableE1 to styleableZ1 climb by one from
     * 0 to 21, exactly the positions of a 22-entry array such as styleableArrg0.
     */
    public static int styleableE1;

    public static int styleableE2 = 28;

    public static int styleableE3 = 18;

    public static int styleableF0 = 119;

    public static int styleableF1 = 1;

    public static int styleableF3 = 19;

    public static int styleableG;

    public static int styleableG0 = 120;

    public static int styleableG1 = 2;

    public static int styleableG2;

    public static int styleableG3 = 20;

    public static int styleableH = 1;

    public static int styleableH0 = 121;

    public static int styleableH1 = 3;

    public static int styleableH2 = 1;

    public static int styleableH3 = 21;

    public static int styleableI = 2;

    public static int styleableI0 = 122;

    public static int styleableI1 = 4;

    public static int styleableI2 = 2;

    public static int styleableI3 = 22;

    public static int styleableJ = 3;

    public static int styleableJ0 = 123;

    public static int styleableJ1 = 5;

    public static int styleableJ2 = 3;

    public static int styleableJ3 = 23;

    public static int styleableK = 4;

    public static int styleableK0 = 124;

    public static int styleableK1 = 6;

    public static int styleableK2 = 4;

    public static int styleableK3 = 24;

    public static int styleableL = 5;

    public static int styleableL0 = 125;

    public static int styleableL1 = 7;

    public static int styleableL3 = 25;

    public static int styleableM = 6;

    public static int styleableM0 = 126;

    public static int styleableM1 = 8;

    /**
     * Left at Java's default 0; styleableM2 through styleableZ2 then count 0 to 13, restarting the
     * count that styleableG2 to styleableK2 ran from 0 to 4.
     */
    public static int styleableM2;

    public static int styleableM3 = 26;

    public static int styleableN = 7;

    public static int styleableN1 = 9;

    public static int styleableN2 = 1;

    public static int styleableN3 = 27;

    public static int styleableO0;

    public static int styleableO1 = 10;

    public static int styleableO2 = 2;

    public static int styleableO3 = 28;

    public static int styleableP1 = 11;

    public static int styleableP2 = 3;

    public static int styleableP3 = 29;

    public static int styleableQ = 1;

    public static int styleableQ0;

    public static int styleableQ1 = 12;

    public static int styleableQ2 = 4;

    public static int styleableR = 2;

    public static int styleableR0 = 1;

    public static int styleableR1 = 13;

    public static int styleableR2 = 5;

    public static int styleableR3;

    public static int styleableS = 3;

    public static int styleableS0 = 2;

    public static int styleableS1 = 14;

    public static int styleableS2 = 6;

    public static int styleableS3 = 4;

    public static int styleableT0 = 3;

    public static int styleableT1 = 15;

    public static int styleableT2 = 7;

    public static int styleableU;

    public static int styleableU1 = 16;

    public static int styleableU2 = 8;

    public static int styleableU3;

    public static int styleableV = 1;

    public static int styleableV0;

    public static int styleableV1 = 17;

    public static int styleableV2 = 9;

    public static int styleableV3 = 1;

    public static int styleableW = 2;

    public static int styleableW0 = 1;

    public static int styleableW1 = 18;

    public static int styleableW2 = 10;

    public static int styleableW3 = 2;

    public static int styleableX = 3;

    public static int styleableX0 = 2;

    public static int styleableX1 = 19;

    public static int styleableX2 = 11;

    public static int styleableY0 = 3;

    public static int styleableY1 = 20;

    public static int styleableY2 = 12;

    public static int styleableY3;

    public static int styleableZ;

    public static int styleableZ1 = 21;

    public static int styleableZ2 = 13;

    public static int styleableZ3 = 1;

    public static int styleablea0 = 1;

    public static int styleablea1;

    public static int styleablea2 = 22;

    public static int styleablea4 = 2;

    public static int styleableb;

    public static int styleableb0 = 2;

    public static int styleableb1 = 1;

    public static int styleableb3;

    public static int styleablec = 1;

    public static int styleablec0 = 3;

    public static int styleablec1 = 2;

    public static int styleablec2 = 1;

    public static int styleablec3 = 1;

    public static int styleabled = 2;

    public static int styleabled0 = 4;

    public static int styleabled1 = 3;

    public static int styleabled2 = 5;

    public static int styleabled3 = 2;

    public static int styleablee = 3;

    public static int styleablee0 = 5;

    public static int styleablee1 = 4;

    public static int styleablee2 = 7;

    public static int styleablee3 = 3;

    public static int styleablef = 7;

    public static int styleablef0 = 6;

    public static int styleablef1 = 5;

    public static int styleablef2 = 8;

    public static int styleablef3 = 10;

    public static int styleableg = 9;

    public static int styleableg1 = 6;

    public static int styleableg3 = 11;

    public static int styleableh = 10;

    public static int styleableh0 = 1;

    public static int styleableh1 = 7;

    public static int styleableh2;

    public static int styleableh3 = 12;

    public static int styleablei = 12;

    public static int styleablei0 = 2;

    public static int styleablei2 = 2;

    public static int styleablei3 = 13;

    public static int styleablej = 13;

    public static int styleablej0 = 3;

    public static int styleablej1;

    public static int styleablej3 = 14;

    public static int styleablek = 14;

    public static int styleablek0 = 4;

    public static int styleablek1 = 1;

    public static int styleablek3 = 15;

    public static int styleablel = 15;

    public static int styleablel0 = 5;

    public static int styleablel1 = 2;

    public static int styleablel2;

    public static int styleablem = 17;

    public static int styleablem0 = 6;

    public static int styleablem1 = 3;

    public static int styleablem2 = 1;

    /**
     * Defaults to 0; styleablem3 to styleablez3 then step 0 through 13, which fits a 14-entry
     * array such as styleableArrL2.
     */
    public static int styleablem3;

    public static int styleablen = 20;

    public static int styleablen0 = 7;

    public static int styleablen1 = 4;

    public static int styleablen3 = 1;

    public static int styleableo = 22;

    public static int styleableo0 = 8;

    public static int styleableo1 = 5;

    public static int styleableo2 = 1;

    public static int styleableo3 = 2;

    public static int styleablep = 25;

    public static int styleablep0 = 9;

    public static int styleablep1 = 6;

    public static int styleablep2 = 2;

    public static int styleablep3 = 3;

    public static int styleableq = 26;

    public static int styleableq0 = 10;

    public static int styleableq1 = 7;

    public static int styleableq2 = 5;

    public static int styleableq3 = 4;

    public static int styleabler = 27;

    public static int styleabler0 = 11;

    public static int styleabler1 = 8;

    public static int styleabler2 = 6;

    public static int styleabler3 = 5;

    public static int styleables = 28;

    public static int styleables0 = 12;

    public static int styleables2 = 12;

    public static int styleables3 = 6;

    public static int styleablet0 = 13;

    public static int styleablet2 = 13;

    public static int styleablet3 = 7;

    public static int styleableu;

    public static int styleableu0 = 14;

    public static int styleableu1;

    public static int styleableu2 = 14;

    public static int styleableu3 = 8;

    public static int styleablev0 = 15;

    public static int styleablev1 = 1;

    public static int styleablev2 = 15;

    public static int styleablev3 = 9;

    public static int styleablew;

    /**
     * Jumps from styleablev0's 15 straight to 18, so no lowercase field ending in 0 holds 16 or
     * 17; styleablew2 likewise holds 18 after styleablev2's 15.
     */
    public static int styleablew0 = 18;

    public static int styleablew2 = 18;

    public static int styleablew3 = 10;

    public static int styleablex0 = 19;

    public static int styleablex1;

    public static int styleablex2 = 19;

    public static int styleablex3 = 11;

    public static int styleabley1 = 1;

    public static int styleabley2 = 20;

    public static int styleabley3 = 12;

    public static int styleablez;

    public static int styleablez0;

    public static int styleablez1 = 2;

    public static int styleablez2 = 21;

    public static int styleablez3 = 13;

    /**
     * 29 ascending values, all 0x7f04-prefixed. It shares 0x7f04006d, 0x7f040074, 0x7f0404e8,
     * 0x7f040760 and 0x7f040817 with styleableArry, and the run 0x7f040184 to 0x7f040189 with
     * styleableArrl3, yet each array literal creates its own object, so writing into one element
     * changes no other array.
     */
    public static int[] styleableArra = {
        0x7f04006d,
        0x7f040074,
        0x7f040075,
        0x7f040184,
        0x7f040185,
        0x7f040186,
        0x7f040187,
        0x7f040188,
        0x7f040189,
        0x7f0403ef,
        0x7f040410,
        0x7f040411,
        0x7f040445,
        0x7f0404e8,
        0x7f0404f0,
        0x7f0404f6,
        0x7f0404f7,
        0x7f0404fc,
        0x7f040517,
        0x7f040552,
        0x7f0405d3,
        0x7f040657,
        0x7f0406ae,
        0x7f0406cd,
        0x7f0406ce,
        0x7f04075a,
        0x7f040760,
        0x7f040807,
        0x7f040817
    };

    /**
     * One element, so 0 is the only position that reads it; the same value also opens
     * styleableArrs1.
     */
    public static int[] styleableArrt = {
        0x010100b3
    };

    public static int[] styleableArrv = {
        0x0101013f
    };

    /**
     * Empty: length is 0, so reading any position, even 0, throws ArrayIndexOutOfBoundsException;
     * styleableArrO is a second, distinct empty array.
     */
    public static int[] styleableArrx = {};

    /**
     * Five of its six entries also occur in styleableArra; only 0x7f04012d is absent there.
     */
    public static int[] styleableArry = {
        0x7f04006d,
        0x7f040074,
        0x7f04012d,
        0x7f0404e8,
        0x7f040760,
        0x7f040817
    };

    public static int[] styleableArrE = {
        0x7f040479,
        0x7f040522
    };

    /**
     * Eight entries: one 0x0101 value first, then seven 0x7f04 values, following the ascending
     * order every non-empty array here keeps.
     */
    public static int[] styleableArrF = {
        0x010100f2,
        0x7f0400c6,
        0x7f0400c9,
        0x7f0405c4,
        0x7f0405c5,
        0x7f040653,
        0x7f04071c,
        0x7f040724
    };

    public static int[] styleableArrO = {};

    public static int[] styleableArrP = {
        0x01010119,
        0x7f040739,
        0x7f040803,
        0x7f040805
    };

    public static int[] styleableArrT = {
        0x01010142,
        0x7f0407fd,
        0x7f0407fe,
        0x7f0407ff
    };

    /**
     * Seven entries, every one 0x0101-prefixed; its first, 0x01010034, also begins styleableArrg0
     * and styleableArrn2.
     */
    public static int[] styleableArrY = {
        0x01010034,
        0x0101016d,
        0x0101016e,
        0x0101016f,
        0x01010170,
        0x01010392,
        0x01010393
    };

    /**
     * 22 entries; the values 0x7f0404c4, 0x7f0404cd, 0x7f0407ac and 0x7f0407de sit at positions
     * 16, 17, 20 and 21 here but at 12 to 15 in styleableArra3, so a shared value does not share a
     * position.
     */
    public static int[] styleableArrg0 = {
        0x01010034,
        0x7f040066,
        0x7f040067,
        0x7f040068,
        0x7f040069,
        0x7f04006a,
        0x7f04042c,
        0x7f04042e,
        0x7f04042f,
        0x7f040431,
        0x7f040433,
        0x7f040434,
        0x7f040435,
        0x7f040436,
        0x7f040449,
        0x7f04049e,
        0x7f0404c4,
        0x7f0404cd,
        0x7f04056f,
        0x7f0405bb,
        0x7f0407ac,
        0x7f0407de
    };

    /**
     * The longest array, 127 entries at positions 0 to 126: two 0x0101 values lead, then 125
     * 0x7f04 values, among them every AttrIds value but attrA. Inserting one entry anywhere before
     * position 86 moves 0x7f04068f to 87, so styleableB0 = 86 would then read 0x7f0405ce; any
     * insertion shifts every later position by one.
     */
    public static int[] styleableArry0 = {
        0x01010057,
        0x010100ae,
        0x7f040004,
        0x7f040005,
        0x7f040006,
        0x7f040007,
        0x7f040008,
        0x7f040009,
        0x7f04000a,
        0x7f04000b,
        0x7f04000c,
        0x7f04000d,
        0x7f04000e,
        0x7f04000f,
        0x7f040010,
        0x7f040012,
        0x7f040013,
        0x7f040014,
        0x7f040015,
        0x7f040016,
        0x7f040017,
        0x7f040018,
        0x7f040019,
        0x7f04001a,
        0x7f04001b,
        0x7f04001c,
        0x7f04001d,
        0x7f04001e,
        0x7f04001f,
        0x7f040020,
        0x7f040021,
        0x7f040022,
        0x7f040023,
        0x7f040024,
        0x7f04002b,
        0x7f04002f,
        0x7f040030,
        0x7f040031,
        0x7f040032,
        0x7f040064,
        0x7f0400a0,
        0x7f0400bb,
        0x7f0400bd,
        0x7f0400be,
        0x7f0400bf,
        0x7f0400c1,
        0x7f0400ca,
        0x7f0400cb,
        0x7f0400e7,
        0x7f0400fa,
        0x7f04013e,
        0x7f04013f,
        0x7f040140,
        0x7f040142,
        0x7f040143,
        0x7f040144,
        0x7f040145,
        0x7f04015e,
        0x7f040160,
        0x7f040175,
        0x7f040195,
        0x7f040404,
        0x7f040409,
        0x7f04040a,
        0x7f040415,
        0x7f04041c,
        0x7f04043b,
        0x7f04043c,
        0x7f040440,
        0x7f040441,
        0x7f040443,
        0x7f0404f6,
        0x7f040515,
        0x7f0405bf,
        0x7f0405c0,
        0x7f0405c1,
        0x7f0405c2,
        0x7f0405c6,
        0x7f0405c7,
        0x7f0405c8,
        0x7f0405c9,
        0x7f0405ca,
        0x7f0405cb,
        0x7f0405cc,
        0x7f0405cd,
        0x7f0405ce,
        0x7f04068f,
        0x7f040693,
        0x7f040694,
        0x7f0406ad,
        0x7f0406af,
        0x7f0406d6,
        0x7f0406d8,
        0x7f0406d9,
        0x7f0406da,
        0x7f0406f6,
        0x7f0406fb,
        0x7f0406ff,
        0x7f040700,
        0x7f040732,
        0x7f040733,
        0x7f040787,
        0x7f0407c3,
        0x7f0407c5,
        0x7f0407c6,
        0x7f0407c7,
        0x7f0407c9,
        0x7f0407ca,
        0x7f0407cb,
        0x7f0407cc,
        0x7f0407d3,
        0x7f0407d4,
        0x7f04081e,
        0x7f04081f,
        0x7f040821,
        0x7f040822,
        0x7f040853,
        0x7f04085d,
        0x7f04085e,
        0x7f04085f,
        0x7f040861,
        0x7f040862,
        0x7f040863,
        0x7f040864,
        0x7f040865,
        0x7f040866,
        0x7f040867
    };

    public static int[] styleableArrN0 = {
        0x7f040036
    };

    /**
     * Like styleableArrU0 below, four entries: one 0x0101 value followed by three 0x7f04 values,
     * so valid positions are 0 to 3.
     */
    public static int[] styleableArrP0 = {
        0x01010108,
        0x7f0400e4,
        0x7f0400e5,
        0x7f0400e6
    };

    public static int[] styleableArrU0 = {
        0x01010107,
        0x7f0400c2,
        0x7f0400cf,
        0x7f0400d0
    };

    /**
     * Eight entries, all 0x7f04-prefixed, so like styleableArra it has no 0x0101 part.
     */
    public static int[] styleableArrZ0 = {
        0x7f04005c,
        0x7f04005d,
        0x7f04008b,
        0x7f04013d,
        0x7f040432,
        0x7f0404d7,
        0x7f040731,
        0x7f0407ea
    };

    /**
     * Nine entries, five 0x0101 values then four 0x7f04 values; 0x7f040411 also appears in
     * styleableArra.
     */
    public static int[] styleableArri1 = {
        0x010100af,
        0x010100c4,
        0x01010126,
        0x01010127,
        0x01010128,
        0x7f040411,
        0x7f040418,
        0x7f040618,
        0x7f040714
    };

    /**
     * All four entries are 0x0101-prefixed, starting with the single value of styleableArrt.
     */
    public static int[] styleableArrs1 = {
        0x010100b3,
        0x010100f4,
        0x010100f5,
        0x01010181
    };

    public static int[] styleableArrt1 = {
        0x010102ac,
        0x010102ad
    };

    /**
     * Six 0x0101 values; all but 0x010101e0 recur inside styleableArrD1.
     */
    public static int[] styleableArrw1 = {
        0x0101000e,
        0x010100d0,
        0x01010194,
        0x010101de,
        0x010101df,
        0x010101e0
    };

    /**
     * 23 entries: thirteen 0x0101 values at positions 0 to 12, then ten 0x7f04 values at 13 to 22.
     */
    public static int[] styleableArrD1 = {
        0x01010002,
        0x0101000e,
        0x010100d0,
        0x01010106,
        0x01010194,
        0x010101de,
        0x010101df,
        0x010101e1,
        0x010101e2,
        0x010101e3,
        0x010101e4,
        0x010101e5,
        0x0101026f,
        0x7f040011,
        0x7f040025,
        0x7f040028,
        0x7f040038,
        0x7f040183,
        0x7f040509,
        0x7f04050a,
        0x7f040664,
        0x7f040712,
        0x7f040824
    };

    /**
     * Nine entries; the run 0x0101012c to 0x01010131 fills positions 1 to 6 one step apart.
     */
    public static int[] styleableArrb2 = {
        0x010100ae,
        0x0101012c,
        0x0101012d,
        0x0101012e,
        0x0101012f,
        0x01010130,
        0x01010131,
        0x7f0406be,
        0x7f040754
    };

    public static int[] styleableArrg2 = {
        0x01010176,
        0x010102c9,
        0x7f040682
    };

    public static int[] styleableArrj2 = {
        0x7f040745
    };

    public static int[] styleableArrk2 = {
        0x7f040684,
        0x7f04068c
    };

    /**
     * 29 entries, the same count as styleableArra, though the two share no value; positions 0 to 6
     * hold the 0x0101 values.
     */
    public static int[] styleableArrn2 = {
        0x01010034,
        0x010100da,
        0x0101011f,
        0x0101014f,
        0x01010150,
        0x01010220,
        0x01010264,
        0x7f040054,
        0x7f040055,
        0x7f040065,
        0x7f04006c,
        0x7f040076,
        0x7f040125,
        0x7f04017a,
        0x7f0403f8,
        0x7f0404da,
        0x7f0404e7,
        0x7f0404ef,
        0x7f040510,
        0x7f040572,
        0x7f0406d2,
        0x7f0406d3,
        0x7f0406f3,
        0x7f0406f4,
        0x7f0406f5,
        0x7f040759,
        0x7f040764,
        0x7f04084b,
        0x7f040855
    };

    /**
     * Five entries; the last, 0x7f0406ae, also appears in styleableArra and styleableArrl3.
     */
    public static int[] styleableArrF2 = {
        0x010100b2,
        0x01010176,
        0x0101017b,
        0x01010262,
        0x7f0406ae
    };

    /**
     * 14 entries at positions 0 to 13: three 0x0101 values, then eleven 0x7f04 values.
     */
    public static int[] styleableArrL2 = {
        0x01010124,
        0x01010125,
        0x01010142,
        0x7f04071b,
        0x7f040738,
        0x7f040783,
        0x7f040784,
        0x7f040788,
        0x7f0407f5,
        0x7f0407f6,
        0x7f0407f7,
        0x7f04082b,
        0x7f040837,
        0x7f040838
    };

    /**
     * 16 entries; twelve 0x0101 values come first, so its 0x7f04 part starts at position 12.
     */
    public static int[] styleableArra3 = {
        0x01010095,
        0x01010096,
        0x01010097,
        0x01010098,
        0x0101009a,
        0x0101009b,
        0x01010161,
        0x01010162,
        0x01010163,
        0x01010164,
        0x010103ac,
        0x01010585,
        0x7f0404c4,
        0x7f0404cd,
        0x7f0407ac,
        0x7f0407de
    };

    /**
     * 30 entries, the most after styleableArry0, making 29 its highest valid position.
     */
    public static int[] styleableArrl3 = {
        0x010100af,
        0x01010140,
        0x7f0400c4,
        0x7f04012f,
        0x7f040130,
        0x7f040184,
        0x7f040185,
        0x7f040186,
        0x7f040187,
        0x7f040188,
        0x7f040189,
        0x7f0405d3,
        0x7f0405d5,
        0x7f04060c,
        0x7f040619,
        0x7f040654,
        0x7f040655,
        0x7f0406ae,
        0x7f04075a,
        0x7f04075e,
        0x7f04075f,
        0x7f040807,
        0x7f04080c,
        0x7f04080d,
        0x7f04080e,
        0x7f04080f,
        0x7f040810,
        0x7f040811,
        0x7f040814,
        0x7f040815
    };

    /**
     * Five entries; 0x010100da also appears in styleableArrn2.
     */
    public static int[] styleableArrQ3 = {
        0x01010000,
        0x010100da,
        0x7f040686,
        0x7f04068a,
        0x7f0407e4
    };

    /**
     * Three entries; 0x7f040076 is shared with styleableArrn2.
     */
    public static int[] styleableArrT3 = {
        0x010100d4,
        0x7f040076,
        0x7f040077
    };

    /**
     * Three 0x0101 values only; 0x010100f2 also heads styleableArrF, and 0x010100d0 appears in
     * styleableArrw1 and styleableArrD1.
     */
    public static int[] styleableArrX3 = {
        0x010100d0,
        0x010100f2,
        0x010100f3
    };

}
