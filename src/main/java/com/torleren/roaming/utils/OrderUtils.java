/*
 * Static helpers that sit between the app's screens and the shared order and soft-SIM controllers,
 * deciding which order to show, enable or disable. Most lookups read the order cache through
 * Global.getMasterConsole(), keep only ACTIVATED or PURCHASED orders, then rank them by whether
 * the plan covers the MCC reported on either slot and by the controller's enabling/enabled flags.
 * getOrderState turns a stored state into a finer display state, and getUsefulOrder and
 * canReceiveFakeOrder build on it. Locally stored trial ("fake") orders are saved and removed
 * through Settings, each change followed by a local broadcast. The only shared mutable state is
 * the stop-plan dialog and the last configuration, both held in static fields.
 */
package com.torleren.roaming.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.LocationModel;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.model.FreeOrderModel;
import com.torleren.roaming.model.FreePlanModel;
import com.torleren.roaming.model.PilotPurchaseOrderModel;
import com.torleren.roaming.utils.comparator.ActivatedOrderComparator;
import com.torleren.roaming.utils.comparator.EndTimeComparator;
import com.torleren.roaming.utils.comparator.PurchasedOrderComparator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.stream.Collectors;

public class OrderUtils {

    private static final String LOG_TAG = "OrderUtils";

    /**
     * Last configuration handed to updateLayout; only updateLayout writes it.
     */
    private static Configuration sConfiguration;
    /**
     * The stop-plan bottom dialog currently on screen, or null. disableService sets it, either
     * dialog button and updateLayout clear it, so at most one reference is kept even if the dialog
     * is created again.
     */
    private static AlertDialog sStopBottomDialog;
    private static final int HOURS_IN_DAY = 24;

    /**
     * Unit tags returned by getRemainDataType: TYPE_NON for an unknown (negative) amount, TYPE_MB
     * below 1024, TYPE_GB otherwise.
     */
    public static final String TYPE_GB = "type_gb";
    public static final String TYPE_MB = "type_mb";
    public static final String TYPE_NON = "type_non";

    /**
     * Key of the system-wide integer read by getPilotSwitch; a stored value of 1, or no value at
     * all, counts as switched on.
     */
    private static final String PILOT_SWITCH = "redtea_pilot_enable";

    /**
     * Defaults needCheckEnable to true, so the soft-SIM enable conditions are checked before the
     * confirmation dialog is built.
     */
    public static void disableOrder(Context context, OrderModel orderModel) {
        disableOrder(context, orderModel, true);
    }

    /**
     * Slot -1 means no target slot; the full overload logs the slot only when ValidationUtil
     * accepts it.
     */
    public static boolean enableOrder(Context context, OrderModel orderModel) {
        return enableOrder(context, orderModel, -1);
    }

    /**
     * Shortcut with no target slot (-1), used by autoOpenOrder.
     */
    private static boolean enableRealOrder(final Context context, final OrderModel orderModel,
            final OnEnableCardListener onEnableCardListener, final boolean checkOtherOrder,
            final boolean isAutoEnable) {
        return enableRealOrder(context, orderModel, -1,
                onEnableCardListener, checkOtherOrder, isAutoEnable);
    }

    /**
     * Passing null lets the controller decide from its own data which order is enabled.
     */
    public static OrderModel getEnabledOrder(Context context) {
        return getEnabledOrder(context, null);
    }

    /**
     * Checks the target slot by default; getUsefulOrder calls the two-argument form with false
     * instead.
     */
    public static String getOrderState(OrderModel orderModel) {
        return getOrderState(orderModel, true);
    }

    /**
     * The boolean given here is passed on as the hasUsingOrder flag of the full getUsefulOrder, so
     * false leaves enabled and enabling orders out of the result.
     */
    public static OrderModel getUsefulOrder(Context context) {
        return getUsefulOrder(context, false);
    }

    /**
     * Same as hasUsefulOrder(context, false, false): enabled and enabling orders do not count and
     * free plans are skipped.
     */
    public static boolean hasUsefulOrder(Context context) {
        return hasUsefulOrder(context, false);
    }

    /**
     * Uses the current time from DateUtil, so the result can change between calls even for the
     * same order.
     */
    public static boolean isExpireOrder(OrderModel order) {
        return isExpireOrder(order, DateUtil.currentTimeMillis());
    }

    /**
     * Asks the location controller whether any supported location matches the given MCC;
     * canReceiveFakeOrder uses this as one of its gates.
     */
    public static boolean isSupportLocation(String mcc) {
        return Global.getMasterConsole().getLocationController().hasSupportedLocations(mcc);
    }

    /**
     * No reference order, so openUsefulOrder uses the enabled order to choose which plan type to
     * prefer.
     */
    public static void openUsefulOrder(Context context) {
        openUsefulOrder(context, null);
    }

    /**
     * Stores a trial order with no location name and opens the pay result screen afterwards.
     */
    public static void receiveFakeOrder(Context context) {
        receiveFakeOrder(context, null, true);
    }

    /**
     * Disables an order only when SoftSimUtil.checkEnableConditions passes; needCheckEnable is
     * handed to that check unchanged. The actual stop goes through disableService, which for
     * normal orders first asks the user to confirm.
     */
    @SuppressLint("DefaultLocale")
    public static void disableOrder(Context context, OrderModel orderModel, boolean needCheckEnable) {
        final String methodName = "disableOrder";
        LogUtil.d(LOG_TAG, String.format("%s: %d", methodName, orderModel.getOrderId()));

        if (!SoftSimUtil.checkEnableConditions(context, needCheckEnable)) {
            return;
        }

        // Nothing is disabled yet at this point; for non-pilot orders the work happens only when
        // the user taps stop in the dialog.
        disableService(context, orderModel);
    }

    /**
     * Adds a null listener and checkOtherOrder true before reaching the full enableOrder.
     */
    public static boolean enableOrder(Context context, OrderModel orderModel, int slotId) {
        return enableOrder(context, orderModel, slotId, null);
    }

    /**
     * Enables a real (non-trial) order through SoftSimUtil.enableOrderWithCheck and returns its
     * result. An order without a data plan is refused with false before anything is enabled.
     */
    @SuppressLint("DefaultLocale")
    private static boolean enableRealOrder(final Context context, final OrderModel orderModel,
            final int slotId, final OnEnableCardListener onEnableCardListener,
            final boolean checkOtherOrder, final boolean isAutoEnable) {
        final String methodName = "enableRealOrder";
        String msg;
        // The target slot appears in the log only when it is valid, so callers passing -1 get the
        // shorter message.
        if (ValidationUtil.isValidSlot(slotId)) {
            msg = String.format("%1$s: %2$d targetSlot is %3$d", methodName, orderModel.getOrderId(), slotId);
        } else {
            msg = String.format("%s: %d", methodName, orderModel.getOrderId());
        }
        LogUtil.i(LOG_TAG, msg);
        if (orderModel.getDataPlan() == null) {
            return false;
        }

        // The listener, checkOtherOrder and isAutoEnable flags are passed through unchanged; all
        // checks of other orders and slots happen inside SoftSimUtil.
        boolean result = SoftSimUtil.enableOrderWithCheck(context, orderModel, slotId,
                onEnableCardListener, checkOtherOrder, isAutoEnable);

        return result;
    }

    /**
     * With a null list the controller picks the enabled order from its own data; a list restricts
     * the search to those orders.
     */
    public static OrderModel getEnabledOrder(Context context, List<OrderModel> orderModels) {
        return Global.getMasterConsole().getOrderController().getEnabledOrder(orderModels);
    }

