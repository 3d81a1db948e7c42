/*
 * Shows the page named by the intent's "uri" extra in a WebView, with a toolbar, a load progress
 * bar and a navigation-bar style. onCreate sets the layout and then runs initView, initEvent,
 * initData and adaptNavigationView in that order. initView must come first because the later steps
 * use mWebView, mToolbar and mProgressBar. The optional "title" extra chooses between two layouts
 * throughout the class: an empty title gives a full-screen layout with base-class margins, and a
 * non-empty one uses the layout's own toolbar as the action bar. Load, finish and banner actions
 * are reported through DcsUtils, and the page's file-chooser requests go out through
 * startActivityForResult with request code 4096.
 */
package com.torleren.roaming.activites;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.RedteaSchemeUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.roaming.view.DefaultNavigationStyle;

public class CommonWebViewActivity extends BaseActivity {
    private final static String TAG = "CommonWebViewActivity";

    private static final String ENCODING = "utf-8";

    public static final String EXTRA_URI = "uri";

    public static final String EXTRA_TITLE = "title";

    /**
     * Holds the WebView's pending file-chooser callback from onShowFileChooser until
     * onActivityResult answers it; null means no request is waiting.
     */
    private ValueCallback<Uri[]> mFilePathCallback = null;

    private WebView mWebView;

    private COUIHorizontalProgressBar mProgressBar;

    private String mUri;

    private COUIToolbar mToolbar;

    private static final String USER_GUIDE = "userguide";

    private static final String HTTP = "http";

    private static final String HTTPS = "https";

    private static final String FILE = "file";

    /**
     * Parsed form of mUri. It stays null when the uri extra is empty, which is why onDestroy
     * checks it before reading the scheme.
     */
    private Uri mParserUri;

    private DefaultNavigationStyle mNavigationStyle;

    /**
     * A non-empty title marks the style as online custom. The change listener is attached to the
     * window only after the bar view has been added to the content view.
     */
    private void adaptNavigationView() {
        mNavigationStyle = new DefaultNavigationStyle(this);
        String title = IntentUtil.getStringExtra(getIntent(), EXTRA_TITLE);
        mNavigationStyle.setIsOnlineCustom(!TextUtils.isEmpty(title));
        addNavigationBarView();
        mNavigationStyle.setOnNavigationChangeListener(getWindow());
    }

    private void addNavigationBarView() {
        ViewGroup navigationView = findViewById(android.R.id.content);
        if (navigationView != null) {
            mNavigationStyle.addNavigationBarView(navigationView);
        }
    }

    public class CommonJsInterface {

        @JavascriptInterface
        public boolean isUnFoldModule() {
            return UIUtil.isUnFoldModule(CommonWebViewActivity.this);
        }

        @JavascriptInterface
        public boolean isDarkMode() {
            LogUtil.d(TAG, "js call isDarkMode");
            return UIUtil.isDarkMode(CommonWebViewActivity.this);
        }
    }

