/*
 * Implements LiteController by forwarding each query to SlotUtil, TelephonyUtil, CommonUtil, Utils
 * or SystemProp, so the shared library gets device ids, SIM details and the ROM version without
 * knowing how they are read. Loading the class runs SlotUtil.init, which the SlotUtil-backed
 * methods depend on. Most methods ignore their Context and rely on the state SlotUtil set up.
 */
package com.torleren.roaming.utils;

import android.content.Context;
import androidx.annotation.NonNull;

import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;

public class NubiaLiteController implements LiteController {

    static {
        // SlotUtil has to be initialised before any slot lookup; its init reads Global.sContext,
        // so that must already be set when this class loads.
        SlotUtil.init();
    }

    /**
     * System property read by getRomVersion.
     */
    private static final String ROM_VERSION_PROP_NAME = "ro.build.rom.id";

    public NubiaLiteController() {
    }

    @Override
    public String getImei(@NonNull Context context) {
        // Stays empty when no primary slot is known, because getPrefPrimarySlot returns -1 on any
        // failure and the IMEI lookup is then skipped.
        String imei = "";
        int primarySlot = SlotUtil.getPrefPrimarySlot();

        if (primarySlot >= 0) {
            imei = SlotUtil.getImeiBySlot(primarySlot);
        }

        return imei;
    }

    @Override
    public String getMacAddress(@NonNull Context context) {
        return CommonUtil.getMacAddress(context);
    }

    @Override
    public String getCurrentMcc(@NonNull Context context) {
        return Utils.getCurrentMcc();
    }

    @Override
    public String getImsiBySlot(@NonNull Context context, int slot) {
        return TelephonyUtil.getImsiBySlot(context, slot);
    }

    @Override
    public long getSubId(int slotId) {
        return TelephonyUtil.getSubId(slotId);
    }

    @Override
    public String getPhoneNumber(@NonNull Context context, int slotId) {
        // The context is unused; SlotUtil answers through the NBTelephonyManager instance stored
        // by its init.
        return SlotUtil.getPhoneNumber(slotId);
    }

    @Override
    public String getOperatorName(@NonNull Context context, int slotId) {
        return SlotUtil.getOperatorName(slotId);
    }

    @Override
    public boolean hasIccCard(@NonNull Context context, int slotId) {
        return TelephonyUtil.hasIccCard(context, slotId);
    }

    @Override
    public String getRomVersion() {
        return SystemProp.getProp(ROM_VERSION_PROP_NAME);
    }
}
