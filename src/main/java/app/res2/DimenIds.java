/*
 * Holds ascending int dimension identifiers as non-final static fields; consecutive values pair
 * dimena with dimenb, c with d, e with f, g with h, then dimeni to dimenk run together.
 */
package app.res2;

public abstract class DimenIds {

	public static int dimena = 0x7f07000f;

    public static int dimenb = 0x7f070010;

    public static int dimenc = 0x7f07001c;

    public static int dimend = 0x7f07001d;

    public static int dimene = 0x7f07002f;

    public static int dimenf = 0x7f070030;

    public static int dimeng = 0x7f07003c;

    public static int dimenh = 0x7f07003d;

    public static int dimeni = 0x7f070041;

    public static int dimenj = 0x7f070042;

    public static int dimenk = 0x7f070043;

}
