/*
 * Holds ten mutable public static int identifiers, declared in ascending numeric order, in an
 * abstract class that cannot be instantiated directly.
 */
package app.res3;

public abstract class LayoutIds {
    public static int layoutId01 = 2131492945;
    public static int layoutId02 = 2131492946;
    public static int layoutId03 = 2131492947;
    public static int layoutId04 = 2131492948;
    public static int layoutId05 = 2131492949;
    public static int layoutId06 = 2131492950;
    public static int layoutId07 = 2131492951;
    public static int layoutId08 = 2131492952;
    public static int layoutId09 = 2131492957;
    public static int layoutId10 = 2131492959;
}
