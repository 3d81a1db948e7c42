/*
 * Holds one int in a public static field any code may reassign.
 */
package app.res.refs;

public abstract class BoolRefs {
    public static int bool1 = 0x7f0605e4;
}
