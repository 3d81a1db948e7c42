/*
 * Process-wide settings: fixed timing and level constants plus mutable static fields that callers
 * assign before the engine starts. MasterConsole reads the agent id, server type, token and
 * channel key when it is built, so those four must already be set by then.
 */
package com.torleren.masterbase.core;

import com.torleren.masterbase.remote.model.enums.ServerType;

public class Configurations {
    public static final String TRIPADVISOR_CODE_FILE = "country_code.json";
    /**
     * Ten minutes in milliseconds (10 × 60 × 1000 = 600000); the purchase variant below is 30
     * minutes, or 1800000.
     */
    public static final int PILOT_USE_TIME = 10 * 60 * 1000;
    public static final int PILOT_USE_TIME_PURCHASE = 30 * 60 * 1000;
    public static final int RETRY_TASK_MAX_COUNT = 3;
    /**
     * Milliseconds; RedteaEngine.init delays the first TaskProcessor message by this amount.
     */
    public static final int TASK_DELAY = 5000;
    public static final int SCAN_NETWORK_DELAY = 5000;
    public static final int LEVEL_VIRTUAL_IMSI_LOADED = 1;
    public static final int LEVEL_DATA_REGISTERED = 2;
    public static final int LEVEL_PING_NETWORK = 3;
    public static final int VOLUME_30 = 30;
    public static boolean sIsSupportedPilotUpdate = false;
    public static int sAgentId;
    public static ServerType serverType;
    public static String sRedteaToken;
    public static String sRedteaChannelKey;
    public static String sLocationsFile = "locations.json";
    public static String sCustomServiceFile = "cs.json";
    public static String sWechatKey;
    /**
     * Defaults to the highest of the three levels, LEVEL_PING_NETWORK (3).
     */
    public static int sEnableSuccLevel = LEVEL_PING_NETWORK;
    public static boolean sIsEnablePilotAllowedDomestic = false;
    public static long sDisableDelay = 0;
    public static boolean sHasGeTui = true;


    /****************************** SoftSim 参数 start ***********************************/
    public static final int SOFTSIM_ENABLED_TIMEOUT = 120000;
    public static final int SOFTSIM_ENABLED_TIMEOUT_RETRY = 10000;
    /**
     * 245000 ms: the 120000 ms enable timeout plus another 125000 ms.
     */
    public static final int SOFTSIM_ENABLED_CLOSE_LOADING_TIMEOUT = 120000 + 125000;
    public static boolean sNeedRealTimeCheckCardStateAfterEnabled = false;
    public static boolean sNeedRevertPilotState = false;
    public static boolean sNeedRevertEnablingOrder = false;
    /****************************** SoftSim 参数 end ***********************************/
}
