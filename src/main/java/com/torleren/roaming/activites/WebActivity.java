/*
 * Shows one HTML document, chosen by the "type" intent extra, in a WebView that has JavaScript
 * enabled and a bridge object registered as "android". onCreate builds the view and then resolves
 * a WebResources entry, which fixes the toolbar title, the cache key file name and the asset,
 * network and fallback URLs. loadHtml reads the cache on a background thread, then on the UI
 * thread shows the cached HTML, the matching asset or the fallback asset. After cached or fallback
 * content it also starts a network fetch, whose result is only written to the cache when its ETag
 * is new, not displayed. onDestroy cancels that fetch and tears down the WebView.
 */
package com.torleren.roaming.activites;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garberex.appcompat.snackbar.COUISnackBar;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.HttpUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.OprLiteUtil;
import com.torleren.masterbase.remote.model.ServiceCenterResponse;
import com.torleren.roaming.App;
import com.torleren.roaming.R;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.file.FileManager;
import com.torleren.roaming.utils.file.FileType;
import com.torleren.roaming.utils.span.SpannableUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WebActivity extends BaseActivity {

    /**
     * Intent extra key; buildWebInfo turns its value into the page to show, and the same value
     * later picks the dark-mode colour scripts.
     */
    public static final String EXTRA_TYPE = "type";
    public static final String TYPE_QUESTION = "question";
    public static final String TYPE_PROTOCOL = "protocol";
    public static final String TYPE_PRIVACY = "privacy";
    public static final String TYPE_OPEN_SOURCE = "source";
    /**
     * buildWebInfo has no case for this value, so an intent carrying it gets a null WebResources
     * and no page is loaded.
     */
    public static final String TYPE_PERSONAL_INFORMATION = "personal";
    public static final String TYPE_INFORMATION_SHARE = "share";
    private static final String LOG_TAG = "WebActivity";
    /**
     * loadHtml strips exactly this prefix from a local URL to get the bare asset name it compares
     * against the asset list.
     */
    private static final String BASE_ASSET = "file:///android_asset/";
    /** The setting roaming.web (a base URL ending in "/") points the page download elsewhere. */
    private static final String BASE_NET = System.getProperty("roaming.web",
            "https://static.roaming-cdn.example/commons/v2/a9/qa/");
    /**
     * WebResources replaces the %s in these templates with a language code; SOURCE has no
     * placeholder and is used as is.
     */
    private static final String QUESTION = "question_%s.html";
    private static final String PROTOCOL = "protocol_%s.html";
    private static final String PRIVACY = "privacy_%s.html";
    private static final String SOURCE = "open_source.html";
    private static final String INFORMATION_SHARE = "information_sharing_checklist_%s.html";
    private static final String ENCODING = "utf-8";
    /**
     * Flags sent from page scripts to JsInterface.onClick; each selects one action there, and any
     * other value does nothing.
     */
    private static final int RT_PRIVACY = 0;
    private static final int UNIONPAY_OFFICIAL_WEBSITE = 1; // Official website
    private static final int UNIONPAY_PRIVACY = 2; // Privacy agreement
    /**
     * Unlike the other flags, this one copies the bundled privacy document into the shared
     * documents folder instead of opening a link.
     */
    private static final int DOWNLOAD_PRIVACY = 3;
    private static final int WECHAT_OFFICIAL_WEBSITE = 4;
    private static final int WECHAT_PRIVACY = 5;
    private static final int ALIPAY_OFFICIAL_WEBSITE = 6;
    private static final int ALIPAY_PRIVACY = 7;

    /**
     * Null when the type extra is missing or unrecognized; initData, loadHtml, requestHtml and
     * onDestroy check it and then skip their work.
     */
    private WebResources mWebResources;
    private CacheUtil mCacheUtil;
    /**
     * Written on the background thread in loadHtml and read in onRequestHtmlSucceed, which runs on
     * the OkHttp callback thread.
     */
    private String mETag;
    protected WebView mWebView;
    private COUIToolbar mToolbar;
    /**
     * Kept so onDestroy can cancel a request that is still pending.
     */
    private Call mCall;


    /**
     * Protocol and privacy pages get an empty title; null or any value without a case returns
     * null. Example: "question" gives the usual-question title with the question_%s.html template.
     */
    private WebResources buildWebInfo(String type) {
        if (type == null) {
            LogUtil.e(LOG_TAG, "type is null");
            return null;
        }

        switch (type) {
            case TYPE_QUESTION:
                return new WebResources(getString(R.string.text_usually_question), QUESTION);
            case TYPE_PROTOCOL:
                return new WebResources("", PROTOCOL);
            case TYPE_PRIVACY:
                return new WebResources("", PRIVACY);
            case TYPE_OPEN_SOURCE:
                return new WebResources(getString(R.string.text_open_source), SOURCE);
            case TYPE_INFORMATION_SHARE:
                return new WebResources(getString(R.string.text_third_msg_list), INFORMATION_SHARE);
            default:
                break;
        }

        return null;
    }

    /**
     * Global builds always return true; otherwise the result is true only once the stored alert
     * flag is false, because the flag counts as true when it has never been written.
     */
    @Override
    public boolean isCheckPermission() {
        if (Global.isGlobal()) {
            return true;
        } else {
            return !getSharedPreferences("privacy_policy_alert", MODE_PRIVATE).getBoolean(
                    "privacy_policy_alert_should_show", true);
        }
    }

    /**
     * Must run after initView, since it writes the title into mToolbar, which initView creates;
     * with no WebResources it returns first and the toolbar keeps the empty title it was created
     * with.
     */
    private void initData() {
        mCacheUtil = CacheUtil.getInstance(this);
        mWebResources = buildWebInfo(getIntent().getStringExtra(EXTRA_TYPE));
        if (mWebResources == null) {
            LogUtil.e(LOG_TAG, "web resources is null");
            return;
        }

        mToolbar.setTitle(mWebResources.getTitle());
    }

    private void initView() {
        mWebView = findViewById(R.id.wv);
        mToolbar = initToolbar("", mWebView);
        setWebViewMargins(mWebView);

        WebSettings settings = mWebView.getSettings();
        // Page scripts reach the bridge as android.<method>(...); only methods marked
        // @JavascriptInterface are callable, and the bridge holds the activity weakly.
        mWebView.addJavascriptInterface(new JsInterface(this), "android");
        settings.setDefaultTextEncodingName(ENCODING);
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setBackgroundColor(Color.parseColor("#00000000"));
        View rootView = findViewById(R.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            // After every finished page, script strings from resources are run through loadUrl,
            // the _js resource of each pair first: the protection text always, title colours only
            // in dark mode, and the RTL pair only for right-to-left languages.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                view.loadUrl(getString(R.string.set_protocol_privacy_protection_js, getString(R.string.protocol_privacy_protection_2)));
                view.loadUrl(getString(R.string.set_protocol_privacy_protection));
                if (UIUtil.isDarkMode(WebActivity.this)) {
                    String type = getIntent().getStringExtra(EXTRA_TYPE);
                    try {
                        // Question pages use their own colour resources; every other type,
                        // including a missing extra, uses the protocol pair.
                        view.loadUrl(getString(TextUtils.equals(TYPE_QUESTION, type) ? R.string.set_question_title_dark_color_js : R.string.set_protocol_title_dark_color_js));
                        view.loadUrl(getString(TextUtils.equals(TYPE_QUESTION, type) ? R.string.set_question_title_dark_color : R.string.set_protocol_title_dark_color));
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, e.toString());
                    }
                }
                if (UIUtil.isRTLLanguage()) {
                    try {
                        view.loadUrl(getString(R.string.set_rtl_js));
                        view.loadUrl(getString(R.string.set_rtl));
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "Exception: " + e.toString());
                    }
                }
            }
        });
    }

    /**
     * Repeats the margin setup that initView does at start, so the WebView follows the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setWebViewMargins(mWebView);
    }

    /**
     * The order matters: the layout must exist before initView looks up its views, and initView
     * must create the toolbar before initData sets its title.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web);
        initView();
        initData();

        // The page loads at once unless this is a first entry in a non-global build without
        // network consent; then a bottom dialog asks, agreeing stores is_agree_network and loads,
        // and declining finishes the activity.
        boolean isFirstEntry = Utils.isFirstEntry(Global.sContext);
        boolean isAgreeNetWork = Utils.getIsAgreeNetWork(Global.sContext);
        if (!isFirstEntry || isAgreeNetWork || Global.isGlobal()) {
            loadHtml();
        } else {
            DialogUtils.createBottomDialogWithSingleBtnATip(this,
                    getString(R.string.text_network_not_title, getString(R.string.xyy_app_name)),
                    getString(R.string.text_network_message, getString(R.string.xyy_app_name)),
                    getString(R.string.text_network_agree), (dialog, which) -> {
                        getSharedPreferences("privacy_policy_alert", MODE_PRIVATE).edit().
                                putBoolean("is_agree_network", true).apply();
                        loadHtml();
                    },
                    getString(R.string.text_network_not_agree), (dialog, which) -> finish(),
                    false);
        }
    }

    /**
     * Two thread hops: the cache read runs off the UI thread and all WebView calls run back on it.
     */
    private void loadHtml() {
        if (mWebResources == null) {
            return;
        }

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                // Load the html file from cache at first.
                final String[] htmlPreference = mCacheUtil.loadHtml(mWebResources.getFileName());
                // Index 0 of the cache result is the stored ETag and index 1 the HTML; the ETag is
                // kept so a response carrying the same tag is not saved again.
                mETag = htmlPreference[0];
                ThreadManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing cached HTML string counts as no cache.
                        if (!TextUtils.isEmpty(htmlPreference[1])) {
                            // There is HTML file cache, we just load it.
                            loadHtmlWithWebView(htmlPreference[1]);
                        } else if (mWebResources != null) {
                            // Load the corresponding file that assets contains.
                            String localUrl = mWebResources.getLocalUrl();
                            try {
                                String fileName = localUrl.substring(BASE_ASSET.length());
                                String[] files = getAssets().list("");
                                if (files != null) {
                                    for (String file : files) {
                                        if (fileName.equalsIgnoreCase(file)) {
                                            if (mWebView != null) {
                                                mWebView.loadUrl(localUrl);
                                                // Returning here leaves run() before the requestHtml
                                                // call at its end, so no network fetch starts when
                                                // the localized asset exists.
                                                return;
                                            }
                                        }
                                    }
                                }
                                // No asset matched: the template filled by the device-locale
                                // mapping of siftingDefaultLanguage is loaded; an exception while
                                // listing assets takes the same fallback.
                                if (mWebView != null) {
                                    mWebView.loadUrl(mWebResources.getDefaultUrl());
                                }
                            } catch (Exception e) {
                                if (mWebView != null) {
                                    mWebView.loadUrl(mWebResources.getDefaultUrl());
                                }
                            }
                        }
                        // Request the html page from internet.
                        requestHtml();
                    }
                });
            }
        });

    }

    /**
     * Empty input is ignored; the WebView is first cleared to about:blank and then given the
     * markup directly as UTF-8 HTML data.
     */
    private void loadHtmlWithWebView(String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.loadData(html, "text/html; charset=UTF-8", null);
        }
    }

    /**
     * False when there is no connectivity service or no active network; otherwise it reports only
     * whether the active network is available, not whether the server answers.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connMng = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMng != null) {
            NetworkInfo networkInfo = connMng.getActiveNetworkInfo();
            if (networkInfo != null) {
                return networkInfo.isAvailable();
            }
        }

        return false;
    }

    /**
     * Gives the Locale.toString form such as zh_CN or en_US; a locale carrying a script or variant
     * yields a longer string, matches no case in siftingDefaultLanguage and ends as en_US.
     */
    private String localeLanguage() {
        return Locale.getDefault().toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }

        if (mWebView != null) {
            // The WebView is removed from its parent before destroy; nulling the field makes a UI
            // runnable from loadHtml that runs later skip its loads.
            ViewParent viewParent = mWebView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }

        // The key is the same file name used by loadHtml and saveHtmlToCache.
        if(mWebResources != null){
            mCacheUtil.removeMemory(mWebResources.getFileName());
        }
    }

    /**
     * Skipped without resources or without an active network.
     */
    private void requestHtml() {
        if (mWebResources == null) {
            return;
        }

        if (!isNetworkAvailable()) {
            return;
        }

        mCall = HttpUtil.getCall(mWebResources.getNetUrl());
        if (mCall == null) {
            return;
        }

        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(LOG_TAG, String.format("requesting html %s failed: %s", call.request().toString(), e.getMessage()));
            }

            // Runs on the OkHttp callback thread; a non-2xx status is logged and the body ignored.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response == null) {
                    return;
                }

                boolean isSuccessful = response.isSuccessful();
                String url = response.request().url().toString();
                if (!isSuccessful) {
                    LogUtil.i(LOG_TAG, String.format("requesting html %s failed", url));
                    return;
                }

                // string() reads the whole body into memory and closes it.
                String html = response.body().string();
                String eTag = response.header("ETag");
                LogUtil.i(LOG_TAG, String.format("ETag:%s", eTag));
                onRequestHtmlSucceed(eTag, html);
            }
        });
    }

    /**
     * A response without an ETag is never cached. Example: cached tag "a1" with response tag "a1"
     * stops here, while response tag "b2" saves the new HTML under "b2".
     */
    private void onRequestHtmlSucceed(String eTag, String html) {
        if (TextUtils.isEmpty(eTag)) {
            return;
        }

        LogUtil.i(LOG_TAG, mETag + ":" + eTag);
        if (eTag.equals(mETag)) {
            LogUtil.d(LOG_TAG, "eTags are the same");
            return;
        }

        saveHtmlToCache(eTag, html);
    }

    /**
     * Empty HTML is not saved; the write is moved off the OkHttp thread onto the background
     * thread.
     */
    private void saveHtmlToCache(String eTag, String html) {
        if (TextUtils.isEmpty(html)) {
            return;
        }

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (mCacheUtil != null && mWebResources != null) {
                    mCacheUtil.saveHtml(mWebResources.getFileName(), html, eTag);
                }
            }
        });
    }

    /**
     * Static, with only a weak reference to the activity, so the bridge held by the WebView does
     * not keep the activity alive; once the activity is gone, each method returns null or false or
     * does nothing. WebView calls these methods on its own background thread, not the UI thread.
     */
    public static class JsInterface {
        private WeakReference<Context> mContext;

        private JsInterface(Context context) {
            mContext = new WeakReference<>(context);
        }

        /**
         * The URL comes from the page unchanged and is passed to TurningUtil to open in a browser.
         */
        @JavascriptInterface
        public void turnToBro(String url) {
            if (mContext == null) {
                return;
            }

            Context context = mContext.get();
            if (context == null) {
                return;
            }

            TurningUtil.turning2Browser(context, url);
        }

        /**
         * The page supplies a format string whose first %s receives the app version name; example:
         * "Version %s" with version 1.2 returns "Version 1.2".
         */
        @JavascriptInterface
        public String getVersionStr(String versionStr) {
            if (mContext == null) {
                return null;
            }

            Context context = mContext.get();
            if (context == null) {
                return null;
            }

            return String.format(versionStr, App.getVersionName());
        }

        /**
         * Fills the page's format string with the global or the domestic payment-question text,
         * depending on the build.
         */
        @JavascriptInterface
        public String getPayments(String description) {
            if (mContext == null) {
                return null;
            }

            Context context = mContext.get();
            if (context == null) {
                return null;
            }

            return String.format(description, Global.isGlobal() ? context.getString(R.string.payment_question_global) :
                    context.getString(R.string.payment_question));
        }

        /**
         * Flags 1, 2 and 4 to 7 each open one fixed external page in the browser; flag 0 opens the
         * privacy policy screen.
         */
        @JavascriptInterface
        public void onClick(int flag) {
            if (mContext == null) {
                return;
            }

            Context context = mContext.get();
            if (context == null) {
                return;
            }

            switch (flag) {
                case RT_PRIVACY:
                    TurningUtil.turning2PrivacyPolicy(context);
                    break;
                case UNIONPAY_OFFICIAL_WEBSITE:
                    TurningUtil.turning2Browser(context, "https://open.unionpay.com/tjweb/acproduct/list?apiSvcId=448&index=4");
                    break;
                case UNIONPAY_PRIVACY:
                    TurningUtil.turning2Browser(context, "https://wallet.95516.com/s/wl/WebAPP/helpAgree/page/agreement/regPrivacy.html");
                    break;
                case DOWNLOAD_PRIVACY:
                    // On first entry only a tip toast is shown and nothing is saved.
                    if (Utils.isFirstEntry(Global.sContext)){
                        Toast.makeText(Global.sContext,R.string.privacy_download_tips,Toast.LENGTH_SHORT).show();
                        break;
                    }
                    ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                        @Override
                        public void run() {
                            // Copies the privacy asset for the OprLiteUtil default language, saved
                            // under the localized document title with .html appended.
                            String assertName = String.format(PRIVACY, OprLiteUtil.getDefault());
                            FileManager.writeAssetsToSDWithMediaStore(context, FileType.DOCUMENTS, context.getString(R.string.text_roaming_personal_xy) + ".html", assertName);
                            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The snackbar is anchored to the activity's WebView, so the
                                    // bridge context must be a WebActivity for this cast; 4000 is
                                    // the display time in milliseconds.
                                    COUISnackBar snackBar = COUISnackBar.make(((WebActivity) context).mWebView, context.getString(R.string.save_privacy_documents), 4000);
                                    snackBar.setOnAction(R.string.click_check, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The action opens a file-browser activity through a
                                            // custom intent action, passing the public Documents
                                            // directory as the folder to start in.
                                            Intent intent = new Intent("oppo.filemanager.intent.action.BROWSER_FILE");
                                            intent.putExtra("CurrentDir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath());
                                            ((WebActivity) context).startActivity(intent);
                                        }
                                    });
                                    snackBar.show();
                                }
                            });
                        }
                    });
                    break;
                case WECHAT_OFFICIAL_WEBSITE:
                    TurningUtil.turning2Browser(context, "https://www.tenpay.com");
                    break;
                case WECHAT_PRIVACY:
                    TurningUtil.turning2Browser(context, "https://www.tenpay.com/v3/helpcenter/low/privacy.shtml");
                    break;
                case ALIPAY_OFFICIAL_WEBSITE:
                    TurningUtil.turning2Browser(context, "https://www.alipay.com");
                    break;
                case ALIPAY_PRIVACY:
                    TurningUtil.turning2Browser(context, "https://render.alipay.com/p/c/k2cx0tg8");
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns null when there is no service centre info; otherwise the info parts are joined
         * with <br> into one HTML string.
         */
        @JavascriptInterface
        public String getCustomServiceInfo() {
            ServiceCenterResponse serviceCenterResponse = Global.getMasterConsole().getServiceCenterController().
                    loadServiceCenterInfo();

            if (serviceCenterResponse == null) {
                return null;
            }

            CharSequence[] serviceCenterInfos = getServiceCenterInfos(serviceCenterResponse);
            return SuTextUtils.patchLineNumber("<br>", serviceCenterInfos).toString();
        }

        /**
         * Builds four slots in a fixed order: phone, the wxs list, email, then the Facebook slot.
         * A slot is null when its joined list is empty, and the fourth is also null when the
         * country code is "IN". When present, the fourth shows a fixed resource string, not the
         * joined entries.
         */
        private CharSequence[] getServiceCenterInfos(ServiceCenterResponse response) {
            if(mContext == null) {
                return null;
            }

            Context context = mContext.get();
            if (context == null) {
                return null;
            }

            Resources resources = context.getResources();
            String comma = resources.getString(R.string.comma_sentence);
            CharSequence phones = SuTextUtils.patchText(comma, response.getPhones());
            CharSequence wxs = SuTextUtils.patchText(comma, response.getWxs());
            CharSequence emails = SuTextUtils.patchText(comma, response.getEmails());
            String countryCode = ((OprLiteController) LiteEngine.getInstance().getLiteController()).getCountryCode(context);
            CharSequence fbs = TextUtils.equals("IN", countryCode) ? null
                    : SuTextUtils.patchText(comma, response.getFacebooks());
            return new CharSequence[]{
                    // Phone part
                    TextUtils.isEmpty(phones) ?  null : SpannableUtil.format(resources.getString(R.string.sc_mobile), phones),
                    // WeChat part
                    TextUtils.isEmpty(wxs) ? null :
                            SpannableUtil.format(resources.getString(R.string.sc_wechat), wxs),
                    // Email part
                    TextUtils.isEmpty(emails) ? null :
                            SpannableUtil.format(resources.getString(R.string.sc_email), emails),
                    // Facebook part
                    TextUtils.isEmpty(fbs) ? null :
                            SpannableUtil.format(resources.getString(R.string.sc_fb), resources.getString(R.string.redtea))
            };
        }

        /**
         * Needs no context, so it still answers after the activity is gone.
         */
        @JavascriptInterface
        public boolean isExp() {
            return Global.isGlobal();
        }

        /**
         * False once the activity is gone; otherwise it reflects the current UI mode of the
         * activity.
         */
        @JavascriptInterface
        public boolean isDarkMode() {
            if (mContext == null) {
                return false;
            }

            Context context = mContext.get();
            if (context == null) {
                return false;
            }
            LogUtil.d("BaseActivity", "js call isDarkMode");
            return UIUtil.isDarkMode(context);
        }
    }

    /**
     * An inner class because it calls localeLanguage of the activity; all URLs are fixed at
     * construction and do not follow later locale changes.
     */
    public class WebResources {
        private String mTitle;
        private String mFileName;
        private String mLocalUrl;
        private String mNetUrl;
        private String mDefaultUrl;

        public WebResources(String title, String template) {
            mTitle = title;
            mFileName = siftingLanguage(template);
            mLocalUrl = BASE_ASSET + mFileName;
            mNetUrl = BASE_NET + mFileName;
            mDefaultUrl = BASE_ASSET + siftingDefaultLanguage(template);
        }

        public String getTitle() {
            return mTitle;
        }

        public String getFileName() {
            return mFileName;
        }

        public String getLocalUrl() {
            return mLocalUrl;
        }

        public String getNetUrl() {
            return mNetUrl;
        }

        public String getDefaultUrl() {
            return mDefaultUrl;
        }

        /**
         * Fills the template with the default language from OprLiteUtil.
         */
        private String siftingLanguage(String template) {
            // open_source.html has no placeholder, so it is returned unchanged.
            if (template.equals(SOURCE)) {
                return template;
            }

            return String.format(template, OprLiteUtil.getDefault());
        }

        /**
         * Maps the device locale to one of three bundled languages: zh_HK and zh_TW become zh_TW;
         * zh_CN, ug_CN and bo_CN become zh_CN; all others become en_US. Example: fr_FR gives
         * question_en_US.html.
         */
        private String siftingDefaultLanguage(String template) {
            if (template.equals(SOURCE)) {
                return template;
            }

            String locale = localeLanguage();
            switch (locale) {
                case "zh_HK":
                case "zh_TW":
                    locale = "zh_TW";
                    break;
                case "zh_CN":
                case "ug_CN":
                case "bo_CN":
                    locale = "zh_CN";
                    break;
                default:
                    locale = "en_US";
                    break;
            }

            return String.format(template, locale);
        }
    }
}
