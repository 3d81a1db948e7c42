/*
 * Contract for starting device registration and service-center lookups, each reporting through a
 * BizCallBack, and for cancelling requests already started.
 */
package com.torleren.roaming.biz;

import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;

public interface LoginBiz {
    void cancelTask();

    void register(BizCallBack<RegisterResponse> callback);

    void register(int retryTimes, BizCallBack<RegisterResponse> callback);

    void getServiceCenterInfo(BizCallBack<ServiceCenterResponse> biz);
}
