package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import LocalBroadcastHolder.BroadcastSender;

import com.garberex.appcompat.dialog.adapter.ChoiceListAdapter;
import com.oplus.os.OplusBuild;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.model.EnableFailState;
import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.core.util.VSimReportUtilKt;
import com.torleren.masterbase.core.util.dcs.CoreDcsUserAction;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.AppFeatureUtils;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.lite.util.proxycallback.IUIHolder;
import com.torleren.masterbase.lite.util.proxycallback.ProxyCallbackUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.dialog.SelectSIMCardDialogActivity;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.interfaces.OnEnableOrderListener;
import com.torleren.roaming.model.FreeOrderModel;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.List;

import res.DialogLayouts;

/**
 * Static helpers only; the class keeps no fields beyond its log tag, so every piece of state it
 * reads or changes lives in Global, SystemProp settings or the controllers.
 */
public class SoftSimUtil {

    private static final String TAG = "SoftSimUtil";

    /**
     * Uses the MCC of the current network from Global; the String overload then requires a valid
     * MCC, at least one free use left and a stored order-state value of 1.
     */
    public static boolean canUsedFreeOrderAgain() {
        return canUsedFreeOrderAgain(Global.getCurrentMcc());
    }

    /**
     * Passes notify=true, so the first failing check shows its dialog; the && chain in the
     * two-argument version stops there, so at most one dialog appears.
     */
    public static boolean checkEnableConditions(Context context) {
        return checkEnableConditions(context, true);
    }

    /**
     * The runnable is queued on the soft-SIM controller and runs only once that controller has
     * initialized.
     */
    public static void doAfterBind(Context context, final Runnable runnable) {
        Global.getMasterConsole().getSoftSimController().doAfterInitialize(runnable);
    }

    /**
     * Default slot -1 is invalid, so unless a hot slot or a reported enabled slot is found, the
     * slot comes from detecting the inserted cards; notify=false and focus=true are used for the
     * rest.
     */
    public static boolean enableOrderWithCheck(final Context context,
                                               final OrderModel order,
                                               final OnEnableCardListener listener) {
        return enableOrderWithCheck(context, order, -1, listener, false, true);
    }

    /**
     * Re-checks the enable conditions with dialogs, then refuses to start the pilot while Wi-Fi is
     * connected; every refusal or failure calls notifyOrderStateToViewForShippingActivate with 0,
     * which clears the shipping-activate enabling id and tells views to refresh.
     */
    private static void enablePilot(final Context context, final int slotId, final OrderModel order) {
        boolean canEnable = checkEnableConditions(context);
        if (!canEnable) {
            return;
        }
        LogUtil.i(TAG, "enablePilot()");
        if (NetworkUtil.isWifiConn(context)) {
            // The dialog is shown only when an activity is in the foreground; in the background
            // the state is just cleared without asking.
            if (Global.hasActivity() && Global.isForeground()) {
                LogUtil.d(TAG, "enablePilot(): fake order and Wifi had be connected");
                int resId;
                // Free plans and paid plans get different messages that the user must close Wi-Fi.
                if (PlanUtil.isFreePlan(order.getDataPlan())) {
                    resId = R.string.text_must_close_wifi;
                } else {
                    resId = R.string.must_close_wifi_order;
                }
                DialogUtils.createAlertDialog(
                        context, resId,
                        R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    LogUtil.e(TAG, "enablePilot(): turn off wifi manually");
                                    // Opens the system Wi-Fi settings screen; if no activity can
                                    // handle it, the exception is only logged.
                                    Intent wifiIntent = new Intent("android.settings.WIFI_SETTINGS");
                                    context.startActivity(wifiIntent);
                                } catch (Exception e) {
                                    LogUtil.e(TAG, "Exception: " + e.toString());
                                }
                            }
                        }, R.string.text_cancel, null).show();

