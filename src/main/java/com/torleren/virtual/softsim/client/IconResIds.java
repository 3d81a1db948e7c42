/*
 * Holds the resource id of the notification icon.
 */
package com.torleren.virtual.softsim.client;

public abstract class IconResIds {
    public static int notificationIcon = 2131231633;
}
