/*
 * Base screen for web payments: it loads the requestUrl extra in a WebView and turns page
 * navigations into activity results. onCreate finishes with result 103 when the intent, the URL or
 * a positive order id is missing; otherwise it sets up the WebView and loads the page. Each
 * navigation passes through shouldOverrideUrl. An http or https URL with host "cancel" finishes
 * with 103, and host "return" calls the subclass's onReturn. Any other URL, including non-web
 * schemes, is offered to the payPackage app through TurningUtil. Subclasses supply the title,
 * onReturn and optional JavaScript interfaces.
 */
package com.torleren.roaming.activites;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.TurningUtil;

import java.util.Iterator;
import java.util.Map;

public abstract class BaseWebPayActivity extends BaseActivity {
    private static final String TAG = "BaseWebPayActivity";

    public static final String REQUEST_URL = "requestUrl";
    public static final String PAY_PACKAGE = "payPackage";
    public static final String ORDER_ID = "orderId";
    private static final String ACTION_RETURN = "return";
    private static final String ACTION_CANCEL = "cancel";

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";

    private WebView mWebView;
    private WebViewClient mWebViewClient;
    private COUIHorizontalProgressBar mProgressBar;

    /**
     * The default null adds no JavaScript bridge; initView registers each non-null value under its
     * key as the name the page uses.
     */
    public Map<String, Object> getJSInterface() {
        return null;
    }

    public abstract String getTitleName();

    public String loadUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);

        Intent intent = getIntent();
        if (intent == null) {
            cancel();
            return;
        }

        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        String requestUrl = null;
        // Any exception while reading the extra leaves requestUrl null, so the empty check below
        // cancels.
        try {
            requestUrl = intent.getStringExtra(REQUEST_URL);
        } catch (Exception e) {
            LogUtil.e(TAG, "url getStringExtra illegal");
        }
        if (TextUtils.isEmpty(requestUrl)) {
            cancel();
            LogUtil.e(TAG, "url is null or illegal");
            return;
        }
        // A missing extra reads as 0 and is rejected like any other non-positive id.
        final int orderId = intent.getIntExtra(ORDER_ID, 0);
        if (orderId <= 0) {
            cancel();
            LogUtil.e(TAG, "orderId is error");
            return;
        }

        // May be null; turningUri then hands nothing off, and such URLs load inside the WebView.
        final String payPackage = intent.getStringExtra(PAY_PACKAGE);

        // initView applies the settings and JavaScript interfaces before the first load.
        initView();
        mWebView.loadUrl(requestUrl);

        mWebViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the URL itself; true means the URL was
                // consumed here.
                if (request == null) {
                    return false;
                }

                boolean intercepted = shouldOverrideUrl(BaseWebPayActivity.this, payPackage, request.getUrl(), orderId);
                if (intercepted) {
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        };

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar; any lower value shows it again if hidden and updates
                // it.
                if (getProgressBar(BaseWebPayActivity.this) != null) {
                    if (newProgress == 100) {
                        getProgressBar(BaseWebPayActivity.this).setVisibility(View.GONE);
                    } else {
                        if (getProgressBar(BaseWebPayActivity.this).getVisibility() == View.GONE) {
                            getProgressBar(BaseWebPayActivity.this).setVisibility(View.VISIBLE);
                        }
                        getProgressBar(BaseWebPayActivity.this).setProgress(newProgress);
                    }

                }
                super.onProgressChanged(view, newProgress);
            }
        });

        View rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        } else {
            cancel();
        }
        // super.onBackPressed runs only when there is no page history left, after the cancel
        // result is set.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            // The WebView is detached from its parent and cleared before destroy, then nulled so
            // later checks treat it as gone.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

        if (mWebViewClient != null) {
            mWebViewClient = null;
        }
    }

    private void cancel() {
        // Result code 103 is set for invalid input, for the cancel URL and for backing out of the
        // page.
        finishWithRequest(103);
    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        mWebView = (WebView) findViewById(R.id.wv);
        initToolbar(getTitleName(), mWebView);


        Map<String, Object> jsInterface = getJSInterface();
        if (jsInterface != null && !jsInterface.isEmpty()) {
            Iterator<String> iterator = jsInterface.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                Object object = jsInterface.get(key);
                if (object != null) {
                    mWebView.addJavascriptInterface(object, key);
                }
            }
        }


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on for the payment page, while file and content URL
        // access are off; LOAD_NO_CACHE keeps loads off the HTTP cache.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //set Network Cache
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //set Screen fit
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setDomStorageEnabled(true);

        mProgressBar = (COUIHorizontalProgressBar) findViewById(R.id.progress_bar);
    }

    private void onCancel() {
        LogUtil.d(TAG, "onCancel");
        cancel();
    }

    public abstract void onReturn(int orderId, Uri uri);

    private boolean schemeHttp(String payPackage, Uri uri, int orderId) {
        String action = uri.getHost();
        // A URL without a host is not intercepted.
        if (action == null) {
            return false;
        }
        // The cancel and return cases keep flag true, so the WebView does not load those URLs.
        boolean flag = true;

        switch (action) {
            case ACTION_CANCEL:
                onCancel();
                break;
            case ACTION_RETURN:
                onReturn(orderId, uri);
                break;
            default:
                flag = turningUri(uri, payPackage);
                break;
        }
        return flag;
    }


    private boolean shouldOverrideUrlLoadingInner(String payPackage, Uri uri, int orderId) {
        // A null URI or scheme is left to the WebView.
        if (uri == null) {
            return false;
        }
        boolean flag;

        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }
        switch (scheme) {
            case SCHEME_HTTP:
            case SCHEME_HTTPS:
                flag = schemeHttp(payPackage, uri, orderId);
                break;
            default:
                // Non-web schemes go straight to the hand-off.
                flag = turningUri(uri, payPackage);
                break;
        }
        return flag;
    }

    private boolean turningUri(Uri uri, String payPackage) {
        // Without a target package nothing is handed off, and the caller lets the WebView load the
        // URL.
        if (TextUtils.isEmpty(payPackage)) {
            return false;
        }

        boolean flag = TurningUtil.turningAppByUri(this, uri, payPackage);
        // After a successful hand-off the activity finishes without calling setResult.
        if (flag) {
            finish();
        }
        return flag;
    }

    /**
     * The value goes to setResult as the result code, with no data intent.
     */
    public void finishWithRequest(int requestCode) {
        setResult(requestCode);
        finish();
    }

    /**
     * Static accessors let the anonymous WebView clients reach private members of the activity.
     */
    public static COUIHorizontalProgressBar getProgressBar(BaseWebPayActivity activity) {
        return activity.mProgressBar;
    }

    public static boolean shouldOverrideUrl(BaseWebPayActivity activity, String payPackage, Uri uri, int orderId) {
        return activity.shouldOverrideUrlLoadingInner(payPackage, uri, orderId);
    }
}