                // show() does not block, so the enabling id is cleared right away, whatever button
                // the user picks later.
                notifyOrderStateToViewForShippingActivate(context, 0);
            } else {
                notifyOrderStateToViewForShippingActivate(context, 0);
            }
        } else {
            // The type string is used only for the log; a free plan is tested first, so a plan
            // that is also shipping-activate logs as a fake order.
            String type = "normal order";
            if (PlanUtil.isFreePlan(order.getDataPlan())) {
                type = "fake order";
            } else if (PlanUtil.isShippingActivatePlan(order.getDataPlan())) {
                type = "shipping activate order";
            }
            LogUtil.e(TAG, "enablePilot(): " + type);

            // When the controller cannot start the pilot, the enabling id is cleared so views stop
            // showing the order as enabling.
            if (!enablePilot(slotId, order.getOrderId())) {
                notifyOrderStateToViewForShippingActivate(context, 0);
            }
        }
    }

    /**
     * Stops before any enabling state is set when a required system package is disabled: a
     * chipset-specific bridge package on either supported platform, or the app platform package
     * when the system OS version is 22 or higher. The dialog names the disabled package. Otherwise
     * the card dialog flag is set to true and MEP handling decides how the service is enabled.
     */
    @SuppressLint({"DefaultLocale", "StaticFieldLeak"})
    public static void enableServiceReal(final Context context,
                                         final int slotId,
                                         final OrderModel order,
                                         final OnEnableCardListener listener) {
        if (AppFeatureUtils.isQualcommPlatform(context)
                && !CommonUtil.isAppEnabled(context, "com.qualcomm.uimremoteclient")) {
            LogUtil.d(TAG, "enableServiceReal return. Because the bridge has bean disabled(QC)");
            Utils.showDialogWhetherBridgeDisabled(context, "com.qualcomm.uimremoteclient");
            return;
        }
        if (AppFeatureUtils.isMTKmPlatform(context)
                && !CommonUtil.isAppEnabled(context, "com.android.vendors.bridge.softsim")) {
            LogUtil.d(TAG, "enableServiceReal return. Because the bridge has bean disabled(MTK)");
            Utils.showDialogWhetherBridgeDisabled(context, "com.android.vendors.bridge.softsim");
            return;
        }
        if (OplusBuild.getOplusOSVERSION() >= 22
                && !CommonUtil.isAppEnabled(context, "com.oplus.appplatform")) {
            LogUtil.d(TAG, "enableServiceReal return. Because the oplus appplatform has bean disabled");
            Utils.showDialogWhetherBridgeDisabled(context, "com.oplus.appplatform");
            return;
        }
        // handleMepOpenStatus sets this flag back to false one second after starting, but only
        // when the target slot already has a subscription.
        SystemProp.setSettingsString(context, "is_show_card_dialog", "true");
        handleMepAndEnableService(context, slotId, order, listener);
    }

    /**
     * Only the first MCC of the plan is checked; a null or empty list gives false without reading
     * any settings.
     */
    public static boolean canUsedFreeOrderAgain(PlanModel planModel) {
        List<String> mccList = planModel.getMcc();
        if (mccList != null && !mccList.isEmpty()) {
            return canUsedFreeOrderAgain(mccList.get(0));
        }
        return false;
    }

    /**
     * True means enabling may go on. Checks run in this order: other virtual SIM, airplane mode,
     * active call. Each check returns true when it blocks, so one hit short-circuits the rest.
     */
    public static boolean checkEnableConditions(Context context, boolean notify) {
        return !checkHasOtherVSim(context, notify) &&
                !checkAirplaneMode(context, notify) &&
                !checkInCalling(context, notify);
    }

    /**
     * Returns false only when the request is rejected before a slot is chosen (no permission, null
     * order, an order disabling); every path that reaches a slot decision returns true, even if it
     * only shows a dialog or later fails asynchronously.
     */
    @SuppressLint("DefaultLocale")
    public static boolean enableOrderWithCheck(final Context context,
                                               final OrderModel order,
                                               int defaultSlot,
                                               final OnEnableCardListener listener,
                                               boolean notify,
                                               boolean focus) {
        // The permission check uses the global application context, not the passed context.
        if (!UIUtil.checkPhonePermission(Global.sContext)) {
            return false;
        }

        if (order == null) {
            LogUtil.e(TAG, "enableOrderWithCheck: the order is null.");
            return false;
        }
        // has disabling order
        if (Global.hasDisabling()) {
            LogUtil.e(TAG, "enableOrderWithCheck: has disabling order.");
            return false;
        }
        LogUtil.d(TAG, String.format("enableOrderWithCheck: the order is %d", order.getOrderId()));
        // hot enable
        int hotSlot = getHotEnableSlot(context);
        LogUtil.d(TAG, "enableOrderWithCheck: hotSlot = " + hotSlot);
        if (ValidationUtil.isValidSlot(hotSlot)) {
            OrderModel enabledPlanModel = OrderUtils.getEnabledOrder(context);
            int shippingActivateOrderId =
                    Global.getMasterConsole().getOrderController().getEnablingOrderIdForShippingActivate();
            // No enabled order: if a different shipping-activate order holds the enabling id, the
            // user is asked first when focus is set and the context is an Activity; a running
            // pilot is replaced without asking. Otherwise the code falls through to normal slot
            // selection.
            if (enabledPlanModel == null) {
                if (ValidationUtil.isValidOrderId(shippingActivateOrderId)
                        && shippingActivateOrderId != order.getOrderId()) {
                    if (context instanceof Activity && focus) {
                        showHotEnableOrderDialog(context, hotSlot, order, listener);
                    } else {
                        enableServiceReal(context, hotSlot, order, listener);
                    }
                    return true;
                } else if (hasEnabledPilot()) {
                    enableServiceReal(context, hotSlot, order, listener);
                    return true;
                } else {
                    LogUtil.d(TAG, String.format("enableOrderWithCheck(%d): hotSlot is error",
                            order.getOrderId()));
                }
            } else {
                String state = OrderUtils.getOrderState(enabledPlanModel);
                LogUtil.d(TAG, " enableOrderWithCheck: orderState = " + state);
                // An enabled order in one of the three starting or started states is really
                // active. From an Activity the user confirms when focus is set or the active order
                // is not free; a free order is replaced silently when focus is false.
                if (OrderState.ACTIVATED_START.getState().equals(state)
                        || OrderState.ACTIVATED_STARTING.getState().equals(state)
                        || OrderState.PURCHASED_STARTING.getState().equals(state)) {
                    LogUtil.d(TAG, String.format("enableOrderWithCheck(%d): has order enabled",
                            order.getOrderId()));
                    if ((context instanceof Activity
                        && (focus || !OrderUtil.isFreeOrder(enabledPlanModel)))) {
                        showHotEnableOrderDialog(context, hotSlot, order, listener);
                    } else {
                        enableServiceReal(context, hotSlot, order, listener);
                    }
                    return true;
                } else {
                    // Any other state means the order is recorded as enabled only in preferences,
                    // so normal slot selection follows.
                    LogUtil.d(TAG, String.format("enableOrderWithCheck(%d): has order enabled from pref only",
                            order.getOrderId()));
                }
            }
        }

        LogUtil.d(TAG, String.format("enableOrderWithCheck(%d): no order enabled",
                order.getOrderId()));

        // prefer a slot that is already reported as enabled
        try {
            // A slot reported as enabled overrides the caller's default. An exception leaves
            // defaultSlot as passed, so the code can still go on.
            int otherSlot = CommonUtil.getEnabledSlotId(context);
            LogUtil.i(TAG, "other enable slot: " + otherSlot);
            if (ValidationUtil.isValidSlot(otherSlot)) {
                defaultSlot = otherSlot;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "other enable slot: " + e.getMessage());
        }

        // Example: the three-argument overload passes -1, so without a reported slot this test
        // fails and card detection below picks the slot.
        if (ValidationUtil.isValidSlot(defaultSlot)) {
            enableServiceReal(context, defaultSlot, order, listener);
            return true;
        }

        boolean useSlot2 = TelephonyUtils.hasIccCard(1);
        TelephonyUtils.hasIccCard(0);
        boolean slot2IccEnable = TelephonyUtils.hasActiveIccCard(1);
        boolean slot1IccEnable = TelephonyUtils.hasActiveIccCard(0);

        // The two-card flag is reset to false first, so a true value from an earlier call does not
        // stay; it is set to true only when both slots hold active cards.
        DcsUtils.setHasTwoCard(context,false);
        if (slot2IccEnable && slot1IccEnable) {
            // With two active cards the slot is chosen by the user through
            // enableServiceWithTwoCard, not here.
            enableServiceWithTwoCard(context, order, listener, notify);
            DcsUtils.setHasTwoCard(context,true);
        } else if (TelephonyUtils.hasIccCard(0)
                && (slot1IccEnable || !useSlot2)) {
            enableServiceReal(context, 1, order, listener);
        } else {
            enableServiceReal(context, 0, order, listener);
        }

        return true;
    }

    /**
     * Same as the other doAfterBind overloads, but the queued runnable runs delayMillis after the
     * controller has initialized.
     */
    public static void doAfterBind(final Runnable runnable, long delayMillis) {
        Global.getMasterConsole().getSoftSimController().doAfterInitialize(runnable, delayMillis);
    }

    /**
     * Example: valid MCC, stored value 1 and 2 free uses left gives true; 0 uses left, or a
     * missing setting (default 0), gives false.
     */
    public static boolean canUsedFreeOrderAgain(String mcc) {
        if (!Utils.isValidMcc(mcc)) {
            return false;
        }

        // The settings key is derived from the MCC, so each country keeps its own order-state
        // value.
        String prop = SystemProp.getOrderStateProp(mcc);
        int value = SystemProp.getSettingsInt(Global.sContext, prop, 0);
        LogUtil.i(TAG, "canUsedFreeOrderAgain: " + value);
        return getFreeRemainTimes() > 0 && value == 1;
    }

    /**
     * The runnable is first passed through ProxyCallbackUtil with the holder, and the proxied
     * result is what gets queued.
     */
    public static void doAfterBind(final IUIHolder holder, final Runnable runnable) {
        Runnable needRun = ProxyCallbackUtil.get(runnable, holder);
        Global.getMasterConsole().getSoftSimController().doAfterInitialize(needRun);
    }

    /**
     * The fromMepWork flag is true only when handleMepOpenStatus calls this after its subscription
     * switching; that caller has already started the enabling state and called prepareEnable, so
     * the fake-order, shipping-activate and download paths skip doing it again.
     */
    @SuppressLint({"DefaultLocale", "StaticFieldLeak"})
    public static void enableServiceReal(final Context context,
                                         final int slotId,
                                         final OrderModel order,
                                         final OnEnableCardListener listener,
                                         final boolean fromMepWork) {
        // A null context returns silently; order is dereferenced right away, so it must not be
        // null.
        if (context == null) {
            return;
        }

        LogUtil.d(TAG, String.format("enableServiceReal() slot = %d", slotId));

        // Fake orders never download a profile; they either ask for the operator plan by broadcast
        // or start the pilot.
        if (PlanUtil.isFakeOrder(order.getOrderId())) {
            if (listener != null && !fromMepWork) {
                OrderUtil.startEnablingState(order.getOrderId());
                listener.prepareEnable();
            }
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {
                    // The broadcast (card_action 115) is sent only when the network is up, the
                    // order is the second fake kind and the plan's first MCC can still use a free
                    // order. The working slot is stored first so the receiver acts on this slot;
                    // in any other case the pilot is started on the slot.
                    if ((NetworkUtil.isNetworkAvailable(context)
                            && PlanUtil.isFakeOrder2(order.getOrderId())
                            && SoftSimUtil.canUsedFreeOrderAgain(order.getDataPlan()))) {
                        Global.getMasterConsole().getSoftSimController().setWorkingSlotId(slotId);

                        Intent intent = new Intent("redtea.operator_plan");
                        intent.putExtra("card_action", 115);
                        BroadcastSender.getInstance(context).sendBroadcast(intent);
                    } else {
                        SoftSimUtil.tryEnablePilot(slotId, order.getOrderId());
                    }
                }
            });
            return;
        }

        // True when the plan is shipping-activate and its ICCID is missing or its profile is not
        // on the device. Storing the id lets the hot-enable check and the network-test callbacks
        // see which order owns the current attempt.
        if (checkOrderForShippingActivate(context, order, true)) {
            if (listener != null && !fromMepWork) {
                OrderUtil.startEnablingState(order.getOrderId());
                listener.prepareEnable();
            }
            Global.getMasterConsole().getOrderController()
                    .setEnablingOrderIdForShippingActivate(order.getOrderId());
            enableOrderForShippingActivate(context, slotId, order);
            return;
        }

        int orderId = order.getOrderId();

        int planType = order.getDataPlan().getType();

        PrefSettings prefSettings = RedteaEngine.getInstance().getPrefSettings();
        String iccId;
        // Plan type 99 reads the ICCID from the free-order store; enablePilotWithCheck sets this
        // type on orders without a valid id.
        if (planType == 99) {
            iccId = prefSettings.getFreeOrderIccidForId(orderId);
        } else {
            iccId = prefSettings.getOrderIccidForId(orderId);
        }
        // A profile already on the device is enabled directly; otherwise it has to be downloaded
        // first.
        boolean hasLocalProfile = Global.getMasterConsole().getSoftSimController().findProfile(iccId);
        if (!hasLocalProfile) {
            // Offline with no local profile, nothing can be downloaded: only a toast is shown, and
            // no enabling state or prepareEnable is started.
            if (!NetworkUtil.isNetworkAvailable(context)) {
                if (PlanUtil.isShippingActivatePlanWithoutPilot(order.getDataPlan())) {
                    Utils.showToast(R.string.tip_network_err);
                } else {
                    Utils.showToast(R.string.tip_update_imsi2);
                }
                return;
            }
            if (listener != null && !fromMepWork) {
                OrderUtil.startEnablingState(order.getOrderId());
                listener.prepareEnable();
            }

            // The downloading id stays set while the request runs, and both callbacks reset it to
            // 0.
            Global.getMasterConsole().getOrderController()
                    .setDownloadingOrderId(orderId);

            // set dcs active info here
            CoreDcsUserAction.setActiveInfo(context, orderId, DateUtil.currentTimeMillis());
            // get Profile
            new RequestServerTask<GetProfileResponse>(GetProfileResponse.class) {
                @Override
                public GetProfileResponse requestServer() {
                    return Global.getMasterConsole().getOrderController().getProfile(orderId);
                }

                @Override
                public void onSuccess(GetProfileResponse response) {
                    // The downloading id is cleared before enableOrder, which hops to the original
                    // thread and enables with the new profile; afterImsi reaches only listeners
                    // that implement OnEnableOrderListener.
                    Global.getMasterConsole().getOrderController().setDownloadingOrderId(0);
                    enableOrder(slotId, order);
                    if (listener != null && listener instanceof OnEnableOrderListener) {
                        ((OnEnableOrderListener) listener).afterImsi();
                    }
                }

                @Override
                public boolean onFailure(GetProfileResponse response) {
                    // afterImsi is sent on failure too, so an OnEnableOrderListener gets it
                    // whatever the outcome.
                    if (listener != null && listener instanceof OnEnableOrderListener) {
                        ((OnEnableOrderListener) listener).afterImsi();
                    }
                    LogUtil.e(TAG, "getProfile onFailure");
                    Global.getMasterConsole().getOrderController().setDownloadingOrderId(0);
                    if (context == null) {
                        return false;
                    }

                    // The enable preferences are reset and then filled with the roaming state of
                    // both slots, the first-enable flag (true for a purchased order), the slot and
                    // whether the order is in its target area. The enabling state is reset before
                    // the failure broadcast.
                    EnablePrefSettings enablePrefSettings = new EnablePrefSettings(context);
                    enablePrefSettings.resetEnableSettings();
                    boolean isFirstEnable = OrderUtil.isPurchased(order);
                    enablePrefSettings.setDataRoamingState(
                            TelephonyUtil.getDataRoamingEnabled(context, 0),
                            TelephonyUtil.getDataRoamingEnabled(context, 1));
                    enablePrefSettings.setIsFirstEnable(isFirstEnable);
                    enablePrefSettings.setEnablingSlotId(slotId);
                    enablePrefSettings.setCurrentPlanIsInArea(OrderUtil.isInTargetArea(context, order));
                    OrderUtil.resetEnablingState();

                    // The failure broadcast (card_action 101) carries the order as JSON, fail
                    // reason 8 and the profile-check fail state.
                    Intent intent = new Intent("redtea.operator_plan");
                    intent.putExtra("card_action", 101);
                    intent.putExtra("orderInfo", RemoteUtil.toJson(order));
                    intent.putExtra("enable_fail_reason", 8);
                    intent.putExtra("enable_fail_state",
                            EnableFailState.PROFILE_CHECK.getState());
                    // The HTTP failure detail may be null, and each half is added only when it is
                    // not null.
                    Pair<String, String> result = VSimReportUtilKt.getHttpFailResult(response);
                    if (result != null) {
                        if (result.first != null) {
                            intent.putExtra("enable_fail_detail", result.first);
                        }
                        if (result.second != null) {
                            intent.putExtra("enable_fail_sub_detail", result.second);
                        }
                    }
                    BroadcastSender.getInstance(context).sendBroadcast(intent);
                    return true;
                }
            }.start();
        } else {
            // With a profile already on the device, the enabling state and prepareEnable are
            // started only when there is a listener; the order is enabled either way.
            if (listener != null) {
                OrderUtil.startEnablingState(order.getOrderId());
                LogUtil.i(TAG, "Constants.sEnablingOrderId: "
                        + com.torleren.masterbase.lite.util.Constants.sEnablingOrderId);
                listener.prepareEnable();
            }
            enableOrder(slotId, order);
        }

    }

    /**
     * Returns false without a controller. On success it shows the enabling tips, broadcasts
     * card_action 116 with the order id, stops the enable countdown, turns on stage protection
     * when a lite controller exists, and schedules the enable-timeout job.
     */
    @SuppressLint("DefaultLocale")
    private static boolean enablePilot(int slotId, int orderId) {
        SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();
        if (softSimController == null) {
            return false;
        }

        // The pilot is started for the MCC of the current network, not for the order's plan MCC.
        String mcc = Global.getCurrentMcc();
        boolean enabled = softSimController.enablePilot(slotId, mcc, orderId);
        Context context = Global.sContext;
        if (enabled) {
            Utils.showTipsOnOrderEnabling(null);
            Intent intent = new Intent("redtea.operator_plan");
            intent.putExtra("orderId", orderId);
            intent.putExtra("card_action", 116);
            BroadcastSender.getInstance(context).sendBroadcast(intent);

            // count down
            Global.stopEnableOrderCountdown();
            OprLiteController liteController = (OprLiteController) LiteEngine.getInstance().getLiteController();
            if (liteController != null) {
                liteController.enableStageProtect(context, true);
            }

            RoamingJobService.schedulerEnableTimeout(Global.sContext);
        }
        LogUtil.d(TAG, String.format("enablePilot(): slotId[%d] %b", slotId, enabled));
        return enabled;
    }

    /**
     * True means airplane mode blocks enabling; the dialog appears only when notify is set.
     */
    public static boolean checkAirplaneMode(Context context, boolean notify) {
        if (NetworkUtil.isAirplaneMode(context)) {
            LogUtil.d(TAG, "checkEnableConditions is air mode");
            if (notify) {
                DialogUtils.showSimpleDialog(context, R.string.tip_start_on_airmode);
            }
            return true;
        }

        return false;
    }

    // try open Pilot after testNetwork
    private static void checkAndEnablePilotAfterTestNetwork(final Context context,
                                                            final int slotId,
                                                            final OrderModel order) {
        // Another valid shipping-activate id that is not this order means a newer attempt has
        // taken over, so this one stops silently; an invalid id (for example 0) lets it go on.
        int orderId = order.getOrderId();
        int shippingActivateOrderId =
                Global.getMasterConsole().getOrderController().getEnablingOrderIdForShippingActivate();
        if (ValidationUtil.isValidOrderId(shippingActivateOrderId)
                && orderId != shippingActivateOrderId) {
            LogUtil.d(TAG, String.format("stop enable order [%d] by another order [%d]",
                    orderId, shippingActivateOrderId));
            return;
        }

        // Each order has its own count of pilot attempts left without a profile. While any remain,
        // the Context overload of enablePilot runs and re-checks the enable conditions; when none
        // remain, the enabling id is cleared and a failure broadcast (card_action 101) with
        // "no_remain_times" is sent.
        if (SystemProp.getPilotRemainTimesNoProfile(context, orderId) > 0) {
            enablePilot(context, slotId, order);
        } else {
            Global.getMasterConsole().getOrderController().setEnablingOrderIdForShippingActivate(0);

            Intent intent = new Intent("redtea.operator_plan");
            intent.putExtra("card_action", 101);
            intent.putExtra("orderInfo", RemoteUtil.toJson(order));
            intent.putExtra("description", "no_remain_times");
            BroadcastSender.getInstance(context).sendBroadcast(intent);
        }
    }

    public static boolean checkHasOtherVSim(Context context, boolean notify) {
        // A missing property reads as -1; both -1 and 0 mean no other virtual SIM, and any other
        // value blocks enabling.
        int isOtherSIMEnable = SystemProp.getPropInt("gsm.vsim.status", -1);
        if (isOtherSIMEnable != -1 && isOtherSIMEnable != 0) {
            LogUtil.d(TAG, String.format("checkHasOtherVSim has other VSim: %s",
                    isOtherSIMEnable));
            if (notify) {
                DialogUtils.showSimpleDialog(context, R.string.softsim_in_use);
            }
            return true;
        }

        return false;
    }

    /**
     * True means an active call blocks enabling; the dialog appears only when notify is set.
     */
    public static boolean checkInCalling(Context context, boolean notify) {
        if (TelephonyUtil.isInCalling(context)) {
            LogUtil.d(TAG, "checkEnableConditions is calling");
            if (notify) {
                DialogUtils.showSimpleDialog(context, R.string.tip_calling);
            }
            return true;
        }

        return false;
    }

    public static boolean checkOrderForShippingActivate(Context context,
                                                        OrderModel order,
                                                        boolean checkStatus) {
        // A null context, order or plan, or a plan that is not shipping-activate, gives false, so
        // the normal enable path is used.
        if (context == null || order == null
                || order.getDataPlan() == null
                || !PlanUtil.isShippingActivatePlan(order.getDataPlan())) {
            return false;
        }

        // Example: an ICCID is stored but its profile was removed. With checkStatus true the
        // result is true and the shipping-activate flow runs again; with checkStatus false the
        // result is false, because only a missing ICCID counts.
        String iccid = PrefSettings.getInstance(context).getOrderIccidForId(order.getOrderId());
        if (checkStatus) {
            return TextUtils.isEmpty(iccid)
                    || !Global.getMasterConsole().getSoftSimController().findProfile(iccid);
        } else {
            return TextUtils.isEmpty(iccid);
        }
    }

    @SuppressLint("DefaultLocale")
    public static void disableOrder(final OrderModel order, boolean timeout, boolean operatorClick) {
        // The controller's disableOrder is called inside the log argument, so it runs every time;
        // its result is only logged. order must not be null.
        LogUtil.d(TAG, String.format("disableOrder(%d): %b", order.getOrderId(),
                Global.getMasterConsole().getOrderController().disableOrder(order, null, timeout, operatorClick)));
    }

    /**
     * The pilot is turned off on whatever slot the controller is working on; nothing happens
     * without a controller.
     */
    public static void disablePilot() {
        SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();
        if (softSimController != null) {
            softSimController.disablePilot(softSimController.getWorkingSlotId());
            LogUtil.d(TAG, "disablePilot");
        }
    }

    /**
     * Used only when the eSIM switch setting is 1 and slot 1 is the target. It broadcasts a SIM
     * type update to the eUICC service for slot 1 and marks the order as enabling. The keep-alive
     * service and eSIM status polling start only when a listener exists, because the poller
     * reports back through it.
     */
    private static void enableCardWithOneSim(final Context context, OrderModel order, final OnEnableCardListener listener, final int slotId) {
        if (context == null) {
            return;
        }

        if (order == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.android.euicc.service.SIM_TYPE_UPDATE_ACTION");
        intent.putExtra("com.android.euicc.service.extra_slot_id", 1);
        intent.putExtra("com.android.euicc.service.extra_sim_type", 0);
        context.sendBroadcast(intent);
        OrderUtil.startEnablingState(order.getOrderId());

        if (listener != null) {
            listener.prepareEnable();
            Utils.startForegroundServiceKeepAlive(context);
            EsimStatusPoller.startEsimStatusPolling(context, slotId, order, listener);
        }
    }

    /**
     * Runs on ThreadManager's original thread, so the null check happens only after the thread hop
     * and the caller gets no result.
     */
    public static void enableOrder(final int slotId, final OrderModel order) {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    return;
                }
                OrderController orderController = Global.getMasterConsole().getOrderController();
                // The default time limit is 3600 × 1000 = 3,600,000 ms (one hour); a free plan
                // uses its own remaining time from Utils instead. The data limit always comes from
                // the order.
                int limitTime = 3600 * 1000;
                if (PlanUtil.isFreePlan(order.getDataPlan())) {
                    limitTime = Utils.getRemainTimeForLimitTips(order);
                }
                int limitData = Utils.getRemainDataForLimitTips(order);
                boolean enabled = orderController.enableOrder(
                        slotId, order, limitTime, limitData);
                Context context = Global.sContext;
                // On success the shipping-activate id is cleared, the countdown stops, the
                // soft-SIM status is set and the enable-timeout job is scheduled.
                if (enabled) {
                    Utils.showTipsOnOrderEnabling(order);
                    orderController.setEnablingOrderIdForShippingActivate(0);
                    Global.stopEnableOrderCountdown();
                    Settings.setSoftSimStatus(true);

                    RoamingJobService.schedulerEnableTimeout(context);
                } else {
                    // On failure a pending shipping-activate attempt is cleared and views are
                    // told; with none pending, a scan is sent instead.
                    if (orderController.getEnablingOrderIdForShippingActivate() > 0) {
                        notifyOrderState(context, 0);
                    } else {
                        Global.sendScan();
                    }
                }
            }
        });
    }

    private static void enableOrderForShippingActivate(final Context context,
                                                       final int slotId,
                                                       final OrderModel order) {
        // Offline, the profile request cannot run, so the pilot check runs at once.
        if (!NetworkUtil.isOnline(context)) {
            checkAndEnablePilotAfterTestNetwork(context, slotId, order);
        } else {
            final int orderId = order.getOrderId();
            // The order is published as the enabling shipping-activate order before the request,
            // so later requests and callbacks can tell whether they have been replaced.
            notifyOrderStateToViewForShippingActivate(context, orderId);

            new RequestServerTask<BaseResponse>(BaseResponse.class) {
                @Override
                public void onSuccess(BaseResponse response) {
                    // The same takeover guard as in checkAndEnablePilotAfterTestNetwork: a reply
                    // for an order that has been replaced is ignored.
                    int shippingActivateOrderId = Global.getMasterConsole()
                            .getOrderController().getEnablingOrderIdForShippingActivate();
                    if (ValidationUtil.isValidOrderId(shippingActivateOrderId)
                            && orderId != shippingActivateOrderId) {
                        LogUtil.d(TAG, String.format("stop enable order [%d] by another order [%d]",
                                orderId, shippingActivateOrderId));
                        return;
                    }

                    // A reply that reports no success falls back to the pilot; a successful reply
                    // is broadcast as card_action 114 with the order id and slot.
                    if (!response.mSuccess) {
                        retryEnablePilotAfterTestNetwork(context, slotId, order);
                    } else {
                        Intent intent = new Intent("redtea.operator_plan");
                        intent.putExtra("card_action", 114);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("slot_id", slotId);
                        BroadcastSender.getInstance(context).sendBroadcast(intent);
                    }
                }

                @Override
                public boolean onFailure(BaseResponse response) {
                    // A failed request also falls back to the pilot, and the base class's return
                    // value is kept.
                    retryEnablePilotAfterTestNetwork(context, slotId, order);
                    return super.onFailure(response);
                }

                @Override
                public BaseResponse requestServer() {
                    return Global.getMasterConsole()
                            .getOrderController().getProfile(orderId);
                }
            }.start();
        }
    }

    public static void enablePilotWithCheck(final Context context,
                                            final OrderModel order,
                                            final OnEnableCardListener listener) {
        final OrderModel needEnableOrder;
        // A null order or plan is replaced by a new FreeOrderModel. An order without a valid id is
        // changed in place to plan type 99, so its ICCID is looked up in the free-order store
        // later.
        if (order == null || order.getDataPlan() == null) {
            needEnableOrder = new FreeOrderModel();
        } else {
            needEnableOrder = order;
            if (!ValidationUtil.isValidOrderId(order.getOrderId())) {
                needEnableOrder.setOrderId(order.getOrderId());
                order.getDataPlan().setType(99);
            }
        }
        enableOrderWithCheck(context, needEnableOrder, listener);
    }

    public static void enableServiceWithTwoCard(final Context context, final OrderModel order, final OnEnableCardListener listener, boolean notify) {
        // With notify set, or a non-Activity context that cannot host a dialog, stage protection
        // is turned on and the chooser activity is started from the application context; that
        // needs FLAG_ACTIVITY_NEW_TASK. Mode 1 is added only when notify is false.
        if (notify || !(context instanceof Activity)) {
            ((OprLiteController) LiteEngine.getInstance().getLiteController()).enableStageProtect(context, true);
            final Intent intent = new Intent(Global.sContext,
                    SelectSIMCardDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("order", order);
            if (!notify) {
                intent.putExtra("mode", 1);
            }
            Global.sContext.startActivity(intent);
        }
        else {
            String messageContent = context.getString(R.string.tip_enable_double_sim_content);
            String[] choiceItems =
                    new String[2];
            // The two choices are the phone-number labels of slots 0 and 1, so the index of a
            // choice is the slot number.
            choiceItems[0] = SuTextUtils.getPhoneNumberString(context, 0);
            choiceItems[1] = SuTextUtils.getPhoneNumberString(context, 1);
            // A one-element array lets the anonymous listeners share the choice. It starts at 0,
            // so confirming without touching the list enables slot 0.
            final int[] select = new int[1];
            select[0] = 0;
            ChoiceListAdapter adapter = new ChoiceListAdapter(context,DialogLayouts.choiceItem,choiceItems,null,null,null,false);
            AlertDialog dialog = DialogUtils.createCenterDialogWithMultiChoiceItemsATip(
                context,
                context.getString(R.string.enable_order_plan),
                messageContent,
                adapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select[0] = which;
                    }
                },
                context.getString(R.string.text_cancel),
                context.getString(R.string.text_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Nothing is reported when there is no listener.
                        if (listener != null) {
                            listener.cancelSelectDoubleCard();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The selected slot goes straight to enableServiceReal, which checks the
                        // system packages and MEP again; the choice is also reported through
                        // DcsUtils.
                        enableServiceReal(context, select[0], order, listener);
                        DcsUtils.pushRepSimDcsAction(select[0]);
                    }
                });

            try {
                dialog.show();
                // -1 and -2 are the positive and negative button ids of the Android dialog.
                // Buttons exist only after show(), and styling errors are logged without closing
                // the dialog.
                TextView navigationButton = dialog.getButton(-1);
                TextView cancelButton = dialog.getButton(-2);
                cancelButton.setTypeface(Typeface.DEFAULT_BOLD);
                navigationButton.setTypeface(Typeface.DEFAULT_BOLD);
            } catch (Exception e) {
                LogUtil.e(TAG, "", e);
            }
        }
    }

    // open Pilot after testNetwork
    public static void retryEnablePilotAfterTestNetwork(final Context context,
                                                        final int slotId,
                                                        final OrderModel order) {
        // retry open Pilot
        checkAndEnablePilotAfterTestNetwork(context, slotId, order);
    }

    // notifies views that the pilot request has finished
    public static void finishRequestAfterPilot(Context context, boolean request) {
        LogUtil.i(TAG, String.format("finishRequestAfterPilot: %b", request));
        // The result flag goes out as a local broadcast under request_result.
        Intent intent = new Intent("finished_request");
        intent.putExtra("request_result", request);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A public entry to the private pilot enable, used by the fake-order path; unlike the Context
     * overload, it does not check conditions or Wi-Fi.
     */
    public static boolean tryEnablePilot(int slotId, int orderId) {
        return enablePilot(slotId, orderId);
    }

    public static int getFreeRemainTimes() {
        return SystemProp.getFreeRemainTimes(Global.sContext);
    }

    /**
     * Any invalid working slot comes back as -1, so callers only need ValidationUtil.isValidSlot.
     */
    private static int getHotEnableSlot(Context context) {
        SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();
        int slot = softSimController.getWorkingSlotId();
        if (!ValidationUtil.isValidSlot(slot)) {
            return -1;
        }

        return slot;
    }

    /**
     * Passing 0 clears the shipping-activate enabling id; any other id marks that order as
     * enabling. Views are told in both cases.
     */
    public static void notifyOrderState(Context context, int orderId) {
        notifyOrderStateToViewForShippingActivate(context, orderId);
    }

    private static void handleMepAndEnableService(final Context context,
                                                  final int slotId,
                                                  final OrderModel order,
                                                  final OnEnableCardListener listener) {
        LogUtil.d(TAG, "handleMepAndEnableService: slotId=" + slotId);

        if (context == null) {
            return;
        }

        // Without MEP support there is no subscription switching: an eSIM switch setting of 1 with
        // slot 1 uses the eSIM path, and anything else enables at once with fromMepWork false.
        if (!TelephonyUtil.isSupportMep(context)) {
            LogUtil.d(TAG, "handleMepAndEnableService: MEP is not support");
            if (SystemProp.getSettingsSystemInt(context, "esim_switch_status", 0) == 1
                    && slotId == 1) {
                LogUtil.d(TAG, "handleMepAndEnableService: MEP is not support, " +
                        "is domestic, is enable esim");
                enableCardWithOneSim(context, order, listener, slotId);
            } else {
                LogUtil.d(TAG, "handleMepAndEnableService: MEP is not support, enabling" +
                        " service directly");
                enableServiceReal(context, slotId, order, listener, false);
            }
            return;
        }

        // With MEP support, whether MEP is active decides between the timed switching sequence and
        // the same split as the unsupported case.
        if (TelephonyUtil.isMepActive(context)) {
            handleMepOpenStatus(context, slotId, order, listener);
        } else {
            handleMepNotOpenStatus(context, slotId, order, listener);
        }
    }

    private static void handleMepNotOpenStatus(Context context, int slotId,
                                               OrderModel order, OnEnableCardListener listener) {
        if (context == null) {
            return;
        }

        // Same rule as the non-MEP case: eSIM switch on and target slot 1 uses the eSIM path;
        // otherwise the service is enabled directly.
        if (SystemProp.getSettingsSystemInt(context, "esim_switch_status", 0) == 1
                && slotId == 1) {
            LogUtil.d(TAG, "handleMepAndEnableService: MEP is not active, and esim open");
            enableCardWithOneSim(context, order, listener, slotId);
        } else {
            LogUtil.d(TAG, "handleMepAndEnableService: MEP is not active, and not esim " +
                    "open,enabling service directly");
            enableServiceReal(context, slotId, order, listener, false);
        }
    }

    private static void handleMepOpenStatus(Context context, int slotId,
                                            OrderModel order, OnEnableCardListener listener) {
        if (context == null) {
            return;
        }

        // Keep-alive, enabling state and prepareEnable start here, before the long delayed
        // sequence, which is why the final enableServiceReal passes fromMepWork=true.
        Utils.startForegroundServiceKeepAlive(context);
        OrderUtil.startEnablingState(order.getOrderId());
        if (listener != null) {
            listener.prepareEnable();
        }

        // The other slot's subscription id is read before any switch and used in the third step.
        int otherSlot = 1 - slotId;
        final int subId = TelephonyUtil.getSubId(context, otherSlot);
        final int currentSubId = TelephonyUtil.getSubId(context, slotId);
        LogUtil.d(TAG, "handleMepAndEnableService: subId = " + subId + "  currentSubId == "
                + currentSubId);
        // Held in an array so the delayed lambda can read a value chosen after the lambda's
        // variables were fixed.
        final int[] switchAfterTime = new int[1];
        switchAfterTime[0] = -1;
        // Example: a subscription on the target slot gives delays 2000 + 2000 + 5000 + 5000 =
        // 14,000 ms before enabling; without one, 0 + 2000 + 5000 + 5000 = 12,000 ms.
        final long switchAfterMills = currentSubId != -1 ? 2000 : 0;

        // When the target slot has a subscription, the card dialog flag is set to false one second
        // later, and the first and second switches target 0 and then 1 instead of the other slot
        // and -1.
        if (currentSubId != -1) {
            ThreadManager.getInstance().runOnUiThread(() -> SystemProp.setSettingsString(context,
                    "is_show_card_dialog", "false"), 1000);
            otherSlot = 0;
            switchAfterTime[0] = 1;
        }

        // Each step is scheduled from inside the previous step, so the order is: first switch,
        // second switch, switch subId to 0, close MEP, enable.
        TelephonyUtil.switchToSubscription(context, -1, otherSlot);
        ThreadManager.getInstance()
                .runOnUiThread(() -> {
                    LogUtil.d(TAG, "handleMepAndEnableService: switchToSubscription other "
                            + "card after " + switchAfterMills);
                    TelephonyUtil.switchToSubscription(context, -1, switchAfterTime[0]);
                    ThreadManager.getInstance()
                            .runOnUiThread(() -> {
                                LogUtil.d(TAG,
                                        "handleMepAndEnableService: open profile after 2s");
                                TelephonyUtil.switchToSubscription(context,
                                        subId, 0);
                                ThreadManager.getInstance()
                                        .runOnUiThread(() -> {
                                            LogUtil.d(TAG,
                                                    "handleMepAndEnableService: " +
                                                            "After 5s delay, " +
                                                            "close MEP");
                                            TelephonyUtil.closeMep(context);
                                            ThreadManager.getInstance().runOnUiThread(() -> {
                                                LogUtil.d(TAG, "handleMepAndEnableService: Enabling service after MEP operations");
                                                // The final enable always uses slot 0, whatever slot
                                                // was passed in.
                                                enableServiceReal(context, 0, order, listener, true);
                                            }, 5000);
                                        }, 5000);
                            }, 2000);
                }, switchAfterMills);
    }

    public static boolean hasEnabledPilot() {
        return Global.getMasterConsole().getSoftSimController().isPilotEnabled();
    }

    /**
     * False when no free uses are left, the current MCC is invalid, or exactly one use is left and
     * the stored value is -1. Example: 1 use with value -1 gives false; 1 use with value 0 gives
     * true; 3 uses with value -1 gives true.
     */
    public static boolean isArrowedByCos() {
        int freeTimes = getFreeRemainTimes();
        // using times has reach the limit
        if (freeTimes == 0) {
            return false;
        }

        String mcc = Global.getCurrentMcc();
        if (!Utils.isValidMcc(mcc)) {
            return false;
        }

        String prop = SystemProp.getOrderStateProp(mcc);
        int value = SystemProp.getSettingsInt(Global.sContext, prop, 0);
        // only one time left with state -1 returns false
        return freeTimes != 1 || value != -1;
    }

    public static boolean isPilotAvailable(Context context) {
        // The pilot is offered only when no network is available and the phone is neither in
        // airplane mode nor in a call.
        if (NetworkUtil.isNetworkAvailable(context) || NetworkUtil.isAirplaneMode(context)
                || TelephonyUtil.isInCalling(context)) {
            LogUtil.i(TAG, "isPilotAvailable: isNetworkAvailable or isAirplaneMode or isInCalling");
            return false;
        }

        // Any order enabling, enabled or disabling, or a pilot in use, rules it out, and so does
        // an existing fake order.
        if (Global.hasEnabling() || Global.hasEnabled() || Global.hasDisabling()
                || Global.isUsingPilot()) {
            LogUtil.i(TAG, "isPilotAvailable: have enabled or enabling order/pilot");
            return false;
        }

        if (OrderUtils.hasFakeOrder()) {
            LogUtil.i(TAG, "isPilotAvailable: has fake order");
            return false;
        }

        // The MCCs are indexed by slot; indexes 0 and 1 are read, so the array must hold at least
        // two entries.
        String[] sims = Global.getMcc();
        boolean isEmpty1 = MccUtil.isEmptyMcc(sims[0]);
        boolean isEmpty2 = MccUtil.isEmptyMcc(sims[1]);
        if (isEmpty1 && isEmpty2) {
            LogUtil.i(TAG, "isPilotAvailable: all of mcc is empty");
            return false;
        }

        // Unless the pilot is allowed at home, any SIM setup that is entirely domestic is
        // rejected: one empty and one domestic, or both domestic. Example: slot 0 domestic and
        // slot 1 foreign passes.
        if (!OrderUtils.isPilotDomestic()) {
            boolean isDomestic1 = MccUtil.isDomestic(sims[0]);
            boolean isDomestic2 = MccUtil.isDomestic(sims[1]);
            if (isEmpty1 && isDomestic2) {
                LogUtil.i(TAG, "isPilotAvailable: is Domestic 1");
                return false;
            }
            if (isEmpty2 && isDomestic1) {
                LogUtil.i(TAG, "isPilotAvailable: is Domestic 2");
                return false;
            }
            if (isDomestic1 && isDomestic2) {
                LogUtil.i(TAG, "isPilotAvailable: is Domestic 3");
                return false;
            }
        }

        // Rejected when no slot has a non-empty MCC for which OprRomUpdateUtils enables the pilot.
        if ((isEmpty1 || !OprRomUpdateUtils.isPilotEnable(sims[0]))
                && (isEmpty2 || !OprRomUpdateUtils.isPilotEnable(sims[1]))) {
            LogUtil.i(TAG, "isPilotAvailable: is not support mcc from OplusRomUpdate");
            return false;
        }

        if (!OrderUtils.isSupportLocation(sims[0], sims[1])) {
            LogUtil.i(TAG, "isPilotAvailable: is not support location");
            return false;
        }

        // Last check: a usable order already on the account makes the pilot unnecessary.
        if (OrderUtils.hasUsefulOrder(context)) {
            LogUtil.d(TAG, "isPilotAvailable: hasUsefulOrder");
            return false;
        }

        return true;
    }

    public static boolean isScreenOff(Context context) {
        // PowerManager.isScreenOn is read and negated; the result is logged as well as returned.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean off = !pm.isScreenOn();
        LogUtil.d(TAG, "isScreenOff" + off);
        return off;
    }

    private static void notifyOrderStateToViewForShippingActivate(Context context, int orderId) {
        // The id is stored before the broadcast, so receivers read the new value; the intent has
        // no extras.
        Global.getMasterConsole().getOrderController().setEnablingOrderIdForShippingActivate(orderId);

        Intent notifyIntent = new Intent("redtea.operator_plan");
        BroadcastSender.getInstance(context).sendBroadcast(notifyIntent);
    }

    public static void refreshDataAfterPilot(Context context, boolean request) {
        LogUtil.i(TAG, String.format("refreshDataAfterPilot: %b", request));
        // Tells views to refresh after a pilot request, with the result flag under request_result.
        Intent intent = new Intent("refresh_after_pilot");
        intent.putExtra("request_result", request);
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    public static void resetFreeRemainTimes() {
        SystemProp.resetFreeRemainTimes(Global.sContext);
    }

    /**
     * Returns whatever SystemProp reports for storing the new count.
     */
    public static boolean setFreeRemainTimes(int times) {
        return SystemProp.setFreeRemainTimes(Global.sContext, times);
    }

    private static void showHotEnableOrderDialog(final Context context, final int hotSlot,
                                                 final OrderModel order,
                                                 final OnEnableCardListener listener) {
        DialogUtils.createAlertDialog(
                context, R.string.enable_order_plan,
                R.string.tips_hot_enable_stop,
                R.string.tip_go_on, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The conditions are checked again when the button is pressed, since the
                        // airplane mode, call or virtual SIM state can change while the dialog is
                        // open.
                        boolean canEnable = checkEnableConditions(context);
                        if (!canEnable) {
                            return;
                        }
                        enableServiceReal(context, hotSlot, order, listener);
                    }
                },
                R.string.text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling reports through the same listener callback as cancelling the
                        // two-card chooser.
                        if (listener != null) {
                            listener.cancelSelectDoubleCard();
                        }
                    }
                }).show();
    }
}
