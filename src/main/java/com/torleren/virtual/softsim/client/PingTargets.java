package com.torleren.virtual.softsim.client;

/**
 * String ids of that notification (channel, texts, action) and of the two server addresses that are pinged.
 */
public abstract class PingTargets {
    public static int channelName = 2131820584;
    public static int defaultMessage = 2131820746;
    public static int titleFormat = 2131820936;
    public static int findMyPhoneName = 2131821106;
    public static int findMyPhoneMessage = 2131821107;
    public static int disableAction = 2131821278;
    public static int pingHostPrimary = 2131821418;
    public static int pingHostSecondary = 2131821419;
}
