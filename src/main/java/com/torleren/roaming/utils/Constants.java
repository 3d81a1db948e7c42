/*
 * Holds the app's shared compile-time values: broadcast action names, intent extra and bundle
 * keys, deep-link and web URI templates, payment and status codes, and numeric limits and timings.
 * Several strings are templates filled with String.format, and others are joined from earlier
 * constants at compile time. Every field is static final with a constant initializer, so the
 * compiler copies each value into the classes that use it, and changing a value needs those
 * classes rebuilt.
 */
package com.torleren.roaming.utils;

public class Constants {

    /**
     * Joined into URL_BASE at compile time as its channelName parameter, so a new value changes
     * that address too.
     */
    public static final String CHANNEL_NAME = "xy-travel";
    public static final String SIM_TRAFFIC_MANAGER_OPLUS = "com.oplus.trafficmonitor";
    public static final String SCHEME = "redtearoaming";
    /**
     * Filled with String.format in argument order: orderId, type, mccCode. A width such as %4s
     * pads a shorter value with leading spaces, so an orderId of 12 formats as two spaces then 12;
     * %3s pads mccCode to three characters the same way.
     */
    public static final String ROUTE_DETAIL =
            SCHEME + "://orders/detail?orderId=%4s&type=%s&mccCode=%3s&import_s=ASSISTAN_LONG_SEEDLING_CARD";
    public static final String FROM_LAUNCHER = ".Launcher";

    public static final String DESC_FROM_COS = "desc";
    /**
     * %1s and %2s are minimum widths, not argument positions, so displayLocation and userLocation
     * take the first and second arguments in order, and a one-character userLocation gains one
     * leading space.
     */
    public static final String URL_BASE =
        "https://cdn.example/cdo-activity/app/app-store/overseas-travel/overseas-travel/htmls/index.html"
                + "?&c=0&c=0&ht=1&preload=1&channelName=" + CHANNEL_NAME
                + "&displayLocation=%1s&userLocation=%2s";

    public static final String URI_TRAVEL_SERVICES_BASE =
            "tripadvisor://wireless/destination/destination?geoId=";

    /**
     * URI_OUTSEA_APPS begins with this same prefix, followed by an address in percent-encoded
     * form.
     */
    public static final String URI_ONE_LINK = "oaps://mk/web?goback=1&u=";

    /**
     * Takes three arguments in order: package id, caller, and a flag printed by %b; a Boolean
     * prints as true or false, null prints false, and any other non-null object prints true.
     */
    public static final String URI_MARKET_DOWNLOAD =
            "market://details?id=%1s&caller=%2s&style=0&atd=%b";

    public static final String REGISTER_RESULT_NULL = "result_null";

    public static final String UNIONPAY_INFO_ERROR_NOT_LOGIN = "realErrorCode";

    public static final String UNIONPAY_INFO_ERROR_MSG = "errorMsg";

    /**
     * Status codes are two-character strings with a leading zero and must be compared with equals;
     * parsing them as integers would turn them into 0 and 1.
     */
    public static final String UNIONPAY_BACK_TYPE_PROD = "00";

    public static final String UNIONPAY_BACK_TYPE_QA = "01";

    public static final String UNIONPAY_INFO_ERROR_NO_BANK_CARD_CODE = "22204";

    /**
     * The four not-login codes are strings, so a numeric code such as -1 must be converted to text
     * before it can match CODE_1.
     */
    public static final String UNIONPAY_INFO_ERROR_NOT_LOGIN_CODE_1 = "-1";

    public static final String UNIONPAY_INFO_ERROR_NOT_LOGIN_CODE_2 = "22113";

    public static final String UNIONPAY_INFO_ERROR_NOT_LOGIN_CODE_3 = "22117";

    public static final String UNIONPAY_INFO_ERROR_NOT_LOGIN_CODE_4 = "10003";

    public static final String URI_MARKET_WALLET = "market://details?id=com.finshell.wallet";

    public static final String URI_MARKET_TSM =
            "market://details?id=com.unionpay.tsmservice";

    /**
     * The address is already percent-encoded; passing this string through String.format would fail
     * on its % signs, and encoding it again would double them.
     */
    public static final String URI_OUTSEA_APPS =
            "oaps://mk/web?goback=1&u=https%3A%2F%2Fcdn.example%2Fcdo-activity%"
                    + "2Fapp%2Fapp-store%2Foverseas-travel%2Foverseas-travel%2Fhtmls%2Findex.html"
                    + "%3F%26c%3D0%26c%3D0%26ht%3D1%26preload%3D1";

