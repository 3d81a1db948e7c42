/*
 * Default LiteController that forwards the per-slot SIM queries to TelephonyUtil and answers the
 * rest with fixed values: an empty ROM version, country code "CN", and every card reported active.
 * The MCC lookup also depends on LiteConfigurations.sNeedCheckMcc. LiteEngine uses this controller
 * until setLiteController replaces it.
 */
package com.torleren.masterbase.lite.impl;

import android.content.Context;

import com.torleren.masterbase.lite.LiteConfigurations;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.util.TelephonyUtil;

public class DefaultLiteController implements LiteController {
    @Override
    public String getCurrentMcc(Context context) {
        // When sNeedCheckMcc is false, TelephonyUtil is not called and "" is returned. The flag is
        // read on every call, so changing it takes effect at once.
        return !LiteConfigurations.sNeedCheckMcc ? "" : TelephonyUtil.getCurrentMcc(context);
    }

    @Override
    public String getOperatorName(Context context, int slot) {
        return TelephonyUtil.getOperatorName(context, slot);
    }

    @Override
    public String getPhoneNumber(Context context, int slot) {
        return TelephonyUtil.getPhoneNumber(context, slot);
    }

    @Override
    public String getRomVersion() {
        return "";
    }

    @Override
    public long getSubId(Context context, int slot) {
        return TelephonyUtil.getSubId(context, slot);
    }

    @Override
    public String getCountryCode(Context context) {
        return "CN";
    }

    @Override
    public String getImsiBySlot(Context context, int slot) {
        return TelephonyUtil.getImsiBySlot(context, slot);
    }

    @Override
    public String getIccidBySlot(Context context, int slot) {
        return TelephonyUtil.getIccid(context, slot);
    }

    @Override
    public boolean hasIccCard(Context context, int slot) {
        return TelephonyUtil.hasIccCard(context, slot);
    }

    @Override
    public boolean isCardActive(int slot) {
        // The slot argument is ignored; true is returned for any value.
        return true;
    }
}
