/*
 * Builds the table of server endpoint URLs that request code reads as static fields. init resolves
 * the base URL through RemoteConfiguration, which prefers the roaming.server system property and
 * falls back to the built-in address, then concatenates each endpoint path onto that base. Every
 * URL field stays null until init has run, so init must be called before any request reads them;
 * calling it again rebuilds all of them from the current base.
 */
package com.torleren.masterbase.remote;

import com.torleren.masterbase.remote.model.enums.ServerType;

class NetworkConstants {

    /**
     * Private so the class is used only through its static members and is never instantiated.
     */
    private NetworkConstants() {

    }

    /**
     * Built-in base used when the system property is unset or blank; it ends in a slash because
     * every path below is appended without one.
     */
    private static final String SERVER_URL_DEFAULT = "https://server.example/";
    /**
     * Resolved base URL; starts as the default and is overwritten by each init call.
     */
    private static String SERVER_URL_PRODUCT = SERVER_URL_DEFAULT;

    /**
     * Fills every endpoint field. A null serverType makes the enum switch throw
     * NullPointerException after the base has already been updated, leaving the endpoint fields as
     * they were.
     */
    public static void init(ServerType serverType) {
        SERVER_URL_PRODUCT = RemoteConfiguration.getServerUrl(SERVER_URL_DEFAULT);
        // PRODUCT and every other ServerType value share this one branch, so the server type does
        // not change any URL.
        switch (serverType) {
            case PRODUCT:
            default:
                sPlansURL = SERVER_URL_PRODUCT + "dataPlan/byLocation";
                sSuggestsURL = SERVER_URL_PRODUCT + "dataPlan/suggests";
                sRegisterURL = SERVER_URL_PRODUCT + "device/register";
                sLocationsGlobalURL = SERVER_URL_PRODUCT + "dataPlan/cache/allLocations";
                sLocationsURL = SERVER_URL_PRODUCT + "opr/dataPlan/rtAccount/allLocations";
                // Paths carry their own version prefix (none, v1 or v2) inside the string, so
                // changing an endpoint's version means editing only that path here.
                sOrdersGlobalURL = SERVER_URL_PRODUCT + "v1/order/orders";
                sOrdersURL = SERVER_URL_PRODUCT + "v1/order/opr/orders";
                sActiveURL = SERVER_URL_PRODUCT + "order/rtAccount/activate";
                sCardPayURL = SERVER_URL_PRODUCT + "payment/process/creditCard";
                sPrePayURL = SERVER_URL_PRODUCT + "payment/purchase/prepay";
                sRefundURL = SERVER_URL_PRODUCT + "order/rtAccount/refund";
                sDeleteOrderURL = SERVER_URL_PRODUCT + "order/delete";
                sGetProfileURL = SERVER_URL_PRODUCT + "v1/order/profile/getProfileWithPB";
                sExpireURL = SERVER_URL_PRODUCT + "order/rtAccount/expire";
                sOverDataURL = SERVER_URL_PRODUCT + "v1/order/volumePlan/expire";
                sSubmitProblemURL = SERVER_URL_PRODUCT + "support/contact";
                sPingHomeURL = SERVER_URL_PRODUCT + "hello";
                sAdvertisementURL = SERVER_URL_PRODUCT + "advertisement/newest";
                sAdvertisementV2URL = SERVER_URL_PRODUCT + "v2/advertisement/homepage/getAdvertisements";
                sCheckUpdateURL = SERVER_URL_PRODUCT + "app/latestVersion";
                sPlashPageURL = SERVER_URL_PRODUCT + "app/splashPage";
                sServiceCenterURL = SERVER_URL_PRODUCT + "v1/app/appInfo/csInfo";
                sSetPilotUsageURL = SERVER_URL_PRODUCT + "v1/netlessRoaming/profile/setUsage";
                sCheckPilotUsable = SERVER_URL_PRODUCT + "v1/netlessRoaming/profile/enable";
                sUpdatePilotProfileURL = SERVER_URL_PRODUCT + "v1/netlessRoaming/profile/updateResource";
                sSetPresidenceURL = SERVER_URL_PRODUCT + "v2/device/residence/setResidence";
                sGetDeviceInfoURL = SERVER_URL_PRODUCT + "v2/device/deviceInfo/getDeviceInfo";
                sNeighborContries = SERVER_URL_PRODUCT + "dataPlan/rtAccount/getNeighborCountries";
                sGetPromotionInfoURL = SERVER_URL_PRODUCT + "v2/promotion/promotionDetail/getPromotionInfo";
                sPromotionsReceiveURL = SERVER_URL_PRODUCT + "v1/promotion/promotions/receive";
                sGetPromotionActivityInfoURL = SERVER_URL_PRODUCT + "v1/promotion/activity/getActivityInfo";
                sGetFreeOrder = SERVER_URL_PRODUCT + "v1/freeOrder/profile/getFreeOrder";
                sActiveFreeOrder = SERVER_URL_PRODUCT + "freeOrder/rtAccount/activateFreeOrder";
                sRecycleFreeOrder = SERVER_URL_PRODUCT + "freeOrder/rtAccount/recycleFreeOrder";
                sDeleteFreeOrder = SERVER_URL_PRODUCT + "freeOrder/rtAccount/deleteFreeOrder";
                sUploadUsage = SERVER_URL_PRODUCT + "v2/imsi/order/uploadUsage";
                sCreatePayment = SERVER_URL_PRODUCT + "v1/payment/gateway/createDataPlanPayment";
                sExecutePayment = SERVER_URL_PRODUCT + "v1/payment/gateway/executePayment";
                // Named like a constant but assigned here like the other fields, so it is mutable
                // and null before init.
                CHECK_PAY_STATUS = SERVER_URL_PRODUCT + "order/rtAccount/checkPayStatus";
                sPhonePayQuery = SERVER_URL_PRODUCT + "v1/payment/gateway/query";
                sPaymentAgentMethods = SERVER_URL_PRODUCT + "payment/agent/methods";
                sReceiveOrder = SERVER_URL_PRODUCT + "v2/orders/receive";
                sStatSourceAdd = SERVER_URL_PRODUCT + "v2/statSource/add";
                sUpdateSysV1 = SERVER_URL_PRODUCT + "v1/sys/update";
                sUpdateSysV2 = SERVER_URL_PRODUCT + "v2/sys/update";
                sUploadStatus = SERVER_URL_PRODUCT + "v2/event/uploadStatus";
                sQueryFreeOrder = SERVER_URL_PRODUCT + "v1/freeOrder/dataPlan/query";
                sGetFreeOrder2 = SERVER_URL_PRODUCT + "v1/freeOrder/profile/getFreeOrder2";
                sUpdatePilotPlmn = SERVER_URL_PRODUCT + "v1/profile/config/update";
                sUploadHaData = SERVER_URL_PRODUCT + "v2/event/uploadEventList";
                break;
        }
    }