    public static final String URI_WALLET_ADD_BANK =
            "wallet://fintech/bank/opencheck?stage=2";

    public static final String URI_WALLET_ONEYUAN =
            "wallet://fintech/main/opencos";

    /**
     * Fixed query whose %20 is an encoded space, so this string is a finished URI and not a format
     * template.
     */
    public static final String URI_GOOGLE_TRANSLATE =
            "googletranslate://?sl=en&tl=tr&text=hello%20world";

    /**
     * The url argument is the only one, padded by %2s to at least two characters.
     */
    public static final String URI_TRAVEL_SERVICES =
            "tripadvisor://wireless/h5?url=%2s&type=3";

    public static final String WECHAT_KEY_Q = "WECHAT_APP_ID_Q_PLACEHOLDER";

    public static final String WECHAT_KEY_R = "WECHAT_APP_ID_R_PLACEHOLDER";

    /**
     * Receivers match broadcasts on the exact action string, so the prefixed and unprefixed names
     * here are distinct actions.
     */
    public static final String ACTION_ENABLE_FREE_FAILED = "redtea.enable_order.failed";

    public static final String ACTION_ENABLE_FREE_SUCC = "redtea.enable_order.succ";

    public static final String ACTION_PAY_SUCC = "pay_succ";

    public static final String ACTION_PAY_FAILED = "pay_failed";

    public static final String ACTION_PAY_CANCEL = "pay_cancel";

    public static final String ACTION_WXPAY_SUCC = "redtea.wechat.pay_succ";

    public static final String ACTION_WXPAY_FAILED = "redtea.wechat.pay_failed";

    public static final String ACTION_WXPAY_CANCEL = "redtea.wechat.pay_cancel";

    public static final String ACTION_CLAIM_ORDER_SUCC = "redtea.claim_order_succ";

    public static final String ACTION_CLAIM_ORDER_FAIL = "redtea.claim_order_fail";

    public static final String ACTION_REFRESH_AFTER_PILOT = "refresh_after_pilot";

    public static final String ACTION_REFRESH_AFTER_PROMOTE = "refresh_after_promote";

    public static final String ACTION_UPDATE_BANNER = "redtea.update_banner";

    public static final String ACTION_UPDATE_ORDER = "redtea.update_order";

    public static final String ACTION_FINISHED_REQUEST = "finished_request";

    public static final String ACTION_TIME_SCAN = "redtea.time.scan";

    /**
     * These actions carry the app's com.torleren prefix, while ACTION_SIM_TYPE_SWITCH_REQ and the
     * two euicc extras use the com.android.euicc.service namespace.
     */
    public static final String ACTION_DEPEND_APP_DISABLED =
            "com.torleren.DEPEND_APP_DISABLED";

    public static final String ACTION_SIM_END = "com.torleren.SIM_END";

    public static final String ACTION_SIM_DISABLE = "com.torleren.SIM_DISABLE";

    public static final String ACTION_SIM_DISABLE_RESET_STATUS =
            "com.torleren.SIM_DISABLE_RESET_STATUS";

    public static final String ACTION_PLAN_USAGE = "com.torleren.USAGE";

    public static final String ACTION_LOCALE_CHANGED = "com.torleren.LOCALE_CHANGED";

    public static final String ACTION_SIM_TYPE_SWITCH_REQ =
            "com.android.euicc.service.SIM_TYPE_UPDATE_ACTION";

    /**
     * Event names pair with numeric codes: LIMIT_CARD_DISMISS_EVENT with 20104, FREE_DATA_EVENT
     * with 11102; DATA_OR_TIME_LIMIT_EVENT_CODE has no name of its own.
     */
    public static final String LIMIT_CARD_DISMISS_EVENT = "INTENT";

    public static final int LIMIT_CARD_DISMISS_EVENT_CODE = 20104;

    public static final String FREE_DATA_EVENT = "FREE_PACKAGE_DATA";

    public static final int FREE_DATA_EVENT_CODE = 11102;

    public static final int DATA_OR_TIME_LIMIT_EVENT_CODE = 11103;

