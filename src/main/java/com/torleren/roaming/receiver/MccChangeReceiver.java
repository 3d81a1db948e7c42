/*
 * Reacts to mobile country code (mcc) changes in two stages. The outer receiver handles the
 * telephony mcc-change action: it compares the slot's current mcc with the last noticed one,
 * schedules a delayed RoamingJobService job, and arms a delayed self-kill of the process. The
 * nested LocalMCCChangeReceiver handles the local mcc-changed action that carries the mcc either
 * directly or in a bundle. It records the mcc as the last noticed one, then closes orders on
 * return home or, abroad, opens, closes or recommends orders and shows notices. Both receivers
 * share the static sNumCheckNet counter and the last-noticed mcc kept in PrefSettings.
 */
package com.torleren.roaming.receiver;

import app.sim.util.OplusFreezeUtil;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.LocationController;
import com.torleren.masterbase.core.controller.MccController;
import com.torleren.masterbase.core.controller.NetworkController;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.LongSeedlingCardUtil;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.VersionUtil;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.comparator.EndTimeComparator;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.List;
import java.util.Set;

import app.net.JsonUtil;

public class MccChangeReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = "MccChangeReceiver";

    /**
     * Key of the PersistableBundle extra from which the local receiver reads the mcc and slot when
     * no direct mcc extra is present.
     */
    public static final String EXTRAS = "extras";
    public static final String EXTRA_MCC = "mcc";
    public static final String EXTRA_SLOT_ID = "slotid";

    private static final String USER_SETUP_COMPLETE = "user_setup_complete";
    private static final String DEVICE_PROVISIONED = "device_provisioned";

    /**
     * Cap on successful network pings counted in sNumCheckNet; once reached, checkNetworkAfterBack
     * stops answering its callback.
     */
    private static final long NUM_CHECK_NET_MAX = 10;

    /**
     * Shared by both receivers and changed only by updateCheckCount, one step per successful ping;
     * it is private and starts at 0, so it reaches NUM_CHECK_NET_MAX exactly.
     */
    private static int sNumCheckNet = 0;

    /**
     * Fallback self-kill delay in milliseconds, returned whenever no mcc job is scheduled.
     */
    private static final long DELAY = 3000;

    /**
     * Both values default to -1, so a setting that is missing throws SettingNotFoundException,
     * keeps -1 and yields false; if the first read throws, the second is never attempted.
     */
    private static boolean isUserSetupComplete(Context context) {
        int userSetupComplete = -1;
        int deviceProvisioned = -1;
        try {
            userSetupComplete = android.provider.Settings.Secure.getInt(context.getContentResolver(), USER_SETUP_COMPLETE);
            deviceProvisioned = android.provider.Settings.Global.getInt(context.getContentResolver(), DEVICE_PROVISIONED);
            LogUtil.i(LOG_TAG, String.format("USER_SETUP_COMPLETE: %d, DEVICE_PROVISIONED: %d", userSetupComplete, deviceProvisioned));
        } catch (android.provider.Settings.SettingNotFoundException e) {
            LogUtil.e(LOG_TAG, "Settings getInt: " + e.getMessage());
        }
        return userSetupComplete == 1 && deviceProvisioned == 1;
    }


    /**
     * Registers both receivers with the local BroadcastSender: the nested receiver for the local
     * mcc-changed action, and the outer receiver for the telephony mcc-change action.
     */
    public static void register(Context context) {
        LocalMCCChangeReceiver localMCCChangeReceiver = new LocalMCCChangeReceiver();
        IntentFilter intentFilter = new IntentFilter("redtea.mcc_changed");
        BroadcastSender.getInstance(context).registerReceiver(localMCCChangeReceiver, intentFilter);

        MccChangeReceiver mccChangeReceiver = new MccChangeReceiver();
        IntentFilter telephonyIntentFilter = new IntentFilter("android.telephony.action.mcc_change");
        BroadcastSender.getInstance(context).registerReceiver(mccChangeReceiver, telephonyIntentFilter);
    }

    /**
     * Picks how long to wait before the mcc job runs. Example: last mcc domestic and current
     * foreign with a useful order gives 0, without one 30000; last and current both China or both
     * non-China fall through to 120000.
     */
    private static long getMccDelayTime(String currentMcc, String lastMcc, boolean hasEnabledOrder, boolean hasUsefulOrder) {
        // A system setting overrides every rule below; any value other than -1, including 0, is
        // returned as is.
        final int mccDelay = SystemProp.getSettingsInt(Global.sContext, "mcc_delay_time", -1);
        if (mccDelay != -1) {
            return mccDelay;
        }

        // With no last noticed mcc, the move is treated as starting from a domestic mcc.
        if (TextUtils.isEmpty(lastMcc)) {
            lastMcc = MccUtil.getOneOfDomestic();
        }

        // An enabled or enabling order always gets the longest wait, whatever the direction.
        if (hasEnabledOrder) {
            return 120000L;
        }

        // Mainland to a neighbouring mcc is checked before the general China-to-foreign rule, so
        // it gets 120000 instead of 0 or 30000.
        if (MccUtil.isChinaMainland(lastMcc)
                && MccUtil.isChinaNeighborMcc(currentMcc)) {
            return 120000L;
        }
        if (MccUtil.isChinaMcc(lastMcc)
                && !MccUtil.isChinaMcc(currentMcc)) {
            // from domestic to foreign
            return hasUsefulOrder ? 0L : 30000L;
        }
        if (!MccUtil.isChinaMcc(lastMcc)
                && MccUtil.isChinaMcc(currentMcc)) {
            // from foreign to domestic
            return 30000L;
        }
        // foreign to foreign
        return 120000L;
    }

    /**
     * Only called after a successful ping in checkNetworkAfterBack.
     */
    private static void updateCheckCount() {
        ++sNumCheckNet;
    }

    /**
     * Schedules the mcc job and returns how long to wait before the self-kill check. Example:
     * delay 30000 asks the freeze helper for 90000 and returns 210000, so the process outlives the
     * job.
     */
    private long sendSchedulerMccChange(Context context, String currentMcc, int slotId, String mccLastNotice, boolean hasEnabledOrder, boolean hasUsefulOrder) {
        PersistableBundle bundle = new PersistableBundle();
        bundle.putString(EXTRA_MCC, currentMcc);
        bundle.putInt(EXTRA_SLOT_ID, slotId);
        long delay = getMccDelayTime(currentMcc, mccLastNotice, hasEnabledOrder, hasUsefulOrder);
        LogUtil.d(LOG_TAG, "get MobileCC delay time: " + delay);
        // Only the 120000 delay is labelled as an auto-close notice; every other delay, including
        // a settings override, is labelled as a recommendation.
        String action = 120000L == delay ? "send_auto_close_notify" : "send_recommend_notify";
        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
        // Paused order ids are emptied on every scheduled mcc change before the job is queued.
        Set<String> pausedIds = prefSettings.getPausedOrderIds();
        if (pausedIds != null) {
            pausedIds.clear();
            prefSettings.savePausedOrderIds(pausedIds);
            LogUtil.i(LOG_TAG, "pausedOrderIds size  " + pausedIds.size());
        }
        // The frozen-delay request outlasts the job delay by 60000 so the job can run before the
        // app is frozen.
        OplusFreezeUtil.getInstance(Global.sContext).requestFrozenDelay2(delay + 60000L, action);
        RoamingJobService.schedulerMccChange(context, bundle, delay, delay);
        // Used by onReceive as the self-kill delay.
        return delay + 180000L;
    }

    /**
     * Acts only when the slot's current mcc is non-empty and differs from the last noticed mcc;
     * otherwise it returns DELAY with nothing scheduled. The last noticed mcc is not updated here
     * but in the local receiver's onMccChange.
     */
    private long checkMccStability(Context context, int slotId) {
        boolean hasEnabledOrder = OrderUtils.hasEnabledOrEnablingOrder();
        boolean hasUsefulOrder = OrderUtils.hasUsefulOrder(context);
        OprLiteController liteController = (OprLiteController) LiteEngine.getInstance().getLiteController();
        String mccSlot = "";
        // An invalid slot leaves mccSlot empty, which makes the change check below fail and return
        // DELAY.
        if (CommonUtil.isValidSlot(slotId)) {
            mccSlot = liteController.getCurrentMcc(context, slotId);
            PrefSettings.getInstance(context).setSlotMccChange(slotId);
        }
        // A null last noticed mcc still counts as different here, but the domestic branch below
        // calls isEmpty on it.
        String lastNoticeMcc = RedteaEngine.getInstance().getPrefSettings().getLastNoticeMcc();
        //true mcc is indian not change
        if (!TextUtils.isEmpty(mccSlot)
                && !mccSlot.equals(lastNoticeMcc)) {
            // Moving between two Indian mccs cancels any pending mcc job and is not treated as a
            // change.
            if (MccUtil.isIndiaMcc(mccSlot) && MccUtil.isIndiaMcc(lastNoticeMcc)) {
                RoamingJobService.cancelMccChange(context);
                return DELAY;
            }
            // Before the main screen has been entered, a foreign mcc gets an immediate
            // notification in addition to the scheduled job.
            if (Utils.isFirstEntry(context)) {
                LogUtil.i(LOG_TAG, "no enter main");
                if (!MccUtil.isDomestic(mccSlot)) {
                    CommonUtil.showNotification(context);
                }
            }
            // The job is scheduled before the domestic cleanup, so the cleanup never delays or
            // blocks it.
            long delay = sendSchedulerMccChange(context, mccSlot, slotId, lastNoticeMcc, hasEnabledOrder, hasUsefulOrder);
            // On return home with a known previous mcc: clears the pilot country setting, deletes
            // the fake order, resets free remaining times and dismisses notice 311. With no
            // previous mcc, only the job is scheduled.
            if (MccUtil.isDomestic(mccSlot)) {
                if (lastNoticeMcc.isEmpty()) {
                    LogUtil.e(LOG_TAG, "lastNotifyMobileCC is null return");
                    return delay;
                } else {
                    LogUtil.i(LOG_TAG, "isDomestic");
                    SystemProp.setSettingsString(context, "pilot_used_country", "");
                    OrderUtils.deleteFakeOrder(context);
                    SoftSimUtil.resetFreeRemainTimes();
                    Utils.dismissNotice(311);
                }

            }
            return delay;
        } else {
            LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change same as before");
        }
        return DELAY;
    }

    /**
     * Returns the self-kill delay: DELAY when the console or soft SIM controller is missing or a
     * pilot is being enabled, otherwise the result of checkMccStability.
     */
    public long checkMcc(Context context, int slotId) {
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            return DELAY;
        }
        SoftSimController softSimController = masterConsole.getSoftSimController();
        if (softSimController == null) {
            return DELAY;
        }
        // While a pilot is being enabled, mcc changes are ignored so that no job or cleanup
        // interferes.
        if (!TextUtils.isEmpty(softSimController.getEnablingPilot())) {
            LogUtil.e(LOG_TAG, "parseMobileCC: enabling pilot");
            return DELAY;
        }
        return checkMccStability(context, slotId);
    }

    // if it's system user and mcc changed
    @Override
    public void onReceive(Context context, Intent intent) {

        // Only the system user reacts, and never on a device whose aging property reads "true".
        if (!Utils.isSystemUser(context)) {
            LogUtil.i(LOG_TAG, "is not SystemUser");
            return;
        }
        if (TextUtils.equals("true", SystemProp.getProp("persist.sys.oplus.eng.full.aging"))) {
            LogUtil.i(LOG_TAG, "It is persist.sys.oplus.eng.full.aging and return");
            return;
        }
        // Slot id defaults to -1 when the extra is absent.
        int slotId = IntentUtil.getIntExtra(intent, EXTRA_SLOT_ID, -1);
        LogUtil.i(LOG_TAG,  "  getMccSlotID = " + slotId);
        // The self-kill is armed even when nothing was scheduled, using DELAY in that case.
        killSelfByDelay(checkMcc(context, slotId));

    }

    /**
     * Posts a runnable on the UI thread after time milliseconds. When it runs, the process is
     * killed only if killing is allowed, no activity is in the foreground, isUseful is false and
     * the soft SIM controller exists.
     */
    public void killSelfByDelay(long time) {
        LogUtil.i(LOG_TAG, "killSelfByDelay time is " + time);
        ThreadManager.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Each guard is evaluated when the runnable runs, not when it is posted, so state
                // that changes during the delay is honoured.
                if (!Global.isKillSelfAllowed()) {
                    return;
                }
                // if activity is foreground, then ignore check
                if (Global.isForeground()) {
                    return;
                }
                // if activity or order is useful, ignore check
                if (isUseful()) {
                    return;
                }
                LogUtil.i(LOG_TAG, "onReceive() app exit");
                MasterConsole masterConsole = Global.getMasterConsole();

                if (masterConsole == null) {
                    return;
                }
                SoftSimController softSimController = masterConsole.getSoftSimController();
                if (softSimController == null) {
                    return;
                }
                // The soft SIM service is stopped before the process kills itself, so it is not
                // left running after exit.
                softSimController.stopService();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, time);
    }

    //judge if activity or order is useful
    private boolean isUseful() {
        // Returns true when a missing console makes the state unknowable, which blocks the
        // self-kill; otherwise returns true if there is an activity or an order in the pref store
        // is being enabled or disabled.
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            return true;
        }
        OrderController orderController = masterConsole.getOrderController();
        boolean hasActivity = Global.hasActivity();
        boolean hasDisablingOrder = orderController.hasDisablingOrderFromPref();
        boolean hasEnablingOrder = orderController.hasEnablingOrderFromPref();
        LogUtil.i(LOG_TAG, String.format("isUseful(): hasActivity[%b] hasDisablingOrder[%b] hasEnablingOrder[%b]", hasActivity, hasDisablingOrder, hasEnablingOrder));
        return hasActivity || hasDisablingOrder || hasEnablingOrder;
    }

    /**
     * Receives the local mcc-changed action after any delay chosen by the outer receiver and does
     * the order and notice work. Its constructor is private, so only register creates it.
     */
    public static class LocalMCCChangeReceiver extends BroadcastReceiver {

        private LocalMCCChangeReceiver() {
        }

        /**
         * Answers the callback with whether the network is reachable and the plan's mccs. A
         * missing plan gives (false, null); global mode, non-neighbour plans or missing
         * controllers give (false, mccs) at once.
         */
        private void checkNetworkAfterBack(PlanModel plan, OnCheckNetResult onCheckNetResult) {
            if (onCheckNetResult == null) {
                return;
            }
            if (plan == null) {
                onCheckNetResult.onCheckResult(false, null);
                return;
            }
            final List<String> mccs = plan.getMcc();
            boolean global = Global.isGlobal();
            if (global) {
                onCheckNetResult.onCheckResult(false, mccs);
                return;
            }
            // Once the counter equals NUM_CHECK_NET_MAX the callback is not invoked, so the caller
            // neither reschedules nor auto-closes.
            long count = sNumCheckNet;
            if (count == NUM_CHECK_NET_MAX) {
                return;
            }
            // Only plans that cover an mcc neighbouring China are pinged.
            boolean needCheck = MccUtil.isChinaNeighborMcc(mccs);
            if (!needCheck) {
                onCheckNetResult.onCheckResult(false, mccs);
                return;
            }
            MasterConsole masterConsole = RedteaEngine.getInstance().getMasterConsole();
            if (masterConsole == null) {
                onCheckNetResult.onCheckResult(false, mccs);
                return;
            }
            final NetworkController networkController = masterConsole.getNetworkController();
            if (networkController == null) {
                onCheckNetResult.onCheckResult(false, mccs);
                return;
            }
            // pingNet runs on the original thread, and the callback is invoked from there.
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {
                    boolean pingNetResult = networkController.pingNet();
                    if (pingNetResult) {
                        // Only successful pings count towards the cap, so repeated reachable
                        // checks are bounded at NUM_CHECK_NET_MAX reschedules.
                        updateCheckCount();
                    }
                    if (onCheckNetResult != null) {
                        onCheckNetResult.onCheckResult(pingNetResult, mccs);
                    }
                }
            });
        }

        /**
         * Runs on return to a domestic mcc. If the enabled order's plan does not cover the slot's
         * current mcc, it either reschedules a recheck while the network is reachable, or
         * auto-closes the order.
         */
        private void closeOrderOnBack(Context context, int slotId) {
            final OrderModel order = OrderUtils.getEnabledOrder(context);
            if (order == null) {
                LogUtil.i(LOG_TAG, "closeOrderOnBack, order == null");
                String slotIdValue = SystemProp.getSettingsString(context, "enable_slot_id");
                // With no enabled order but a stored enable slot id, only a bind is triggered; its
                // runnable just logs.
                if (!TextUtils.isEmpty(slotIdValue)) {
                    SoftSimUtil.doAfterBind(context, new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(LOG_TAG, "doAfterBind");
                        }
                    });
                }
                return;
            }
            // An order already being disabled is left alone.
            if (Global.getMasterConsole().getOrderController().hasDisablingOrderFromPref()) {
                return;
            }
            final PlanModel orderPlan = order.getDataPlan();
            if (orderPlan == null) {
                return;
            }
            LiteController liteController = LiteEngine.getInstance()
                    .getLiteController();
            // mccSlot stays empty for an invalid slot or a controller of another type, and the
            // target-area check then runs with the empty mcc.
            String mccSlot = "";
            if (CommonUtil.isValidSlot(slotId)
                    && liteController instanceof OprLiteController) {
                mccSlot = ((OprLiteController) liteController).getCurrentMcc(context, slotId);
            }
            final String mcc = mccSlot;
            boolean inTargetArea = Global.isInTargetArea(orderPlan, mccSlot, false);
            if (!inTargetArea) {
                checkNetworkAfterBack(orderPlan, new OnCheckNetResult() {
                    @Override
                    public void onCheckResult(boolean available, List<String> mccs) {
                        // Reachable: the check is retried in 120000 ms with the same mcc and slot.
                        // Setting the last noticed mcc to the plan's first mcc makes the retried
                        // domestic mcc differ from it, so onMccChange does not drop it as a
                        // duplicate. Example: plan mccs ["A"], current "B": the last noticed mcc
                        // becomes "A", and the retried "B" is processed again.
                        if (available) {
                            PersistableBundle bundle = new PersistableBundle();
                            bundle.putString(EXTRA_MCC, mcc);
                            bundle.putInt(EXTRA_SLOT_ID, slotId);
                            long delayTime = 120000L;
                            LogUtil.i(LOG_TAG, "check times " + sNumCheckNet + "  delayTime is " + delayTime);
                            PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
                            if (mccs != null && !mccs.isEmpty()) {
                                prefSettings.setLastNoticeMcc(mccs.get(0));
                            }
                            RoamingJobService.schedulerMccChange(context, bundle, delayTime, delayTime);
                        } else {
                            // Not reachable (or no plan mccs to check) leads straight to closing
                            // the order.
                            OrderUtils.autoCloseOrder(context, order);
                        }
                    }
                });
            } else {
                LogUtil.i(LOG_TAG, "closeOrderOnBack, but the MobileCC is useful");
            }
        }

        /**
         * Main decision path. It records mcc as the last noticed value and then handles domestic
         * or foreign. Abroad, the order of checks decides which single outcome happens: auto-open,
         * arrival tips, recommendation, or disable notice, with auto-close possible alongside.
         */
        @SuppressLint("DefaultLocale")
        private void onMccChange(final Context context, final String mcc, int slotId, String action) {
            if (MccUtil.isEmptyMcc(mcc)) {
                return;
            }
            PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
            String lastNotifyMobileCC = prefSettings.getLastNoticeMcc();
            // Duplicates are dropped only for the local mcc-changed action; since onReceive passes
            // only that action, every repeated mcc stops here.
            if (action.equals("redtea.mcc_changed") && mcc.equals(lastNotifyMobileCC)) {
                LogUtil.d(LOG_TAG, "onMobileCCChange:MobileCC is same as before");
                return;
            }

            // Stored before any check so that later broadcasts of the same mcc are dropped; the
            // abort paths below reset it to "" so that the same mcc can be processed again.
            prefSettings.setLastNoticeMcc(mcc);
            MasterConsole masterConsole = Global.getMasterConsole();
            MccController mccController = masterConsole.getMccController();
            OrderController orderController = masterConsole.getOrderController();

            // Outside global mode, the stored recommend long card is reloaded from JSON and its
            // state refreshed.
            boolean globalState = Global.isGlobal();
            if (!globalState) {
                String longCardJson = prefSettings.getLongSeedlingCardObj("longSeedlingCardJsonSubscribeRecommend");
                if (!TextUtils.isEmpty(longCardJson)) {
                    SeedlingCard seedlingCard = (SeedlingCard) JsonUtil.fromJson(longCardJson, SeedlingCard.class);
                    LongSeedlingCardUtil.updateLongSeedlingCardState(seedlingCard);
                }
            }

            if (MccUtil.isDomestic(mcc)) {
                // An empty previous mcc means there was no earlier foreign mcc, so nothing is
                // closed or dismissed.
                if (lastNotifyMobileCC.isEmpty()) {
                    LogUtil.e(LOG_TAG, "lastNotifyMobileCC is null return");
                    return;
                } else {
                    LogUtil.i(LOG_TAG, "isDomestic after delay");
                    closeOrderOnBack(context, slotId);
                    Utils.dismissNotice(307);
                    Utils.dismissNotice(308);
                    RedteaSeedlingCardUtil.sendFreePlanIntent(context, null);
                    RedteaSeedlingCardUtil.sendLimitCardDismiss(context);
                }
            } else {// foreign
                // Any foreign mcc resets free remaining times and dismisses notice 311, even if
                // the location turns out to be unsupported.
                SoftSimUtil.resetFreeRemainTimes();
                Utils.dismissNotice(311);

                LocationController locationController = Global.getMasterConsole().getLocationController();
                LocationModel location = null;
                try {
                    location = locationController.getLocationByMcc(mcc);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "Exception: " + e.toString());
                }
                if (null == location) {
                    LogUtil.e(LOG_TAG, "parseMobileCC: MobileCC change is nonsupport");
                    return;
                }
                if (TextUtils.isEmpty(location.getName())) {
                    LogUtil.e(LOG_TAG, "parseMobileCC: MobileCC change is nonsupport");
                    return;
                }
                // showFlag is true only when the stored function type equals 1; it gates the
                // arrival tips and is passed to the recommendation notice.
                SharedPreferences spAlert = context.getSharedPreferences(
                        "privacy_policy_alert", 0);
                boolean showFlag = false;
                int showFlowType = spAlert.getInt("function_type", -1);
                if (showFlowType == 1) {
                    showFlag = true;
                }
                // With no cached orders, a recommendation is the only possible outcome.
                List<OrderModel> orders = orderController.getOrdersFromCache();
                if (orders == null || orders.size() <= 0) {
                    LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change showTipsOnRecommend 2");
                    if (Settings.getShowRecommend(mcc, false) && VersionUtil.isSystemSupport()) {
                        // isCurrentMccChanged returning false means the slot no longer reports
                        // this mcc; the last noticed mcc is cleared so a later broadcast of it is
                        // not dropped.
                        if (!isCurrentMccChanged(context, slotId, mcc)) {
                            prefSettings.setLastNoticeMcc("");
                            return;
                        }
                        Utils.recommendRoamingNotice(location, showFlag);
                        OplusFreezeUtil.getInstance(context).stopLongDelay();
                        Settings.saveRecommendedMcc(mcc);
                    }
                    return;
                }
                LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change has orders");
                // An enabled order whose plan lists no mccs, or lists either global mcc, counts as
                // useful and ends processing; the limit card is dismissed first if the plan does
                // not serve this mcc.
                OrderModel enabledPlan = OrderUtils.getEnabledOrder(context, orders);
                if (enabledPlan != null) {
                    LogUtil.d(LOG_TAG, String.format("has enabled order: (%d)", enabledPlan.getOrderId()));
                    PlanModel plan = enabledPlan.getDataPlan();
                    if (plan != null) {
                        boolean inInService = mccController.isInServiceArea(plan, mcc);
                        if (!inInService) {
                            Log.i("mccChange", "plan is Not in area");
                            RedteaSeedlingCardUtil.sendLimitCardDismiss(context);
                        }
                        List<String> mccs = plan.getMcc();
                        String[] global_mcc = Global.getMcc();
                        if (mccs == null || mccs.isEmpty() || mccs.contains(global_mcc[0])
                                || mccs.contains(global_mcc[1])) {
                            LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change has useful order by MobileCC");
                            return;
                        }
                    }
                }
                // Orders are scanned in end-time order. Starting states win outright. ACTIVATED
                // stopping or insite overwrite any earlier candidate, so the last one found is
                // kept. PURCHASED insite is taken only while there is no candidate yet.
                // Non-auto-switch orders qualify only if they have not been noticed before.
                OrderUtils.sortOrders(orders, new EndTimeComparator());
                boolean hasEnableOrder = false;
                OrderModel enableOrder = null;
                for (int loop = 0; loop < orders.size(); ++loop) {
                    OrderModel tmpOrder = orders.get(loop);
                    if (null == tmpOrder) {
                        continue;
                    }
                    // only orders whose plan covers the new mcc
                    boolean isFound = mccController.isInServiceArea(tmpOrder.getDataPlan(), mcc);
                    if (isFound) {
                        String state = OrderUtils.getOrderState(tmpOrder, false);
                        PlanModel plan = tmpOrder.getDataPlan();
                        if (plan != null) {
                            // Plans of type 99 are skipped even when they cover the mcc.
                            if (99 == plan.getType()) {
                                continue;
                            }
                        }
                        if (OrderState.PURCHASED_STARTING.getState().equals(state)
                                || OrderState.ACTIVATED_STARTING.getState().equals(state)
                                || OrderState.ACTIVATED_START.getState().equals(state)) {//starting
                            hasEnableOrder = true;
                            LogUtil.d(LOG_TAG, "parseMobileCC: has order in area [start or starting]");
                            break;
                        }
                        if (OrderState.ACTIVATED_STOPPING.getState().equals(state) || OrderState.ACTIVATED_INSITE.getState().equals(state)) {
                            if (Global.isAutoSwitch(tmpOrder)) {
                                LogUtil.d(LOG_TAG, "ACTIVATED 1: " + state);
                                enableOrder = tmpOrder;
                            } else {
                                if (!Settings.getNoticedOrder(tmpOrder.getOrderId())) {
                                    LogUtil.d(LOG_TAG, "ACTIVATED 2: " + tmpOrder.getOrderId());
                                    enableOrder = tmpOrder;
                                }
                            }
                        } else if (OrderState.PURCHASED_INSITE.getState().equals(state) && enableOrder == null) {
                            if (Global.isAutoSwitch(tmpOrder)) {
                                LogUtil.d(LOG_TAG, "PURCHASED 1: " + state);
                                enableOrder = tmpOrder;
                            } else {
                                if (!Settings.getNoticedOrder(tmpOrder.getOrderId())) {
                                    LogUtil.d(LOG_TAG, "PURCHASED 2: " + tmpOrder.getOrderId());
                                    enableOrder = tmpOrder;
                                }
                            }
                        }
                    }
                }
                // An order already starting or started in the area means no further action.
                if (!hasEnableOrder) {
                    // An auto-switch candidate is opened at once, with open-order type 2 recorded
                    // for stats; tips appear only if opening succeeds, and nothing else follows.
                    if (enableOrder != null) {
                        boolean isAutoClose = Global.isAutoSwitch(enableOrder);
                        if (isAutoClose) {
                            LogUtil.d(LOG_TAG, "parseMobileCC: has order to be open");
                            DcsUtils.setOpenOrderType(Global.sContext, 2);
                            if (OrderUtils.autoOpenOrder(context, enableOrder)) {
                                Utils.showTipsWillOnEnabled(enableOrder);
                            }
                            return;
                        }
                    }
                    // The disable notice is offered only for an enabled order that is not
                    // auto-closed just below.
                    boolean openShowDisableNotice = enabledPlan != null;
                    if (enabledPlan != null) {
                        boolean result = Settings.isAutoCloseOrderSupport(enabledPlan);
                        if (result) {
                            LogUtil.d(LOG_TAG, String.format(
                                    "parseMobileCC: autoCloseOrder[%d]",
                                    enabledPlan.getOrderId()));
                            OrderUtils.autoCloseOrder(context, enabledPlan);
                            openShowDisableNotice = false;
                        }
                    }
                    // Arrival tips need a candidate, the recommend setting (default true) and
                    // showFlag; the order is then marked noticed, so the non-auto-switch branch of
                    // the scan skips it next time.
                    if (enableOrder != null && Settings.getShowRecommend(mcc, true) && showFlag) {
                        LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change showTipsOnArrive");
                        if (!isCurrentMccChanged(context, slotId, mcc)) {
                            prefSettings.setLastNoticeMcc("");
                            return;
                        }
                        AnalyticsUtils.uploadNotifyData("ACTIVE");
                        OplusFreezeUtil.getInstance(context).stopLongDelay();
                        Utils.showTipsOnArrive(enableOrder);
                        Settings.saveRecommendedMcc(mcc);
                        Settings.setNoticedOrder(enableOrder.getOrderId());
                        return;
                    } else {
                        // A recommendation is shown only when there is neither a candidate nor any
                        // useful order.
                        if (!OrderUtils.hasUsefulOrder(context) && enableOrder == null) {
                            if (Settings.getShowRecommend(mcc, false)) {
                                if (VersionUtil.isSystemSupport()) {
                                    LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change showTipsOnRecommend 1");
                                    if (!isCurrentMccChanged(context, slotId, mcc)) {
                                        prefSettings.setLastNoticeMcc("");
                                        return;
                                    }
                                    Utils.recommendRoamingNotice(location, showFlag);
                                    OplusFreezeUtil.getInstance(context).stopLongDelay();
                                    Settings.saveRecommendedMcc(mcc);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached with an enabled order that was not auto-closed; the dialog is shown
                    // only when the settings allow it, and its show time is saved.
                    if (openShowDisableNotice) {
                        if (Settings.getShowDisableDialog(enabledPlan)) {
                            LogUtil.d(LOG_TAG, "parseMobileCC: MobileCC change showDisableOrderTips");
                            Utils.showMccChangeDisableNotify(enabledPlan);
                            Settings.saveLastShowDisableDialogTime(enabledPlan);
                        }
                    }
                }
            }
        }

        /**
         * Reads the mcc from the direct extra or, failing that, from the EXTRAS bundle; the slot
         * id comes only from the bundle, so a direct extra leaves it at -1.
         */
        @Override
        public void onReceive(final Context context, Intent intent) {
            BaseBundle extras = null;
            String mccValue = IntentUtil.getStringExtra(intent, EXTRA_MCC);
            int finalChangeSlotId = -1;
            // BaseBundle.getInt returns 0 when the slot key is absent from the bundle.
            if (mccValue == null && (extras = (PersistableBundle) intent.getParcelableExtra(EXTRAS)) != null) {
                mccValue = extras.getString(EXTRA_MCC);
                finalChangeSlotId = extras.getInt(EXTRA_SLOT_ID);
            }
            if (TextUtils.isEmpty(mccValue)) {
                return;
            }

            // Until setup and provisioning are complete the change is retried in 120000 ms; the
            // bundle carries no slot id, so the retry reads slot 0.
            if (!isUserSetupComplete(context)) {
                LogUtil.i(LOG_TAG, "isUserSetupComplete: false and delay");
                PersistableBundle bundle = new PersistableBundle();
                bundle.putString(EXTRA_MCC, mccValue);
                RoamingJobService.schedulerMccChange(context, bundle, 120000L, 120000L);
                return;
            }

            final String action = intent.getAction();
            // Only the local mcc-changed action is processed; onMccChange runs once
            // SoftSimUtil.doAfterBind invokes the runnable.
            if ("redtea.mcc_changed".equals(action)) {
                // Copied into effectively final locals so that the anonymous runnable can capture
                // them.
                int finalChangeSlotId1 = finalChangeSlotId;
                final String finalMobileCC = mccValue;
                SoftSimUtil.doAfterBind(context, new Runnable() {
                    @Override
                    public void run() {
                        Log.i(LOG_TAG, "finalChangeSlotId  " + finalChangeSlotId1 + "  action " + action);
                        onMccChange(context, finalMobileCC, finalChangeSlotId1, action);
                    }
                });
            }
        }
    }

    /**
     * Callback for checkNetworkAfterBack: whether pingNet succeeded, and the plan's mccs, which
     * may be null.
     */
    public interface OnCheckNetResult {
        public void onCheckResult(boolean available, List<String> mcc);
    }

    /**
     * Returns true only when the slot is valid, the lite controller exists and the slot's current
     * mcc is non-empty and equals mccValue; callers treat false as "no longer in this country" and
     * abort the notice.
     */
    public static boolean isCurrentMccChanged(Context context, int slotId, String mccValue) {
        LogUtil.i(LOG_TAG, " isCurrentMccChanged ");
        if (CommonUtil.isValidSlot(slotId)) {
            OprLiteController liteController = (OprLiteController) LiteEngine.getInstance().getLiteController();
            if (liteController == null) {
                return false;
            }
            String mccSlot = liteController.getCurrentMcc(context, slotId);
            if (!TextUtils.isEmpty(mccSlot)
                    && mccSlot.equals(mccValue)) {
                return true;
            }
        }

        return false;
    }
}
