/*
 * When BaseWebPayActivity delivers the order id and return URI to onReturn, the PayerID query
 * parameter is read and the execute-payment request runs on a RequestServerTask. On success the
 * activity finishes with code 101, and on failure with code 102.
 */
package com.torleren.roaming.activites;

import android.net.Uri;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.ExecutePaymentResponse;
import com.torleren.roaming.utils.Global;

/**
 * Executes the PayPal payment once the user returns from the web payment page.
 */
public class PayPalActivity extends BaseWebPayActivity {

    public static final String ORDER_ID = "orderId";

    private static final String PAY_SUCCESS_PARAMETER = "PayerID";

    private static final String TITLE = "PayPal";

    private static final String TAG = "PayPalActivity";

    private RequestServerTask<ExecutePaymentResponse> mTask;

    @Override
    public String getTitleName() {
        return TITLE;
    }

    @Override
    public void onReturn(int orderId, Uri data) {
        LogUtil.d(TAG, String.format("onReturn: %s", orderId));
        // If PayerID is absent from the URI, null is passed on as the payer id.
        executePayment(orderId, data.getQueryParameter(PAY_SUCCESS_PARAMETER));
    }

    private void executePayment(final int orderId, final String payerID) {
        // Only one request is kept: the previous task is asked to cancel before a new one is
        // built, so repeated returns do not leave earlier executions in mTask.
        if (mTask != null) {
            mTask.cancel(true);
        }
        mTask = new RequestServerTask<ExecutePaymentResponse>(ExecutePaymentResponse.class) {
            @Override
            public ExecutePaymentResponse requestServer() {
                // requestServer carries out the server call for this order id and payer id through
                // the pay controller; its outcome goes to onSuccess or onFailure below.
                return Global.getMasterConsole().getPayController().executePayment(orderId, payerID);
            }

            @Override
            public boolean onFailure(ExecutePaymentResponse response) {
                finishWithRequest(102);
                return true;
            }

            @Override
            public void onSuccess(ExecutePaymentResponse response) {
                finishWithRequest(101);
            }
        };
        mTask.start();
    }
}
