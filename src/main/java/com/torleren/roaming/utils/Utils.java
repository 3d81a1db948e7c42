package com.torleren.roaming.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.core.util.WhiteList;
import com.oplus.wrapper.telephony.MccTable;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.AssetsUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.PromotionsResponse;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.activites.dialog.PrivacyPolicyAlert;
import com.torleren.roaming.model.NotificationConstant;
import com.torleren.roaming.model.TripadvisorCodeModel;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.services.KeepAliveService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * App-level helpers: toasts, notices in the notification shade, MCC and network lookups, entry
 * source and small text helpers. Notices go to one channel and are keyed by the ids of
 * {@link NotificationConstant}; they open {@link MainActivity} with the source extra.
 */
public class Utils {
    private static final String TAG = "Utils";

    private static final String NOTICE_CHANNEL_ID = "roaming_notice";
    /**
     * Status bar flag that keeps the notification shade from being pulled down
     * (StatusBarManager.DISABLE_EXPAND).
     */
    private static final int STATUS_BAR_DISABLE_EXPAND = 0x00010000;
    private static final long ONE_HOUR = 3600000L;
    private static final long TEN_MINUTES = 600000L;
    private static final int FREE_REMAIN_DATA_TIPS = 10;
    private static final int REMAIN_DATA_TIPS = 100;
    private static final String TRIPADVISOR_ASSET = "tripadvisor_code.json";

    private Utils() {
    }

    public static void showToast(int resId) {
        CommonUtil.showToast(Global.sContext, resId, true);
    }

    public static void showToast(int resId, int duration) {
        CommonUtil.showToast(Global.sContext, resId, duration, true);
    }

    public static void showToast(CharSequence text) {
        CommonUtil.showToast(Global.sContext, text, true);
    }

    public static void showToast(CharSequence text, int duration) {
        CommonUtil.showToast(Global.sContext, text, duration, true);
    }

    public static boolean isValidMcc(String mcc) {
        return MccUtil.isValidMcc(mcc);
    }

    public static String getCurrentMcc() {
        return Global.getCurrentMcc();
    }

    /**
     * The process runs for the system user (user 0).
     */
    public static boolean isSystemUser(Context context) {
        return UserHandle.myUserId() == 0;
    }

    /**
     * True until the privacy statement has been accepted.
     */
    public static boolean isFirstEntry(Context context) {
        return privacyPrefs(context).getBoolean(PrivacyPolicyAlert.SP_KEY_PRIVACY_POLICY_ALERT, true);
    }

    public static boolean getIsAgreeNetWork(Context context) {
        return privacyPrefs(context).getBoolean(PrivacyPolicyAlert.KEY_IS_AGREE_NETWORK, false);
    }

