/*
 * Supplies service-center info from a local cache or a bundled asset file, and refreshes that
 * cache from the backend on request; feedback is forwarded to RemoteConsole unchanged. A single
 * shared instance takes its Context and CacheUtil from the RemoteConsole given when it is first
 * created.
 */
package com.torleren.masterbase.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.lite.util.AssetsUtil;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;

public class ServiceCenterController {

    @SuppressLint("StaticFieldLeak")
    private static volatile ServiceCenterController serviceCenterController = null;

    private RemoteConsole mRemoteConsole;

    private Context mContext;

    private CacheUtil mCacheUtil;

    private ServiceCenterController(RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
        mContext = mRemoteConsole.getContext();
        mCacheUtil = CacheUtil.getInstance(mContext);
    }

    /**
     * The console argument is used only on the first call; later calls return the existing
     * instance.
     */
    public static ServiceCenterController getInstance(RemoteConsole remoteConsole) {
        if (serviceCenterController == null) {
            synchronized (ServiceCenterController.class) {
                if (serviceCenterController == null) {
                    serviceCenterController = new ServiceCenterController(remoteConsole);
                }
            }
        }
        return serviceCenterController;
    }

    /**
     * 反馈
     */
    public BaseResponse feedback(String problem, String phoneOrMail, String description, String fileUrl) {
        return mRemoteConsole.feedback(problem, phoneOrMail,
                description, fileUrl);
    }

    /**
     * Makes no network call. A non-empty cache entry wins, then the asset named by
     * Configurations.sCustomServiceFile, then null; if the cached JSON parses to null, that null
     * is returned and the asset is not tried.
     */
    public ServiceCenterResponse loadServiceCenterInfo() {
        //search cache
        String json = mCacheUtil.get("redtea_service_center");
        if (!TextUtils.isEmpty(json)) {
            return RemoteUtil.fromJson(json, ServiceCenterResponse.class);
        }
        //read from assets
        String assetsJsonStr = AssetsUtil.getStringFromAssets(mContext, Configurations.sCustomServiceFile);

        if (!TextUtils.isEmpty(assetsJsonStr)) {
            return RemoteUtil.fromJson(assetsJsonStr, ServiceCenterResponse.class);
        }
        return null;

    }

    /**
     * The cache is replaced only on a successful response, so loadServiceCenterInfo keeps serving
     * the last good copy after a failed refresh.
     */
    public ServiceCenterResponse requestServiceCenterInfo() {
        ServiceCenterResponse response = mRemoteConsole.loadServiceCenterInfo();
        if (response != null && response.mSuccess) {
            //save cache
            mCacheUtil.put("redtea_service_center", response.toString());
        }
        return response;
    }
}
