/*
 * Holds two int values in reassignable public static fields.
 */
package app.res.refs;

public abstract class AnimIds {
    public static int anim1 = 0x7f030009;
    public static int anim2 = 0x7f03000b;
}
