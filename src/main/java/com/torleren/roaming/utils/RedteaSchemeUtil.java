/*
 * Routes app deep links to screens. dispatchUri sorts a URL by scheme and sends this app's own
 * scheme to parserRealUrl. parserRealUrl switches on host and then on path to pick a TurningUtil
 * screen, and afterwards it may finish the calling activity. A link that carries a code query
 * parameter takes a longer path: after a five-second delay the device is registered if needed, and
 * the code is sent to the promotion service. Any redirect URI that comes back is routed through
 * parserRealUrl once the location list has loaded. The location-loaded flag and the registration
 * state are kept in Global, and the login logic is one static instance created on first use.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.LocationsResponse;
import com.torleren.masterbase.remote.model.PromotionActivityInfoResponse;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.LoginBiz;
import com.torleren.roaming.biz.impl.LoginBizImpl;
import com.torleren.roaming.utils.dcs.DcsUtils;

public class RedteaSchemeUtil {
    private static final String TAG = "RedteaSchemeUtil";
    public static final String SCHEME = "redtearoaming";
    public static final String SMS_SCHEME = "redtea";

    public static final String HOST_APP_TEXT = "text";
    public static final String HOST_APP_IMAGE = "image";
    public static final String HOST_LPA = "lpa";
    public static final String PARAMETER_FROM = "source";
    public static final String PARAMETER_MCC_CODE = "mccCode";
    public static final String EXTRA_ORIGIN_URL = "jump_origin_uri";
    public static final String PARAMETER_RETURN_MAINACTIVITY = "returnMainActivity";
    /**
     * returnMainActivity must equal this value for parserRealUrl to finish the calling activity
     * after routing.
     */
    public static final String RETURN_MAINACTIVITY = "0";
    private static final String ZERO_STR = "0";
    private static final String HOST_HOME = "home";
    private static final String HOST_LOCATION = "location";
    private static final String HOST_DATA_PLAN = "dataplan";
    private static final String HOST_PAY = "pay";
    private static final String HOST_ORDERS = "orders";
    private static final String HOST_SETTINGS = "settings";

    private static final String PATH_LOCATION_ALL = "/all";
    private static final String PATH_LOCATION_MULTINATIONAL = "/multinational";
    private static final String PATH_DATAPLAN_LIST = "/list";
    private static final String PATH_DATAPLAN_BUY = "/buy";
    private static final String PATH_PAY_PAYMETHOD = "/paymethod";
    private static final String PATH_PAY_SUCCESS = "/success";
    private static final String PATH_PAY_FAILED = "/failed";
    /**
     * Has the same value as PATH_DATAPLAN_LIST, so any check on this path must also check the
     * host.
     */
    private static final String PATH_ORDER_LIST = "/list";
    private static final String PATH_ORDER_CURRENTORDER = "/currentOrder";
    private static final String PATH_ORDER_DETAIL = "/detail";
    /**
     * Has the same value as PATH_ORDER_DETAIL; the host switch in parserRealUrl keeps the two
     * apart.
     */
    private static final String PATH_DATAPLAN_DETAIL = "/detail";
    private static final String PATH_SETTING_ABOUT = "/about";
    private static final String PATH_SETTING_TERMS = "/terms";
    private static final String PATH_SETTING_FEEDBACK = "/feedback";
    private static final String PATH_SETTING_QA = "/qa";
    private static final String PATH_SETTING_HOME = "/home";

    private static final String PARAMETER_LOCATION_ID = "locationId";
    private static final String PARAMETER_DATAPLAN_ID = "dataplanId";
    private static final String PARAMETER_ORDER_ID = "orderId";
    private static final String PARAMETER_PAY_WAY = "payWay";
    private static final String PARAMETER_PURCHASE_DAY = "purchasedDay";

    /**
     * Built from SCHEME, HOST_PAY and PATH_PAY_PAYMETHOD, so parserRealUrl sends it to the plan
     * detail screen.
     */
    public static final String DEEP_LINK_PAY = "redtearoaming://pay/paymethod";
    private static final String PARAMETER_CODE = "code";
    private static final String PARAMETER_COMMAND = "command";
    private static final String PARAMETER_TYPE = "type";
    private static final int THREE = 3;

    /**
     * Created on the first call to startRegister and reused by every later call.
     */
    private static LoginBiz sLoginBiz;

    /**
     * Fetches the full location list, then runs afterTask only after a successful fetch; afterTask
     * may be null.
     */
    public static void loadLocations(Runnable afterTask) {
        loadAllLocations(afterTask);
    }

    public static void requestDirectedUriWithRegister(final Context context, String uriString) {
        requestDirectedUriWithRegister(context, Uri.parse(uriString));
    }

    /**
     * When a code is present, context must be an Activity because it is cast to one for the log
     * line. A code link is handled on the UI thread after a five-second delay; a home link without
     * a code opens the main screen; any other host without a code is ignored.
     */
    public static void requestDirectedUriWithRegister(final Context context, final Uri originUri) {
        String code = originUri.getQueryParameter(PARAMETER_CODE);
        String host = originUri.getHost();
        if (!TextUtils.isEmpty(code)) {
            LogUtil.i(TAG, String.format("second jump in %s ", ((Activity) context).getComponentName().getShortClassName()));
            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String originUrlString = originUri.toString();
                    // An unregistered device registers first, and startRegister calls
                    // requestDirected only on success, so the code is never sent before
                    // registration succeeds.
                    if (Global.isRegisterDevice()) {
                        requestDirected(context, originUrlString);
                    } else {
                        registerDevice(context, originUrlString);
                    }
                }
            }, 5 * 1000L);
        } else if (TextUtils.equals(host, HOST_HOME)) {
            String mccCode = originUri.getQueryParameter(PARAMETER_MCC_CODE);
            // import_s wins over source when both are present, e.g. ?import_s=a&source=b passes a
            // as the source.
            String from = originUri.getQueryParameter("import_s");
            if (TextUtils.isEmpty(from)) {
                from = originUri.getQueryParameter(RedteaSchemeUtil.PARAMETER_FROM);
            }
            TurningUtil.turning2Main(context, from, mccCode);
        }
    }

    public static void handleRealUrl(Context context, String urlString) {
        parserRealUrl(context, urlString);
    }

    public static void requestDirected(Context context, String uriString) {
        requestDirectedUri(context, uriString);
    }

    public static void registerDevice(Context context, String uriString) {
        startRegister(context, uriString);
    }

    /**
     * context must be an Activity because of the logging cast. An own-scheme link needs a
     * non-empty host to be routed here; one with no host falls to the last branch and is handed to
     * another app.
     */
    public static void dispatchUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        LogUtil.i(TAG, String.format("first jump in %s and origin uri is %s",
                ((Activity) context).getComponentName().getShortClassName(), url));
        if (RedteaSchemeUtil.SCHEME.equals(scheme) && !TextUtils.isEmpty(host)) {
            parserRealUrl(context, url);
            // Only own-scheme links are reported to DCS; the other schemes are routed without a
            // report.
            DcsUtils.pushBannerDcsAction(THREE, url);
        } else if ("appprotocol".equals(scheme)) {
            // Only the text host is handled; appprotocol links with the image host or any other
            // host do nothing.
            if (HOST_APP_TEXT.equals(host)) {
                TurningUtil.turning2CommonTextView(context, url);
            }
        } else if ("https".equals(scheme) || "http".equals(scheme)
                || "file".equals(scheme)) {
            TurningUtil.turning2CommonWebView(context, url, "");
        } else {
            // Any other scheme, including a URL with no scheme, is opened in another app by deep
            // link.
            TurningUtil.turning2OtherAppByDP(context, uri);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void loadAllLocations(final Runnable afterTask) {
        // The success flag in Global holds the outcome of the latest fetch, and requestDirectedUri
        // reads it to decide whether locations must be fetched again before it routes a redirect.
        new RetryRequestTask<LocationsResponse>(LocationsResponse.class) {
            @Override
            public LocationsResponse requestServer() {
                LocationController p = Global.getMasterConsole().getLocationController();
                return p.getAllLocations();
            }

            @Override
            public void onSuccess(LocationsResponse result) {
                // The flag is set before afterTask runs, so code inside afterTask already sees the
                // locations as loaded.
                Global.setSucceedWithGetLocation(true);
                if (afterTask != null) {
                    afterTask.run();
                }
            }

            @Override
            public boolean onFailure(LocationsResponse result) {
                Global.setSucceedWithGetLocation(false);
                return true;
            }
        }.start();
    }

    /**
     * The query string is not part of the path, so /list?locationId=1 matches /list. A trailing
     * slash, as in /all/, matches no case, and a link with no host is ignored.
     */
    private static void parserRealUrl(Context context, String urlString) {
        Uri uri = Uri.parse(urlString);

        String host = uri.getHost();
        String path = uri.getPath();
        String authority = uri.getAuthority();
        // Read before routing so that the finish check at the end can use it for every host.
        String params = uri.getQueryParameter(PARAMETER_RETURN_MAINACTIVITY);
        if (host == null) {
            return;
        }
        switch (host) {
            case HOST_HOME:
                // Home links go back through requestDirectedUriWithRegister. A home link that
                // carries a code therefore takes the delayed register-and-request path instead of
                // opening the main screen.
                requestDirectedUriWithRegister(context, uri);
                break;
            case HOST_PAY:
                switch (path) {
                    case PATH_PAY_PAYMETHOD:
                        String locationId = uri.getQueryParameter(PARAMETER_LOCATION_ID);
                        String planId = uri.getQueryParameter(PARAMETER_DATAPLAN_ID);
                        String payWay = uri.getQueryParameter(PARAMETER_PAY_WAY);
                        String purchaseDay = uri.getQueryParameter(PARAMETER_PURCHASE_DAY);
                        // The orderId value is passed as the last argument of the five-argument
                        // turning2PlanDetail.
                        String from = uri.getQueryParameter("orderId");
                        TurningUtil.turning2PlanDetail(context, locationId, planId, payWay, purchaseDay, from);
                        break;
                    default:
                        break;
                }
                break;

            case HOST_DATA_PLAN:
                switch (path) {
                    case PATH_DATAPLAN_BUY:
                        String dataplanIdBuy = uri.getQueryParameter(PARAMETER_DATAPLAN_ID);
                        break;
                    case PATH_DATAPLAN_LIST:
                        String locationIdProper = uri.getQueryParameter(PARAMETER_LOCATION_ID);
                        LocationController controller = Global.getMasterConsole().getLocationController();
                        String importS = uri.getQueryParameter("import_s");
                        // -100 is kept when locationId does not parse or when no location matches
                        // the current MCC; e.g. locationId=abc logs the parse error and opens the
                        // detail screen with -100.
                        int locationIdValue = -100;
                        if (!TextUtils.isEmpty(locationIdProper)) {
                            try {
                                locationIdValue = Integer.parseInt(locationIdProper);
                            } catch (NumberFormatException e) {
                                LogUtil.e(TAG, "Exception: " + e.getMessage());
                            }
                            LogUtil.i(TAG, "locationId = " + locationIdValue);
                        } else {
                            // Without a locationId, the MCC from OprLiteController.getCurrentMcc
                            // with 0 picks the location by lookup; any other controller type, or
                            // an empty MCC, leaves -100.
                            LiteController liteController = LiteEngine.getInstance().getLiteController();
                            if (liteController instanceof OprLiteController) {
                                OprLiteController oprLiteController = (OprLiteController) liteController;
                                String currentMcc = oprLiteController.getCurrentMcc(context, 0);
                                if (!TextUtils.isEmpty(currentMcc)) {
                                    LocationModel locationModel = controller.getLocationByMcc(currentMcc);
                                    if (locationModel != null) {
                                        locationIdValue = locationModel.getId();
                                        LogUtil.i(TAG, "locationIdValue = " + locationIdValue);
                                    }
                                }
                            }

                        }
                        // An error while opening the detail screen is logged so that the finish
                        // check below still runs.
                        try {
                            TurningUtil.turning2LocationDetail(context, locationIdValue, importS, urlString);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Exception: " + e.getMessage());
                        }
                        break;
                    case PATH_DATAPLAN_DETAIL:
                        String locationId = uri.getQueryParameter(PARAMETER_LOCATION_ID);
                        String dataplanId = uri.getQueryParameter(PARAMETER_DATAPLAN_ID);
                        // This path uses the four-argument turning2PlanDetail with import_s, while
                        // the pay path passes orderId instead.
                        String tb = uri.getQueryParameter("import_s");
                        TurningUtil.turning2PlanDetail(context, locationId, dataplanId, tb);
                        break;
                    default:

                        break;
                }
                break;

            case HOST_LOCATION:
                switch (path) {
                    case PATH_LOCATION_ALL:
                        TurningUtil.turning2LocationList(context, urlString);
                        break;
                    default:
                        break;
                }
                break;
            case HOST_ORDERS:
                switch (path) {
                    case PATH_ORDER_LIST:
                        TurningUtil.turning2AllOrder(context);
                        break;
                    case PATH_ORDER_DETAIL:
                        String orderId = uri.getQueryParameter(PARAMETER_ORDER_ID);
                        String importS = "";
                        String command = uri.getQueryParameter(PARAMETER_COMMAND);
                        String type = uri.getQueryParameter(PARAMETER_TYPE);
                        String mccCode = uri.getQueryParameter(PARAMETER_MCC_CODE);
                        String from = uri.getQueryParameter("import_s");
                        // command decides importS: 0 gives disable and any other non-empty value
                        // gives enable. Only with no command is import_s used, e.g. command=5
                        // gives enable and ignores import_s.
                        if (!TextUtils.isEmpty(command)) {
                            if (TextUtils.equals(command, ZERO_STR)) {
                                importS = "disable";
                            } else {
                                importS = "enable";
                            }
                        }
                        if (TextUtils.isEmpty(importS)) {
                            importS = from;
                        }
                        // Without an orderId no screen opens, but the returnMainActivity check
                        // below still runs.
                        if (TextUtils.isEmpty(orderId)) {
                            break;
                        }
                        if (ActivityCacheManager.contains(ServiceDetailActivity.class)) {
                            ActivityCacheManager.finish(ServiceDetailActivity.class);
                        }
                        // Both orderId and type must parse as integers; a missing or non-numeric
                        // type throws here, the error is logged and no screen opens.
                        try {
                            TurningUtil.turning2ServiceDetail(context, null, Integer.parseInt(orderId),
                                    Integer.parseInt(type), importS, urlString, mccCode);
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Exception: " + e.toString());
                        }
                        break;
                    case PATH_ORDER_CURRENTORDER:
                        TurningUtil.turning2AllOrder(context, urlString);
                        break;
                }
                break;
            case HOST_SETTINGS:
                switch (path) {
                    case PATH_SETTING_QA:
                        TurningUtil.turning2QA(context, urlString);
                        break;
                    case PATH_SETTING_TERMS:
                        TurningUtil.turning2Terms(context, urlString);
                        break;
                    case PATH_SETTING_FEEDBACK:
                        TurningUtil.turning2Feedback(context, null, urlString);
                        break;
                    case PATH_SETTING_ABOUT:
                        TurningUtil.turning2About(context, urlString);
                        break;
                    // /home shares the default branch, so any unknown settings path also opens the
                    // settings screen.
                    case PATH_SETTING_HOME:
                    default:
                        TurningUtil.turning2Setting(context, urlString);
                        break;
                }
                break;
            // Any unknown host opens the main screen.
            default:
                TurningUtil.turning2Main(context);
        }
        // With returnMainActivity=0 the calling BaseActivity is finished after routing, except for
        // home, orders/currentOrder and dataplan/list links; orders/list still finishes because
        // the host differs. A context that is not a BaseActivity stays open.
        if (!TextUtils.isEmpty(params) && TextUtils.equals(RETURN_MAINACTIVITY, params)) {
            if (TextUtils.equals(HOST_HOME, host)) {
                return;
            } else if (TextUtils.equals(HOST_ORDERS, host) && TextUtils.equals(PATH_ORDER_CURRENTORDER, path)) {
                return;
            } else if (TextUtils.equals(HOST_DATA_PLAN, host) && TextUtils.equals(PATH_DATAPLAN_LIST, path)) {
                return;
            }
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).finish();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private static void requestDirectedUri(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        final String code = uri.getQueryParameter(PARAMETER_CODE);
        if (!RedteaSchemeUtil.SCHEME.equals(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(code)) {
            return;
        }
        LogUtil.i(TAG, "start request directed uri");
        new RetryRequestTask<PromotionActivityInfoResponse>(PromotionActivityInfoResponse.class) {
            @Override
            public PromotionActivityInfoResponse requestServer() {
                return Global.getMasterConsole().getPromotionController().getPromotionActivityInfo(code);
            }

            @Override
            public boolean onFailure(PromotionActivityInfoResponse result) {
                return true;
            }

            @Override
            public void onSuccess(final PromotionActivityInfoResponse result) {
                // When no redirect is needed nothing is routed, and the calling activity stays
                // open.
                if (result.isNeedRedirect()) {
                    // If the last location fetch did not succeed, locations are loaded first.
                    // afterTask runs only from onSuccess, so the redirect waits for a successful
                    // load before it is routed and the activity is finished.
                    if (!Global.isSucceedWithGetLocation()) {
                        RedteaSchemeUtil.loadLocations(new Runnable() {
                            @Override
                            public void run() {
                                handleRealUrl(context, result.getRedirectUri());
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        });
                    } else {
                        handleRealUrl(context, result.getRedirectUri());
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Failure and over-request callbacks are empty, so the code link is dropped unless
     * registration succeeds.
     */
    private static void startRegister(final Context context, final String uriString) {
        if (sLoginBiz == null) {
            sLoginBiz = new LoginBizImpl();
        }
        sLoginBiz.register(THREE, new BizCallBack<RegisterResponse>() {
            @Override
            public void onSucc(RegisterResponse response) {
                requestDirected(context, uriString);
            }

            @Override
            public void onFail(RegisterResponse error) {

            }

            @Override
            public void onOverRequest() {

            }
        });
    }
}
