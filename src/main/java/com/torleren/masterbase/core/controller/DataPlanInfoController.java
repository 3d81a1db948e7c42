/*
 * Fetches inland data plan details and inland orders from RemoteConsole and keeps successful
 * results as JSON in CacheUtil, one key for each kind, so they can be read back later without a
 * network call. The get methods refresh the cache, the FromCache methods parse it back, and the
 * clear methods remove it. Reading before any successful fetch, or after a clear, gives null. One
 * shared instance is created on the first getInstance call.
 */
package com.torleren.masterbase.core.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.InlandDataPlanInfoResponse;
import com.torleren.masterbase.remote.model.InlandOrderInfo;
import com.torleren.masterbase.remote.model.InlandOrderInfoResponse;

import java.util.List;

public class DataPlanInfoController {

    private static final String LOG_TAG = "DataPlanInfoController";

    /**
     * volatile lets the double-checked null test in getInstance see a fully built instance without
     * taking the lock on every call.
     */
    private static volatile DataPlanInfoController dataPlanInfoController = null;

    private RemoteConsole remoteConsole;
    private CacheUtil cacheUtil;

    /**
     * The arguments matter only on the first call; later calls return the existing instance and
     * ignore them.
     */
    public static DataPlanInfoController getInstance(@NonNull RedteaEngine redteaEngine,
                                                     @NonNull RemoteConsole remoteConsole) {
        if (dataPlanInfoController == null) {
            synchronized (DataPlanInfoController.class) {
                if (dataPlanInfoController == null) {
                    dataPlanInfoController = new DataPlanInfoController(redteaEngine, remoteConsole);
                }
            }
        }
        return dataPlanInfoController;
    }

    private DataPlanInfoController(@NonNull RedteaEngine redteaEngine, @NonNull RemoteConsole remoteConsole) {
        this.remoteConsole = remoteConsole;
        this.cacheUtil = CacheUtil.getInstance(redteaEngine.getContext());
    }

    // inland
    @Nullable
    public InlandDataPlanInfoResponse getInlandDataPlanInfo() {
        InlandDataPlanInfoResponse inlandDataPlanInfoResponse = remoteConsole.getInLandDataPlanInfo();
        // A null or unsuccessful response becomes null and leaves the last cached copy untouched,
        // so getInlandDataPlanInfoFromCache can still return older data.
        if (inlandDataPlanInfoResponse != null && inlandDataPlanInfoResponse.success) {
            cacheUtil.put("redtea_inland_dataplan_info",
                    RemoteUtil.toJson(inlandDataPlanInfoResponse));
        } else {
            inlandDataPlanInfoResponse = null;
        }

        return inlandDataPlanInfoResponse;
    }

    public void clearInlandDataPlanInfo() {
        cacheUtil.remove("redtea_inland_dataplan_info");
    }

    @Nullable
    public InlandDataPlanInfoResponse getInlandDataPlanInfoFromCache() {
        String inLandDataPlanInfoStr = cacheUtil.get("redtea_inland_dataplan_info");
        // A missing or empty cache entry maps to null instead of being parsed.
        return TextUtils.isEmpty(inLandDataPlanInfoStr) ? null :
                RemoteUtil.toInlandDataPlanInfo(inLandDataPlanInfoStr);
    }

    @Nullable
    public InlandOrderInfoResponse getInlandOrders() {
        InlandOrderInfoResponse inlandOrderInfoResponse = remoteConsole.getInLandOrderInfo();
        if (inlandOrderInfoResponse != null && inlandOrderInfoResponse.success) {
            // Only the order list is stored, not the whole response, which is why
            // getInlandOrdersFromCache returns a List rather than an InlandOrderInfoResponse.
            cacheUtil.put("redtea_inland_order",
                    RemoteUtil.toJson(inlandOrderInfoResponse.getOrders()));
        } else {
            inlandOrderInfoResponse = null;
        }

        return inlandOrderInfoResponse;
    }

    public void clearInlandOrders() {
        cacheUtil.remove("redtea_inland_order");
    }

    @Nullable
    public List<InlandOrderInfo> getInlandOrdersFromCache() {
        String inLandOrderInfoStr = cacheUtil.get("redtea_inland_order");
        return TextUtils.isEmpty(inLandOrderInfoStr) ? null :
                RemoteUtil.toInlandOrders(inLandOrderInfoStr);
    }
}
