package com.unionpay;

import android.os.Bundle;

/** Stands in for the UnionPay SDK's answer to a query for the device's secure-element wallet (billing). */
public abstract class UPQuerySEPayInfoCallback {

    public abstract void onResult(String seName, String seType, int seVersion, Bundle metaData);

    public abstract void onError(String seName, String seType, String errorCode, String errorDesc);
}
