/*
 * Works out why enabling a profile on a SIM slot failed and packages the answer for reporting.
 * getEnableFailDetail checks live device state for one slot and then falls back on the
 * registration and connection facts saved in EnablePrefSettings. getEnableFailIntent turns a
 * numeric result code into an Intent carrying a stage and a detail. getHttpFailResult reduces a
 * server error response to a code and message pair.
 */
package com.torleren.masterbase.core.util

import telephony.ApnUtil
import app.sim.util.SimSlotManager

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Pair

import com.torleren.masterbase.core.model.EnableFailState
import com.torleren.masterbase.core.model.VSimEnableFailDetail
import com.torleren.masterbase.core.model.VSimEnableFailDetail.*
import com.torleren.masterbase.lite.LiteEngine
import com.torleren.masterbase.lite.exception.HttpException
import com.torleren.masterbase.lite.util.NetworkUtil
import com.torleren.masterbase.lite.util.TelephonyUtil
import com.torleren.masterbase.lite.util.ValidationUtil
import com.torleren.masterbase.remote.model.BaseResponse
import com.torleren.virtual.softsim.client.profile.ProfileInfo

/**
 * Checks run in a fixed order and the first failure wins: card present, ICCID valid and equal to
 * enableIccid, current APN equal to the profile's first APN, slot is the default data slot,
 * roaming on, then saved registration state, saved network type and live connectivity. Only a null
 * context gives null; in every other case a pair is returned, so passing every check ends in
 * NETWORK_CONNECT or NETWORK_DISCONNECTED.
 */
fun getEnableFailDetail(
    context: Context?,
    slotId: Int,
    enableIccid: String,
    profileInfo: ProfileInfo?
): Pair<EnableFailState, Pair<VSimEnableFailDetail, String?>>? {
    if (context == null) {
        return null
    }

    if (!TelephonyUtil.hasIccCard(context, slotId)) {
        return Pair(EnableFailState.ENABLE_STATUS, Pair(SIM_UNLOADED, null))
    }
    val liteController = LiteEngine.getInstance().liteController
    val iccid = liteController.getIccidBySlot(context, slotId)
    if (!ValidationUtil.isValidIccid(iccid)) {
        return Pair(EnableFailState.ENABLE_STATUS, Pair(ICCID_NULL, null))
    } else if (!TextUtils.equals(iccid, enableIccid)) {
        return Pair(EnableFailState.ENABLE_STATUS, Pair(ICCID_MISMATCHED, null))
    }

    // The APN check is skipped when no profile or APN list is given. On a mismatch, the device's
    // current APN is returned as the extra text.
    if (profileInfo != null && !profileInfo.apns.isNullOrEmpty()) {
        val orderApn = profileInfo.apns[0].apn
        val subId = TelephonyUtil.getSubId(context, slotId)
        val currentApn = ApnUtil.getApn(context, subId)
        if (!TextUtils.equals(currentApn, orderApn)) {
            return Pair(EnableFailState.ENABLE_STATUS, Pair(APN_MISMATCHED, currentApn))
        }
    }

    val simSlotManager = SimSlotManager(context)
    val defaultDataSlotId = simSlotManager.getDefaultDataSlotId2()
    if(slotId != defaultDataSlotId) {
        return Pair(EnableFailState.ENABLE_STATUS, Pair(DEFAULT_DATA_SLOTID_FAIL, null))
    }

    if (!TelephonyUtil.getDataRoamingEnabled(context, slotId)) {
        return Pair(EnableFailState.ENABLE_STATUS, Pair(ROAMING_DISABLED, null))
    }

    val enablePrefSettings = EnablePrefSettings(context)
    getRegistrationState(enablePrefSettings)?.let { return it }
    when (enablePrefSettings.dataRegisteringNetworkType) {
        0 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(NETWORK_TYPE_UNKNOWN, null))
        18 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(NETWORK_TYPE_IWLAN, null))
        else -> {
            if (NetworkUtil.isOnline(context)) {
                // If the device is online, the failure lies in connecting, so the saved detail
                // name and other text are reported; a detail name that was never saved becomes
                // UNKNOWN.
                return Pair(EnableFailState.NETWORK_CONNECT, Pair(VSimEnableFailDetail[enablePrefSettings.networkConnectFail], enablePrefSettings.activateFailOther))
            }
            return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(NETWORK_DISCONNECTED, null))
        }
    }
}

