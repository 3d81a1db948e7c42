package com.torleren.virtual.softsim.client;

/**
 * Resource ids of the ping targets, referenced by resource id rather than value.
 */
public abstract class PingTargets {
    public static int target1 = 2131820584;
    public static int target2 = 2131820746;
    public static int target3 = 2131820936;
    public static int target4 = 2131821106;
    public static int target5 = 2131821107;
    public static int target6 = 2131821278;
    public static int target7 = 2131821418;
    public static int target8 = 2131821419;
}
