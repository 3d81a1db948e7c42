/*
 * Opens a web card-payment page (via BaseWebPayActivity) and registers a StripeJSInterface under
 * the JavaScript name "android". The page reads "secret,pk" from getRequest and reports its
 * outcome through sendResponse. sendResponse sets result 101 for status 0, or 102 otherwise, and
 * closes the activity. onReturn does nothing here.
 */
package com.torleren.roaming.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CreditCardPayActivity extends BaseWebPayActivity {

    public static final String CLIENT_SECRET = "clientSecret";

    public static final String CLIENT_PK = "pk";

    public static final int REQUEST_CREDIT_CODE = 100;

    public static final String JS_NAMESPACE = "android";

    public static final String LOG_TAG = "CreditCardPayActivity";

    /**
     * Each getJSInterface call puts a new bridge under the same key, replacing the previous one.
     */
    private final Map<String, Object> mJSInterfaces = new HashMap<>();

    @Override
    public String getTitleName() {
        return getString(AppResources.string.credit_pay);
    }

    @Override
    public void onReturn(int requestId, Uri uri) {
    }

    @Override
    public Map<String, Object> getJSInterface() {
        StripeJSInterface sjsi = new StripeJSInterface(this);
        Intent intent = getIntent();
        // A missing extra is formatted as the literal text "null". For example, extras "cs_1" and
        // "pk_2" give "cs_1,pk_2".
        sjsi.setData(String.format("%s,%s",
                intent.getStringExtra(CLIENT_SECRET), intent.getStringExtra(CLIENT_PK)));
        mJSInterfaces.put(JS_NAMESPACE, sjsi);
        return mJSInterfaces;
    }

    public static class StripeJSInterface {
        /**
         * A weak reference keeps the bridge from holding the activity alive; once it is collected,
         * sendResponse returns without doing anything.
         */
        private final WeakReference<Context> mCtx;
        private String mRequestData;

        public StripeJSInterface(Context ctx) {
            mCtx = new WeakReference<>(ctx);
        }

        @JavascriptInterface
        public String getRequest() {
            return mRequestData;
        }

        @JavascriptInterface
        public void sendResponse(int stripeStatus, String stripeInfo) {
            Context ctx = mCtx.get();
            if (ctx == null) {
                return;
            }
            LogUtil.d(LOG_TAG, String.format("StripPay resp[%s]: %s", stripeStatus, stripeInfo));

            // With a context that is not an Activity, the response is only logged and no result is
            // set.
            if (!(ctx instanceof Activity)) {
                return;
            }
            Activity activity = (Activity) ctx;
            if (stripeStatus == 0) {
                activity.setResult(101);
            } else {
                activity.setResult(102);
            }
            activity.finish();
        }

        public void setData(String data) {
            mRequestData = data;
        }
    }
}
