/*
 * Static Lite settings: a fixed channel string and a mutable flag. When sNeedCheckMcc is false,
 * DefaultLiteController returns an empty MCC.
 */
package com.torleren.masterbase.lite;

/**
 * Lite内部静态配置
 */
public class LiteConfigurations {
    public static final String sChannel = "preload";

    public static boolean sNeedCheckMcc = true;
}