    public static final String PROVIDER_SOFTSIM =
            "content://com.torleren.roaming.provider/softsim";

    public static final String PROVIDER_EXCHANGERATE =
            "content://com.oplus.sceneservice.provider.OutboundTravelProvider";

    /**
     * Takes a single mccCode argument, padded by %2s to at least two characters.
     */
    public static final String QUICKFUNCTION_DPLINK =
            "redtearoaming://home/mainpage?mccCode=%2s&import_s=ASSISTAN_LONG_SEEDLING_CARD";

    public static final String CALCULATOR_SRC_CURRENCY = "srcCurrency";

    public static final String CALCULATOR_DEST_CURRENCY = "destCurrency";

    /**
     * The two disable delays differ, 5000 against 30000; SCAN_NETWORK_DELAY shares the larger
     * value.
     */
    public static final int DISABLE_DELAY_QUALCOMM = 5000;

    public static final int DISABLE_DELAY_MTK = 30000;

    public static final int SCAN_NETWORK_DELAY = 30000;

    /**
     * Named small integers from -1 to 150 for use in place of literals; FOUR_NINE holds 9999.
     */
    public static final int DOWN_ONE = -1;

    public static final int NONE = 0;

    public static final int ONE = 1;

    public static final int TWO = 2;

    public static final int THREE = 3;

    public static final int FOUR = 4;

    public static final int FIVE = 5;

    public static final int SIX = 6;

    public static final int SEVEN = 7;

    public static final int EIGHT = 8;

    public static final int TEN = 10;

    public static final int THIRTY = 30;

    public static final int NINETY = 90;

    public static final int ONE_HUNDRED_FIFTY = 150;

    public static final int FOUR_NINE = 9999;

    public static final int DELAY_AFTER_ENABLE_PILOT = 5000;

    public static final int THIRTY_NINE = 39;

    public static final int PILOT_TIMES = 3;

    public static final int HOT_COUNT_MAX = 6;

    public static final int TIMES_AUTO_ENABLE_ORDER = 15;

    /**
     * 60000, the number of milliseconds in one minute.
     */
    public static final long TIME_MINUTE = 60000;

    public static final int ONE_YEAR = 360;

    public static final String EN_US = "en_US";

    public static final String ZH = "zh";

    public static final String ZH_SIMPLIFIED = "zh_CN";

    public static final String ZH_TRADITIONAL_HK = "zh_HK";

    public static final String ZH_TRADITIONAL_TW = "zh_TW";

    public static final int PACKAGE_EVENT_TYPE_BUY_PLAN = 1;

    public static final int PACKAGE_EVENT_TYPE_ENABLE_PLAN = 2;

    public static final int PACKAGE_EVENT_TYPE_DATA_PLAN_LIMIT = 3;

    public static final int PACKAGE_EVENT_TYPE_DATA_PLAN_NOT_AVAILABLE = 4;

    public static final String PACKAGE_EVENT = "PACKAGE_EVENT";

    public static final String KEY_PACKAGE_EVENT = "packageEvent";

    public static final String KEY_EVENT_BODY = "eventBody";

    public static final String KEY_REQUEST_RESULT_PILOT = "request_result";

    public static final String KEY_REQUEST_RESULT_PROMOTIONS = "request_promote_plan_result";

    public static final String IS_PILOT = "pilot";

    public static final String KEY_DESTINATION_CODE = "destination_code";

    public static final String KEY_LAST_MCC = "lastMcc";

    public static final String KEY_ENABLED_ORDER = "enabled_order";

    public static final String KEY_IS_EXITED = "is_exited";

    public static final String KEY_INTENT_ID = "intent_id";

    public static final String KEY_POLICY_NAME = "policy_name";

    public static final String KEY_IS_HAVE_FREE_DATA = "hasFreeDataPlan";

    public static final String KEY_SHOW_FREE_DIALOG = "show_free_dialog";

    public static final String KEY_SLOT = "slot";

    public static final String EXTRA_MAIN_SWITCH = "extra_main_switch";

    public static final String EXTRA_ALLLOCATION_REQUEST = "request_allLocation";

    public static final String INTENT_EXTRA_SIM_TYPE = "com.android.euicc.service.extra_sim_type";

    public static final String INTENT_EXTRA_SLOT_ID = "com.android.euicc.service.extra_slot_id";

    public static final String EXTRA_CHANGE_PROFILE_NEXT = "change_profile_next";

