/*
 * Constants for an empty slot and ICCID plus the soft SIM package and service class names.
 */
package com.torleren.masterbase.sim;

public class SoftSimConstant {
    public static final int SLOT_NONE = -1;
    public static final String ICCID_NONE = "";
    public static final String VCOS_PACKAGE_NAME = "com.torleren.virtual.softsim";
    public static final String SOFTSIM_SERVICE_NAME =
            "com.torleren.virtual.softsim.SoftSimService";
}
