package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Alipay SDK's payment task (billing): a payment ends as cancelled by the user
 * (status 6001) unless a test has set another status.
 */
public class PayTask {
    private static volatile String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests only: the status that the next payments answer with. */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    /**
     * Ignores both arguments; Alipay's real payV2 pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sResultStatus) ? "" : "cancelled");
        return result;
    }
}