    public static final String EXTRA_MAIN_UPDATE_ORDER = "main_update_order";

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000, three hours in milliseconds; the L suffix makes the
     * expression long-typed.
     */
    public static final long TIME_THREE_HOURS = 3 * 60 * 60 * 1000L;

    public static final long CLICK_ENABLE_DELAY = 500;

    /**
     * 10 × 60 × 1000 = 600,000, ten minutes in milliseconds.
     */
    public static final long TIME_STAGE_PROTECT = 10 * 60 * 1000L;

    public static final int REQUEST_CODE_WEBVIEW_FILE_URI = 4096;

    public static final String POLICY_NAME_FREE_NETWORK_TRAFFIC = "FREE_NETWORK_TRAFFIC";

    public static final String POLICY_NAME_OUTBOUND_NETWORK_RECOMMEND_NEED_RECHARGE
            = "OUTBOUND_NETWORK_RECOMMEND_NEED_RECHARGE";

    /**
     * Typed int: 600,000 and the 3,600,000 below both fit, but a product past 2,147,483,647, about
     * 24.8 days in milliseconds, would overflow.
     */
    public static final int TIME_TIPS_FREE_ORDER_REMAIN = 10 * 60 * 1000;

    public static final int TIME_TIPS_ORDER_REMAIN = 60 * 60 * 1000;

    /**
     * The DISABLE_ and END_ pairs hold identical strings, so comparing with equals cannot tell a
     * disable reason from an end reason with the same suffix.
     */
    public static final String DISABLE_USE_UP = "USE_UP";

    public static final String DISABLE_EXPIRE = "EXPIRE";

    public static final String END_USE_UP = "USE_UP";

    public static final String END_EXPIRE = "EXPIRE";

    /**
     * Two-character status codes compared as strings; READY shares its value with
     * UNIONPAY_BACK_TYPE_PROD.
     */
    public static final String READY = "00";

    public static final String ERROR_NOT_SUPPORT = "01";

    public static final String ERROR_NOT_READY = "02";

    public static final String ERROR_NONE = "03";

    public static final String ERROR_TSM_UNINSTALLED = "04";

    public static final String ERROR_TIMEOUT = "10";

    public static final String OPR_WALLET_PACKAGE = "com.finshell.wallet";

    /**
     * Payment channel numbers; AGENT_ID and ALI2 are both 9, so one switch cannot use both as case
     * labels.
     */
    public static final int AGENT_ID = 9;

    public static final int ALI = 3;

    public static final int WECHAT = 4;

    public static final int ALI2 = 9;

    public static final int PAY_PAL = 8;

    public static final int DANA = 13;

    public static final int STRIPE = 14;

    public static final int PHONE_PAY = 10;

    /**
     * 15 digits, the standard length of an IMEI.
     */
    public static final int IMEI_LENGTH = 15;

    public static final int G_CASH = 12;

    public static final int DISABLE_CARD_DELAY = 5500;

    public static final String PERMISSION = "android.permission.MODIFY_PHONE_STATE";

    /**
     * Integer id stored under KEY_INTENT_ID; it stays below Integer.MAX_VALUE.
     */
    public static final int VALUE_INTENT_ID = 25111012;

    public static final String LIMIT_TIME = "TIME";

    public static final String LIMIT_QUOTA = "QUOTA";

    public static final String OTHER = "OTHER";

    public static final String PAYMENT_PAID = "PAYMENT_PAID";

    /**
     * 1024 × 1024 = 1,048,576 bytes, one mebibyte.
     */
    public static final int BUFFER_SIZE_M = 1024 * 1024;

    /**
     * Scheme names are stored without a colon or slashes, the form Uri.getScheme returns.
     */
    public static final String APP_HTTP_SCHEME = "http";

    public static final String APP_HTTPS_SCHEME = "https";

    public static final String APP_INNER_SCHEME = "appprotocol";

    public static final String APP_FILE_SCHEME = "file";

    /**
     * Order states are lowercase, so a comparison with equals is case-sensitive.
     */
    public static final String ORDER_STATE_PURCHASED = "purchased";

    public static final String ORDER_STATE_HISTORY = "history";

    public static final String ORDER_STATE_ACTIVATED = "activated";

    public static final String PILOT_USED_COUNTRY = "pilot_used_country";
}