    /**
     * Maps an order's stored state to a display state using live controller flags, the MCCs on
     * both slots and stored pilot ICCIDs. It can change the model: a PURCHASED order that the
     * controller reports as enabled is rewritten to ACTIVATED and gets a start date if it has
     * none. States other than PURCHASED, ACTIVATED, USEDUP, EXPIRED and REFUNDING come back
     * unchanged.
     */
    public static String getOrderState(OrderModel orderModel, boolean checkTargetSlotId) {
        OrderController orderController = Global.getMasterConsole().getOrderController();
        SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();

        // 1. 获取订单状态 检测是否非法
        String state = orderModel.getOrderState();
        LogUtil.i(LOG_TAG, "getOrderState - orderId:" + orderModel.getOrderId()
                + " orderState:" + orderModel.getOrderState());
        // Read once up front, so every branch below sees the same value even if the global flag
        // changes during the call.
        boolean isGlobalActivatingFreeOrder = Global.isActivatingFreeOrder();
        // Pilot orders are recognised by their id through PlanUtil.isFakeOrder3; for them the
        // soft-SIM controller's pilot flags stand in for the order controller's per-order flags.
        boolean isPilotOrder = PlanUtil.isFakeOrder3(orderModel.getOrderId());
        // A purchased order that is already enabled cannot stay PURCHASED, so it is corrected here
        // and then handled by the ACTIVATED branch of the switch below.
        if (OrderState.PURCHASED.getState().equals(state)) {
            if (orderController.isEnabled(orderModel)) {
                // 如果 PURCHASED状态下启用了，那么就是非法状态
                LogUtil.i(LOG_TAG, "illegal condition - orderId:" + orderModel.getOrderId() +
                        "orderStartDate:" + orderModel.getStartDate());
                state = OrderState.ACTIVATED.getState();
                orderModel.setOrderState(OrderState.ACTIVATED.getState());
                // A start date of zero or below counts as missing and is replaced by the current
                // time, so later end-time calculations have a start point.
                if (orderModel.getStartDate() <= 0) {
                    orderModel.setStartDate(DateUtil.currentTimeMillis());
                }
            }
        }

        // 2. 重新设置改这类状态
        boolean isInsite = false;
        // Each case checks conditions in priority order and breaks at the first match: starting
        // beats stopping, and stopping beats the location-based states.
        switch (OrderState.of(state)) {
            case PURCHASED:
                // Any valid downloading order id marks this order as starting, even when the
                // download belongs to another order.
                if (orderController.isEnabling(orderModel)
                        || isPilotOrder && softSimController.isPilotEnabling()
                        || ValidationUtil.isValidOrderId(orderController.getDownloadingOrderId())) {
                    // 凡是订单正在开通阶段
                    state = OrderState.PURCHASED_STARTING.getState();
                    break;
                }

                // Stopping is checked only after starting, so an order that is both enabling and
                // disabling shows as PURCHASED_STARTING.
                if (orderController.isDisablingOrder(orderModel)
                        || isPilotOrder && softSimController.hasDisablingPilotPurchase()) {
                    state = OrderState.PURCHASED_STOPPING.getState();
                    break;
                }

                // Global.getMcc is indexed as two slots here; the order is in site if its plan
                // covers the MCC of either slot.
                String curMccs[] = Global.getMcc();
                // The location counts as known unless both slots report an empty MCC; with both
                // empty the order is shown as out of site whatever isInsite says.
                boolean isMccNormal = !(MccUtil.isEmptyMcc(curMccs[0]) && MccUtil.isEmptyMcc(curMccs[1]));
                isInsite = Global.isInTargetArea(orderModel.getDataPlan(), curMccs[0], checkTargetSlotId) ||
                        Global.isInTargetArea(orderModel.getDataPlan(), curMccs[1], checkTargetSlotId);

                // 凡是在正好在用户的所处区域的订单
                if (isMccNormal) {
                    state = isInsite
                            ? OrderState.PURCHASED_INSITE.getState()
                            : OrderState.PURCHASED_OUTSITE.getState();
                } else {
                    // 区域获取不到
                    state = OrderState.PURCHASED_OUTSITE.getState();
                }

                // An in-site purchased order is shown as starting when the global free-order
                // activation is running for a free plan, or when it is the shipping-activate order
                // currently being enabled.
                if (OrderState.PURCHASED_INSITE.getState().equals(state)) {
                    if (isGlobalActivatingFreeOrder
                            && PlanUtil.isFreePlan(orderModel.getDataPlan())) {
                        state = OrderState.PURCHASED_STARTING.getState();
                    } else if (PlanUtil.isShippingActivatePlan(orderModel.getDataPlan())) {
                        // For shipping-activate plans the order being enabled is found through
                        // stored pilot ICCIDs: the enabling ICCID is preferred, then the enabled
                        // one, then the controller's shipping-activate order id.
                        PrefSettings prefSettings = PrefSettings.getInstance(Global.sContext);
                        String enablingPilotIccid = prefSettings.getEnablingPilotIccid();
                        String enabledPilotIccid = prefSettings.getEnabledPilotIccid();
                        // Only one source is used: if the enabling ICCID is valid, the enabled
                        // ICCID and the controller are not consulted even when the ICCID maps to
                        // another order.
                        if (ValidationUtil.isValidIccid(enablingPilotIccid)) {
                            int pilotIdByIccid = prefSettings.getOrderIdByPilotIccid(enablingPilotIccid);
                            if (ValidationUtil.isValidOrderId(pilotIdByIccid)
                                    && pilotIdByIccid == orderModel.getOrderId()) {
                                state = OrderState.PURCHASED_STARTING.getState();
                            }
                        } else if (ValidationUtil.isValidIccid(enabledPilotIccid)) {
                            int pilotIdByIccid = prefSettings.getOrderIdByPilotIccid(enabledPilotIccid);
                            if (ValidationUtil.isValidOrderId(pilotIdByIccid)
                                    && pilotIdByIccid == orderModel.getOrderId()) {
                                state = OrderState.PURCHASED_STARTING.getState();
                            }
                        } else {
                            // Neither stored ICCID is valid here, so the controller's
                            // shipping-activate order id decides; for example order 42 becomes
                            // starting only when that id is also 42.
                            int shippingActivateOrder = Global.getMasterConsole()
                                    .getOrderController().getEnablingOrderIdForShippingActivate();
                            if (ValidationUtil.isValidOrderId(shippingActivateOrder)
                                    && shippingActivateOrder == orderModel.getOrderId()) {
                                state = OrderState.PURCHASED_STARTING.getState();
                            }
                        }
                    }
                }
                break;
            // Order of checks: enabled gives ACTIVATED_START, then enabling or any download gives
            // ACTIVATED_STARTING, then disabling gives ACTIVATED_STOPPING, and only then is
            // location looked at.
            case ACTIVATED:
                if (orderController.isEnabled(orderModel)
                        || isPilotOrder && softSimController.isPilotEnabled()) {
                    // 正开通的
                    state = OrderState.ACTIVATED_START.getState();
                    break;
                }

                if (orderController.isEnabling(orderModel)
                        || isPilotOrder && softSimController.isPilotEnabling()
                        || ValidationUtil.isValidOrderId(orderController.getDownloadingOrderId())) {
                    // 凡是订单正在开通阶段
                    state = OrderState.ACTIVATED_STARTING.getState();
                    break;
                }

                if (orderController.isDisablingOrder(orderModel)
                        || isPilotOrder && softSimController.hasDisablingPilotPurchase()) {
                    state = OrderState.ACTIVATED_STOPPING.getState();
                    break;
                }

                // Pilot orders are always shown as in site once activated and idle; their plan
                // area is not checked.
                if (isPilotOrder) {
                    state = OrderState.ACTIVATED_INSITE.getState();
                    break;
                }

                // Same rule as for purchased orders: both slot MCCs empty means out of site,
                // otherwise covered by either slot means in site.
                boolean isNormal = false;
                String mccs[] = Global.getMcc();
                isNormal = !(MccUtil.isEmptyMcc(mccs[0]) && MccUtil.isEmptyMcc(mccs[1]));
                isInsite = Global.isInTargetArea(orderModel.getDataPlan(), mccs[0], checkTargetSlotId) ||
                        Global.isInTargetArea(orderModel.getDataPlan(), mccs[1], checkTargetSlotId);
                if (isNormal) {
                    state = isInsite ? OrderState.ACTIVATED_INSITE.getState()
                            : OrderState.ACTIVATED_OUTSITE.getState();
                } else {
                    state = OrderState.ACTIVATED_OUTSITE.getState();
                }
                break;
            // A used-up or expired order that is still enabled is shown as ACTIVATED_START so the
            // UI still treats it as running; otherwise its state is left as stored.
            case USEDUP:
            case EXPIRED:
                if (orderController.isEnabled(orderModel)) {
                    state = OrderState.ACTIVATED_START.getState();
                }
                break;
            case REFUNDING:
                state = OrderState.REFUNDING.getState();
                break;
            default:
                break;
        }
        return state;
    }

    /**
     * Reads the order cache and passes checkTargetSlotId on as hasUsingOrder, with
     * hasPurchaseOrder false and no reference order.
     */
    public static OrderModel getUsefulOrder(Context context, boolean checkTargetSlotId) {
        return getUsefulOrder(context, null, Global.getMasterConsole().
                getOrderController().getOrdersFromCache(), checkTargetSlotId, false);
    }

    /**
     * The flag goes in as hasUsingOrder, not as a slot check; the last flag is fixed to false, so
     * free plans are skipped.
     */
    public static boolean hasUsefulOrder(Context context, boolean checkTargetSlotId) {
        return hasUsefulOrder(context, checkTargetSlotId, false);
    }

