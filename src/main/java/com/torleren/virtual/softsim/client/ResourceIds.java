package com.torleren.virtual.softsim.client;

/**
 * View ids of the notification layout: its text and its title.
 */
public abstract class ResourceIds {
    public static int notificationText = 2131297108;
    public static int notificationTitle = 2131297109;
}
