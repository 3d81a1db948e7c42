/*
 * Lists the detail codes that explain why enabling failed. Each code carries a string value that
 * is reported or stored. Most values equal the constant's name, but the network-exception group
 * takes its values from the matching HttpException entries, so those strings follow that enum. The
 * companion turns either a stored name or a numeric result code into a constant and falls back to
 * UNKNOWN.
 */
package com.torleren.masterbase.core.model

import com.torleren.masterbase.lite.exception.HttpException

enum class VSimEnableFailDetail(val value: String) {
    UNKNOWN("UNKNOWN"),
    UNREGISTER_DEVICE("UNREGISTER_DEVICE"),
    PARAMS_INVALID("PARAMS_INVALID"),
    JSON_EXCEPTION("JSON_EXCEPTION"),
    GSON_EXCEPTION("GSON_EXCEPTION"),
    RESOURCE_NULL("RESOURCE_NULL"),

    ORDER_CACHE_NOT_FOUND("ORDER_CACHE_NOT_FOUND"),
    /**
     * These values come from HttpException rather than literals. get matches on the constant name
     * through valueOf, not on value, so a lookup by one of these values only succeeds while it
     * equals the name.
     */
    UNKNOWN_HOST_EXCEPTION(HttpException.UNKNOWN_HOST_EXCEPTION.value),
    NO_ROUTE_TO_HOST_EXCEPTION(HttpException.NO_ROUTE_TO_HOST_EXCEPTION.value),
    SOCKET_TIMEOUT_EXCEPTION(HttpException.SOCKET_TIMEOUT_EXCEPTION.value),
    SSL_CERTIFICATION_EXCEPTION(HttpException.SSL_CERTIFICATION_EXCEPTION.value),
    SSL_HANDSHAKE_EXCEPTION(HttpException.SSL_HANDSHAKE_EXCEPTION.value),
    CONNECT_EXCEPTION(HttpException.CONNECT_EXCEPTION.value),
    SOCKET_EXCEPTION(HttpException.SOCKET_EXCEPTION.value),
    IO_EXCEPTION(HttpException.IO_EXCEPTION.value),
    OTHER_HTTPS_EXCEPTION(HttpException.OTHER_HTTPS_EXCEPTION.value),

    SOFTSIM_SERVICE_NULL("SOFTSIM_SERVICE_NULL"),
    SOFTSIM_AIDL_EXCEPTION("SOFTSIM_AIDL_EXCEPTION"),
    TRIGGER_SERVICE_NULL("TRIGGER_SERVICE_NULL"),
    BRIDGE_SERVICE_NULL("BRIDGE_SERVICE_NULL"),
    SOFTSIM_SERVICE_UNREADY("SOFTSIM_SERVICE_UNREADY"),
    SOFTSIM_STUB_UNAVAILABLE("SOFTSIM_STUB_UNAVAILABLE"),
    OPERATION_BUSY("OPERATION_BUSY"),
    BANNED_PILOT("BANNED_PILOT"),
    BANNED_ENABLE("BANNED_ENABLE"),
    PROFILE_STORE_EXCEPTION("PROFILE_STORE_EXCEPTION"),
    PROFILE_INFO_NULL("PROFILE_INFO_NULL"),
    CARD_PROFILE_NULL("CARD_PROFILE_NULL"),
    CARD_INVALID("CARD_INVALID"),
    VSIM_FAIL("VSIM_FAIL"),
    BRIDGE_BIND_FAIL("BRIDGE_BIND_FAIL"),
    BRIDGE_CALLBACK_FAIL("BRIDGE_CALLBACK_FAIL"),
    BRIDGE_EVENT_FAIL("BRIDGE_EVENT_FAIL"),
    BRIDGE_EVENT_RESPONSE("BRIDGE_EVENT_RESPONSE"),
    BRIDGE_EVENT_TIMEOUT("BRIDGE_EVENT_TIMEOUT"),

