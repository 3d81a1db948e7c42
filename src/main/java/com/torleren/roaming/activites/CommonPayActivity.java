/*
 * General web payment screen whose toolbar title is the payType extra; on reaching the return URL
 * it logs the order id and the deeplink query parameter, then finishes with result code 101.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.net.Uri;

import com.torleren.masterbase.lite.util.LogUtil;

public class CommonPayActivity extends BaseWebPayActivity {
    private static final String TAG = "WebPayActivity";
    private static final String PAY_SUCCESS_PARAMETER = "deeplink";

    public static final int REQUEST_WEB_PAY_CODE = 102;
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
        finishWithRequest(101);
    }
}
