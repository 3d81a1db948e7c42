package com.torleren.masterbase.remote.model;

/**
 * The "promotionInfo" object of PromotionInfoResponse; callers only cache and pass it on.
 */
public class PromotionInfoModel extends BaseModel {
}