    /**
     * A null order is never reported as expired. Any state other than ACTIVATED or PURCHASED
     * counts as expired straight away. Otherwise only a positive end time before now does: with
     * end time 1000 and now 2000 the result is true, while end time 0 means no known end and gives
     * false.
     */
    public static boolean isExpireOrder(OrderModel order, long now) {
        if (order == null) {
            return false;
        }

        String orderState = order.getOrderState();
        if (!OrderState.ACTIVATED.getState().equals(orderState)
                && !OrderState.PURCHASED.getState().equals(orderState)) {
            return true;
        }

        // The controller's checked end time is used instead of a field on the model, so expiry
        // follows the controller's rules.
        long endTime = Global.getMasterConsole().getOrderController().getOrderEndTimeWithCheck(order);
        if (endTime > 0 && endTime < now) {
            return true;
        }

        return false;
    }

    /**
     * Does not show the next-order tips after opening.
     */
    public static void openUsefulOrder(Context context, OrderModel preOpenedOrder) {
        openUsefulOrder(context, preOpenedOrder, false);
    }

    /**
     * Creates a new local trial order, stores it with the current MCC and time, and tells
     * listeners that the order list changed. The location name is set on the plan only when a
     * location is given, so callers with no location get the model's own name.
     */
    public static void receiveFakeOrder(Context context, LocationModel locationModel, boolean startResultActivity) {
        LogUtil.i(LOG_TAG, "receiveFakeOrder");
        OrderModel fakeOrder = new FreeOrderModel();

        if (locationModel != null) {
            LogUtil.i(LOG_TAG, "receiveFakeOrder  " + locationModel.getName());
            fakeOrder.getDataPlan().setLocationName(locationModel.getName());
        }

        // The saved MCC and time record where and when the trial order was received.
        Settings.saveFakeFreeOrder(fakeOrder);
        Settings.saveReceiveFakeOrderMcc(Global.getCurrentMcc());
        Settings.saveReceiveFakeOrderTime(DateUtil.currentTimeMillis());

        // The orders_update broadcast is sent before the result screen opens, so order lists can
        // refresh whether or not a screen follows.
        Intent intent = new Intent();
        intent.setAction("redtea.orders_update");
        LocalBroadcastHolder.BroadcastSender.getInstance(context).sendBroadcast(intent);

        // getFreeOrder passes false here because it only needs the stored order, not the result
        // screen.
        if (startResultActivity){
            TurningUtil.turning2PayResultActivity(context, "receiver_success", fakeOrder.getOrderId(), fakeOrder);
        }
    }

    /**
     * Uses no target slot (-1) and checks other orders (true).
     */
    public static boolean enableOrder(Context context, OrderModel orderModel,
                                      OnEnableCardListener onEnableCardListener) {
        return enableOrder(context, orderModel, onEnableCardListener, true);
    }

    /**
     * hasPurchaseOrder is fixed to false, so purchased orders can qualify along with activated
     * ones.
     */
    public static boolean hasUsefulOrder(Context context, boolean hasUsingOrder, boolean checkSlotIdOrIgnorePilot) {
        return hasUsefulOrder(context, hasUsingOrder, false, checkSlotIdOrIgnorePilot);
    }

    /**
     * Like the one-argument form, but the location controller also gets the ISO code to match.
     */
    public static boolean isSupportLocation(String mcc, String iso) {
        return Global.getMasterConsole().getLocationController().hasSupportedLocations(mcc, iso);
    }

    /**
     * Finds the best order to switch to and enables it automatically. With no pre-opened order the
     * currently enabled order is the reference; otherwise the given order is. Either way
     * getUsefulOrder skips enabled and enabling orders. An empty cache or no candidate ends the
     * call with only a log line.
     */
    public static void openUsefulOrder(Context context, OrderModel preOpenedOrder, boolean needResultActivity) {
        String methodName = "openUsefulOrder";
        LogUtil.d(LOG_TAG, methodName + ":");
        OrderController orderController = Global.getMasterConsole().getOrderController();
        List<OrderModel> orderModels = orderController.getOrdersFromCache();
        // Returning early here also avoids reading the enabled order when no orders are cached.
        if (orderModels == null || orderModels.size() <= 0) {
            LogUtil.e(LOG_TAG, methodName + ": the orders from cache is empty.");
            return;
        }

        OrderModel enabledOrder = null;
        OrderModel usefulOrder = null;
        // The reference order only chooses which plan type to prefer among purchased candidates;
        // see getUsefulOrder.
        if (preOpenedOrder == null) {
            enabledOrder = getEnabledOrder(context);
            usefulOrder = getUsefulOrder(context, enabledOrder, orderModels);
        } else {
            usefulOrder = getUsefulOrder(context, preOpenedOrder, orderModels);
        }

        if (usefulOrder == null) {
            LogUtil.e(LOG_TAG, methodName + ": getUsefulOrder is null");
            return;
        }

        // Fetched here only for the log line below when a pre-opened order was given.
        if (enabledOrder == null) {
            enabledOrder = getEnabledOrder(context);
        }

        LogUtil.d(LOG_TAG, methodName + ": orderModel=" + usefulOrder);
        LogUtil.d(LOG_TAG, methodName + ": orderUsing=" + enabledOrder);


        // The tips are shown only when autoOpenOrder really started enabling the order and the
        // caller asked for them, as openNextOrder does.
        if (autoOpenOrder(context, usefulOrder)
                && needResultActivity) {
            Utils.showTipsOnNextOrderNotify(usefulOrder);
        }
    }

    /**
     * checkOtherOrder defaults to true.
     */
    public static boolean enableOrder(Context context, OrderModel orderModel, int slotId,
            OnEnableCardListener onEnableCardListener) {
        return enableOrder(context, orderModel, slotId, onEnableCardListener, true);
    }

    /**
     * hasUsingOrder, hasPurchaseOrder and checkSlotIdOrIgnorePilot are all false: enabled and
     * enabling orders are skipped and free plans are ignored.
     */
    public static OrderModel getUsefulOrder(Context context, OrderModel enabledOrder, List<OrderModel> orders) {
        return getUsefulOrder(context, enabledOrder, orders, false, false);
    }

    /**
     * True when getUsefulOrder finds any candidate in the cached orders with these flags and no
     * reference order.
     */
    public static boolean hasUsefulOrder(
        Context context, 
        boolean hasUsingOrder, 
        boolean hasPurchaseOrder,
        boolean checkSlotIdOrIgnorePilot) {
        return getUsefulOrder(context, null, Global.getMasterConsole().
                getOrderController().getOrdersFromCache(), hasUsingOrder, hasPurchaseOrder, checkSlotIdOrIgnorePilot) != null;
    }

    /**
     * Uses no target slot (-1).
     */
    public static boolean enableOrder(Context context, OrderModel orderModel,
                                      OnEnableCardListener onEnableCardListener,
                                      boolean checkOtherOrder) {
        return enableOrder(context, orderModel, -1,
                onEnableCardListener, checkOtherOrder);
    }

    /**
     * checkSlotIdOrIgnorePilot defaults to false, so free plans are skipped.
     */
    public static OrderModel getUsefulOrder(
        Context context,
        OrderModel enabledOrder, 
        List<OrderModel> orderModels, 
        boolean hasUsingOrder, 
        boolean hasPurchaseOrder) {
        return getUsefulOrder(context, enabledOrder, orderModels, hasUsingOrder, hasPurchaseOrder, false);
    }

    /**
     * Main entry for enabling an order. Null order or context returns false. When the soft-SIM
     * enable conditions fail nothing happens and false is returned. Orders that
     * PlanUtil.isFakeOrder accepts go to enablePilot and always report true, even if enablePilot
     * stops early or only shows a Wi-Fi dialog; all other orders report enableRealOrder's result.
     */
    @SuppressLint("DefaultLocale")
    public static boolean enableOrder(final Context context, final OrderModel orderModel,
            final int slotId, final OnEnableCardListener onEnableCardListener, final boolean checkOtherOrder) {
        final String methodName = "enableOrder";
        if (orderModel == null) {
            LogUtil.e(LOG_TAG, methodName + ": order is null");
            return false;
        }
        if (context == null) {
            LogUtil.e(LOG_TAG, methodName + ": context is null");
            return false;
        }
        LogUtil.i(LOG_TAG, String.format("%s: %d", methodName, orderModel.getOrderId()));

        boolean result = false;
        if (SoftSimUtil.checkEnableConditions(context)) {
            if (PlanUtil.isFakeOrder(orderModel.getOrderId())) {
                enablePilot(context, orderModel, onEnableCardListener);
                result = true;
            } else {
                // The last two arguments land in enableRealOrder's checkOtherOrder and
                // isAutoEnable parameters in that order: checkOtherOrder is false and isAutoEnable
                // receives this method's checkOtherOrder.
                result = enableRealOrder(context, orderModel, slotId,
                        onEnableCardListener, false, checkOtherOrder);
            }
        }
        return result;
    }

