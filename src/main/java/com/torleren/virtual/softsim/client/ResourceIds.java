package com.torleren.virtual.softsim.client;

/**
 * Resource ids for the primary and secondary entries.
 */
public abstract class ResourceIds {
    public static int primaryId = 2131297108;
    public static int secondaryId = 2131297109;
}
