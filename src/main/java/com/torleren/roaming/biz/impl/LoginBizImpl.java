/*
 * Starts background register and service-center requests as RetryRequestTask subclasses, keeps the
 * latest of each in a field, and lets cancelTask stop them. Each task fetches its response in
 * requestServer and reports to the caller's BizCallBack through onSuccess, onFailure and, for
 * registration, onPostExecute. Callbacks are held only weakly, so a callback nobody else
 * references may be collected, and its notifications are then skipped because of the null checks.
 * Starting a new request of the same kind replaces the stored task without cancelling the old one.
 */
package com.torleren.roaming.biz.impl;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.LoginBiz;
import com.torleren.roaming.utils.Global;

import java.lang.ref.WeakReference;

public class LoginBizImpl implements LoginBiz {

    /**
     * Most recently started task of each kind; cancelTask clears it, so a second cancel does
     * nothing.
     */
    private RegisterRetryRequestTask mRegisterRetryRequestTask = null;
    private ServiceCenterInfoRetryRequestTask mServiceCenterInfoRetryRequestTask = null;

    @Override
    public void register(BizCallBack<RegisterResponse> callback) {
        // A retry count of 0 also makes requestServer pass true to registerDevice.
        register(0, callback);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void register(int retryTimes, BizCallBack<RegisterResponse> callback) {
        mRegisterRetryRequestTask = new RegisterRetryRequestTask(retryTimes, callback);
        mRegisterRetryRequestTask.start();
    }

    @Override
    public void cancelTask() {
        // Reading into a local first lets the field be nulled after cancel(true), which also asks
        // AsyncTask to interrupt a running background thread.
        AsyncTask registerTask = mRegisterRetryRequestTask;
        if (registerTask != null) {
            registerTask.cancel(true);
            mRegisterRetryRequestTask = null;
        }
        AsyncTask serviceCenterTask = mServiceCenterInfoRetryRequestTask;
        if (serviceCenterTask != null) {
            serviceCenterTask.cancel(true);
            mServiceCenterInfoRetryRequestTask = null;
        }
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    public void getServiceCenterInfo(BizCallBack<ServiceCenterResponse> biz) {
        mServiceCenterInfoRetryRequestTask = new ServiceCenterInfoRetryRequestTask(biz);
        mServiceCenterInfoRetryRequestTask.start();
    }


    public static class RegisterRetryRequestTask extends RetryRequestTask<RegisterResponse> {

        /**
         * Kept alongside the count handed to the superclass because requestServer derives the
         * registerDevice flag from it.
         */
        private int retryTimes;
        private final WeakReference<BizCallBack<RegisterResponse>> bizCallBackReference;


        public RegisterRetryRequestTask(int retryCount, BizCallBack<RegisterResponse> callback) {
            super(RegisterResponse.class, retryCount);
            this.retryTimes = retryCount;
            bizCallBackReference = new WeakReference<>(callback);
        }

        @Override
        public RegisterResponse requestServer() {
            // The flag is true only when no retries were asked for: retryTimes 0 or -1 gives true,
            // 2 gives false.
            return RedteaEngine.getInstance().getMasterConsole().getRegisterController().registerDevice(retryTimes<=0);
        }

        @Override
        public void onPostExecute(RegisterResponse registerResponse) {
            // The superclass handling runs before the caller is told through onOverRequest that
            // this request is over.
            super.onPostExecute(registerResponse);
            BizCallBack<RegisterResponse> callback = bizCallBackReference.get();
            if (callback!=null){
                callback.onOverRequest();
            }
        }

        @Override
        public boolean onFailure(RegisterResponse response) {
            BizCallBack<RegisterResponse> callback = bizCallBackReference.get();
            if (callback!=null){
                callback.onFail(response);
            }
            // Returns true whether or not the callback was still reachable.
            return true;
        }

        @Override
        public void onSuccess(RegisterResponse response) {
            BizCallBack<RegisterResponse> callback = bizCallBackReference.get();
            if (callback!=null){
                callback.onSucc(response);
            }
        }


    }

    /**
     * Fetches service-center info using the single-argument superclass constructor, which takes no
     * retry count; only success is forwarded, as this task never calls onFail or onOverRequest.
     */
    public static class ServiceCenterInfoRetryRequestTask extends RetryRequestTask<ServiceCenterResponse> {

        private WeakReference<BizCallBack<ServiceCenterResponse>> bizCallBackReference;

        public ServiceCenterInfoRetryRequestTask(BizCallBack<ServiceCenterResponse> callback) {
            super(ServiceCenterResponse.class);
            bizCallBackReference = new WeakReference<>(callback);
        }

        @Override
        public ServiceCenterResponse requestServer() {
            return Global.getMasterConsole().getServiceCenterController().requestServiceCenterInfo();
        }

        @Override
        public boolean onFailure(ServiceCenterResponse response) {
            // Failure reaches no callback; the method only returns true.
            return true;
        }

        @Override
        public void onSuccess(ServiceCenterResponse response) {
            BizCallBack<ServiceCenterResponse> callback = bizCallBackReference.get();
            if (callback!=null){
                callback.onSucc(response);
            }
        }
    }
}