/**
 * The bridge event failures, codes 119 to 121, are filed under ENABLE_STATUS and every other code
 * under ENABLE_CHECK. For example, 110 gives ENABLE_CHECK with OPERATION_BUSY, and an unmapped 999
 * gives ENABLE_CHECK with UNKNOWN.
 */
fun getEnableFailIntent(cosCode: Int, cardAction: Int): Intent {
    val intent = Intent("redtea.operator_plan")
    intent.putExtra("card_action", cardAction)
    val detail: VSimEnableFailDetail = VSimEnableFailDetail.getCosResult(cosCode)
    var state: String = EnableFailState.ENABLE_CHECK.state
    if (detail === VSimEnableFailDetail.BRIDGE_EVENT_FAIL
        || detail === VSimEnableFailDetail.BRIDGE_EVENT_RESPONSE
        || detail === VSimEnableFailDetail.BRIDGE_EVENT_TIMEOUT
    ) {
        state = EnableFailState.ENABLE_STATUS.state
    }
    intent.putExtra("enable_fail_state", state)
    intent.putExtra("enable_fail_detail", detail.value)
    return intent
}

/**
 * Returns null when there is no error code. When HttpException[errorCode] is non-null, the code
 * and message pass through unchanged. Otherwise, known server codes become detail values:
 * RT_ERROR_007 gives HTTPS_REQUEST_LIMIT_007 with the original message, and an unlisted code such
 * as RT_ERROR_999 gives HTTPS_FAIL_OTHER with the raw code as the message.
 */
fun getHttpFailResult(response: BaseResponse?): Pair<String?, String?>? {
    if (response == null || response.mErrorCode == null) {
        return null
    }

    var errorCode = response.mErrorCode
    var errorInfo = response.mErrorMsg

    val exception = HttpException[errorCode]
    if (exception == null) {
        if (response.mErrorCode != null) {
            when (response.mErrorCode) {
                "RT_ERROR_007" -> {
                    errorCode = HTTPS_REQUEST_LIMIT_007.value
                }
                "RT_ERROR_008" -> {
                    errorCode = HTTPS_REQUEST_LIMIT_008.value
                }
                "RT_ERROR_401" -> {
                    errorCode = HTTPS_ORDER_NOT_EXIT.value
                }
                "RT_ERROR_402" -> {
                    errorCode = HTTPS_INVALID_ORDER_STATUS.value
                }
                else -> {
                    errorCode = HTTPS_FAIL_OTHER.value
                    errorInfo = response.mErrorCode
                }
            }
        } else {
            errorCode = HTTPS_FAIL_OTHER.value
            errorInfo = response.mErrorCode
        }
    }
    return Pair(errorCode, errorInfo)
}

/**
 * States 0 and 2 give REGISTRATION_SEARCHING, 3 gives REGISTRATION_DENIED with the saved reject
 * cause as text (-1 if none was saved), 4 gives REGISTRATION_UNKNOWN and 6 gives
 * REGISTRATION_EMERGENCY. States 1 and 5, and any other value including the -1 default, give null
 * so the caller goes on to the network type check.
 */
private fun getRegistrationState(enablePrefSettings: EnablePrefSettings): Pair<EnableFailState, Pair<VSimEnableFailDetail, String?>>? {
    when (enablePrefSettings.dataRegisteringState) {
        0, 2 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(REGISTRATION_SEARCHING, null))
        1, 5 -> return null
        3 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(REGISTRATION_DENIED, enablePrefSettings.dataRegisteringRejectCause.toString()))
        4 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(REGISTRATION_UNKNOWN, null))
        6 -> return Pair(EnableFailState.NETWORK_REGISTRATION, Pair(REGISTRATION_EMERGENCY, null))
        else -> return null
    }
}
