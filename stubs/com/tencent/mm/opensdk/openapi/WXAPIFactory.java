package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stands in for the WeChat SDK's factory (billing): WeChat counts as installed when the host has
 * its package; no request is ever paid, since nothing here answers one.
 */
public class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The appId is ignored in this stub, unlike the WeChat SDK, which keeps it.
     */
    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** The request is not handed to anyone: false, as when WeChat is missing. */
            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