    /**
     * Public static and non-final: any code can overwrite these fields, and the next init call
     * replaces such changes.
     */
    public static String sRegisterURL;

    //地址表获取api
    public static String sLocationsGlobalURL;
    public static String sLocationsURL;

    //Plans开头的api: 通过地址获取plans
    public static String sPlansURL;
    public static String sSuggestsURL;
    public static String sNeighborContries;

    //获取订单列表api
    public static String sOrdersGlobalURL;
    public static String sOrdersURL;

    //激活订单的api
    public static String sActiveURL;
    //领取订单
    public static String sReceiveOrder;

    //删除订单列表中的某个订单
    public static String sDeleteOrderURL;

    public static String sGetProfileURL;

    //首页广告api
    public static String sAdvertisementURL;
    public static String sAdvertisementV2URL;
    public static String sSetPresidenceURL;
    public static String sGetDeviceInfoURL;

    public static String sActiveFreeOrder;
    public static String sDeleteFreeOrder;
    public static String sRecycleFreeOrder;
    public static String sGetFreeOrder;

    public static String sGetFreeOrder2;
    public static String sQueryFreeOrder;

    public static String sUploadUsage;
    public static String sUploadStatus;
    public static String sUploadHaData;
    public static String sUpdateSysV1;
    public static String sUpdateSysV2;

    public static String sPrePayURL;
    //信用卡支付
    public static String sCardPayURL;
    public static String sPhonePayQuery;
    public static String sCreatePayment;
    public static String sExecutePayment;

    public static String CHECK_PAY_STATUS;
    public static String sRefundURL;
    public static String sPaymentAgentMethods;

    public static String sStatSourceAdd;

    public static String sPingHomeURL;
    //检测本地app是否需要更新api
    public static String sCheckUpdateURL;
    //闪屏图片接口获取api
    public static String sPlashPageURL;
    public static String sServiceCenterURL;
    public static String sSubmitProblemURL;
    //试用地址相关url
    public static String sSetPilotUsageURL;
    public static String sCheckPilotUsable;
    public static String sUpdatePilotProfileURL;
    public static String sUpdatePilotPlmn;

    public static String sOverDataURL;
    public static String sExpireURL;

    //获取活动信息
    public static String sGetPromotionInfoURL;
    //领取活动
    public static String sPromotionsReceiveURL;
    //检查是否有活动
    public static String sGetPromotionActivityInfoURL;
}