    /**
     * Picks one order to use next from the given list. Only ACTIVATED or PURCHASED orders that are
     * in site on either slot and not expired are considered, in EndTimeComparator order. The first
     * activated match (stopping or in site, plus start or starting when hasUsingOrder) wins at
     * once. Otherwise a purchased match is kept, preferring one whose plan type equals that of the
     * enabled order or, failing that, the reference order. Returns null for a null or empty list
     * or when nothing qualifies.
     */
    @SuppressLint("DefaultLocale")
    public static OrderModel getUsefulOrder(Context context, OrderModel referenceOrder, List<OrderModel> orderModels, 
                                            boolean hasUsingOrder, boolean hasPurchaseOrder, boolean checkSlotIdOrIgnorePilot) {

        // Both null and empty lists return null before any controller is touched.
        if (orderModels == null || orderModels.isEmpty()) {
            return null;
        }

        // The enabled order takes priority over referenceOrder when choosing the preferred plan
        // type.
        OrderModel enabledOrder = getEnabledOrder(context);
        if(enabledOrder == null) {
            LogUtil.d(LOG_TAG, "getUsefulOrder: enabled order is null");
        }

        OrderModel target = null;
        // targetType stays 0 when neither order has a plan, so only plans of type 0 get the
        // preference below.
        int targetType = 0;
        int orderType = 0;
        if (enabledOrder != null && enabledOrder.getDataPlan() != null) {
            targetType = enabledOrder.getDataPlan().getType();
        } else if (referenceOrder != null && referenceOrder.getDataPlan() != null) {
            targetType = referenceOrder.getDataPlan().getType();
        }

        OrderController orderController = Global.getMasterConsole().getOrderController();
        // Ids are read once before the loop, so an order that starts enabling during the scan is
        // not excluded.
        int usingOrderId = orderController.getEnabledOrderId();
        int enablingOrderId = orderController.getEnablingOrderId();
        String[] mccs = Global.getMcc();
        long currentTime = DateUtil.currentTimeMillis();

        // Filtering builds a new list, so the caller's list keeps its order when sortOrders
        // reorders this copy.
        List<OrderModel> newOrderModels = orderModels.stream().filter(model ->
                OrderState.ACTIVATED.getState().equals(model.getOrderState())
                        || OrderState.PURCHASED.getState().equals(model.getOrderState()))
                .collect(Collectors.toList());
        // The sort decides which candidate wins: the loop stops at the first activated match and
        // keeps the earliest purchased match unless a later one fits the preferred type.
        sortOrders(newOrderModels, new EndTimeComparator());

        OrderModel normalCandidate = null;
        OrderModel fakeCandidate = null;

        for (OrderModel orderModel : newOrderModels) {
            if (orderModel == null) {
                continue;
            }

            // The area check here ignores the target slot (false); getOrderState below is also
            // asked not to check it.
            if (!Global.isInTargetArea(orderModel.getDataPlan(), mccs[0], false)
                    && !Global.isInTargetArea(orderModel.getDataPlan(), mccs[1], false)) {
                continue;
            }

            if (isExpireOrder(orderModel, currentTime)) {
                continue;
            }

            PlanModel target_plan = orderModel.getDataPlan();
            // Unless checkSlotIdOrIgnorePilot is set, orders without a plan and free plans are
            // skipped; canReceiveFakeOrder sets the flag so that free plans count.
            if (!checkSlotIdOrIgnorePilot && (target_plan == null || PlanUtil.isFreePlan(target_plan))) {
                continue;
            }
            
            // Without hasUsingOrder the currently enabled and enabling orders are skipped, so only
            // a different order can be returned.
            if (!hasUsingOrder) {
                if (orderModel.getOrderId() == usingOrderId || orderModel.getOrderId() == enablingOrderId) {
                    continue;
                }
            }

            String state = orderModel.getOrderState();
            // With hasPurchaseOrder only orders stored as ACTIVATED go on; purchased ones are
            // dropped.
            if (hasPurchaseOrder && !OrderState.ACTIVATED.getState().equals(state)) {
                continue;
            }
            // check target
            state = getOrderState(orderModel, false);
            // Activated candidates end the search at once. Start and starting states count only
            // when hasUsingOrder is set, since those orders are already running.
            if (OrderState.ACTIVATED_STOPPING.getState().equals(state)
                    || OrderState.ACTIVATED_INSITE.getState().equals(state)
                    || (hasUsingOrder && OrderState.ACTIVATED_START.getState().equals(state))
                    || (hasUsingOrder && OrderState.ACTIVATED_STARTING.getState().equals(state))) {

                normalCandidate = orderModel;
                break;
            } else if (OrderState.PURCHASED_STOPPING.getState().equals(state)
                    || OrderState.PURCHASED_INSITE.getState().equals(state)
                    || (hasUsingOrder && OrderState.PURCHASED_STARTING.getState().equals(state))) {
                // The first purchased match becomes the candidate, and the check below then
                // compares it with the current order.
                if (fakeCandidate == null) {
                    fakeCandidate = orderModel;
                }
                // Switches only when the held candidate has the wrong plan type and this order has
                // the right one. Example with targetType 2: A (type 1), then B (type 2), then C
                // (type 2) gives A, then B, and B stays because its type already matches.
                if (fakeCandidate.getDataPlan() != null
                        && fakeCandidate.getDataPlan().getType() != targetType
                        && target_plan.getType() == targetType) {
                    fakeCandidate = orderModel;
                }

            }
        }

        // Any activated candidate beats every purchased one, wherever they sit in the sorted list.
        if (normalCandidate != null) {
            target = normalCandidate;
        } else if (fakeCandidate != null) {
            target = fakeCandidate;
        }

        // This block only logs the chosen order's id, plan type and stored state.
        if (target != null) {
            int orderId = target.getOrderId();
            String state = target.getOrderState();
            PlanModel target_plan = target.getDataPlan();
            orderType = target_plan != null ? target_plan.getType() : 0;
            LogUtil.d(LOG_TAG, String.format("getUsefulOrder: %1$d, %2$d, %3$s.",
                    orderId, orderType, state));
        } else {
            LogUtil.d(LOG_TAG, "getUsefulOrder: null");
        }

        return target;
    }

    /**
     * Stops the given order without asking the user and marks the stop as automatic (isAuto true).
     * Orders without a data plan are left alone. The enable-condition check is made with false as
     * its second argument.
     */
    @SuppressLint("DefaultLocale")
    public static void autoCloseOrder(Context context, OrderModel usingOrder) {
        LogUtil.d(LOG_TAG, String.format("autoCloseOrder: %d", usingOrder.getOrderId()));
        if (!SoftSimUtil.checkEnableConditions(context, false)) {
            return;
        }

        if (usingOrder.getDataPlan() == null) {
            return;
        }

        disableServiceReal(usingOrder, true, true);
    }

    /**
     * Runs the soft-SIM check before the null check, and the null check keeps a null order from
     * being passed on.
     */
    public static boolean autoOpenOrder(Context context, OrderModel orderModel) {
        LogUtil.d(LOG_TAG, String.format("autoOpenOrder: %s",
                orderModel == null ? "null" : String.valueOf(orderModel.getOrderId())));
        // don't enable fake order
        if (SoftSimUtil.checkEnableConditions(context, false) && orderModel != null) {
            // Goes straight to enableRealOrder, skipping enableOrder's isFakeOrder branch; no
            // listener, checkOtherOrder true, isAutoEnable false. The boolean result tells
            // openUsefulOrder whether to show the next-order tips.
            return enableRealOrder(context, orderModel,
                    null, true, false);
        } else {
            return false;
        }
    }

    /**
     * Gates offering a new trial order. The checks run in this order and the first that fails
     * returns false: system pilot switch, SoftSimUtil.isArrowedByCos, a non-empty current MCC,
     * domestic rules, supported location, the pilot MCC rule in OprRomUpdateUtils, and finally no
     * useful order.
     */
    public static boolean canReceiveFakeOrder(Context context) {
        if (!isOpenPilotSwitch(context)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: pilot switch is disabled");
            return false;
        }

        if (!SoftSimUtil.isArrowedByCos()) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: can't receive fake order by cos");
            return false;
        }

        // All remaining checks use the single current MCC from Global, not the per-slot pair.
        String currentMcc = Global.getCurrentMcc();
        if (MccUtil.isEmptyMcc(currentMcc)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: all of mcc is empty");
            return false;
        }

        // A domestic MCC blocks the trial unless isPilotDomestic allows it.
        if (!isPilotDomestic() && MccUtil.isDomestic(currentMcc)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: is Domestic");
            return false;
        }

        if (!isSupportLocation(currentMcc)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: is not support location");
            return false;
        }

        if (!OprRomUpdateUtils.isPilotEnable(currentMcc)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: is not support mcc from OplusRomUpdate");
            return false;
        }

