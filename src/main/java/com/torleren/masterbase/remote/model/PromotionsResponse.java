/*
 * Reports the result of receiving a promotion: a received flag, a message string, and a nested
 * PromotionMessage with a data volume and order identifiers. Gson fills the outer fields. It
 * builds the nested object only when a "promotionMessage" object is present; otherwise
 * getPromotionMessage returns null.
 */
package com.torleren.masterbase.remote.model;

import com.google.gson.annotations.SerializedName;

public class PromotionsResponse extends BaseResponse {

    /**
     * A missing "receive" key reads as false, the same as an explicit false.
     */
    @SerializedName("receive")
    private boolean mIsReceive;

    @SerializedName("receiveMessage")
    private String mReceiveMessage;

    @SerializedName("promotionMessage")
    private PromotionMessage mPromotionMessage;

    /**
     * Declared static, so it can be created without an outer PromotionsResponse instance. It holds
     * the order both as a numeric id and as a string number, each taken from its own key.
     */
    public static class PromotionMessage {

        @SerializedName("dataVolume")
        private int mDataVolume;
        @SerializedName("orderId")
        private int mOrderId;
        @SerializedName("orderNo")
        private String mOrderNo;

        public int getDataVolume() {
            return mDataVolume;
        }

        public int getOrderId() {
            return mOrderId;
        }

        public String getOrderNo() {
            return mOrderNo;
        }

        public void setDataVolume(int dataVolume) {
            mDataVolume = dataVolume;
        }

        public void setOrderId(int orderId) {
            mOrderId = orderId;
        }

        public void setOrderNo(String orderNo) {
            mOrderNo = orderNo;
        }

    }

    public PromotionMessage getPromotionMessage() {
        return mPromotionMessage;
    }

    public String getReceiveMessage() {
        return mReceiveMessage;
    }

    public boolean isReceive() {
        return mIsReceive;
    }

    public void setPromotionMessage(PromotionMessage promotionMessage) {
        mPromotionMessage = promotionMessage;
    }

    public void setReceive(boolean isReceive) {
        mIsReceive = isReceive;
    }

    public void setReceiveMessage(String receiveMessage) {
        mReceiveMessage = receiveMessage;
    }

}
