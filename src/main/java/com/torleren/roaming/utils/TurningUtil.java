/*
 * Builds and fires Android Intents that move the user between this app's screens and into external
 * apps such as a calculator, a translation app, a travel app, an app market or a browser. Most
 * screens have a chain of overloads that add default arguments and end in one full method, and
 * that method attaches each optional value only when it is non-null, non-empty or positive.
 * External targets are checked for installation first, with a fallback to the market, an
 * app-recovery screen or the browser. Shared state is read through PrefSettings (last SIM slot)
 * and ActivityCacheManager, which finishes cached detail screens or reports the top activity.
 */
package com.torleren.roaming.utils;

import app.sim.util.PackageUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.oplus.wrapper.telephony.MccTable;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.ContinentType;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.AboutActivity;
import com.torleren.roaming.activites.AllLocationActivity;
import com.torleren.roaming.activites.CollectMessageListActivity;
import com.torleren.roaming.activites.CommonTextViewActivity;
import com.torleren.roaming.activites.CommonWebViewActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.activites.PayResultActivity;
import com.torleren.roaming.activites.ServiceDetailActivity;
import com.torleren.roaming.activites.WebActivity;
import com.torleren.roaming.activites.locationdetail.LocationDetailActivity;
import com.torleren.roaming.activities.locationdetail.PlanDetailActivity;
import com.torleren.roaming.feedback.FeedbackActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class TurningUtil {
    /**
     * Delay passed to ThreadManager.runOnOriginalThread before location detail is reopened after a
     * free order is enabled.
     */
    private static final int DELAY = 400;
    private static final String LOG_TAG = "TurningUtil";

    /**
     * The empty uri fails the isEmpty check in the two-argument overload, so MainActivity opens
     * with no extras at all, not even key_position.
     */
    public static void turning2AllOrder(Context context) {
        turning2AllOrder(context, "");
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP reuses a FeedbackActivity already in the task instead of
     * stacking a second one on top.
     */
    public static void turning2Feedback(Context context, String source, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        context.startActivity(intent);
    }



    /**
     * needReport false travels down the chain and is written as the finish_check extra.
     */
    public static void turning2LocationDetail(Context context, int locationId) {
        turning2LocationDetail(context, locationId, false);
    }

    public static void turning2LocationList(Context context) {
        turning2LocationList(context, null, null);
    }

    /**
     * Both nulls are dropped by the isEmpty checks in the full overload, so MainActivity gets only
     * its clear-top and single-top flags.
     */
    public static void turning2Main(Context context) {
        turning2Main(context, null, null);
    }

    /**
     * With planModel and order both null, the plan extra is still put (as null) when result is
     * pay_fail, and order is left out.
     */
    public static void turning2PayResultActivity(Context context, String result, int orderId) {
        turning2PayResultActivity(context, result, orderId, null, null);
    }

    /**
     * isChinaMcc is always true on this path, so the enable extra is always true.
     */
    public static void turning2PlanDetail(Context context, PlanModel planModel,
                                          String localName, String packageName, int locationId) {
        turning2PlanDetail(context, planModel, localName, true, packageName, locationId);
    }

    public static void turning2QA(Context context) {
        startWebActivity(context , "question", null);
    }

    /**
     * orderType -1 fails the orderType > 0 test in the full overload, so no order_type extra is
     * sent.
     */
    public static void turning2ServiceDetail(Context context, int orderId) {
        turning2ServiceDetail(context, orderId, -1);
    }

    public static void turning2Setting(Context context) {
        turning2Setting(context, null);
    }

    public static void turning2Terms(Context context) {
        startWebActivity(context, "protocol", null);
    }

    /**
     * key_position 1 is only attached together with a non-empty uri. No flags are set here, unlike
     * turning2Main.
     */
    public static void turning2AllOrder(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        if(!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
            intent.putExtra("key_position", 1);
        }
        context.startActivity(intent);
    }

    public static void turning2LocationDetail(Context context, int locationId, boolean needReport) {
        turning2LocationDetail(context, locationId, null, needReport);
    }

    public static void turning2LocationList(Context context, String uri) {
        turning2LocationList(context, null, uri);
    }

    /**
     * keyword stays null, so the command, slot and order_before extras are never set through this
     * overload.
     */
    public static void turning2Main(Context context, String fragmentId, String locationId) {
        turning2Main(context, fragmentId, null, locationId);
    }

    public static void turning2PayResultActivity(Context context, String result,
            int orderId, PlanModel planModel) {
        turning2PayResultActivity(context, result, orderId, planModel, null);
    }

    /**
     * planModel must be non-null because its id is read without a check. A non-Activity context
     * gets NEW_TASK because Android needs it to start an activity from outside an activity; an
     * Activity context gets CLEAR_TOP instead. Both ids are sent as strings, for example
     * locationId 7 becomes "7". isChinaMcc is stored under enable and packageName under
     * currencysymbol.
     */
    public static void turning2PlanDetail(Context context, PlanModel planModel,
                                          String localName, boolean isChinaMcc, String packageName, int locationId) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("location_id", String.valueOf(locationId));
        intent.putExtra("dataplan_id", String.valueOf(planModel.getId()));
        intent.putExtra("location_plan_model", planModel);
        intent.putExtra("mini_desc", localName);
        intent.putExtra("enable", isChinaMcc);
        intent.putExtra("currencysymbol", packageName);
        CommonUtil.startActivityForSafely(context, intent);
    }

    public static void turning2QA(Context context, String uri) {
        startWebActivity(context , "question", uri);
    }

    /**
     * Sends null order, source and fragment, and orderType -1, so only order_id (if positive) and
     * jump_origin_uri (if non-empty) can be set.
     */
    public static void turning2ServiceDetail(Context context, int orderId, String uri) {
        turning2ServiceDetail(context, null, orderId, -1, null, uri, null);
    }

    public static void turning2Setting(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, MoreActivity.class);
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        context.startActivity(intent);
    }

    public static void turning2Terms(Context context, String uri) {
        startWebActivity(context, "protocol", uri);
    }

    public static void turning2LocationDetail(Context context, int locationId, String keyword) {
        turning2LocationDetail(context, locationId, keyword, null);
    }

    public static void turning2LocationList(Context context, ContinentType continent) {
        turning2LocationList(context, continent, null);
    }

    public static void turning2Main(Context context, String fragmentId, String keyword,
            String locationId) {
        turning2Main(context, fragmentId, keyword, null, locationId);
    }

    public static void turning2PayResultActivity(Context context, String result, int orderId,
            OrderModel order) {
        turning2PayResultActivity(context, result, orderId, null, order);
    }

    /**
     * orderId and orderType reach the full overload as -1, so only order_info, slot and a
     * non-empty uri end up in the intent.
     */
    public static void turning2ServiceDetail(Context context, OrderModel order) {
        turning2ServiceDetail(context, order, null);
    }

    public static void turning2LocationDetail(Context context, int locationId, String keyword,
                                              boolean needReport) {
        turning2LocationDetail(context, locationId, keyword, null,
                needReport);
    }

    /**
     * The continent goes in as its getValue() result, not the enum itself. A null continent or an
     * empty uri leaves its key out, so AllLocationActivity finds the key missing rather than
     * empty.
     */
    public static void turning2LocationList(Context context, ContinentType continent, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, AllLocationActivity.class);
        if (continent != null) {
            intent.putExtra("extra_continent", continent.getValue());
        }

        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        context.startActivity(intent);
    }

    /**
     * fragmentId is stored under source and locationId under destination_code. The keyword gates
     * the order: order_before and slot are only added when a non-empty keyword is sent as command,
     * so an order passed with a null or empty keyword is dropped. slot is read from PrefSettings
     * at call time.
     */
    public static void turning2Main(Context context, String fragmentId, String keyword,
            OrderModel orderModel, String locationId) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(fragmentId)) {
            intent.putExtra("source", fragmentId);
        }

        if (!TextUtils.isEmpty(locationId)) {
            intent.putExtra("destination_code", locationId);
        }

        if ((null != keyword) && (!keyword.isEmpty())) {
            intent.putExtra("command", keyword);
            if (orderModel != null) {
                intent.putExtra("slot",
                    PrefSettings.getInstance(context).getLastSlot());
                intent.putExtra("order_before", orderModel);
            }
        }
        context.startActivity(intent);
    }

    public static void turning2PayResultActivity(Context context, String result,
            int orderId, PlanModel planModel ,OrderModel orderModel) {
        Intent intent = new Intent();
        intent.setClass(context, PayResultActivity.class);
        // result must be non-null, since equals is called on it. For pay_fail the plan extra is
        // written even when planModel is null; for other results only when a plan is given.
        if (result.equals("pay_fail") || (null != planModel)) {
            intent.putExtra("plan", planModel);
        }
        if(orderModel != null) {
            intent.putExtra("order", orderModel);
        }
        intent.putExtra("order_id", orderId);
        intent.putExtra("order_result", result);
        context.startActivity(intent);

        //clear activity
        ActivityCacheManager.finish(LocationDetailActivity.class);
        ActivityCacheManager.finish(PlanDetailActivity.class);
    }


    public static void turning2ServiceDetail(Context context, int orderId, int orderType) {
        turning2ServiceDetail(context, orderId, orderType, null);
    }

    public static void turning2LocationDetail(
            Context context, int locationId, String keyword, String uri){
        turning2LocationDetail(context, locationId, keyword, uri, false);
    }

    public static void turning2ServiceDetail(Context context, OrderModel order, String uri) {
        turning2ServiceDetail(context, order, -1, -1, uri);
    }

    /**
     * location_id is an int extra here, while both plan detail paths send string ids. finish_check
     * is always written, false unless a report is requested. The start goes through
     * CommonUtil.startActivityForSafely rather than startActivity directly.
     */
    public static void turning2LocationDetail(Context context, int locationId,
                                              String keyword, String uri, boolean needReport) {
        Intent intent = new Intent(context, LocationDetailActivity.class);
        intent.putExtra("location_id", locationId);
        if (context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!TextUtils.isEmpty(keyword)) {
            intent.putExtra("source", keyword);
        }
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        intent.putExtra("finish_check", needReport);
        CommonUtil.startActivityForSafely(context, intent);
    }

    public static void turning2ServiceDetail(Context context, int orderId, int orderType, String uri) {
        turning2ServiceDetail(context, null, orderId, orderType, uri);
    }

    public static void turning2ServiceDetail(Context context, OrderModel order, int orderId,
            int orderType, String uri) {
        turning2ServiceDetail(context, order, orderId, orderType, uri, null, null);
    }

    public static void turning2Feedback(Context context, String uri) {
        turning2Feedback(context, uri, null);
    }

    /**
     * Every optional value is gated. order is added only when non-null, and only then is slot read
     * from PrefSettings. Ids are added only when positive, so -1 and 0 are skipped. Strings are
     * added only when non-empty. Example: order null, orderId 42, orderType -1, uri "x" gives just
     * order_id 42 and jump_origin_uri x. fragmentId is stored under destination_code, the same key
     * turning2Main uses for locationId.
     */
    public static void turning2ServiceDetail(Context context, OrderModel order, int orderId,
            int orderType, String source, String uri, String fragmentId) {
        Intent intent = new Intent();
        intent.setClass(context, ServiceDetailActivity.class);
        if (null != order) {
            intent.putExtra("order_info", order);
            intent.putExtra("slot",
                    PrefSettings.getInstance(context).getLastSlot());
        }
        if (orderId > 0) {
            intent.putExtra("order_id", orderId);
        }

        if (orderType > 0) {
            intent.putExtra("order_type", orderType);
        }
        if (!TextUtils.isEmpty(source)) {
            intent.putExtra("source", source);
        }
        if (!TextUtils.isEmpty(fragmentId)) {
            intent.putExtra("destination_code", fragmentId);
        }
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        CommonUtil.startActivityForSafely(context, intent);
    }

    public static void turning2PlanDetail(Context context,
        String locationId, String dataPlanId, String packageName) {
        turning2PlanDetail(context, locationId, dataPlanId,
                "", "", "", packageName);
    }

    /**
     * An empty uri is passed, so no source extra is written.
     */
    public static void turning2PlanDetail(Context context,
        String locationId, String dataPlanId, String packageName,
                                          String paySuccessBack, String orderId) {
        turning2PlanDetail(context, locationId, dataPlanId,
                packageName,
                paySuccessBack, orderId,"");
    }

    /**
     * The ids go in as the given strings with no conversion. packageName is stored under pay_way,
     * paySuccessBack under purchased_day and uri under source. Empty or null values are left out.
     * No task flag is added here, unlike the PlanModel overload.
     */
    public static void turning2PlanDetail(Context context,
        String locationId, String dataPlanId, String packageName,
                                          String paySuccessBack, String orderId, String uri) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        intent.putExtra("location_id", locationId);
        intent.putExtra("dataplan_id", dataPlanId);
        if (!TextUtils.isEmpty(packageName)) {
            intent.putExtra("pay_way", packageName);
        }
        if (!TextUtils.isEmpty(paySuccessBack)) {
            intent.putExtra("purchased_day", paySuccessBack);
        }
        if (!TextUtils.isEmpty(orderId)) {
            intent.putExtra("order_id", orderId);
        }
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("source", uri);
        }
        context.startActivity(intent);
    }

    /**
     * Fills the url_travel_service string resource with the code from countryCodeForMcc, so a
     * geoId that fails isValidMcc yields the CN page.
     */
    public static String getTravelServicesBrowserString(Context context, String geoId) {
        return context.getString(AppResources.string.url_travel_service, countryCodeForMcc(geoId));
    }

    /**
     * Builds the same deep link that turningTravelServices launches, but returns it instead of
     * starting anything. The inner link is Base64-encoded with the standard alphabet and padding,
     * then placed in the outer link as it is. %2s only pads to width two, and the encoding of this
     * always non-empty link is longer than that. Example: a 60-byte link encodes to 4 × 20 = 80
     * characters.
     */
    public static String getTravelServicesString(Context context, String geoId) {
        String deeplinkUrl = "tripadvisor://wireless/destination/destination?geoId=" +
                Utils.getTripadvisorGeoId(context, geoId);
        String encodedUrl = Base64.getEncoder()
                .encodeToString(deeplinkUrl.getBytes(StandardCharsets.UTF_8));
        return Uri.parse(String.format("tripadvisor://wireless/h5?url=%2s&type=3", encodedUrl)).toString();
    }

    /**
     * Private constructor: the class only offers static helpers.
     */
    private TurningUtil() { }

    /**
     * A valid MCC is parsed to int and looked up with that overload. Where isAtLeastAndroidB is
     * true, the result of the string overload replaces it. Any input that fails isValidMcc gives
     * CN.
     */
    private static String countryCodeForMcc(String geoId) {
        String countryCode;
        if (Utils.isValidMcc(geoId)) {
            countryCode = MccTable.countryCodeForMcc(Integer.parseInt(geoId));
            if (CommonUtil.isAtLeastAndroidB()) {
                countryCode = MccTable.countryCodeForMcc(geoId);
            }
        } else {
            // For MCC is not available, pick China
            countryCode = "CN";
        }
        return countryCode;
    }

    /**
     * If the travel package is installed, it gets an explicit deep link built as in
     * getTravelServicesString, and any exception there is only logged. If it is not installed, the
     * browser page is used, but only with a network connection; without one a toast is shown and
     * nothing opens.
     */
    public static void turningTravelServices(Context context, String geoId) {
        boolean isInstalled = PackageUtil.isPackageInstalled("com.tripadvisor.tripadvisor.daodao", context);
        // Try TripAdvisor App first
        if(isInstalled) {
            try {
                // tripadvisor://wireless/destination/destination?geoId=13066
                String uriString = "tripadvisor://wireless/h5?url=%2s&type=3";
                String deeplinkUrl = "tripadvisor://wireless/destination/destination?geoId=" +
                        Utils.getTripadvisorGeoId(context, geoId);
                String encodedUrl = Base64.getEncoder()
                        .encodeToString(deeplinkUrl.getBytes(StandardCharsets.UTF_8));
                Uri uri = Uri.parse(String.format(uriString, encodedUrl));

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage("com.tripadvisor.tripadvisor.daodao");
                CommonUtil.startActivityForSafely(context, intent);
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, e.getMessage());
            }
        } else {
            if (!NetworkUtil.isNetworkAvailable(context)) {
                // network is not available , no need to go ,tell client
                Utils.showToast(AppResources.string.all_locations_request_failed);
                return;
            }
            // The empty check guards the formatted resource. turning2Browser itself does nothing
            // when no app resolves the URL.
            String url = getTravelServicesBrowserString(context, geoId);
            if (!TextUtils.isEmpty(url)) {
                LogUtil.i(LOG_TAG, "turningTravelServices");
                TurningUtil.turning2Browser(context, url);
            }
        }
    }

    /**
     * The type string is passed through for WebActivity to read. The public wrappers use question,
     * protocol, share, source, personal and privacy. jump_origin_uri is added only when non-empty.
     */
    private static void startWebActivity(Context context, String type, String uri) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("type", type);
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        context.startActivity(intent);
    }

    /**
     * Same clear-top and single-top pair as the feedback path, so an AboutActivity already in the
     * task is reused.
     */
    public static void turning2About(Context context, String uri) {
        Intent intent = new Intent();
        intent.setClass(context, AboutActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!TextUtils.isEmpty(uri)) {
            intent.putExtra("jump_origin_uri", uri);
        }
        context.startActivity(intent);
    }

    /**
     * Fallback used when a needed system app is missing: an implicit action bound to a single
     * package, started through startActivityForSafely.
     */
    public static void turning2AppCover(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.oplus.apprecover.APPRECOVER_DISPLAY_LIST");
        intent.setPackage("com.oplus.apprecover");
        CommonUtil.startActivityForSafely(context, intent);
    }

    /**
     * resolveActivity is checked first, so a URL with no handler does nothing instead of throwing.
     * A null context is skipped the same way. Any exception, for example from parsing, is logged
     * at error level and swallowed.
     */
    public static void turning2Browser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (context != null && intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "turning2Browser: " + e.getMessage());
        }
    }

    /**
     * Opens the dual-SIM call-forwarding action inside the phone package when that package is
     * installed, and otherwise falls back to turning2AppCover. A failed start is only logged at
     * info level.
     */
    public static void turning2CallForwarding(Context context) {
        if (context == null) {
            return;
        }
        String phonePkg = "com.android.phone";
        if (PackageUtil.isPackageInstalled(phonePkg, context)) {
            try {
                Intent intent = new Intent();
                intent.setAction("com.valberen.intent.OplusDualSimCFActivity");
                intent.setPackage(phonePkg);
                context.startActivity(intent);
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, e.getMessage());
            }
        } else {
            turning2AppCover(context);
        }
    }

    public static void turning2CollectionMessageList(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CollectMessageListActivity.class);
        context.startActivity(intent);
    }

    public static void turning2CommonTextView(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, CommonTextViewActivity.class);
        intent.putExtra("app_uri", url);
        context.startActivity(intent);
    }

    public static void turning2CommonWebView(Context context, String url, String title) {
        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewActivity.class);
        intent.putExtra("uri", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        context.startActivity(intent);
    }

    /**
     * srcCurrency is always CNY. destCurrency starts as USD and changes only when the argument
     * passes isValidMcc and MccUtil returns a present Optional. An invalid string or an absent
     * Optional both keep USD. Without the calculator package, the app-cover fallback opens
     * instead.
     */
    public static void turning2ExchangeRate(Context context, String travelCountryCodeOrMcc) {
        String packageName = "com.coloros.calculator";
        if (PackageUtil.isPackageInstalled(packageName, context)) {
            Intent intent = new Intent();
            intent.setAction("oplus.intent.action.EXCHANGE_RATE");
            intent.setPackage(packageName);
            String currentCurrency = "USD";
            if (Utils.isValidMcc(travelCountryCodeOrMcc)) {
                Optional<String> tmpCountryCode = MccUtil.getCurrencyForMcc(travelCountryCodeOrMcc);
                if (tmpCountryCode.isPresent()) {
                    currentCurrency = tmpCountryCode.get();
                }
            }
            LogUtil.i(LOG_TAG, "currentCurrency is " + currentCurrency);
            intent.putExtra("srcCurrency", "CNY");
            intent.putExtra("destCurrency", currentCurrency);
            CommonUtil.startActivityForSafely(context, intent);
        } else {
            turning2AppCover(context);
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launchable entry, so the
     * method logs and stops. A package that is not installed at all leads to its market download
     * page instead.
     */
    private static void turning2GoogleTranslate(Context context) {
        if (context == null) {
            return;
        }
        final String googleTranslatePackage = "com.google.android.apps.translate";
        if (PackageUtil.isPackageInstalled(googleTranslatePackage, context)) {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(
                    googleTranslatePackage);
            if (intent == null) {
                LogUtil.i(LOG_TAG, " turning2GoogleTranslate intent is null");
                return;
            }

            try {
                CommonUtil.startActivityForSafely(context, intent);
            } catch (Exception e) {
                LogUtil.i(LOG_TAG, " turning2GoogleTranslate " + e.getMessage());
            }
        } else {
            turning2MarketDownload(context, googleTranslatePackage);
        }
    }

    public static void turning2InformationShareList(Context context) {
        startWebActivity(context, "share", null);
    }

    /**
     * Reopens location detail for the plan of a newly enabled free order. Nothing happens if
     * either argument is null, the app is not in the foreground, or the top cached activity is no
     * longer the same class as beforeActivity.
     */
    public static void turning2LocationDetailAfterEnabledFreeOrder(
            Activity beforeActivity, OrderModel orderModel) {
        if (orderModel == null || beforeActivity == null) {
            return;
        }
        PlanModel planModel = orderModel.getDataPlan();
        if (!Global.isForeground()) {
            // App is in background, just return
            return;
        }
        Activity top = ActivityCacheManager.top();
        if (top == null || top.getClass() != beforeActivity.getClass()) {
            // The top activity is changed. just return
            return;
        }
        // Example: MCCs [domestic A, foreign B, foreign C] pick B, and [domestic A, domestic D]
        // keep D. An empty list leaves mcc null, and the isEmpty check then returns.
        String mcc = null;
        // Stops at the first non-domestic MCC, otherwise keeps the last one
        for (String planMcc : planModel.getMcc()) {
            mcc = planMcc;
            if (!MccUtil.isDomestic(planMcc)) {
                break;
            }
        }
        if (TextUtils.isEmpty(mcc)) {
            return;
        }
        LocationModel locationModel = Global.getMasterConsole().getLocationController().getLocationByMcc(mcc);
        if (locationModel == null) {
            return;
        }
        // The existing location detail is finished first. The new one starts after DELAY from top,
        // the activity checked above, which the Runnable captures.
        ActivityCacheManager.finish(LocationDetailActivity.class);
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                TurningUtil.turning2LocationDetail(top, locationModel.getId());
            }
        }, DELAY);
    }

    public static void turning2LocationDetailWithUri(Context context, int locationId, String uri) {
        turning2LocationDetail(context, locationId, null, uri);
    }

    public static void turning2MarketDownload(Context context, String packageName) {
        String uriString = "market://details?id=%1s&caller=%2s&style=0&atd=%b";
        String uri = String.format(uriString, packageName, context.getPackageName(), false);
        if (!PackageUtil.openAppMarket(context, uri)) {
            String marketString = CommonUtil.getPackageLabel(context, "com.heytap.market");
            String message = context.getString(AppResources.string.dialog_app_forbidden_detail, marketString, "");
            Utils.showToast(message);
        }
    }

    /**
     * Mode 0 checks the network and launches. Mode 1 skips the network check and returns the oaps
     * URI without launching. Any other value launches without the network check. Every path except
     * mode 1 returns null. Both country codes come from countryCodeForMcc and are upper-cased, so
     * an invalid MCC becomes CN in the URL.
     */
    public static String turning2MarketOutSeaApps(
        int mode, Context context,
        String travelCountryCodeOrMcc,
        String userMcc) {
        boolean isGo2Activity = (mode == 0);
        if (!NetworkUtil.isNetworkAvailable(context) && isGo2Activity) {
            // network is not available , no need to go ,tell client
            Utils.showToast(AppResources.string.all_locations_request_failed);
            return null;
        }
        try {
            String url = String.format("https://activity.market.example/cdo-activity/app/app-store/overseas-travel/overseas-travel/htmls/index.html?&c=0&c=0&ht=1&preload=1&channelName=xy-travel&displayLocation=%1s&userLocation=%2s",
                    countryCodeForMcc(travelCountryCodeOrMcc).toUpperCase(),
                    countryCodeForMcc(userMcc).toUpperCase());
            String encodedUrl;
            // The whole web URL is percent-encoded so that it fits in the single u parameter of
            // the oaps link. This call is the source of the checked exception handled below.
            encodedUrl = URLEncoder.encode(url, "utf-8");
            String uriString = "oaps://mk/web?goback=1&u=" + encodedUrl;
            Uri uri = Uri.parse(uriString);
            LogUtil.i("marketlink", uriString);
            if (mode == 1) {
                return uri.toString();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CommonUtil.startActivityForSafely(context, intent);
            }
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            LogUtil.e(LOG_TAG, unsupportedEncodingException.getMessage());
            // On an encoding failure the user sees the same store-unavailable toast that
            // turning2MarketDownload shows.
            String marketString = CommonUtil.getPackageLabel(context, "com.heytap.market");
            String message = context.getString(AppResources.string.dialog_app_forbidden_detail, marketString, "");
            Utils.showToast(message);
        }
        return null;
    }


    public static void turning2OpenSource(Context context) {
        startWebActivity(context, "source", null);
    }

    /**
     * The translation package name comes from PackageUtil.getTranslatePackage, and an empty name
     * ends the call. An installed package receives this app's package name under request_package
     * and is started only if CommonUtil.isActionSupport confirms the main-page action. A missing
     * package goes to the app-cover screen when PackageUtil reports it as covered, and otherwise
     * to turning2GoogleTranslate.
     */
    private static void turning2OplusTranslate(Context context) {
        if (context == null) {
            return;
        }
        String TRANSLATION_MAIN_PAGE = "coloros.intent.action.TRANSLATION_MAIN_PAGE";
        String translationAppList = PackageUtil.getTranslatePackage(context);

        if (TextUtils.isEmpty(translationAppList)) {
            return;
        }
        if (PackageUtil.isPackageInstalled(translationAppList, context)) {
            Intent intent = new Intent();
            intent.setPackage(translationAppList);
            intent.setAction(TRANSLATION_MAIN_PAGE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_EQUEST_PACKAGE, context.getPackageName());

            if(CommonUtil.isActionSupport(context, TRANSLATION_MAIN_PAGE,
                    translationAppList)) {
                CommonUtil.startActivityForSafely(context, intent);
            }
        } else {
            if (PackageUtil.isAppCoveredByPackage(translationAppList, context)) {
                turning2AppCover(context);
            } else {
                turning2GoogleTranslate(context);
            }
        }
    }
    /**
     * setFlags replaces any earlier flags, then CLEAR_TASK is added. With NEW_TASK, this clears
     * the target's existing task before the activity starts. A null uri is ignored.
     */
    public static void turning2OtherAppByDP(Context mContext, Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CommonUtil.startActivityForSafely(mContext, intent);
    }

    public static void turning2PersonalInformationList(Context context) {
        startWebActivity(context, "personal", null);
    }

    public static void turning2PrivacyPolicy(Context context) {
        startWebActivity(context, "privacy", null);
    }

    /**
     * Where isAtLeastOS15_0_1 is true the system translation path is used, and older builds use
     * the launch-intent path.
     */
    public static void turning2Translate(Context android10Context) {
        final Context context = android10Context;
        if (CommonUtil.isAtLeastOS15_0_1()) {
            TurningUtil.turning2OplusTranslate(context);
        } else {
            TurningUtil.turning2GoogleTranslate(context);
        }
    }

    /**
     * Returns true whenever CommonUtil.startActivityForSafely returns without throwing. So true
     * means the start was requested, not that a matching activity was found. With an empty
     * packageName the intent stays implicit and any handler may take it.
     */
    public static boolean turningAppByUri( Context context,
                                           Uri uri,
                                           String packageName ) {
        boolean isTurnToapp = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if(!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonUtil.startActivityForSafely(context, intent);
            isTurnToapp = true;
        } catch (Exception exception) {
            LogUtil.e(LOG_TAG, "turningAppByUri: " + exception.getMessage());
        }
        return isTurnToapp;
    }

    /**
     * Key under which turning2OplusTranslate sends this app's package name. As a compile-time
     * constant it can be used above its declaration.
     */
    private static final String KEY_EQUEST_PACKAGE = "request_package";
}
