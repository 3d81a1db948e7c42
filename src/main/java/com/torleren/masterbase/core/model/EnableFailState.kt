/*
 * Names the stage at which enabling failed, each constant storing its own name as state. of maps a
 * stored name back to a constant and gives UNKNOWN for any unmatched string.
 */
package com.torleren.masterbase.core.model

enum class EnableFailState(val state: String) {
    UNKNOWN("UNKNOWN"),
    PROFILE_CHECK("PROFILE_CHECK"),
    ENABLE_CHECK("ENABLE_CHECK"),
    ENABLE_STATUS("ENABLE_STATUS"),
    NETWORK_REGISTRATION("NETWORK_REGISTRATION"),
    NETWORK_CONNECT("NETWORK_CONNECT");


    companion object {
        fun of(state: String): EnableFailState {
            return try {
                EnableFailState.valueOf(state)
            } catch (e: Exception) {
                UNKNOWN
            }
        }
    }
}
