/*
 * Holds a single mutable public static int in an abstract class.
 */
package app.res3;

public abstract class AttrIds {
    public static int attrId01 = 2130969217;
}
