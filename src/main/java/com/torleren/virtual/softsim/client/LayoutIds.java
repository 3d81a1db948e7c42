package com.torleren.virtual.softsim.client;

/**
 * Resource id of the main layout.
 */
public abstract class LayoutIds {
    public static int layoutMain = 2131493085;
}
