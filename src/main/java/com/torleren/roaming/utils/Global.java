/*
 * Holds process-wide state for the app and bootstraps it at startup. appInit stores the
 * application context, registers broadcast receivers and configures the engine through initEngine.
 * It then checks whether the device and build may run, and creates the handler that later scan and
 * reset messages need. Most queries go either to the master console taken from the engine
 * singleton or to the lite controller, which initEngine installs as an OprLiteController. Slot and
 * MCC helpers therefore return false, empty or fail until initEngine has run. A shared countdown,
 * started with an order and stopped by setAutoSwitch(false) or stopEnableOrderCountdown, enables
 * that order when it finishes.
 */
package com.torleren.roaming.utils;

import LocalBroadcastHolder.BroadcastSender;

import security.keystore.PreferenceStore;

import sdk.SdkConfig;
import sdk.SdkManager;

import stdid.StdIDSDK;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.RTLocale;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.remote.RemoteConfiguration;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.remote.model.enums.ServerType;
import com.torleren.roaming.App;
import com.torleren.roaming.BuildConfig;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.provider.OrderProvider;
import com.torleren.roaming.receiver.DisableReceiver;
import com.torleren.roaming.receiver.LocalCardStateReceiver;
import com.torleren.roaming.receiver.MccChangeReceiver;
import com.torleren.roaming.receiver.RomUpdateReceiver;
import com.torleren.roaming.receiver.SIMCardDialogBroadcastReceiver;
import com.torleren.roaming.receiver.ShutDownReceiver;
import com.torleren.roaming.receiver.UserSwitchReceiver;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class Global {
    private static final String LOG_TAG = "Global";

    /**
     * Application context set once by appInit. A non-null value marks initialization as done, so
     * later appInit calls return at once.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context sContext;

    /**
     * Filled from the package info in appInit. If that lookup throws, the name and code stay null,
     * and clearCachesForUpdateService's Integer.parseInt(sAppVersionCode) then throws
     * NumberFormatException.
     */
    public static String sAppVersionName;
    public static String sAppVersionCode;
    public static String sOsVersion;

    /**
     * Result codes for sIllegal. checkIllegalOS stores the code of the first check that fails, and
     * isIllegalOS reports any non-zero value.
     */
    public static final int ILLEGAL_NONE = 0;
    public static final int ILLEGAL_VERSION_EXP = 3;
    public static final int ILLEGAL_VERSION_SIGNATURE = 4;
    public static final int ILLEGAL_NOT_SYSTEM_USER = 5;
    public static final int ILLEGAL_UID_CHANGE = 6;
    public static int sIllegal;

    /**
     * One countdown shared by startEnableOrderCountdown and stopEnableOrderCountdown, so at most
     * one auto-enable is pending at a time.
     */
    private static final Countdown autoEnableCountdown = new Countdown(15);
    private static boolean sIsSucceedWithGetLocation = false;

    private static HomeFromEnum sFrom = null;
    private static boolean sIsInForeground = false;
    private static GlobalHandler sHandler = null;
    private static boolean sIsActivatingFreeOrder = false;

    private static boolean sIsColdLaunch;
    private static boolean sTempCL;
    private static boolean sIsCheckImei = false;

    /**
     * Starts true. setKillSelfNotAllowed clears it, and the handler's RESET_KILL_SELF_ALLOWED
     * message sets it back after the delay.
     */
    private static boolean sIsKillSelfAllowed = true;

    /**
     * Cached by initEngine and null before it. isGlobal treats null as global because
     * "CN".equalsIgnoreCase(null) is false.
     */
    private static String sCountryCode;

    /**
     * Order that the countdown listener enables on finish. Clearing it to null turns a later
     * finish into a no-op.
     */
    private static OrderModel sCountdownOrder = null;

    /**
     * Names of system settings read in initEngine to override the enable success level and the
     * time-sync switch.
     */
    private static final String REDTEA_ENABLE_SUCC_LEV =
            "redtea_enable_succ_lev";
    private static final String REDTEA_TIME_SYNC =
            "redtea_time_sync";
    /**
     * 1000 * 60 * 5 = 300000, the default delay before the kill-self flag is reset.
     */
    private static final long RESET_KILL_SELF_ALLOWED_DELAY =
            1000 * 60 * 5;
    /**
     * initEngine builds the allowed success levels 3 and 2 as FOUR - 1 and FOUR - 2.
     */
    private static final int FOUR = 4;
    /**
     * Preference file and key checked by checkBeforeEncryptData. Any non-empty value under this
     * key causes a one-time wipe.
     */
    private static final String SHARED_PREF_NAME = "KEYSTORE_SETTING";
    private static final String PREF_KEY_IV = "PREF_KEY_IV";
    /**
     * Bounds of the range of previously installed version codes, lower bound inclusive and upper
     * exclusive, whose upgrade triggers the key and cache purge in appInit.
     */
    private static final int OS_12_VERSION = 12000000;
    private static final int R_SUPPORT_OPEN_COS_VERSION = 8003000;

    public static boolean isAutoSwitch(OrderModel order) {
        return Settings.getAutoSwitch(order);
    }

    public static boolean isColdLaunch() {
        return sIsColdLaunch;
    }

    /**
     * Looks up the ICCID stored for the order, kept in a separate map for free plans, and checks
     * it against the ICCID in slot 0 and then slot 1. A null order or no stored ICCID gives false.
     */
    public static boolean isEnabledOrderForPres(Context context, OrderModel order) {
        if (order == null) {
            return false;
        }

        PrefSettings settings = PrefSettings.getInstance(context);
        int orderId = order.getOrderId();
        String iccid;
        if (PlanUtil.isFreePlan(order.getDataPlan())) {
            iccid = settings.getFreeOrderIccidForId(orderId);
        } else {
            iccid = settings.getOrderIccidForId(orderId);
        }
        if (TextUtils.isEmpty(iccid)) {
            return false;
        }

        LiteController liteController =
                LiteEngine.getInstance().getLiteController();
        String iccid0 = liteController.getIccidBySlot(context, 0);
        // contains rather than equals: a stored ICCID that is a substring of the slot's ICCID also
        // counts as a match.
        if (!TextUtils.isEmpty(iccid) && iccid0 != null && iccid0.contains(iccid)) {
            LogUtil.i(LOG_TAG, "isEnabledOrderForPres(): the iccid is equals with slot 0");
            return true;
        }

        String iccid1 = liteController.getIccidBySlot(context, 1);
        if (!TextUtils.isEmpty(iccid) && iccid1 != null && iccid1.contains(iccid)) {
            LogUtil.i(LOG_TAG, "isEnabledOrderForPres(): the iccid is equals with slot 1");
            return true;
        }

        return false;
    }

    public static boolean isForeground() {
        return sIsInForeground;
    }

    public static boolean isGlobal() {
        return !"CN".equalsIgnoreCase(sCountryCode);
    }

    public static boolean isIllegalOS() {
        return sIllegal != ILLEGAL_NONE;
    }

    public static synchronized boolean isKillSelfAllowed() {
        return sIsKillSelfAllowed;
    }

    /**
     * True when either slot reports a non-empty MCC. Returns false while the lite controller is
     * not an OprLiteController, for example before initEngine installs one.
     */
    public static boolean isMccLoaded() {
        LiteController liteController = LiteEngine.getInstance().getLiteController();
        if (!(liteController instanceof OprLiteController)) {
            return false;
        }

        OprLiteController oprLiteController = (OprLiteController) liteController;
        String mcc0 = oprLiteController.getCurrentMcc(sContext, 0);
        String mcc1 = oprLiteController.getCurrentMcc(sContext, 1);

        return !MccUtil.isEmptyMcc(mcc0) || !MccUtil.isEmptyMcc(mcc1);
    }

    public static boolean isInServiceArea(PlanModel plan) {
        return isInServiceArea(plan, true);
    }

    /**
     * Tries the MCC of slot 0 and then slot 1, so the plan counts as in area if either SIM's
     * network matches.
     */
    public static boolean isInServiceArea(PlanModel plan, boolean ignoreUnverifiedAreas) {
        LiteController liteController = LiteEngine.getInstance().getLiteController();
        if (!(liteController instanceof OprLiteController)) {
            return false;
        }

        OprLiteController oprLiteController = (OprLiteController) liteController;
        String mcc0 = oprLiteController.getCurrentMcc(sContext, 0);
        String mcc1 = oprLiteController.getCurrentMcc(sContext, 1);

        return isInTargetArea(plan, mcc0, ignoreUnverifiedAreas)
                || isInTargetArea(plan, mcc1, ignoreUnverifiedAreas);
    }

    /**
     * A null plan or empty MCC gives false. Free plans also need the pilot to be enabled for this
     * MCC in the ROM-update values. Only then does the MCC controller decide.
     */
    public static boolean isInTargetArea(PlanModel plan, String mcc, boolean ignoreUnverifiedAreas) {
        if (plan == null || MccUtil.isEmptyMcc(mcc)) {
            return false;
        }
            if (PlanUtil.isFreePlan(plan)) {
                boolean pilotEnable =
                        OprRomUpdateUtils.isPilotEnable(mcc);
                if (!pilotEnable) {
                    return false;
                }
            }
        return getMasterConsole()
                    .getMccController().isInServiceArea(plan, mcc, ignoreUnverifiedAreas);
    }


    public static boolean isUsingPilot() {
        return getMasterConsole().getSoftSimController().isUsingPilot();
    }

    public static boolean isRegisterDevice() {
        return getMasterConsole().getRegisterController().hasRegistered();
    }

    /**
     * Removing any pending reset before re-posting means each call pushes the reset out to delay
     * after the latest call. Needs appInit to have created sHandler first.
     */
    public synchronized static void setKillSelfNotAllowed(long delay) {
        sIsKillSelfAllowed = false;
        sHandler.removeMessages(GlobalHandler.RESET_KILL_SELF_ALLOWED);
        sHandler.sendEmptyMessageDelayed(GlobalHandler.RESET_KILL_SELF_ALLOWED, delay);
    }

    public synchronized static void setKillSelfNotAllowed() {
        setKillSelfNotAllowed(RESET_KILL_SELF_ALLOWED_DELAY);
    }

    /**
     * Order matters here. sContext must be set before initEngine, because initServerType and
     * initEngine read it. checkIllegalOS runs after initEngine, because getCountryCode then uses
     * the cached country code. The handler is created last, and sendScan calls made before that do
     * nothing.
     */
    public static void appInit(Context context) {
        if (sContext != null) {
            return;
        }
        // Keeps the application context, not the caller's, in the static field so no Activity is
        // held.
        sContext = context.getApplicationContext();
        LogUtil.initLog(sContext);
        // A failure here is only logged, and the rest of startup still runs.
        try {
            StdIDSDK.init(context);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "StdIDSDK init: " + e.getMessage());
        }

        SdkManager.init(context, new SdkConfig.Builder().build());
        IntentFilter filterDataShutdown = new IntentFilter("android.intent.action.ACTION_SHUTDOWN");
        ShutDownReceiver receiverShutDown = new ShutDownReceiver();
        // Exported registration lets these system broadcasts reach the receivers.
        context.registerReceiver(receiverShutDown, filterDataShutdown,
                Context.RECEIVER_EXPORTED);
        IntentFilter userSwitchFilter = new IntentFilter("android.intent.action.USER_BACKGROUND");
        UserSwitchReceiver userSwitchReceiver = new UserSwitchReceiver();
        context.registerReceiver(userSwitchReceiver, userSwitchFilter,
                Context.RECEIVER_EXPORTED);

        IntentFilter romUpdateFilter = new IntentFilter("oplus.intent.action.ROM_UPDATE_CONFIG_SUCCESS");
        RomUpdateReceiver romUpdateReceiver = new RomUpdateReceiver();
        // Only senders holding the named permission can deliver this broadcast to the receiver.
        context.registerReceiver(romUpdateReceiver, romUpdateFilter,
                "oplus.permission.OPLUS_COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        initEngine(sContext);
        checkIllegalOS();
        // The no-argument Handler constructor binds to the calling thread's Looper. appInit must
        // therefore run on a thread that has one, or the constructor throws.
        sHandler = new Global.GlobalHandler();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            sAppVersionName = packageInfo.versionName;
            sAppVersionCode = String.valueOf(packageInfo.versionCode);

            int oldVersion = Settings.getLastVersionCode();
            LogUtil.d(LOG_TAG, "lastVersionCode:" + oldVersion +
                    ", currentVersionCode:" + sAppVersionCode);
            // The purge and the version record run only on upgrade. For an equal or lower code the
            // stored version stays unchanged.
            if (oldVersion < packageInfo.versionCode) {
                // Upgrading from a version in this range: drop stored keys and cached orders
                if (oldVersion >= R_SUPPORT_OPEN_COS_VERSION && oldVersion < OS_12_VERSION) {
                    new PreferenceStore(context).clearKeys();
                    PrefSettings prefsHelper = PrefSettings.getInstance(context);
                    prefsHelper.clear();
                    CacheUtil.getInstance(context).remove("redtea_orders");
                    Log.i(LOG_TAG, "prefsHelper.cleanKey");
                }
                // Recording the new code after the purge makes it run once per upgrade rather than
                // on every launch.
                Settings.setLastVersionCode(packageInfo.versionCode);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "appInit: " + e.getMessage());
        }
        sOsVersion = "Android_" + Build.VERSION.SDK_INT;


        // ROM-update XML values and the image library are initialized inside this runnable. Any
        // exception there is logged and startup is not blocked.
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                try {
                    OprRomUpdateUtils.loadXmlValues(context);
                    com.bumptech.glide.Glide.get(sContext);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "Exception: " + e.getMessage());
                }
            }
        });

        LocalCardStateReceiver.register(context.getApplicationContext());
        SIMCardDialogBroadcastReceiver.register(context.getApplicationContext());

        DisableReceiver.register(context.getApplicationContext());
        MccChangeReceiver.register(context.getApplicationContext());
        // Runs last because a non-empty IV wipes the preferences and caches that the earlier steps
        // may have touched.
        checkBeforeEncryptData();
    }

    /**
     * True only for the slot the soft SIM controller reports as working.
     */
    public static boolean isSoftSimEnable(int slotId) {
        return slotId == getCurrentSoftSimEnabledSlot();
    }

    /**
     * Does nothing before appInit creates the handler. Afterwards it posts a scan, which may keep
     * re-posting itself.
     */
    public static void sendScan() {
        if (sHandler == null) {
            return;
        }
        sHandler.sendEmptyMessage(GlobalHandler.SCAN);
    }

    /**
     * Turning auto-switch off also cancels a pending countdown, so a scheduled enable cannot fire
     * after the user disabled it.
     */
    public static void setAutoSwitch(boolean enable) {
        if (!enable) {
            stopEnableOrderCountdown();
        }
        Settings.setAutoSwitch(enable);
    }

    /**
     * Each foreground change triggers a scan at once. While in foreground, that scan keeps
     * rescheduling itself.
     */
    public static void setInForeground(boolean inForeground) {
        LogUtil.i(LOG_TAG, String.format("setInForeground: %b", inForeground));
        sIsInForeground = inForeground;
        sendScan();
    }

    public static void setIsColdLaunch(boolean isColdLaunch) {
        sIsColdLaunch = isColdLaunch;
    }

    public static void setSucceedWithGetLocation(boolean isSucceedWithGetLocation) {
        LogUtil.d(LOG_TAG, "setSucceedWithGetLocation = " + isSucceedWithGetLocation);
        sIsSucceedWithGetLocation = isSucceedWithGetLocation;
    }

    public static boolean isSucceedWithGetLocation() {
        LogUtil.d(LOG_TAG, "isSucceedWithGetLocation = " + sIsSucceedWithGetLocation);
        return sIsSucceedWithGetLocation;
    }

    public static boolean isTempCL() {
        return sTempCL;
    }

    public static void setTempCL(boolean isTempCL) {
        sTempCL = isTempCL;
    }


    public static boolean isActivatingFreeOrder() {
        LogUtil.i(LOG_TAG, String.format("isActivatingFreeOrder: %b", sIsActivatingFreeOrder));
        return sIsActivatingFreeOrder;
    }

    public static void setActivatingFreeOrder(boolean value) {
        LogUtil.i(LOG_TAG, String.format("setActivatingFreeOrder: %b", value));
        sIsActivatingFreeOrder = value;
    }

    public static HomeFromEnum getFrom() {
        return sFrom;
    }

    public static void setFrom(HomeFromEnum from) {
        sFrom = from;
    }

    public static boolean hasActivity() {
        return App.sActivityCount > 0;
    }

    /**
     * A non-empty IV in that preference file clears the file and all caches. Because the file is
     * then empty, later launches find no IV and skip the wipe.
     */
    private static void checkBeforeEncryptData() {
        SharedPreferences spf = sContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
        String iv = spf.getString(PREF_KEY_IV, "");
        if (!TextUtils.isEmpty(iv)) {
            spf.edit().clear().apply();
            clearCaches();
        }
    }

    /**
     * The checks run in a fixed order and the first failure wins. For example, an export build
     * whose country is not in RTLocale gets ILLEGAL_VERSION_EXP even if the signature or user
     * checks would also fail. The country check only applies to export builds.
     */
    private static void checkIllegalOS() {
        if (AppFeatureUtils.isExp(sContext)) {
            if (!RTLocale.contains(getCountryCode())) {
                sIllegal = ILLEGAL_VERSION_EXP;
                return;
            }
        }
        boolean versionMatch = VersionUtil.isMatchVersion();
        if (!versionMatch) {
            sIllegal = ILLEGAL_VERSION_SIGNATURE;
            return;
        }

        boolean notSystemUser = !Utils.isSystemUser(sContext);
        if (notSystemUser) {
            sIllegal = ILLEGAL_NOT_SYSTEM_USER;
            return;
        }

        boolean uidChanged = VersionUtil.isUidChangeAfterOTA();
        if (uidChanged) {
            sIllegal = ILLEGAL_UID_CHANGE;
            return;
        }
        sIllegal = ILLEGAL_NONE;
    }

    /**
     * Two-element array indexed by slot number. The cast requires initEngine to have installed an
     * OprLiteController.
     */
    public static String[] getMcc() {
        String[] strMcc = new String[2];
        OprLiteController liteController =
                (OprLiteController) LiteEngine.getInstance().getLiteController();
        strMcc[0] = liteController.getCurrentMcc(sContext, 0);
        strMcc[1] = liteController.getCurrentMcc(sContext, 1);
        return strMcc;
    }

    /**
     * Prefers the slot recorded at the last MCC change and falls back to the other slot via 1 -
     * slotId. For example, if slot 1 reads empty, slot 0 is used. Returns "" when the controller
     * is not an OprLiteController.
     */
    public static String getCurrentMcc() {
        String mcc = "";
        LiteController liteController =
                (LiteEngine.getInstance()).getLiteController();
        if (liteController instanceof OprLiteController) {
            OprLiteController controller = (OprLiteController) liteController;
            int slotId = PrefSettings.getInstance(sContext).getSlotMccChange();
            LogUtil.d(LOG_TAG, "slotCCChange: " + slotId);
            mcc = controller.getCurrentMcc(sContext, slotId);

            if (MccUtil.isEmptyMcc(mcc)) {
                mcc = controller.getCurrentMcc(sContext, 1 - slotId);
            }
        }
        return mcc;
    }

    /**
     * After initEngine this returns the cached value. Before that, each call asks the master
     * console.
     */
    public static String getCountryCode() {
        String country = sCountryCode != null ? sCountryCode
                : getMasterConsole().getCountryCode();
        return country;
    }

    /**
     * Value stored into Configurations.sDisableDelay by initEngine: 5000 on either named platform
     * and 30000 otherwise.
     */
    public static long getDisableTime(Context context) {
        if (AppFeatureUtils.isQualcommPlatform(context)) {
            return 5000L;
        } else if (AppFeatureUtils.isMTKmPlatform(context)) {
            return 5000L;
        } else {
            return 30000L;
        }
    }

    /**
     * An empty country code is treated as "CN". Upper-casing with a fixed locale keeps the switch
     * labels matching whatever the device locale is. An unlisted country yields an empty set.
     */
    private static Set<String> getDomesticMcc() {
        Set<String> mcc = new HashSet<>();

        String countryCode = getMasterConsole().getCountryCode();
        LogUtil.i(LOG_TAG, String.format("The country code is %s", countryCode));

        countryCode = TextUtils.isEmpty(countryCode) ? "CN" : countryCode;
        countryCode = countryCode.toUpperCase(Locale.CHINA);
        switch (countryCode) {
            case "CN":
                mcc.add("460");
                mcc.add("461");
                break;

            case "TW":
                mcc.add("466");
                break;

            case "ID":
                mcc.add("510");
                break;

            case "MY":
                mcc.add("502");
                break;

            case "IN":
                mcc.add("404");
                mcc.add("405");
                mcc.add("406");
                break;

            case "TH":
                mcc.add("520");
                break;

            case "PH":
                mcc.add("515");
                break;

            default:

                break;
        }

        return mcc;
    }

    public static List<LocationModel> getCacheLocations() {
        return getMasterConsole().getLocationController().getAllLocationsFromCache(true);
    }

    public static Countdown getAutoEnableCountdown() {
        return autoEnableCountdown;
    }

    public static OrderModel getCountdownOrder() {
        return sCountdownOrder;
    }

    public static List<OrderModel> getCacheOrders() {
        return getCacheOrders(true);
    }

    /**
     * Returns null when the console or order controller is missing, and an empty list when the
     * cache is empty. With retainFreeOrder and the current MCC in the free-order whitelist, the
     * fake free order is added to the result. A null whitelist means no fake order is added.
     */
    public static List<OrderModel> getCacheOrders(boolean retainFreeOrder) {
        MasterConsole console = getMasterConsole();
        if (console == null) {
            return null;
        }
        OrderController oc = console.getOrderController();
        if (oc == null) {
            return null;
        }
        List<OrderModel> orders = oc.getOrdersFromCache();
        if (orders == null) {
            orders = new ArrayList<>();
        }
        if (!retainFreeOrder) {
            return orders;
        }

        List<String> whiteList = Utils.getFreeOrderWhiteList();
        if (whiteList == null) {
            return orders;
        }

        if (whiteList.contains(getCurrentMcc())) {
            OrderModel fakeOrder = OrderUtils.getFakeOrder();
            if (fakeOrder == null) {
                return orders;
            }
            // A fake order whose plan type is not 99 is received again and re-read. If that yields
            // nothing, the cached orders are returned without it.
            int type = fakeOrder.getDataPlan().getType();
            if (type != 99) {
                OrderUtils.receiveFakeOrder(sContext, null, false);
                fakeOrder = OrderUtils.getFakeOrder();
                if (fakeOrder == null) {
                    return orders;
                }
            }
            orders.add(fakeOrder);
        }
        return orders;
    }

    public static boolean hasEnabled() {
        OrderController oc = getMasterConsole().getOrderController();
        return oc.hasEnabledOrder();
    }

    public static boolean hasDisabling() {
        OrderController oc = getMasterConsole().getOrderController();
        return oc.hasDisablingOrder();
    }

    public static boolean hasEnabling() {
        OrderController oc = getMasterConsole().getOrderController();
        return oc.hasEnablingOrder();
    }

    /**
     * Never returns null. Only orders whose state string equals the ACTIVATED state are kept.
     * Calling equals on the constant side tolerates a null state.
     */
    public static List<OrderModel> getUsingOrders() {
        OrderController orderController = getMasterConsole().getOrderController();
        List<OrderModel> orders = orderController.getOrdersFromCache();
        List<OrderModel> returnOrders = new ArrayList<>();
        if (orders == null || orders.isEmpty()) {
            return returnOrders;
        }
        for (OrderModel model : orders) {
            if (OrderState.ACTIVATED.getState().equals(model.getOrderState())) {
                returnOrders.add(model);
            }
        }
        return returnOrders;
    }

    public static int getCurrentEnabledOrderId() {
        return getMasterConsole().getOrderController().getEnabledOrderId();
    }

    public static int getCurrentEnablingOrderId() {
        return getMasterConsole().getOrderController().getEnablingOrderId();
    }

    public static int getCurrentSoftSimEnabledSlot() {
        return getMasterConsole().getSoftSimController().getWorkingSlotId();
    }

    /**
     * Returns "" when the context or telephony service is missing. Otherwise it returns the
     * network operator that a slot-specific TelephonyManager reports for the slot's subscription
     * id.
     */
    public static String getMccMnc(Context context, int slot) {
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return "";
        }
        int subId = TelephonyUtil.getSubId(context, slot);
        TelephonyManager mgrForSub = telephonyManager.createForSubscriptionId(subId);
        if (mgrForSub == null) {
            return "";
        }
        return mgrForSub.getNetworkOperator();
    }

    /**
     * MCC-MNC codes listed below map to fixed operator names. For example, "46001" returns the
     * second name. Any other code, including "", falls through to the telephony-provided name.
     */
    public static String getOperatorName(Context context, int slot) {
        String mccMnc = getMccMnc(context, slot);
        switch (mccMnc) {
            case "46000":
            case "46002":
            case "46007":
            case "46008":
                return "CHINA MOBILE";
            case "46001":
            case "46006":
            case "46009":
                return "CHINA UNICOM";
            case "46003":
            case "46005":
            case "46011":
                return "CHINA TELECOM";
            case "46020":
                return "CHINA RAILCOM";
            default:
                break;
        }

        return TelephonyUtil.getOperatorNameByTelephony(context, slot);
    }

    public static String getDeviceId() {
        return getMasterConsole().getRegisterController().getDeviceId();
    }

    /**
     * Matches the stored value against each ServerType's value. If none matches, it uses the first
     * type whose value is -1, and PRODUCT if no type has that value. Token and channel key are
     * reset to "" on every call, including re-initialization.
     */
    private static void initServerType() {
        PrefSettings prefHelper = PrefSettings.getInstance(sContext);
        int serverType = prefHelper.getServerConfig();
        LogUtil.i(LOG_TAG, "initServerType: " + serverType);
        if (ServerType.DEV.getValue() == serverType) {
            Configurations.serverType = ServerType.DEV;
        } else if (ServerType.STAGING.getValue() == serverType) {
            Configurations.serverType = ServerType.STAGING;
        } else if (ServerType.PRODUCT.getValue() == serverType) {
            Configurations.serverType = ServerType.PRODUCT;
        } else if (ServerType.QA.getValue() == serverType) {
            Configurations.serverType = ServerType.QA;
        } else {
            if (ServerType.DEV.getValue() == -1) {
                Configurations.serverType = ServerType.DEV;
            } else if (ServerType.STAGING.getValue() == -1) {
                Configurations.serverType = ServerType.STAGING;
            } else if (ServerType.PRODUCT.getValue() == -1) {
                Configurations.serverType = ServerType.PRODUCT;
            } else if (ServerType.QA.getValue() == -1) {
                Configurations.serverType = ServerType.QA;
            } else {
                Configurations.serverType = ServerType.PRODUCT;
            }
        }
        Configurations.sRedteaToken = "";
        Configurations.sRedteaChannelKey = "";
    }

    /**
     * Static configuration and the lite controller are set before the engine is initialized. The
     * country code is resolved after, because getCountryCode reads it from the master console. The
     * final countDown on OrderProvider.sAppInitSignal runs only after all of this is set.
     * clearCachesForUpdateService calls this method again after a wipe.
     */
    public static void initEngine(Context context) {
        Configurations.sAgentId = 9;

        initServerType();

        ContentResolver resolver = sContext.getContentResolver();

        // Only 1, 3 and 2 are accepted from the system setting. Anything else, including a missing
        // setting (-1) or 4, falls back to 2.
        int testSuccLev = android.provider.Settings.System.getInt(resolver, REDTEA_ENABLE_SUCC_LEV, -1);
        if (testSuccLev == 1
                || testSuccLev == FOUR - 1
                || testSuccLev == FOUR - 2) {
            LogUtil.d(LOG_TAG, "testSuccLevel=" + testSuccLev);
            Configurations.sEnableSuccLevel = testSuccLev;
        } else {
            Configurations.sEnableSuccLevel = FOUR - 2;
        }

        Configurations.sWechatKey = CommonUtil.isAtLeastAndroidR() ? "YOUR_WECHAT_APP_ID_R" : "YOUR_WECHAT_APP_ID";
        Configurations.sHasGeTui = false;
        Configurations.sDisableDelay = getDisableTime(context);
        Configurations.sNeedRevertEnablingOrder = true;
        Configurations.sNeedRevertPilotState = true;

        RemoteConfiguration.initDataPlanTypeFlag(initDataPlanType());
        Configurations.sIsEnablePilotAllowedDomestic = true;
        LiteEngine.getInstance().setLiteController(new OprLiteController());
        RedteaEngine.getInstance().init(context, false, null);

        // A missing setting defaults to 1, so time sync stays on unless the setting exists with
        // another value.
        boolean syncTime = android.provider.Settings.System.getInt(resolver,
                REDTEA_TIME_SYNC, 1) == 1;
        LiteEngine.getInstance().setTimeSyncEnabled(syncTime);

        // sCountryCode is still null or stale here, so this asks the console and caches the answer
        // for later calls.
        sCountryCode = getCountryCode();
        MccUtil.setDomesticMcc(getDomesticMcc());

        // Location and customer-service file names come from the locale table entry for the cached
        // country code.
        RTLocaleTable.DefaultData defaultData =
                RTLocaleTable.getData(sCountryCode);
        Configurations.sLocationsFile = defaultData.getLocation();
        Configurations.sCustomServiceFile = defaultData.getCsInfo();
        OrderProvider.sAppInitSignal.countDown();
    }

    /**
     * Maps enabled build flags to plan types 1, 2 and 3, keeping that order. If no flag is set,
     * the result is an empty array.
     */
    private static int[] initDataPlanType() {
        List<Integer> typeList = new ArrayList<>();
        if (BuildConfig.package_day) {
            typeList.add(1);
        }
        if (BuildConfig.package_data) {
            typeList.add(2);
        }
        if (BuildConfig.package_directed) {
            typeList.add(3);
        }
        int[] typeArr = new int[typeList.size()];
        int index = 0;
        for (int type : typeList) {
            typeArr[index++] = type;
        }
        return typeArr;
    }

    /**
     * Runs on the Looper of the thread that called appInit. SCAN drives the periodic scan, and
     * RESET_KILL_SELF_ALLOWED restores the kill-self flag.
     */
    public static class GlobalHandler extends Handler {
        private static final int SCAN = 0;
        private static final int RESET_KILL_SELF_ALLOWED = 1;

        private GlobalHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case SCAN:
                    // Dropping queued scans first collapses repeated sendScan calls into one
                    // chain. For example, two quick setInForeground calls still leave a single
                    // pending delayed scan.
                    removeMessages(SCAN);
                    if (!hasEnabled()) {
                        // With no enabled order, the notice with this id is dismissed.
                        Utils.dismissNotice(258);
                    }
                    // Re-posts itself every 30 * 1000 while the app is in foreground or an order
                    // is enabling (id not 0). Otherwise the chain stops until the next sendScan.
                    if (isForeground() || getCurrentEnablingOrderId() != 0) {
                        sendEmptyMessageDelayed(SCAN, 30 * 1000);
                    }
                    // Every scan ends with this local broadcast, whether or not another scan was
                    // scheduled.
                    BroadcastSender.getInstance(sContext).sendBroadcast(new Intent("redtea.time.scan"));
                    break;

                case RESET_KILL_SELF_ALLOWED:
                    // Set directly on the handler thread, not through the synchronized accessors.
                    sIsKillSelfAllowed = true;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Sets the flag and saves the time it was set.
     */
    public static void setShowUpdateServiceAdver() {
        Settings.setShowUpdateServiceAdver(true);
        Settings.saveShowUpdateServiceAdverTime();
    }

    public static boolean isShowUpdateServiceAdver() {
        return Settings.isShowUpdateServiceAdver();
    }

    /**
     * Wipes app settings, shared prefs and the cached locations and orders.
     */
    public static void clearCaches() {
        Context context = sContext;
        Settings.cleanPrefs();
        PrefSettings.getInstance(context).clear();
        CacheUtil.getInstance(context).remove("redtea_locations");
        CacheUtil.getInstance(context).remove("redtea_orders");
    }

    /**
     * Reads the protocol and update-advert flags before the wipe, re-initializes the engine, then
     * restores both. Recording the current version code keeps appInit's upgrade purge from running
     * again on next launch.
     */
    public static void clearCachesForUpdateService() {
        boolean isProtocol = Settings.isEnterProtocol();
        boolean isadd = isShowUpdateServiceAdver();
        clearCaches();
        initEngine(sContext);
        if (isProtocol) {
            Settings.enterProtocol();
        }
        if (isadd) {
            Global.setShowUpdateServiceAdver();
        }
        Settings.setLastVersionCode(Integer.parseInt(sAppVersionCode));
    }

    /**
     * Turns on the lite controller's stage-protect minimum time, stores the order, attaches the
     * listener, then starts the countdown. The cast requires an OprLiteController.
     */
    public static void startEnableOrderCountdown(OrderModel order) {
        LiteController lc = LiteEngine.getInstance().getLiteController();
        ((OprLiteController) lc).enableStageProtectMinTime(sContext, true);
        sCountdownOrder = order;
        autoEnableCountdown.addOnTimesUpdateListener(sOnTimesUpdateListener);
        autoEnableCountdown.start();
    }

    public static void stopEnableOrderCountdown() {
        // Clearing the order before stopping turns a finish callback that still arrives into a
        // no-op.
        sCountdownOrder = null;
        autoEnableCountdown.stop();
        autoEnableCountdown.removeOnTimesUpdateListener(sOnTimesUpdateListener);
    }

    private static Countdown.OnTimesUpdatedListener sOnTimesUpdateListener =
            new Countdown.OnTimesUpdatedListener() {
                @Override
                public void onTimesUpdated(int thousands, int timesRemained) {

                }

                @Override
                public boolean onExecuteFinish(int thousands) {
                    if (sCountdownOrder != null) {
                        DcsUtils.setOpenOrderType(sContext, 4);
                        OrderUtils.enableOrder(sContext,
                                sCountdownOrder, null, false);
                    }

                    return true;
                }

                @Override
                public void onCancel() {

                }
            };

    /**
     * Every getMasterConsole-based helper depends on the engine singleton having been initialized
     * by initEngine.
     */
    public static MasterConsole getMasterConsole() {
        return RedteaEngine.getInstance().getMasterConsole();
    }
}