    private static SharedPreferences privacyPrefs(Context context) {
        return context.getSharedPreferences(PrivacyPolicyAlert.SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The MCCs in which a free order can be claimed: the supported MCCs of the location list.
     */
    public static List<String> getFreeOrderWhiteList() {
        return WhiteList.getMccWhiteList();
    }

    /**
     * "WIFI", the generation of the mobile data network ("2G" .. "5G") or "UNKNOWN".
     */
    public static String getCurrentNetWork(Context context) {
        if (context == null) {
            return "UNKNOWN";
        }
        if (NetworkUtil.isWifiConn(context)) {
            return "WIFI";
        }
        switch (TelephonyUtil.getNetWorkType(context)) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Lead time of the remaining-time notice: minutes (10) for free plans, hours (1) otherwise.
     */
    public static int getRemainTimeForLimitTips(OrderModel order) {
        if (order != null && PlanUtil.isFreePlan(order.getDataPlan())) {
            return convertTimeMillis2Minutes(TEN_MINUTES);
        }
        return convertTimeMillis2Hours(ONE_HOUR);
    }

    /**
     * Remaining MB at which the data notice is shown, or 0 when the plan is too small for it.
     */
    public static int getRemainDataForLimitTips(OrderModel order) {
        if (order == null || order.getDataPlan() == null) {
            return 0;
        }
        PlanModel plan = order.getDataPlan();
        int tips = PlanUtil.isFreePlan(plan) ? FREE_REMAIN_DATA_TIPS : REMAIN_DATA_TIPS;
        return plan.getDataVolume() > tips ? tips : 0;
    }

    public static int convertTimeMillis2Hours(long millis) {
        return (int) (millis / ONE_HOUR);
    }

    public static int convertTimeMillis2Minutes(long millis) {
        return (int) (millis / 60000L);
    }

    public static void disableStatusBar(Window window) {
        if (window == null) {
            return;
        }
        window.getDecorView().setSystemUiVisibility(
                window.getDecorView().getSystemUiVisibility() | STATUS_BAR_DISABLE_EXPAND);
    }

    /**
     * Tells the user that the app {@code packageName} the soft SIM needs is disabled and offers its
     * settings page.
     */
    public static void showDialogWhetherBridgeDisabled(final Context context, final String packageName) {
        if (!(context instanceof Activity)) {
            showToast(AppResources.string.dialog_app_forbidden_title);
            return;
        }
        String label = packageName;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.MATCH_DISABLED_COMPONENTS);
            label = String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "showDialogWhetherBridgeDisabled: " + e.getMessage());
        }
        DialogUtils.showCOUIAlertDialog(context, AppResources.string.dialog_app_forbidden_title, label,
                AppResources.string.go_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null));
                        context.startActivity(intent);
                    }
                }, AppResources.string.text_cancel, null, null);
    }

    public static void startForegroundServiceKeepAlive(Context context) {
        Intent intent = new Intent(context, KeepAliveService.class);
        intent.putExtra(KeepAliveService.EXTRA_ACTION, KeepAliveService.ACTION_START);
        context.startForegroundService(intent);
    }

    public static void copy2Clipboard(Context context, CharSequence text) {
        copy2Clipboard(context, text, null);
    }

    public static void copy2Clipboard(Context context, CharSequence text, Runnable onCopied) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || TextUtils.isEmpty(text)) {
            return;
        }
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        if (onCopied != null) {
            onCopied.run();
        } else {
            showToast(AppResources.string.copy_succeed);
        }
    }

    public static void removeOrder(OrderModel order) {
        Global.getMasterConsole().getOrderController().removeOrder(order);
    }

    public static String getCountdownMsg(Context context, int remainTimes) {
        return context.getString(AppResources.string.text_opening) + " (" + remainTimes + "s)";
    }

    /**
     * Receives a free promotion plan on a worker thread; the answer goes out as the local
     * broadcast "refresh_after_promote" {request_promote_plan_result}. onStart runs first.
     */
    public static void dealPromotePlan(final Activity activity, final PlanModel plan, Runnable onStart) {
        if (onStart != null) {
            onStart.run();
        }
        final Context context = activity.getApplicationContext();
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                PromotionsResponse response = Global.getMasterConsole().getPromotionController()
                        .getPromotionPlan(String.valueOf(plan.getId()), plan.getPromotionType());
                Intent intent = new Intent("refresh_after_promote");
                intent.putExtra("request_promote_plan_result", response);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        });
    }

    /**
     * Counts a click on a guide banner; false tells the caller to refresh the home banners.
     */
    public static boolean controlGuiderBannerVisible(Activity activity) {
        PrefSettings.getInstance(activity).saveUserBannerClickTimes();
        return false;
    }

    /**
     * The home should go to the orders: an order is enabled or being enabled.
     */
    public static boolean checkShouldSwitchToOrders() {
        OrderController oc = Global.getMasterConsole().getOrderController();
        return oc.getEnabledOrder() != null || oc.getEnablingOrderId() > 0;
    }

    /**
     * Shows the service-update notice once after an update of the roaming service.
     */
    public static void dispatchRTServiceUpdate(Activity activity) {
        if (Settings.isShowUpdateServiceAdver()) {
            Settings.setShowUpdateServiceAdver(false);
            DialogUtils.showRTServiceUpdateDialog(activity);
        }
    }

    /**
     * The TripAdvisor geo id of a country given by MCC (asset {@value #TRIPADVISOR_ASSET}, keyed by
     * country code); the input itself when there is none.
     */
    public static String getTripadvisorGeoId(Context context, String mcc) {
        if (!isValidMcc(mcc)) {
            return mcc;
        }
        String code = MccTable.countryCodeForMcc(mcc);
        List<TripadvisorCodeModel> codes = RemoteUtil.fromJson(
                AssetsUtil.getStringFromAssets(context, TRIPADVISOR_ASSET),
                new TypeToken<List<TripadvisorCodeModel>>() { }.getType());
        if (codes != null && code != null) {
            for (TripadvisorCodeModel model : codes) {
                if (code.equalsIgnoreCase(model.getCode())) {
                    return String.valueOf(model.getGeoId());
                }
            }
        }
        return mcc;
    }

    /**
     * The entry point: the "source" extra when it names one, else the calling package.
     */
    public static HomeFromEnum getUserEnterSource(String callingPackage, Intent intent) {
        String source = intent == null ? null : intent.getStringExtra(MainActivity.EXTRA_SOURCE);
        if (!TextUtils.isEmpty(source)) {
            for (HomeFromEnum from : HomeFromEnum.values()) {
                if (from != HomeFromEnum.CUSTOM && source.equals(from.getValue())) {
                    return from;
                }
            }
        }
        if (TextUtils.isEmpty(callingPackage)) {
            return null;
        }
        if (callingPackage.equals("com.android.settings") || callingPackage.equals("com.android.phone")) {
            return HomeFromEnum.SIM_SETTINGS;
        } else if (callingPackage.contains("launcher")) {
            return HomeFromEnum.LAUNCHER;
        } else if (callingPackage.contains("mms")) {
            return HomeFromEnum.SMS;
        } else if (callingPackage.contains("quicksearchbox")) {
            return HomeFromEnum.QUICK_SEARCH_BOX;
        } else if (callingPackage.contains("speechassist")) {
            return HomeFromEnum.SPEECH_ASSIST;
        } else if (callingPackage.equals("com.finshell.wallet")) {
            return HomeFromEnum.FINSHELL_WALLET;
        }
        return HomeFromEnum.CUSTOM.setValue(callingPackage);
    }

    /**
     * The characters of text, lower-cased when ignoreCase.
     */
    public static List<Character> asCharacterList(String text, boolean ignoreCase) {
        List<Character> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        String s = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
        for (char c : s.toCharArray()) {
            list.add(c);
        }
        return list;
    }

    /**
     * container holds part as a run of characters.
     */
    public static boolean containsList(List<Character> container, List<Character> part) {
        if (container == null || part == null || part.isEmpty()) {
            return false;
        }
        return Collections.indexOfSubList(container, part) >= 0;
    }

    public static boolean containsString(String text, String part) {
        if (text == null || TextUtils.isEmpty(part)) {
            return false;
        }
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    // ---- notices ----

    public static void dismissNotice(int id) {
        NotificationManager nm = noticeManager();
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public static boolean hasNotification(int id) {
        NotificationManager nm = noticeManager();
        if (nm == null) {
            return false;
        }
        for (StatusBarNotification sbn : nm.getActiveNotifications()) {
            if (sbn.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public static void recommendNotice(OrderModel order, int id, String text, String from) {
        notice(id, planName(order), text, from, null, false);
    }

    public static void enableNextNotice(OrderModel order, int id, String text) {
        notice(id, planName(order), text,
                HomeFromEnum.NOTIFICATION_ORDER_FINISHED_NEXT.getValue(), null, false);
    }

    /**
     * Suggests buying a plan for the location just arrived in; only in the full-function mode
     * (showFlag).
     */
    public static void recommendRoamingNotice(LocationModel location, boolean showFlag) {
        if (!showFlag || location == null) {
            return;
        }
        notice(NotificationConstant.NOTIFICATION_ARRIVE_RECOMMEND,
                string(AppResources.string.notification_suggest_open_title), location.getName(),
                HomeFromEnum.NOTIFICATION_MCC_RECOMMEND.getValue(), null, false);
    }

    public static void showTipsOnArrive(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_ARRIVE,
                string(AppResources.string.tip_in_service_area_title), planName(order),
                HomeFromEnum.NOTIFICATION_MCC_ARRIVED.getValue(), null, false);
    }

    public static void showTipsWillOnEnabled(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_ARRIVE_ENABLE, planName(order),
                string(AppResources.string.auto_open_notify_content),
                HomeFromEnum.NOTIFICATION_USE.getValue(), null, false);
    }

    public static void showTipsOnNextOrderNotify(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_ARRIVE_ENABLE, planName(order),
                string(AppResources.string.auto_open_next_notify_content),
                HomeFromEnum.NOTIFICATION_ORDER_FINISHED_NEXT.getValue(), null, false);
    }

    public static void showTipsOnOrderEnabling(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_ACTIVITY, planName(order),
                string(AppResources.string.text_order_opening),
                HomeFromEnum.NOTIFICATION_USE.getValue(), null, true);
    }

    public static void showTipsOnOrderEnabled(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_ACTIVITY, planName(order),
                string(AppResources.string.tip_start_success),
                HomeFromEnum.NOTIFICATION_USE.getValue(), null, true);
    }

    public static void showTipsOnDisabledNotify(OrderModel order) {
        dismissNotice(NotificationConstant.NOTIFICATION_ACTIVITY);
        notice(NotificationConstant.NOTIFICATION_STOP, planName(order),
                string(AppResources.string.text_stop_notice), null, null, false);
    }

    public static void showAutoCloseOrderNotify(OrderModel order) {
        dismissNotice(NotificationConstant.NOTIFICATION_ACTIVITY);
        notice(NotificationConstant.NOTIFICATION_CLOSE_DATA_PLAN,
                string(AppResources.string.auto_close_notify_title),
                string(AppResources.string.auto_close_notify_content), null, null, false);
    }

    public static void showMccChangeDisableNotify(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_MCC_CHANGE_DISABLE,
                string(AppResources.string.dialog_stop_title), planName(order),
                HomeFromEnum.NOTIFICATION_MCC_CHANGE_DISABLE.getValue(), null, false);
    }

    public static void showTipsFreeOrderToBuy(OrderModel order) {
        notice(NotificationConstant.NOTIFICATION_FREE_ORDER_TO_BUY, planName(order),
                string(AppResources.string.tips_free_order),
                HomeFromEnum.NOTIFICATION_FREE_ORDER_TO_CLAIM.getValue(), order, false);
    }

    public static void showMbaForceEnablePolicyNotification(String description) {
        notice(NotificationConstant.NOTIFICATION_DEPEND_APP_DISABLED,
                string(AppResources.string.dialog_app_forbidden_title), description, null, null, false);
    }

    private static String planName(OrderModel order) {
        if (order == null || order.getDataPlan() == null
                || TextUtils.isEmpty(order.getDataPlan().getName())) {
            return string(AppResources.string.app_name);
        }
        return order.getDataPlan().getName();
    }

    private static String string(int resId) {
        return Global.sContext.getString(resId);
    }

    private static NotificationManager noticeManager() {
        Context context = Global.sContext;
        return context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts notice id; tapping it opens the home with the source extra (and the order, if given).
     */
    private static void notice(int id, String title, String text, String source, OrderModel order,
                               boolean ongoing) {
        Context context = Global.sContext;
        NotificationManager nm = noticeManager();
        if (nm == null) {
            return;
        }
        nm.createNotificationChannel(new NotificationChannel(NOTICE_CHANNEL_ID,
                context.getString(AppResources.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (source != null) {
            intent.putExtra(MainActivity.EXTRA_SOURCE, source);
        }
        if (order != null) {
            intent.putExtra(MainActivity.EXTRA_ORDER, order);
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTICE_CHANNEL_ID)
                .setSmallIcon(AppResources.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setOngoing(ongoing)
                .setAutoCancel(!ongoing);
        nm.notify(id, builder.build());
    }
}
