/*
 * Holds three int values in public static fields any code may reassign.
 */
package app.res.ids;

public abstract class BoolIds {
    public static int bool1 = 0x7f0605a7;
    public static int bool2 = 0x7f0605a8;
    public static int bool3 = 0x7f0605aa;
}
