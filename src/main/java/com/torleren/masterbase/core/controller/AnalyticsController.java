/*
 * Uploads analytics batches through RemoteConsole and uses CacheUtil as a retry store keyed by
 * CommonConstant. The stat-source and usage uploads write their batch to the cache as JSON when a
 * send fails and clear the cache entry when it succeeds. uploadUsage also reads that cache first
 * and merges any earlier failed batch into the new one, so unsent data goes out with the next
 * call. The one shared instance keeps the RemoteConsole and Context from the first getInstance
 * call.
 */
package com.torleren.masterbase.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.common.CommonConstant;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.AnalyticsOrderModel;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.EventDataModel;
import com.torleren.masterbase.remote.model.EventStatSource;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsController {

    private static final String TAG = "AnalyticsController";

    private RemoteConsole mRemoteConsole;

    private CacheUtil mCacheUtil;
    private Context mContext;

    /**
     * Private so instances come only from getInstance; the CacheUtil is fetched once with the
     * engine's Context.
     */
    private AnalyticsController(RedteaEngine engine, RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
        mContext = engine.getContext();
        mCacheUtil = CacheUtil.getInstance(mContext);
    }

    @SuppressLint("StaticFieldLeak")
    private static volatile AnalyticsController sAnalyticsController;

    /**
     * Double-checked locking on a volatile field builds one instance. The engine and console
     * passed on later calls are ignored.
     */
    public static AnalyticsController getInstance(RedteaEngine engine, RemoteConsole remoteConsole) {
        if (sAnalyticsController == null) {
            synchronized (AnalyticsController.class) {
                if (sAnalyticsController == null)
                    sAnalyticsController = new AnalyticsController(engine, remoteConsole);
            }
        }
        return sAnalyticsController;
    }

    /**
     * On success this clears the cached entry and records the current time in preferences. On
     * failure it caches nothing and returns the response as is, which may be null.
     */
    public BaseResponse uploadBuriedPointData(List<EventDataModel> dataList) {
        BaseResponse response = mRemoteConsole.uploadBuriedPoint(dataList);
        if (response != null && response.mSuccess) {
            LogUtil.d(TAG, "uploadBuriedPoint: success");
            mCacheUtil.remove(CommonConstant.KEY_UPLOAD_HA_DATA);
            if (mContext != null) {
                PrefSettings.getInstance(mContext).setLong("push_message_last_time", DateUtil.currentTimeMillis());
            }
        } else {
            LogUtil.d(TAG, "uploadBuriedPoint: fail");
        }
        return response;
    }

    public BaseResponse uploadStatSource(List<EventStatSource> statSourceList) {
        LogUtil.i(TAG, ">>>>> uploadStatSource");
        // The empty string second argument is passed unchanged to the console.
        BaseResponse response = mRemoteConsole.uploadStatSource(statSourceList, "");
        if (response != null && response.mSuccess) {
            LogUtil.d(TAG, "uploadStatSource: success");
            mCacheUtil.remove(CommonConstant.KEY_STAT_SOURCE);
        } else {
            // The whole batch is serialized and overwrites any earlier cached value, so only the
            // most recent failed batch is kept.
            String lastReqDate = new Gson().toJson(statSourceList, new TypeToken<List<EventStatSource>>() {
            }.getType());
            LogUtil.d(TAG, "uploadStatSource: fail");
            mCacheUtil.put(CommonConstant.KEY_STAT_SOURCE, lastReqDate);
        }
        return response;
    }

    /**
     * Merges the new list with the last failed batch from cache, uploads the result, and then
     * clears or rewrites the cache. Returns null without a network call when there is nothing to
     * send.
     */
    public BaseResponse uploadUsage(List<AnalyticsOrderModel> analyticsOrderList) {
        LogUtil.i(TAG, ">>>>> uploadUsage");
        // 上传流量数据分析
        String lastReqUsageTimes = mCacheUtil.get(CommonConstant.KEY_ANALYTICS_DATA);
        List<AnalyticsOrderModel> mLastAnalyticsOrderModels =
                RemoteUtil.toAnalyticsOrderModels(lastReqUsageTimes);
        List<AnalyticsOrderModel> tempAnalyticList = new ArrayList<>();

        // With no new data, the cached failed batch alone is resent.
        if (analyticsOrderList == null || analyticsOrderList.isEmpty()) {
            if (mLastAnalyticsOrderModels == null || mLastAnalyticsOrderModels.isEmpty()) {
                LogUtil.i(TAG, ">>>>> analyticsOrderList = null, lastAnalyticsOrderModels = null");
                return null;
            } else {
                tempAnalyticList.addAll(mLastAnalyticsOrderModels);
            }

        } else {
            // 如果这次上传的数据不为空
            tempAnalyticList.addAll(analyticsOrderList);
            LogUtil.i(TAG, ">>>>> analyticsOrderList != null, lastAnalyticsOrderModels != null");
            // Reads the same key as the earlier read, so it sees the same cached batch.
            String jsonStatUsageFailList = mCacheUtil.get(CommonConstant.KEY_ANALYTICS_DATA);
            if (jsonStatUsageFailList != null) {
                List<AnalyticsOrderModel> statUsageFailList = RemoteUtil.toAnalyticsOrderModels(jsonStatUsageFailList);
                if (statUsageFailList != null && !statUsageFailList.isEmpty()) {
                    for (AnalyticsOrderModel failedModel : statUsageFailList) {
                        boolean contained = false;
                        for (AnalyticsOrderModel currentModel : analyticsOrderList) {
                            // A cached entry is dropped if the new list has the same order id, so
                            // fresher data wins. Example: new ids {1,2} and cached ids {2,3} give
                            // an upload of {1,2,3}.
                            if (failedModel.getOrderId() == currentModel.getOrderId()) {
                                contained = true;
                                break;
                            }
                        }
                        if (!contained) {
                            tempAnalyticList.add(failedModel);
                        }
                    }
                }
            }
        }

        if (tempAnalyticList.isEmpty()) {
            LogUtil.i(TAG, ">>>>> tempAnalyticList = null");
            return null;
        }
        BaseResponse response =
                mRemoteConsole.uploadUsage(tempAnalyticList);
        if (response != null && response.mSuccess) {
            LogUtil.d(TAG, "uploadUsage: upload data success");
            mCacheUtil.remove(CommonConstant.KEY_ANALYTICS_DATA);
        } else {
            // The merged list is saved, so failed usage keeps building up across calls until one
            // upload succeeds.
            String lastReqUsageTimes2 = new Gson()
                    .toJson(tempAnalyticList, new TypeToken<List<AnalyticsOrderModel>>() {
                    }.getType());
            LogUtil.d(TAG, "uploadUsage: upload data fail");
            mCacheUtil.put(CommonConstant.KEY_ANALYTICS_DATA, lastReqUsageTimes2);
        }
        return response;
    }
}