    /**
     * getEnableFailDetail returns every constant in this group except DATA_DISABLED, in the same
     * order as its checks run.
     */
    SIM_UNLOADED("SIM_UNLOADED"),
    ICCID_NULL("ICCID_NULL"),
    ICCID_MISMATCHED("ICCID_MISMATCHED"),
    APN_MISMATCHED("APN_MISMATCHED"),
    DEFAULT_DATA_SLOTID_FAIL("DEFAULT_DATA_SLOTID_FAIL"),
    ROAMING_DISABLED("ROAMING_DISABLED"),
    DATA_DISABLED("DATA_DISABLED"),

    REGISTRATION_SEARCHING("REGISTRATION_SEARCHING"),
    REGISTRATION_DENIED("REGISTRATION_DENIED"),
    REGISTRATION_EMERGENCY("REGISTRATION_EMERGENCY"),
    REGISTRATION_UNKNOWN("REGISTRATION_UNKNOWN"),
    NETWORK_TYPE_IWLAN("NETWORK_TYPE_IWLAN"),
    NETWORK_TYPE_UNKNOWN("NETWORK_TYPE_UNKNOWN"),
    NETWORK_DISCONNECTED("NETWORK_DISCONNECTED"),

    HTTPS_ORDER_NOT_EXIT("HTTPS_ORDER_NOT_EXIT"),
    HTTPS_INVALID_ORDER_STATUS("HTTPS_INVALID_ORDER_STATUS"),
    HTTPS_REQUEST_LIMIT_007("HTTPS_REQUEST_LIMIT_007"),
    HTTPS_REQUEST_LIMIT_008("HTTPS_REQUEST_LIMIT_008"),
    HTTPS_FAIL_OTHER("HTTPS_FAIL_OTHER"),

    PILOT_FAIL_REGISTER_DEVICE("PILOT_FAIL_REGISTER_DEVICE"),
    PILOT_FAIL_MCC_NULL("PILOT_FAIL_MCC_NULL"),
    PILOT_FAIL_QUERY_FREE_ORDER("PILOT_FAIL_QUERY_FREE_ORDER"),
    PILOT_FAIL_GET_FREE_ORDER("PILOT_FAIL_GET_FREE_ORDER"),
    PILOT_FAIL_GET_ORDERS("PILOT_FAIL_GET_ORDERS"),
    PILOT_FAIL_NO_FREE_ORDER("PILOT_FAIL_NO_FREE_ORDER");

    companion object {
        /**
         * Null yields UNKNOWN. Any other string must be an exact constant name, because valueOf
         * throws IllegalArgumentException for anything else, unlike EnableFailState.of, which
         * catches that case.
         */
        operator fun get(s: String?): VSimEnableFailDetail {
            return if (s == null) {
                UNKNOWN
            } else {
                valueOf(s)
            }
        }


        /**
         * Maps a numeric result code onto a detail. Codes 102 to 121 each have one constant, so
         * 110 gives OPERATION_BUSY and 119 gives BRIDGE_EVENT_FAIL. Any other number, such as 101
         * or 0, gives UNKNOWN.
         */
        fun getCosResult(result: Int): VSimEnableFailDetail {
            return when(result) {
                102 -> PARAMS_INVALID

                103 -> SOFTSIM_SERVICE_NULL
                104 -> SOFTSIM_AIDL_EXCEPTION
                105 -> TRIGGER_SERVICE_NULL
                106 -> BRIDGE_SERVICE_NULL
                107 -> SOFTSIM_SERVICE_UNREADY
                108 -> SOFTSIM_STUB_UNAVAILABLE

                109 -> PROFILE_STORE_EXCEPTION
                110 -> OPERATION_BUSY
                111 -> BANNED_PILOT
                112 -> BANNED_ENABLE
                113 -> PROFILE_INFO_NULL
                114 -> CARD_PROFILE_NULL
                115 -> CARD_INVALID
                116 -> VSIM_FAIL

                117 -> BRIDGE_BIND_FAIL
                118 -> BRIDGE_CALLBACK_FAIL
                // Codes 119 to 121 are the only ones that getEnableFailIntent files under
                // ENABLE_STATUS rather than ENABLE_CHECK.
                119 -> BRIDGE_EVENT_FAIL
                120 -> BRIDGE_EVENT_RESPONSE
                121 -> BRIDGE_EVENT_TIMEOUT

                else -> UNKNOWN
            }
        }
    }
}
