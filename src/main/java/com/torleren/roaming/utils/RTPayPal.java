/*
 * Starts the payment activity for a result, passing the order id and a request URL as intent
 * extras.
 */
package com.torleren.roaming.utils;

import android.app.Activity;
import android.content.Intent;

import com.torleren.roaming.activites.PayPalActivity;

/**
 * 发起支付
 */

public class RTPayPal {

    /**
     * The caller's onActivityResult must match this code to receive the payment result.
     */
    public static final int REQUEST_PAYPAL_CODE = 999;

    public static void pay(Activity activity, int orderId, String url) {
        Intent intent = new Intent(activity, PayPalActivity.class);
        intent.putExtra("requestUrl", url);
        intent.putExtra("orderId", orderId);
        activity.startActivityForResult(intent, REQUEST_PAYPAL_CODE);
    }
}
