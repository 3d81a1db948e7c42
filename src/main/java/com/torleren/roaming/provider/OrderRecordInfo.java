/*
 * Holds one order row: order number, payment time text, status text and ICCID. Values are fixed at
 * construction, and RecordInfoStore writes them into the matching order_info columns.
 */
package com.torleren.roaming.provider;

public class OrderRecordInfo {

    private String mOrderNo;
    private String mPaymentTime;
    private String mOrderStatus;
    private String mIccId;

    public OrderRecordInfo(String orderNo, String paymentTime, String orderStatus, String iccid) {
        this.mOrderNo = orderNo;
        this.mPaymentTime = paymentTime;
        this.mOrderStatus = orderStatus;
        this.mIccId = iccid;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public String getPaymentTime() {
        return mPaymentTime;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public String getIccId() {
        return mIccId;
    }
}
