/*
 * Fetches promotion data through RemoteConsole and keeps a JSON copy per promotion in CacheUtil,
 * so getPromotionInfoFromCache can answer without the network. A single shared instance holds the
 * console, the engine's Context and a CacheUtil built from that Context when it is first created.
 * getPromotionInfo must have succeeded for a promotion id before the cache lookup for that id
 * returns anything.
 */
package com.torleren.masterbase.core.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.PromotionActivityInfoResponse;
import com.torleren.masterbase.remote.model.PromotionInfoResponse;
import com.torleren.masterbase.remote.model.PromotionsResponse;

public class PromotionController {

    /**
     * The instance keeps a Context reachable from a static field, and the lint warning about that
     * is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile PromotionController sPromotionController = null;

    private RemoteConsole mRemoteConsole;

    private Context mContext;

    private CacheUtil mCacheUtil;

    private PromotionController(RedteaEngine redteaEngine, RemoteConsole remoteConsole) {
        mRemoteConsole = remoteConsole;
        mContext = redteaEngine.getContext();
        mCacheUtil = CacheUtil.getInstance(mContext);
    }

    /**
     * The arguments apply only to the first call; later calls return the existing instance
     * unchanged.
     */
    public static PromotionController getInstance(RedteaEngine redteaEngine, RemoteConsole remoteConsole) {
        if (sPromotionController == null) {
            synchronized (PromotionController.class) {
                if (sPromotionController == null) {
                    sPromotionController = new PromotionController(redteaEngine, remoteConsole);
                }
            }
        }
        return sPromotionController;
    }

    public PromotionActivityInfoResponse getPromotionActivityInfo(final String promotionActivityCode) {
        return mRemoteConsole.getPromotionActivityInfo(promotionActivityCode);
    }

    /**
     * Unlike the other calls here, a null or failed remote response yields null, so the caller
     * never sees the error code. On success, the response is cached as JSON before it is returned.
     */
    public PromotionInfoResponse getPromotionInfo(final int promotionId) {
        PromotionInfoResponse promotionInfoResponse = mRemoteConsole.getPromotionInfo(promotionId);
        if (promotionInfoResponse != null && promotionInfoResponse.mSuccess) {
            // The key is the prefix followed by the decimal id, so promotion 42 gives
            // redtea_promotion_info42, which is the same key that getPromotionInfoFromCache
            // builds.
            String cachePromoKey = "redtea_promotion_info" + promotionId;
            mCacheUtil.put(cachePromoKey, RemoteUtil.toJson(promotionInfoResponse));
            return promotionInfoResponse;
        }
        return null;
    }

    public PromotionInfoResponse getPromotionInfoFromCache(int promotionId) {
        String cachePromoKey = "redtea_promotion_info" + promotionId;
        String cachePromoJson = mCacheUtil.get(cachePromoKey);
        // A missing or empty cache entry returns null without parsing. Otherwise
        // RemoteUtil.toPromotionInfo rebuilds the response from the JSON written by
        // getPromotionInfo.
        if (TextUtils.isEmpty(cachePromoJson)) {
            return null;
        }
        return RemoteUtil.toPromotionInfo(cachePromoJson);
    }

    /**
     * get the price plans of the promotion info with the plan type
     *
     * @param promoCode the promotion code
     * @param planType  the plan type
     * @return promotion price plans response
     */
    public PromotionsResponse getPromotionPlan(String promoCode, int planType) {
        return mRemoteConsole.getPromotionPlan(promoCode, planType);
    }
}
