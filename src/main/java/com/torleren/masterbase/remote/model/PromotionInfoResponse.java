/*
 * Wraps a single PromotionInfoModel decoded from the "promotionInfo" key; the getter returns null
 * when that key is absent.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PromotionInfoResponse extends BaseResponse {

    @SerializedName("promotionInfo")
    private PromotionInfoModel mPromotionInfo;

    public PromotionInfoModel getPromotionInfo() {
        return mPromotionInfo;
    }

    public void setPromotionInfo(PromotionInfoModel promotionInfo) {
        mPromotionInfo = promotionInfo;
    }

}
