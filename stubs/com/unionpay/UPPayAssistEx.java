package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stands in for the UnionPay SDK (billing). The wallet query answers "04" when the host lacks the
 * UnionPay TSM service app and "01" (no wallet) otherwise; no payment is ever started.
 */
public class UPPayAssistEx {
    private static final String TSM_PACKAGE = "com.unionpay.tsmservice";
    /** startSEPay's answer when no payment plug-in is there. */
    public static final int PLUGIN_NOT_FOUND = -1;

    public static void getSEPayInfo(Context context, UPQuerySEPayInfoCallback callback) {
        boolean tsmInstalled;
        try {
            context.getPackageManager().getPackageInfo(TSM_PACKAGE, 0);
            tsmInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            tsmInstalled = false;
        }
        callback.onError(null, null, tsmInstalled ? "01" : "04", "");
    }

    public static int startSEPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode, String seType) {
        return PLUGIN_NOT_FOUND;
    }
}
