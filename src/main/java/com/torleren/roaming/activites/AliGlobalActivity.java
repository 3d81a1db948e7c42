/*
 * Payment web page whose toolbar title is the payType extra; on reaching the return URL it logs
 * the order id and the deeplink query parameter, then finishes with result code 101
 * (REQUEST_ALI_GLOBAL_CODE).
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.net.Uri;

import com.torleren.masterbase.lite.util.LogUtil;

public class AliGlobalActivity extends BaseWebPayActivity {
    private static final String TAG = "AliGlobalActivity";
    private static final String PAY_SUCCESS_PARAMETER = "deeplink";

    public static final int REQUEST_ALI_GLOBAL_CODE = 101;
    public static final String PAY_TYPE = "payType";




    @Override
    public String getTitleName() {
        Intent intent = getIntent();
        String payType = intent.getStringExtra(PAY_TYPE);
        return payType;
    }

    @Override
    public void onReturn(int orderId, Uri uri) {
        LogUtil.d(TAG, String.format("onReturn orderId: %s, result: %s",
                orderId, uri.getQueryParameter(PAY_SUCCESS_PARAMETER)));
        finishWithRequest(REQUEST_ALI_GLOBAL_CODE);
    }
}
