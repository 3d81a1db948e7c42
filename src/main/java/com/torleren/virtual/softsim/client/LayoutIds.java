package com.torleren.virtual.softsim.client;

/**
 * Layout of the notification shown while another app has turned a plan on.
 */
public abstract class LayoutIds {
    public static int notificationLayout = 2131493085;
}