        // Uses hasUsingOrder true and checkSlotIdOrIgnorePilot true, so an enabled order or an
        // in-site free plan also blocks a new trial.
        if (hasUsefulOrder(context, true, true)) {
            LogUtil.i(LOG_TAG, "canReceiveFakeOrder: has useful order");
            return false;
        }
        return true;
    }

    /**
     * Requests a fresh remaining-data or end-time check for an order once the soft-SIM service is
     * bound. Any null argument or an empty desc makes the call do nothing.
     */
    @SuppressLint("DefaultLocale")
    public static void checkOrderStateAfterDisable(final Context context, final OrderModel orderModel,
            final String desc) {
        final String methodName = "checkOrderStateAfterDisable";
        if (context == null || orderModel == null || desc == null || desc.isEmpty()) {
            return;
        }
        LogUtil.d(LOG_TAG, String.format("%s: %d %s", methodName, orderModel.getOrderId(), desc));

        final OrderController controller =
                Global.getMasterConsole().getOrderController();
        // Both controller calls run only after doAfterBind fires, and their return values are
        // discarded.
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                // Only the exact text "USE_UP" selects the remaining-data check; any other
                // non-empty desc checks the end time.
                if ("USE_UP".equals(desc)) {
                    LogUtil.d(LOG_TAG, String.format("%s:DISABLE_USE_UP", methodName));
                    controller.getRemainDataWithCheckOver(orderModel);
                } else {
                    controller.getOrderEndTimeWithCheck(orderModel);
                }
            }
        });
    }

    /**
     * Removes the stored trial order and sends orders_update so lists drop it; this runs even if
     * nothing was stored.
     */
    public static void deleteFakeOrder(Context context) {
        Settings.removeFakeFreeOrder();
        Intent intent = new Intent();
        intent.setAction("redtea.orders_update");
        LocalBroadcastHolder.BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Does nothing when no pilot purchase order is stored. Otherwise it removes the order, clears
     * the using pilot in LiteEngine and, if a context is given, sends the operator_plan broadcast.
     */
    public static void deleteFakePilotPurchaseOrder(Context context) {
        OrderModel pilotOrderModel = Settings.getFakePilotPurchaseOrder();
        if (pilotOrderModel == null) {
            return;
        }
        Settings.removeFakePilotPurchaseOrder();
        LiteEngine.getInstance().clearUsingPilot();

        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("redtea.operator_plan");
            LocalBroadcastHolder.BroadcastSender.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Stops an order. Pilot orders (isFakeOrder3) are disabled at once; other orders get a
     * confirmation bottom sheet and are disabled only from its stop button. Null orders and orders
     * without a plan are ignored.
     */
    @SuppressLint("DefaultLocale")
    public static void disableService(final Context context, final OrderModel orderModel) {
        final String method = "disableService";
        if (orderModel == null) {
            LogUtil.e(LOG_TAG, method + ": the order is null");
            return;
        }

        if (orderModel.getDataPlan() == null) {
            return;
        }

        // Pilot orders skip the dialog and the background thread and call SoftSimUtil.disablePilot
        // directly.
        if (PlanUtil.isFakeOrder3(orderModel.getOrderId())) {
            SoftSimUtil.disablePilot();
        } else {
            LogUtil.d(LOG_TAG, String.format("%s: %d", method, orderModel.getOrderId()));

            String stopDesc = context.getString(AppResources.string.text_stop_notice_data_new);
            String cancel = context.getString(AppResources.string.text_cancel);
            String stop = context.getString(AppResources.string.text_order_stop);
            String title = context.getString(AppResources.string.xyy_title_stop_plan);
            // The dialog is kept in the static field so that updateLayout can dismiss it when the
            // configuration changes.
            sStopBottomDialog = DialogUtils.createBottomDialogWithSingleBtnATip(
                    context,
                    title,
                    stopDesc,
                    stop,
                    new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Confirming disables the card as a manual stop (disableCard true,
                            // isAuto false) and then forgets the dialog.
                            disableServiceReal(orderModel, true, false);
                            sStopBottomDialog = null;
                        }
                    },
                    cancel,
                    new Dialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sStopBottomDialog = null;
                        }
                    }
            );

            sStopBottomDialog.show();
        }
    }

    /**
     * Does the actual disable on ThreadManager's original thread and returns before it has run.
     * The notice with id 258 is dismissed first. Pilot orders go to disablePilot and ignore both
     * flags; other orders pass disableCard and isAuto on to SoftSimUtil.disableOrder.
     */
    public static void disableServiceReal(final OrderModel orderModel,
            final boolean disableCard, final boolean isAuto) {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override public void run() {
                Utils.dismissNotice(258);

                if (PlanUtil.isFakeOrder3(orderModel.getOrderId())) {
                    SoftSimUtil.disablePilot();
                } else {
                    SoftSimUtil.disableOrder(orderModel, disableCard, isAuto);
                }
            }
        });
    }

    /**
     * Lets other code replace or clear the held stop dialog so that updateLayout dismisses the
     * right one.
     */
    public static void setStopBottomDialog(AlertDialog sStopBottomDialog) {
        OrderUtils.sStopBottomDialog = sStopBottomDialog;
    }

    /**
     * Enables a trial or pilot order. It returns early if the soft-SIM conditions fail, sends an
     * operator_plan broadcast in one case, shows a Wi-Fi dialog in another, and otherwise enables
     * through SoftSimUtil.enablePilotWithCheck.
     */
    private static void enablePilot(Context context, OrderModel orderModel,
                                    OnEnableCardListener onEnableCardListener) {
        if (!SoftSimUtil.checkEnableConditions(context)) {
            return;
        }

        // 1.若网络可用，且为试用套餐
        boolean isPilot = PlanUtil.isFakeOrder2(orderModel.getOrderId());
        // Case 1 needs all three: network available, an isFakeOrder2 id, and a plan that
        // canUsedFreeOrderAgain rejects. Enabling is then handed off by broadcast instead of being
        // done here.
        if (NetworkUtil.isNetworkAvailable(context) && isPilot
                && !SoftSimUtil.canUsedFreeOrderAgain(orderModel.getDataPlan())) {
            // The order is marked as enabling only when a listener exists to be told, so calls
            // without a listener do not change the enabling state.
            if (onEnableCardListener != null) {
                OrderUtil.startEnablingState(orderModel.getOrderId());
                onEnableCardListener.prepareEnable();
            }

            // card_action carries the integer 115 for the receiver of this broadcast.
            Intent intent = new Intent("redtea.operator_plan");
            intent.putExtra("card_action", 115);
            LocalBroadcastHolder.BroadcastSender.getInstance(context).sendBroadcast(intent);
            return;
        }

        // 2.其他情况
        LogUtil.i(LOG_TAG, "enablePilot()");
        // Only orders outside isFakeOrder2 are blocked by Wi-Fi; the dialog opens system Wi-Fi
        // settings, and the order is not enabled by this call.
        if (NetworkUtil.isWifiConn(context) && !isPilot) {
            LogUtil.d(LOG_TAG, "enablePilot(): fake order and Wifi had be connected");
            int alertMessage;
            // Free plans and other plans get different messages asking the user to close Wi-Fi.
            if (PlanUtil.isFreePlan(orderModel.getDataPlan())) {
                alertMessage = AppResources.string.text_must_close_wifi;
            } else {
                alertMessage = AppResources.string.must_close_wifi_order;
            }
            Dialog dialog = DialogUtils.createAlertDialog(context,
                    alertMessage, AppResources.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int i) {
                            try {
                                LogUtil.e(LOG_TAG, "enablePilot(): turn off wifi manually");
                                Intent wifiSettingsIntent = new Intent(
                                        "android.settings.WIFI_SETTINGS");
                                context.startActivity(wifiSettingsIntent);
                            } catch (Exception ex) {
                                LogUtil.e(LOG_TAG, "Exception: " + ex.toString());
                            }
                        }
                    },
                    AppResources.string.text_cancel, null);
            dialog.show();
            return;
        } else {
            LogUtil.e(LOG_TAG, "enablePilot(): " + (PlanUtil.isFreePlan(orderModel.getDataPlan())
                    ? "fake order"
                    : (PlanUtil.isShippingActivatePlan(orderModel.getDataPlan())
                            ? "shipping activate order" : "normal order")));
            // The log line above only names the plan kind; all kinds take the same call here.
            SoftSimUtil.enablePilotWithCheck(context, orderModel, onEnableCardListener);
        }
    }

    /**
     * Formats the order's checked end time in the default locale as "yyyy/M/d HH:mm" and fills it,
     * with the GMT label, into the detail string. Returns "" when DateFormatUtil gives no format.
     */
    public static String getActiveBeforeFormat(Context context, OrderModel orderModel) {
        long remainTime = Global.getMasterConsole().getOrderController().getOrderEndTimeWithCheck(orderModel);
        DateFormat df = DateFormatUtil.getFormat("yyyy/M/d HH:mm", Locale.getDefault());
        if (df == null) {
            return "";
        }
        return String.format(context.getString(AppResources.string.sdf_order_detail_2),
                df.format(new Date(remainTime)),
                context.getString(AppResources.string.gmt_time));
    }

    /**
     * Chooses the order for a target MCC in four steps: the order in use if its plan lists the
     * MCC, then an in-site order, then the stored trial order, and last a purchased order from
     * getResultOrder. The trial order is returned only when targetMcc is valid and equals the
     * current MCC.
     */
    public static OrderModel getCurrentMccSeedlingOrder(String targetMcc) {
        // With an empty or null cache the filtered list stays null, and every helper below returns
        // null for it, so only the trial-order step can produce a result.
        List<OrderModel> orderModels = Global.getCacheOrders(false);
        List<OrderModel> activeOrPurchaseOrders = null;
        if (orderModels != null && !orderModels.isEmpty()) {
            activeOrPurchaseOrders = orderModels.stream().filter(model ->
                    OrderState.ACTIVATED.getState().equals(model.getOrderState())
                            || OrderState.PURCHASED.getState().equals(model.getOrderState()))
                    .collect(Collectors.toList());
        }
        // 1. 查看当前正在使用的订单真实的mccs是否能够包含targetMcc
        OrderModel usingOrder = getUsingOrder(activeOrPurchaseOrders);
        if (usingOrder != null) {
            PlanModel orderPlan = usingOrder.getDataPlan();
            if (orderPlan != null) {
                List<String> mccs = orderPlan.getMcc();
                if (mccs != null && !mccs.isEmpty()) {
                   if (mccs.contains(targetMcc)) {
                       // 如果当前正在使用的plan能够包含目标mcc的话直接选择当前使用中的plan
                       return usingOrder;
                   }
                }
            }
        }
        // 2. 查看activated_order是否包含targetMcc
        OrderModel orderModel = getInTargetOrderByMcc(activeOrPurchaseOrders, targetMcc);
        if (orderModel != null) {
            return orderModel;
        }

        // 3. 如果为试用则返回试用订单（不能自动申请试用订单）
        String currentMcc = Global.getCurrentMcc();
        // Checking isValidMcc first also keeps targetMcc.equals from running on a null MCC.
        if (MccUtil.isValidMcc(targetMcc) && targetMcc.equals(currentMcc)) {
            OrderModel fakeOrder = getFakeOrder();
            if (fakeOrder != null) {
                return fakeOrder;
            }
        }

        // 4. 小苗不用获取试用订单
        return getResultOrder(activeOrPurchaseOrders, targetMcc, targetMcc);

    }

    /**
     * Returns the order in use only if its plan's MCC list contains targetMcc exactly; otherwise,
     * or with an empty cache, returns null. Unlike getCurrentMccSeedlingOrder there is no
     * fallback.
     */
    public static OrderModel getCurrentMccUsingOrder(String targetMcc) {
        LogUtil.i(LOG_TAG, " getCurrentMccUsingOrder ");
        List<OrderModel> orderModels = Global.getCacheOrders(false);
        if (orderModels != null && !orderModels.isEmpty()) {
            List<OrderModel> activeOrPurchaseOrders = orderModels.stream().filter(model ->
                OrderState.ACTIVATED.getState().equals(model.getOrderState())
                        || OrderState.PURCHASED.getState().equals(model.getOrderState()))
                .collect(Collectors.toList());
            // 1. 查看当前正在使用的订单真实的mccs是否能够包含targetMcc
            OrderModel usingOrder = getUsingOrder(activeOrPurchaseOrders);
            if (usingOrder != null) {
                PlanModel orderPlan = usingOrder.getDataPlan();
                if (orderPlan != null) {
                    List<String> mccs = orderPlan.getMcc();
                    if (mccs != null && !mccs.isEmpty()) {
                        if (mccs.contains(targetMcc)) {
                            // 如果当前正在使用的plan能够包含目标mcc的话直接选择当前使用中的plan
                            return usingOrder;
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Reads the enabled_package column of the first row from the app's softsim content provider.
     * It returns "" when the cursor is null or has no rows; on an exception it logs the error and
     * returns the value read so far.
     */
    @SuppressLint("Range") public static String getEnabledPackage(Context context) {
        String enabledPackage = "";
        Cursor cursor = null;
        Uri uri = Uri.parse("content://com.torleren.roaming.provider/softsim");
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                // Only the first row is read; further rows are ignored.
                if (cursor.moveToFirst()) {
                    enabledPackage = cursor.getString(cursor.getColumnIndex("enabled_package"));
                }
            } else {
                LogUtil.e(LOG_TAG, "order: cursor == null");
                return "";
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "order error: " + e.getMessage());
        } finally {
            // The finally block closes the cursor on every path, including the early return for a
            // null cursor, which never opens one.
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtil.i(LOG_TAG, "getEnabledPackage: " + enabledPackage);

        return enabledPackage;
    }

    /**
     * Loads the stored trial order and, if it has a plan, sets its name, description and location
     * name from current resources and the selected area on each call, so they follow the current
     * language and area.
     */
    public static OrderModel getFakeOrder() {
        OrderModel orderModel = Settings.getFakeFreeOrder();
        if (orderModel != null && orderModel.getDataPlan() != null) {
            orderModel.getDataPlan().setName(FreePlanModel.getNameStr(Global.sContext));
            orderModel.getDataPlan().setShortDescription(
                    FreePlanModel.getDataPlanDescription(Global.sContext));
            orderModel.getDataPlan().setLocationName(Settings.getCurrentSelectedArea());
        }
        return orderModel;
    }

    /**
     * Like getFakeOrder but for the pilot purchase order; the name and description come from
     * string resources each time it is read.
     */
    public static OrderModel getFakePilotPurchaseOrder() {
        OrderModel orderModel = Settings.getFakePilotPurchaseOrder();
        if (orderModel != null && orderModel.getDataPlan() != null) {
            orderModel.getDataPlan().
                    setName(Global.sContext.getString(AppResources.string.xyy_enable_no_net_card_tip));

            orderModel.getDataPlan().
                    setShortDescription(Global.sContext.getString(AppResources.string.mini_desc_free_plan));
        }
        return orderModel;
    }

    /**
     * Returns the trial order for an MCC, creating one when allowed and none is stored. An invalid
     * MCC returns null. For MCC "310" with location id 1019 or 1020, or a default time zone of
     * Pacific/Guam or Pacific/Saipan, the stored trial is removed and null returned. If
     * canReceiveFakeOrder fails, the stored trial is removed as well.
     */
    public static OrderModel getFreeOrder(String currentMcc, LocationModel currentLocation) {
        if (!Utils.isValidMcc(currentMcc)) {
            return null;
        }

        // The time-zone test applies only when a location is given, because the whole condition is
        // guarded by the null check.
        if ("310".equals(currentMcc)) {
            String timezoneId = TimeZone.getDefault().getID();
            if (currentLocation != null && (currentLocation.getId() == 1019 || currentLocation.getId() == 1020
                    || "Pacific/Guam".equals(timezoneId) || "Pacific/Saipan".equals(timezoneId))) {
                Settings.removeFakeFreeOrder();
                return null;
            }
        }
        if (!OrderUtils.canReceiveFakeOrder(Global.sContext)) {
            Settings.removeFakeFreeOrder();
            return null;
        }

        // A new trial is created only when none is stored and Global's current MCC is valid, which
        // is a separate check from the currentMcc argument; receiveFakeOrder is told not to open
        // the result screen.
        OrderModel fakeOrder = OrderUtils.getFakeOrder();
        if (fakeOrder == null && Utils.isValidMcc(Global.getCurrentMcc())) {
            OrderUtils.receiveFakeOrder(Global.sContext, currentLocation, false);
            fakeOrder = OrderUtils.getFakeOrder();
            LogUtil.i(LOG_TAG, "getFakeOrder");
        }
        return fakeOrder;
    }

    /**
     * Chooses the order for the home screen. First comes the order in use, or with
     * needActivatedInSite an in-site order for usingOrderMcc. Then, for the slot from
     * getSlotMccChange, an in-site order and then a trial order; then the same for the other slot;
     * last, getResultOrder over both MCCs.
     */
    public static OrderModel getHomeShowOrder(boolean needActivatedInSite, String usingOrderMcc, LocationModel currentLocation) {
        List<OrderModel> orderModels = Global.getCacheOrders(false);
        List<OrderModel> activeOrPurchaseOrders = null;
        if (orderModels != null && !orderModels.isEmpty()) {
            activeOrPurchaseOrders = orderModels.stream().filter(model ->
                    OrderState.ACTIVATED.getState().equals(model.getOrderState())
                            || OrderState.PURCHASED.getState().equals(model.getOrderState()))
                    .collect(Collectors.toList());
        }
        // The two modes are exclusive: with needActivatedInSite the enabled/enabling order is
        // never returned directly.
        if (needActivatedInSite) {
            OrderModel usingInsiteOrder = getInTargetOrderByMcc(activeOrPurchaseOrders, usingOrderMcc);
            if (usingInsiteOrder != null) {
                return usingInsiteOrder;
            }
        } else {
            OrderModel usingOrder = getUsingOrder(activeOrPurchaseOrders);
            if (usingOrder != null) {
                return usingOrder;
            }
        }

        // 获取当前的mcc
        String currentMcc[] = Global.getMcc();
        // The slot index picks an entry of the two-element MCC array, so it must be 0 or 1 for the
        // lookups below.
        int slotId = PrefSettings.getInstance(Global.sContext).getSlotMccChange();

        OrderModel currentInSiteOrder = getInTargetOrderByMcc(activeOrPurchaseOrders, currentMcc[slotId]);
        if (currentInSiteOrder != null) {
            return currentInSiteOrder;
        }

        OrderModel currentFreeOrder = getFreeOrder(currentMcc[slotId], currentLocation);
        LogUtil.i(LOG_TAG, "read current change slotId plan");
        if (currentFreeOrder != null) {
            return currentFreeOrder;
        }

        // For slot 1 the other slot is 0, and for slot 0 it is 1.
        int otherSlot = 1 - slotId;
        OrderModel otherInSiteOrder = getInTargetOrderByMcc(activeOrPurchaseOrders, currentMcc[otherSlot]);
        if (otherInSiteOrder != null) {
            return otherInSiteOrder;
        }

        OrderModel otherSlotFreeOrder = getFreeOrder(currentMcc[otherSlot], currentLocation);

        LogUtil.i(LOG_TAG, "read other slot plan");
        if (otherSlotFreeOrder != null) {
            return otherSlotFreeOrder;
        }

        // Reached only when neither slot produced an order; getResultOrder returns null unless
        // both MCCs are domestic.
        return getResultOrder(activeOrPurchaseOrders, currentMcc[0], currentMcc[1]);
    }

    /**
     * Finds an order whose plan covers the MCC (target slot checked). Activated orders are
     * preferred and ranked by ActivatedOrderComparator; purchased orders are tried only when none
     * is activated and are ranked by PurchasedOrderComparator. Returns the first after sorting, or
     * null.
     */
    private static OrderModel getInTargetOrderByMcc(List<OrderModel> orderModels, String mcc) {
        if (orderModels == null || orderModels.isEmpty()) {
            return null;
        }

        // The same list is reused for the purchased pass; it is still empty there because that
        // pass runs only when the activated pass found nothing.
        List<OrderModel> filteredOrders = new ArrayList<>();
        for (OrderModel model : orderModels) {
            if (OrderState.of(model.getOrderState()) == OrderState.ACTIVATED
                    && Global.isInTargetArea(model.getDataPlan(), mcc, true)) {
                filteredOrders.add(model);
            }
        }

        if (!filteredOrders.isEmpty()) {
            sortOrders(filteredOrders, new ActivatedOrderComparator());
            return filteredOrders.get(0);
        }

        for (OrderModel model : orderModels) {
            if (OrderState.of(model.getOrderState()) == OrderState.PURCHASED
                    && Global.isInTargetArea(model.getDataPlan(), mcc, true)) {
                filteredOrders.add(model);
            }
        }

        if (!filteredOrders.isEmpty()) {
            sortOrders(filteredOrders, new PurchasedOrderComparator());
            return filteredOrders.get(0);
        }

        return null;
    }

    /**
     * Same as getActiveBeforeFormat but the date is formatted with Locale.CHINA instead of the
     * default locale.
     */
    public static String getOverTimeFormat(Context context, OrderModel orderModel) {
        long remainTime = Global.getMasterConsole().getOrderController().getOrderEndTimeWithCheck(orderModel);
        DateFormat df = DateFormatUtil.getFormat("yyyy/M/d HH:mm", Locale.CHINA);
        if (df == null) {
            return "";
        }
        return String.format(context.getString(AppResources.string.sdf_order_detail_2),
                df.format(new Date(remainTime)),
                context.getString(AppResources.string.gmt_time));
    }

    /**
     * Reads the switch from system global settings, giving 1 when the key is missing, so the pilot
     * is on by default.
     */
    private static int getPilotSwitch(Context context) {
        return android.provider.Settings.Global.getInt(context.getContentResolver(), PILOT_SWITCH, 1);
    }

    /**
     * Formats the remaining data into the string resource, or the used data when the tag is
     * "type_use_up". A negative amount is shown as "--". The remaining amount is read through the
     * controller even when it is then replaced by the used amount.
     */
    public static String getRemainDataStr(OrderModel order, int resId, String tag_type_use_up) {
        float remainData = Global.getMasterConsole().getOrderController().getRemainDataWithCheckOver(order);
        // The tag is compared with equals on itself, so a null tag is not allowed here.
        if (tag_type_use_up.equals("type_use_up")) {
            remainData = Global.getMasterConsole().getOrderController().
                    getUsedDataByOrderIdWithMB(order);
        }

        if (remainData < 0) {
            return String.format(Global.sContext.getString(resId), "--");
        }

        return SuTextUtils.getRemainData(remainData, resId);
    }

    /**
     * Gives the unit tag for the same amount that getRemainDataStr shows: negative gives TYPE_NON,
     * 512 gives TYPE_MB, and 2048 gives TYPE_GB because it is not below 1024.
     */
    public static String getRemainDataType(OrderModel order, String tag_type_use_up) {
        float remainData = Global.getMasterConsole().getOrderController().getRemainDataWithCheckOver(order);
        if (tag_type_use_up.equals("type_use_up")) {
            remainData = Global.getMasterConsole().getOrderController().
                    getUsedDataByOrderIdWithMB(order);
        }

        if (remainData < 0) {
            return OrderUtils.TYPE_NON;
        }

        if (remainData < 1024) {
            return OrderUtils.TYPE_MB;
        }

        return OrderUtils.TYPE_GB;
    }

    /**
     * Reads the remaining data through the controller and lets SuTextUtils build the sized text
     * for the given resource.
     */
    public static SpannableString getRemainDataWithDiffSize(int resId, OrderModel order) {
        float remainDataWithCheckOver;
        remainDataWithCheckOver = Global.getMasterConsole().getOrderController().getRemainDataWithCheckOver(order);
        return SuTextUtils.getRemainDataWithDiffSize(resId, remainDataWithCheckOver);
    }

    /**
     * Builds the remaining-time text from the controller's three-part remaining time, trimmed when
     * not empty. When the order is a pilot order (isFakeOrder3) and all three parts are zero, the
     * stored pilot purchase order is deleted as a side effect before the text is built.
     */
    public static String getRemainTimeStr(boolean longunit, OrderModel order) {
        int[] remainTime = Global.getMasterConsole().getOrderController().getRemainTime(order);
        // Example: parts {0, 0, 0} for a pilot order deletes it; {0, 0, 5} keeps it.
        if (PlanUtil.isFakeOrder3(order.getOrderId())
                && remainTime[0] == 0 && remainTime[1] == 0 && remainTime[2] == 0) {
            deleteFakePilotPurchaseOrder(Global.sContext);
        }
        String remainStr =
                SuTextUtils.getRemainTime(longunit, remainTime[0], remainTime[1], remainTime[2]);
        if (!TextUtils.isEmpty(remainStr)) {
            return remainStr.trim();
        }
        return remainStr;
    }
    /**
     * used for multi-slot scene, find out the first order plan
     * in the satisfy orders of those slots
     */

    private static OrderModel getResultOrder(List<OrderModel> orderModels, String s, String s1) {
        // Returns null when either MCC is not domestic, so both slots must be domestic for a
        // result.
        LogUtil.i(LOG_TAG, " getResultOrder ");
        if (orderModels == null || orderModels.isEmpty()) {
            return null;
        }

        if (!MccUtil.isDomestic(s) || !MccUtil.isDomestic(s1)) {
            return null;
        }

        List<OrderModel> filteredOrders = new ArrayList<>();
        // Keeps purchased orders whose plans cover neither MCC, then returns the first after
        // sorting with PurchasedOrderComparator.
        for (OrderModel model : orderModels) {
            if (OrderState.of(model.getOrderState()) == OrderState.PURCHASED
                    && !Global.isInTargetArea(model.getDataPlan(), s, true)
                    && !Global.isInTargetArea(model.getDataPlan(), s1, true)) {
                filteredOrders.add(model);
            }
        }

        if (!filteredOrders.isEmpty()) {
            sortOrders(filteredOrders, new PurchasedOrderComparator());
            return filteredOrders.get(0);
        }

        return null;
    }

    /**
     * Like getRemainDataWithDiffSize but shows used data, read from the controller with
     * getUsedDataByOrderIdWithMB.
     */
    public static SpannableString getUsedUpDataStrWithDiffSize(int resId, OrderModel order) {
        float remainDataWithCheckOver;
        remainDataWithCheckOver = Global.getMasterConsole().getOrderController().
                    getUsedDataByOrderIdWithMB(order);
        return SuTextUtils.getRemainDataWithDiffSize(resId, remainDataWithCheckOver);
    }

    /**
     * Returns the first order in the list that the controller reports as enabling, or failing that
     * the first reported as enabled. A missing console or controller, or an empty list, gives
     * null.
     */
    private static OrderModel getUsingOrder(List<OrderModel> orderModels) {
        if (orderModels == null || orderModels.isEmpty()) {
            return null;
        }

        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            return null;
        }
        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            return null;
        }

        // check enabling
        for (OrderModel model : orderModels) {
            // Enabling is checked in a full pass before enabled, so an enabling order beats an
            // enabled one even if it comes later in the list.
            if (orderController.isEnabling(model)) {
                return model;
            }
        }

        //check enabled
        for (OrderModel model : orderModels) {
            if (orderController.isEnabled(model)) {
                return model;
            }
        }

        return null;
    }

    /**
     * Passes through the controller's valid orders; returns null when the console or controller is
     * missing, so callers must handle null.
     */
    public static List<OrderModel> getValidOrders() {
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            LogUtil.i(LOG_TAG, "getValidOrders masterConsole is null");
            return null;
        }
        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            LogUtil.i(LOG_TAG, "getValidOrders orderController is null");
            return null;
        }
        return orderController.getValidOrders();
    }

    /**
     * True when the controller reports either an enabling or an enabled order; false when the
     * console or controller is missing.
     */
    public static boolean hasEnabledOrEnablingOrder() {
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            LogUtil.i(LOG_TAG, "getValidOrders masterConsole is null");
            return false;
        }
        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            LogUtil.i(LOG_TAG, "getValidOrders orderController is null");
            return false;
        }
        boolean hasEnablingOrder = orderController.hasEnablingOrder();
        boolean hasEnabledOrder = orderController.hasEnabledOrder();

        LogUtil.i(LOG_TAG, " hasEnabledOrEnablingOrder "+
                (hasEnabledOrder || hasEnablingOrder));
        return hasEnabledOrder || hasEnablingOrder;
    }

    /**
     * Like hasEnabledOrEnablingOrder but asks only about enabling orders.
     */
    public static boolean hasEnablingOrder() {
        MasterConsole masterConsole = Global.getMasterConsole();
        if (masterConsole == null) {
            LogUtil.i(LOG_TAG, "getValidOrders masterConsole is null");
            return false;
        }
        OrderController orderController = masterConsole.getOrderController();
        if (orderController == null) {
            LogUtil.i(LOG_TAG, "getValidOrders orderController is null");
            return false;
        }
        return orderController.hasEnablingOrder();
    }

    /**
     * Goes through getFakeOrder, so the stored order's plan fields are refreshed as a side effect
     * of this check.
     */
    public static boolean hasFakeOrder() {
        return getFakeOrder() != null;
    }

    /**
     * Only the exact value 1 means on; the default from getPilotSwitch is also 1.
     */
    private static boolean isOpenPilotSwitch(Context context) {
        return getPilotSwitch(context) == 1;
    }

    /**
     * Domestic pilot is allowed only in the non-global build and when the register controller's
     * uid level is 1.
     */
    public static boolean isPilotDomestic() {
        return !Global.isGlobal() && Global.getMasterConsole().getRegisterController().getUidLevel()
                == 1;
    }

    /**
     * Once the soft-SIM service is bound, looks for the next useful order after beforeOrder and
     * opens it, showing the next-order tips if it opens.
     */
    public static void openNextOrder(final Context context, final OrderModel beforeOrder) {
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                OrderUtils.openUsefulOrder(context, beforeOrder, true);
            }
        });
    }

    /**
     * Creates and stores a new pilot purchase order and returns that same instance; any stored one
     * is overwritten.
     */
    public static OrderModel receiveFakePilotPurchaseOrder() {
        PilotPurchaseOrderModel orderModel = new PilotPurchaseOrderModel();
        Settings.saveFakePilotPurchaseOrder(orderModel);
        return orderModel;
    }

    /**
     * After the soft-SIM service is bound, disables the card on the working slot on the original
     * thread and resets the controller's enabled state.
     */
    public static void resetOrder(Context context) {
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override public void run() {
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override public void run() {
                        SoftSimConsole softSimConsole = SoftSimConsole.getInstance(context, false);
                        SoftSimController softSimController =
                                RedteaEngine.getInstance()
                                        .getMasterConsole()
                                        .getSoftSimController();
                        // The enabling state is reset only when disableCard returns 0; any other
                        // code leaves it unchanged.
                        if (softSimConsole != null && softSimController != null
                                && softSimConsole.disableCard(softSimController.getWorkingSlotId()) == 0) {
                            OrderUtil.resetEnablingState();
                        }
                    }
                });


                // Runs from the bind callback itself, so resetEnabled is not gated on the
                // disableCard result.
                OrderController orderController = RedteaEngine.getInstance().getMasterConsole().getOrderController();
                if (orderController != null) {
                    orderController.resetEnabled(context);
                }

            }
        });
    }

    /**
     * Collects the distinct MCCs of all valid orders and hands them to
     * CommonUtil.sendPurchasedInfo. When there are no valid orders, an empty list is sent.
     */
    public static void sendMessageByOrderUpdate(Context context) {
        if (context == null) {
            return;
        }
        List<OrderModel> models = getValidOrders();
        ArrayList<String> mccs = new ArrayList<>();
        if(models != null) {
            for(OrderModel model : models){
                PlanModel planModel = model.getDataPlan();
                if(planModel == null) {
                    return;
                }
                List<String> mcc = planModel.getMcc();
                if(mcc == null || mcc.isEmpty()) {
                    return;
                }
                for (String str : mcc) {
                    // The contains check keeps the list free of duplicates in first-seen order;
                    // for plans {A, B} and {B, C} the list is A, B, C.
                    if(!mccs.contains(str)) {
                        mccs.add(str);
                    }
                }
            }
        }
        CommonUtil.sendPurchasedInfo(context, mccs);
    }

    /**
     * Sorts the list in place by copying to an array, sorting it and refilling the list, so the
     * list must support clear and addAll. Arrays.sort on objects is stable, so orders that compare
     * equal keep their relative order.
     */
    public static void sortOrders(List<OrderModel> orderModels, Comparator<OrderModel> comparator) {
        OrderModel[] models = new OrderModel[orderModels.size()];
        orderModels.toArray(models);
        Arrays.sort(models, comparator);
        orderModels.clear();
        orderModels.addAll(Arrays.asList(models));
    }

    /**
     * Marks the stored pilot purchase order as ACTIVATED and saves it again; does nothing when
     * none is stored.
     */
    public static void updateFakePilotPurchaseOrder() {
        OrderModel fakePilotOrder = Settings.getFakePilotPurchaseOrder();
        if (fakePilotOrder != null) {
            fakePilotOrder.setOrderState(OrderState.ACTIVATED.getState());
            Settings.saveFakePilotPurchaseOrder(fakePilotOrder);
        }
    }

    /**
     * Keeps the new configuration and dismisses the stop dialog if it is showing, so that dialog
     * is not left up after a configuration change.
     */
    public static void updateLayout(Configuration configuration) {
        sConfiguration = configuration;
        if (sStopBottomDialog != null && sStopBottomDialog.isShowing()) {
            sStopBottomDialog.dismiss();
            sStopBottomDialog = null;
        }
    }

    /**
     * Shows remaining data when the plan uses volume control and used data otherwise. Returns
     * without touching the view when the order or plan is null; the context is not used.
     */
    public static void updateRemainData(Context context, OrderModel orderModel,
            TextView tvRemainDataCount) {
        if (orderModel == null) {
            return;
        }

        PlanModel dataPlan = orderModel.getDataPlan();
        if (dataPlan == null) {
            return;
        }

        if (PlanUtil.isNeedVolumeControl(dataPlan)) {
            tvRemainDataCount.setText(OrderUtils.getRemainDataWithDiffSize(
                    AppResources.string.remaining, orderModel));
        } else {
            tvRemainDataCount.setText(OrderUtils.getUsedUpDataStrWithDiffSize(
                    AppResources.string.used, orderModel));
        }
    }

    /**
     * Fills the remaining-time text view from getRemainTimeStr with the short unit form. Skips
     * orders without a plan; for pilot orders with no time left this also deletes the stored pilot
     * purchase order.
     */
    public static void updateRemainTime(Context context, OrderModel orderModel,
            TextView tvRemainTimeCount) {
        if (orderModel == null) {
            return;
        }

        if (orderModel.getDataPlan() == null) {
            return;
        }

        tvRemainTimeCount.setText(context.getString(AppResources.string.text_remaining_time,
                getRemainTimeStr(false, orderModel)));
    }
}
