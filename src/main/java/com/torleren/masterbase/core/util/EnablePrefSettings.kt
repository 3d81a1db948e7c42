/*
 * Persists the state of an enable attempt in one private SharedPreferences file, so failure facts
 * recorded during enabling can be read back later to build a report. Each property reads from the
 * file on every access and writes with apply, so new values are visible to readers at once while
 * the disk write happens in the background. Unset integers read as -1, unset strings as null and
 * unset flags as false, and resetEnableSettings restores all of these defaults together.
 */
package com.torleren.masterbase.core.util

import android.content.Context
import android.content.SharedPreferences

import com.torleren.masterbase.lite.util.ValidationUtil

class EnablePrefSettings(context: Context) {
    /**
     * The application context is used so that holding this object does not keep an Activity alive.
     */
    private val sharedPreferences: SharedPreferences = context.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    val isFirstEnable: Boolean
        get() = sharedPreferences.getBoolean(KEY_ORDER_IS_FIRST_ENABLE, false)

    fun setIsFirstEnable(isFirstEnable: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_ORDER_IS_FIRST_ENABLE, isFirstEnable).apply()
    }


    /**
     * Clears every key in the file, not just the failure fields; this includes the first-enable
     * flag, the plan-in-area flag and the slot.
     */
    fun resetEnableSettings() {
        sharedPreferences.edit().clear().apply()
    }


    var httpsStatus: Int
        get() = sharedPreferences.getInt(KEY_HTTPS_STATUS, -1)
        set(status) {
            sharedPreferences.edit().putInt(KEY_HTTPS_STATUS, status).apply()
        }

    var activateFailOther: String?
        get() = sharedPreferences.getString(KEY_ACTIVATE_FAIL_OTHER, null)
        set(activateFailOther) {
            sharedPreferences.edit().putString(KEY_ACTIVATE_FAIL_OTHER, activateFailOther).apply()
        }

    var dataRegisteringState: Int
        get() = sharedPreferences.getInt(KEY_DATA_REGISTERING_STATE, -1)
        set(state) {
            sharedPreferences.edit().putInt(KEY_DATA_REGISTERING_STATE, state).apply()
        }

    var dataRegisteringRejectCause: Int
        get() = sharedPreferences.getInt(KEY_DATA_REGISTERING_REJECT_CAUSE, -1)
        set(dataRegisteringRejectCause) {
            sharedPreferences.edit().putInt(KEY_DATA_REGISTERING_REJECT_CAUSE, dataRegisteringRejectCause).apply()
        }

    // 0: unknown
    var dataRegisteringNetworkType: Int
        get() = sharedPreferences.getInt(KEY_DATA_REGISTERING_NETWORK_TYPE, -1)
        set(dataRegisteringNetworkType) {
            sharedPreferences.edit().putInt(KEY_DATA_REGISTERING_NETWORK_TYPE, dataRegisteringNetworkType).apply()
        }



    /**
     * Slots that ValidationUtil rejects are dropped silently, which leaves the previous slot or
     * the -1 default in place.
     */
    var enablingSlotId: Int
        get() = sharedPreferences.getInt(KEY_ENABLING_SLOT_ID, -1)
        set(enablingSlotId) {
            if(!ValidationUtil.isValidSlot(enablingSlotId)){
                return
            }
            sharedPreferences.edit().putInt(KEY_ENABLING_SLOT_ID, enablingSlotId).apply()
        }

    val isCurrentPlanInArea: Boolean
        get() = sharedPreferences.getBoolean(KEY_CURRENT_PLAN_IS_INAREA, false)

    fun setCurrentPlanIsInArea(inArea: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_CURRENT_PLAN_IS_INAREA, inArea).apply()
    }


    /**
     * Stores the before and after roaming flags as one string, with 1 for on and 0 for off, joined
     * by SPLIT; for example, going from on to off is saved as 1-0.
     */
    fun setDataRoamingState(oldState: Boolean, newState: Boolean) {
        val state = (if (oldState) 1 else 0).toString() + SPLIT + if (newState) 1 else 0
        sharedPreferences.edit().putString(KEY_DATA_ROAMING_STATE, state).apply()
    }

    /**
     * Returns two entries, old first and then new, as strings rather than booleans. A missing or
     * empty value gives 0 and 0. So does a value whose split leaves fewer than two parts, such as
     * 1-, which becomes just 1 once trailing empty parts are dropped.
     */
    val dataRoamingState: Array<String>
        get() {
            val state = sharedPreferences.getString(KEY_DATA_ROAMING_STATE, "")
            val stateArray: Array<String> = arrayOf("0", "0")
            if (state != null && state.isNotEmpty()) {
                val split: Array<String> = state.split(Regex(SPLIT)).dropLastWhile({ it.isEmpty() }).toTypedArray()
                if (split.size > 1) {
                    stateArray[0] = split[0]
                    stateArray[1] = split[1]
                }
            }
            return stateArray
        }

    /**
     * The stored text is read back by getEnableFailDetail through VSimEnableFailDetail[], so it
     * must be an exact constant name or that lookup throws.
     */
    fun setNetworkConnectFail(detail: String) {
        sharedPreferences.edit().putString(KEY_ACTIVATE_NETWORK_CONNECT_FAIL, detail).apply()
    }

    val networkConnectFail: String?
        get() = sharedPreferences.getString(KEY_ACTIVATE_NETWORK_CONNECT_FAIL, null)

    companion object {

        private const val PREF_NAME = "enable_preferences"

        private const val KEY_ACTIVATE_NETWORK_CONNECT_FAIL = "activate_network_connect_fail"
        private const val KEY_HTTPS_STATUS = "https_status"
        private const val KEY_ACTIVATE_FAIL_OTHER = "activate_fail_other"

        private const val KEY_DATA_REGISTERING_STATE = "data_registering_state"
        private const val KEY_DATA_REGISTERING_REJECT_CAUSE = "data_registering_reject_cause"
        private const val KEY_DATA_REGISTERING_NETWORK_TYPE = "data_registering_network_type"

        private const val KEY_DATA_ROAMING_STATE = "data_roaming_state"

        private const val KEY_ENABLING_SLOT_ID = "enabling_slot_id"
        private const val KEY_CURRENT_PLAN_IS_INAREA = "plan_is_inarea"
        private const val KEY_ORDER_IS_FIRST_ENABLE = "order_is_first_enable"

        private const val SPLIT = "-"
    }

}
