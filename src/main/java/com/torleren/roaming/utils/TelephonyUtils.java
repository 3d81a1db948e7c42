/*
 * Wraps the lite controller's per-slot SIM queries from LiteEngine, passing the static
 * Global.sContext and turning the results into display text or yes/no answers.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;

public class TelephonyUtils {

    private static final String LOG_TAG = "NetworkUtils";
    public TelephonyUtils() {
    }

    @SuppressLint("StringFormatMatches")
    public static String getPhoneNumber(int slotId) {
        String phoneNumber = LiteEngine.getInstance().getLiteController().getPhoneNumber(Global.sContext, slotId);

        String number;
        // A literal "null" string from the controller is treated like an empty value and produces
        // "" instead of a formatted number.
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.equals("null")) {
            number = "";
        } else {
            number = String.format(Global.sContext.getString(AppResources.string.text_phone_number), phoneNumber);
        }

        return number;
    }

    public static boolean hasActiveIccCard(int slotId) {
        // Because of short-circuit evaluation, isCardActive is queried only when hasIccCard
        // reports a card in the slot.
        return hasIccCard(slotId) && isCardActive(slotId);
    }

    public static boolean hasIccCard(int slotId) {
        boolean result = LiteEngine.getInstance().getLiteController().hasIccCard(Global.sContext, slotId);
        LogUtil.d(LOG_TAG, "hasIccCard() called with: slot = [" + slotId + "],result=" + result);
        return result;
    }

    private static boolean isCardActive(int slotId) {
        return LiteEngine.getInstance().getLiteController().isCardActive(slotId);
    }
}
