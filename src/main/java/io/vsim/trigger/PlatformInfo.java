package io.vsim.trigger;

import android.os.Build;

import com.android.vendors.bridge.softsim.ISoftSimService;
import com.torleren.masterbase.lite.util.ValidationUtil;

/**
 * Facts about the platform behind the bridge: the chip maker, whose modem takes extra events (2 for
 * MediaTek), and the slots that can hold a soft SIM.
 */
public class PlatformInfo {
    public static final int MANUFACTURER_QUALCOMM = 1;
    public static final int MANUFACTURER_MEDIATEK = 2;

    private final ISoftSimService service;

    public PlatformInfo(ISoftSimService service) {
        this.service = service;
    }

    public int getPlatformManufacturer() {
        // A null hardware name counts as empty and so as Qualcomm; lower-casing makes the prefix
        // test ignore case.
        String hardware = Build.HARDWARE == null ? "" : Build.HARDWARE.toLowerCase();
        // Any hardware name not starting with "mt" is reported as Qualcomm, unknown makers
        // included.
        return hardware.startsWith("mt") ? MANUFACTURER_MEDIATEK : MANUFACTURER_QUALCOMM;
    }

    public boolean isSlotSupported(int slot) {
        return ValidationUtil.isValidSlot(slot);
    }
}
