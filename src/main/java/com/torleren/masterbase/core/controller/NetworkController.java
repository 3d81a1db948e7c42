/*
 * Checks server and network reachability through RemoteConsole. pingHome wraps the raw reply in a
 * BaseResponse. pingNet tries a primary URL and then a fallback one, both read from string
 * resources. One shared instance is created lazily.
 */
package com.torleren.masterbase.core.controller;

import android.content.Context;
import android.text.TextUtils;

import com.torleren.masterbase.core.ResourceIds;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.model.BaseResponse;

public class NetworkController {
    private static final String LOG_TAG = "NetworkController";

    private static volatile NetworkController sNetworkController;

    private RemoteConsole mRemoteConsole;

    private NetworkController(RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
    }

    public static NetworkController getInstance(RemoteConsole remoteConsole) {
        if (sNetworkController == null) {
            synchronized (NetworkController.class) {
                if (sNetworkController == null) {
                    sNetworkController = new NetworkController(remoteConsole);
                }
            }
        }
        return sNetworkController;
    }

    public BaseResponse pingHome() {
        String result = mRemoteConsole.pingHome();
        BaseResponse response = new BaseResponse();
        // Success needs a non-empty reply that is not the SSLHandShakeError marker.
        response.mSuccess = !TextUtils.isEmpty(result) && !"SSLHandShakeError".equals(result);
        return response;
    }

    public boolean pingNet() {
        Context context = mRemoteConsole.getContext();
        if (context == null) {
            return false;
        }

        String url = context.getString(ResourceIds.string.url_redtea);
        boolean result = mRemoteConsole.pingNet(url);
        // The fallback URL is tried only when the first ping fails, and the result is that of the
        // last ping made.
        if (!result) {
            url = context.getString(ResourceIds.string.url_oversea);
            result = mRemoteConsole.pingNet(url);
        }

        LogUtil.i(LOG_TAG, "get net result = " + result);

        return result;
    }
}
