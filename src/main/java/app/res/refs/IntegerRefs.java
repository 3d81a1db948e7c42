/*
 * Holds one int in a public static field any code may reassign.
 */
package app.res.refs;

public abstract class IntegerRefs {
    public static int integer1 = 0x7f0a001c;
}
