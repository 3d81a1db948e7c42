package com.tencent.mm.sdk.modelpay;

/** Stands in for the WeChat SDK's payment request: the fields of an order to pay. */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
    public String extData;
}