    /**
     * Only http, https and file schemes are loaded. Any other scheme, or an empty extra, leaves
     * the WebView blank with nothing reported.
     */
    private void initData() {
        mUri = IntentUtil.getStringExtra(getIntent(), EXTRA_URI);
        if (TextUtils.isEmpty(mUri)) {
            LogUtil.i(TAG, "mUri is empty");
            return;
        }
        // The match is on the whole string, not just the path, so any uri containing "userguide"
        // renders without forced dark colours.
        if (mUri.contains(USER_GUIDE)) {
            mWebView.setForceDarkAllowed(false);
        }
        mParserUri = Uri.parse(mUri);
        if (HTTP.equals(mParserUri.getScheme()) || HTTPS.equals(mParserUri.getScheme()) || FILE.equals(mParserUri.getScheme())) {
            if (FILE.equals(mParserUri.getScheme())) {
                // File pages report action 1 when opened. onDestroy reports action 2 only for http
                // or https, so a file page gets no closing action.
                DcsUtils.pushBannerDcsAction(1, mUri);
            }
            DcsUtils.setBannerClickTime(this, DateUtil.currentTimeMillis());
            mWebView.loadUrl(mUri);
            // When controlGuiderBannerVisible returns false, a local broadcast
            // "redtea.update_banner" lets in-app receivers refresh the banner.
            if (!Utils.controlGuiderBannerVisible(CommonWebViewActivity.this)) {
                Intent intent = new Intent("redtea.update_banner");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
    }

    private void initEvent() {
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // For example, a progress of 45 shows the bar at 45, and 100 hides it until the
                // next load starts below 100.
                if (newProgress < 100) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                } else {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                // The callback is kept so onActivityResult can deliver the choice. Returning true
                // tells the WebView the app will answer it.
                mFilePathCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                String[] types = new String[]{"image/*", "video/*"};
                intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
                startActivityForResult(intent, 4096);
                return true;
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The title extra takes priority over the page's own title, which is used only
                // when the extra is empty.
                String title = IntentUtil.getStringExtra(getIntent(), EXTRA_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    mToolbar.setTitle(title);
                } else {
                    mToolbar.setTitle(view.getTitle());
                }
                DcsUtils.setBannerLoadTime(Global.sContext, DateUtil.currentTimeMillis());
                // For right-to-left languages, two script URLs from resources run in order after
                // every page finish. A failure is only logged.
                if (UIUtil.isRTLLanguage()) {
                    try {
                        view.loadUrl(CommonWebViewActivity.this.getString(AppResources.string.set_rtl_js));
                        view.loadUrl(CommonWebViewActivity.this.getString(AppResources.string.set_rtl));
                    } catch (Exception e) {
                        LogUtil.e(TAG, "Exception: " + e.toString());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true cancels the WebView's own navigation, so a request with a null
                // request, a null url or no scheme is dropped.
                if (request == null) {
                    return true;
                }
                Uri url = request.getUrl();
                if (url == null) return true;
                String scheme = url.getScheme();
                if (TextUtils.isEmpty(scheme)) return true;
                // http and https fall through to the default handling, so the WebView loads them
                // in place. Every other scheme is handed to RedteaSchemeUtil as a string, and the
                // page does not navigate.
                if (HTTP.equals(scheme) || HTTPS.equals(scheme)) {
                    return super.shouldOverrideUrlLoading(view, request);
                }
                RedteaSchemeUtil.dispatchUri(CommonWebViewActivity.this, url.toString());
                return true;
            }
        });
    }

    private void initView() {
        mWebView = findViewById(AppResources.id.wv);
        mProgressBar = findViewById(AppResources.id.progress_bar);
        String title = IntentUtil.getStringExtra(getIntent(), EXTRA_TITLE);
        // Without a title, initToolbar builds the toolbar around the WebView and base margins
        // apply. With a title, the layout toolbar becomes the action bar with an empty title that
        // onPageFinished fills in later.
        if (TextUtils.isEmpty(title)) {
            mToolbar = initToolbar("", mWebView);
            setWebViewMargins(mWebView);
        } else {
            mToolbar = findViewById(AppResources.id.toolbar);
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("");
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        View rootView = findViewById(AppResources.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView, !TextUtils.isEmpty(title));
        }
        // JavaScript must stay on for the jsInterface bridge and the right-to-left scripts. Access
        // to file and content URLs through the WebView is turned off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName(ENCODING);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);
        webSettings.setDomStorageEnabled(true);
        // The fully transparent background lets the window behind show until the page paints.
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        mWebView.addJavascriptInterface(new CommonJsInterface(), "jsInterface");
    }


    @Override
    public void setWebViewMargins(View wv) {
        String title = IntentUtil.getStringExtra(getIntent(), EXTRA_TITLE);
        if (TextUtils.isEmpty(title)) {
            super.setWebViewMargins(mWebView);
        }
    }

    @Override
    public void invertStatusBarColor() {
        Intent intent = getIntent();
        Window window = getWindow();
        String title = IntentUtil.getStringExtra(intent, EXTRA_TITLE);
        // Without a title the content is laid out under the status bar. In both cases the status
        // bar becomes transparent, with text colour set through setStatusTextColor(true).
        if (TextUtils.isEmpty(title)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setStatusTextColor(true);
    }

    @Override
    public void setNavigationBarBg() {
        String title = IntentUtil.getStringExtra(getIntent(), EXTRA_TITLE);
        // The base navigation-bar background applies only in the untitled, full-screen layout.
        if (TextUtils.isEmpty(title)) {
            super.setNavigationBarBg();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result for 4096 answers null and clears the callback, so the
        // page can open the chooser again.
        if ((RESULT_OK != resultCode || null == data) && requestCode == 4096 && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
            return;
        }

        if (requestCode == 4096 && mFilePathCallback != null) {
            // A single picked document is passed as a one-element array. A result without a data
            // uri gets null, and the callback is cleared.
            if (data.getData() != null) {
                mFilePathCallback.onReceiveValue(new Uri[]{data.getData()});
            } else {
                mFilePathCallback.onReceiveValue(null);
                mFilePathCallback = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWebViewMargins(mWebView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.layout.activity_advertisement);
        initView();
        initEvent();
        initData();
        adaptNavigationView();
    }

    @Override
    public void onDestroy() {
        // The finish time is recorded before super.onDestroy. The WebView's child views are
        // removed and the WebView is destroyed only after the base class has run.
        DcsUtils.setBannerFinishTime(Global.sContext, DateUtil.currentTimeMillis());
        // mParserUri stays unset when no uri was passed in
        if (mParserUri != null && (HTTP.equals(mParserUri.getScheme()) || HTTPS.equals(mParserUri.getScheme()))) {
            DcsUtils.pushBannerDcsAction(2, mUri);
        }
        super.onDestroy();
        mWebView.removeAllViews();
        mWebView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView history. Only when there is no earlier page does the key go
        // to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
