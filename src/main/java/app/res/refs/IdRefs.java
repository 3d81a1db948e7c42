/*
 * Holds five consecutive int values, 0x7f09036e through 0x7f090372, in reassignable fields.
 */
package app.res.refs;

public abstract class IdRefs {
    public static int id1 = 0x7f09036e;
    public static int id2 = 0x7f09036f;
    public static int id3 = 0x7f090370;
    public static int id4 = 0x7f090371;
    public static int id5 = 0x7f090372;
}
