/*
 * Result codes for Lite operations, plus a mapper from low-level bridge results to them. The
 * constants fall into three bands: 0 and 1 to 6 for raw bridge outcomes, 101 to 116 for event
 * failures, and 117 to 121 for the translated bridge failures. getEventResult converts a raw
 * bridge result into the upper band, and toMsg turns a code into a readable name. Both are
 * instance methods reached through INSTANCE, because the constructor is private.
 */
package com.torleren.masterbase.lite;

/***
 * 统一轻商返回码
 */
public final class ResultCode {
    /**
     * This is the sole instance. The constants below are compile-time values, so creating the
     * instance first never sees them unset.
     */
    public static final ResultCode INSTANCE = new ResultCode();
    // =====================Success=====================
    public static final int SUCCESS = 0;
    // =====================Lite Result==================
    public static final int FAILURE = SUCCESS + 1;
    // =====================Core Result==================
    public static final int FAILURE_BRIDGE_BIND = FAILURE + 1;
    /**
     * These are 3 to 6; FAILURE_BRIDGE_BIND above is 2.
     */
    public static final int FAILURE_BRIDGE_CALLBACK = FAILURE + 2;
    public static final int FAILURE_EVENT = FAILURE + 3;
    public static final int FAILURE_RESPONSE = FAILURE + 4;
    public static final int FAILURE_TIMEOUT = FAILURE + 5;
    // =====================Event Result=================
    public static final int GET_PROFILE_FAIL = 101;
    /**
     * Codes 102 to 116 follow GET_PROFILE_FAIL (101) with no gaps or overlaps, since FAILURE is 1.
     */
    public static final int PARAMS_INVALID = FAILURE + 101;
    public static final int SOFTSIM_SERVICE_NULL = FAILURE + 102;
    public static final int SOFTSIM_AIDL_EXCEPTION = FAILURE + 103;
    public static final int TRIGGER_SERVICE_NULL = FAILURE + 104;
    public static final int BRIDGE_SERVICE_NULL = FAILURE + 105;
    public static final int SOFTSIM_SERVICE_UNREADY = FAILURE + 106;
    public static final int SOFTSIM_STUB_UNAVAILABLE = FAILURE + 107;
    public static final int PROFILE_STORE_EXCEPTION = FAILURE + 108;
    public static final int OPERATION_BUSY = FAILURE + 109;
    public static final int BANNED_PILOT = FAILURE + 110;
    public static final int BANNED_ENABLE = FAILURE + 111;
    public static final int PROFILE_INFO_NULL = FAILURE + 112;
    public static final int CARD_PROFILE_NULL = FAILURE + 113;
    public static final int CARD_INVALID = FAILURE + 114;
    /**
     * VSIM_FAIL is 116, and it is also what getEventResult returns for any result it does not
     * recognise.
     */
    public static final int VSIM_FAIL = FAILURE + 115;
    // =====================Core Event Result============
    // 服务绑定失败
    public static final int BRIDGE_BIND_FAIL = VSIM_FAIL + 1;
    // 服务方法运行回调失败
    public static final int BRIDGE_CALLBACK_FAIL = VSIM_FAIL + 2;
    // 服务方法运行异常
    public static final int BRIDGE_EVENT_FAIL = VSIM_FAIL + 3;
    // 无响应
    public static final int BRIDGE_EVENT_RESPONSE = VSIM_FAIL + 4;
    // 服务方法运行超时
    public static final int BRIDGE_EVENT_TIMEOUT = VSIM_FAIL + 5;

    private ResultCode() {
    }


    /***
     * 将事件处理结果转为对应自定义code码
     * @return 对应Code码
     */
    public final int getEventResult(int result) {
        // The checks run in order and the first match wins. For example, 0 stays 0, 4
        // (FAILURE_EVENT) becomes 119, and 1 (FAILURE) or any unlisted value such as 99 becomes
        // 116 (VSIM_FAIL).
        return (result == SUCCESS) ? SUCCESS :
                (result == FAILURE_BRIDGE_BIND) ? BRIDGE_BIND_FAIL :
                (result == FAILURE_BRIDGE_CALLBACK) ? BRIDGE_CALLBACK_FAIL :
                        (result == FAILURE_EVENT) ? BRIDGE_EVENT_FAIL :
                                (result == FAILURE_RESPONSE) ? BRIDGE_EVENT_RESPONSE :
                                        (result == FAILURE_TIMEOUT) ? BRIDGE_EVENT_TIMEOUT :
                                                VSIM_FAIL;
    }


    /**
     * Returns the constant's name for 101 through 121. Any other code, including SUCCESS and
     * FAILURE, comes back as its decimal text, e.g. 0 gives "0".
     */
    public final String toMsg(int resultCode) {
        String msg;
        // Every case value must stay distinct or the switch will not compile, so a new constant
        // that reuses a number will clash here.
        switch (resultCode) {
            case GET_PROFILE_FAIL:
                msg = "GET_PROFILE_FAIL";
                break;
            case PARAMS_INVALID:
                msg = "PARAMS_INVALID";
                break;
            case SOFTSIM_SERVICE_NULL:
                msg = "SOFTSIM_SERVICE_NULL";
                break;
            case SOFTSIM_AIDL_EXCEPTION:
                msg = "SOFTSIM_AIDL_EXCEPTION";
                break;
            case TRIGGER_SERVICE_NULL:
                msg = "TRIGGER_SERVICE_NULL";
                break;
            case BRIDGE_SERVICE_NULL:
                msg = "BRIDGE_SERVICE_NULL";
                break;
            case SOFTSIM_SERVICE_UNREADY:
                msg = "SOFTSIM_SERVICE_UNREADY";
                break;
            case SOFTSIM_STUB_UNAVAILABLE:
                msg = "SOFTSIM_STUB_UNAVAILABLE";
                break;
            case PROFILE_STORE_EXCEPTION:
                msg = "PROFILE_STORE_EXCEPTION";
                break;
            case OPERATION_BUSY:
                msg = "OPERATION_BUSY";
                break;
            case BANNED_PILOT:
                msg = "BANNED_PILOT";
                break;
            case BANNED_ENABLE:
                msg = "BANNED_ENABLE";
                break;
            case PROFILE_INFO_NULL:
                msg = "PROFILE_INFO_NULL";
                break;
            case CARD_PROFILE_NULL:
                msg = "CARD_PROFILE_NULL";
                break;
            case CARD_INVALID:
                msg = "CARD_INVALID";
                break;
            case VSIM_FAIL:
                msg = "VSIM_FAIL";
                break;
            case BRIDGE_BIND_FAIL:
                msg = "BRIDGE_BIND_FAIL";
                break;
            case BRIDGE_CALLBACK_FAIL:
                msg = "BRIDGE_CALLBACK_FAIL";
                break;
            case BRIDGE_EVENT_FAIL:
                msg = "BRIDGE_EVENT_FAIL";
                break;
            case BRIDGE_EVENT_RESPONSE:
                msg = "BRIDGE_EVENT_RESPONSE";
                break;
            case BRIDGE_EVENT_TIMEOUT:
                msg = "BRIDGE_EVENT_TIMEOUT";
                break;
            default:
                // No break is needed because this is the last label; msg is assigned on every
                // path, so the return never sees it unset.
                msg = String.valueOf(resultCode);
        }
        return msg;
    }
}
