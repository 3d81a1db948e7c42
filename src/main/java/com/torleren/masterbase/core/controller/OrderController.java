/*
 * Keeps the device's record of paid and free data-plan orders in line with the server and with the
 * soft-SIM console. Remote results from activate, delete, refund, expire and profile calls are
 * written into an order list. That list is stored as JSON under one cache key, read by
 * getOrdersFromCache and rewritten by saveOrders, which also broadcasts an update. Most state
 * changes reach the cache through updateOrderStateAndStartDate and updateOrder. The enabling,
 * enabled and disabling order ids are kept both in fields and in preferences, and plan type 99
 * marks free orders so that a free order and a paid order can share an id. Enabling arms a
 * 120-second timer that reports a failure unless an enabled id is set first; disabling records a
 * start time and completes once the configured disable delay has passed.
 */
package com.torleren.masterbase.core.controller;

import app.sim.util.PilotRegistry;
import app.sim.util.TeeUtil;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.TaskProcessor;
import com.torleren.masterbase.core.model.EnableFailState;
import com.torleren.masterbase.core.model.VSimEnableFailDetail;
import com.torleren.masterbase.core.util.ApnInfoUtil;
import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderEnableTimeUtil;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.core.util.VSimReportUtilKt;
import com.torleren.masterbase.core.util.WhiteList;
import com.torleren.masterbase.core.util.dcs.CoreDcsUserAction;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.ResultCode;
import com.torleren.masterbase.lite.util.CacheUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteConsole;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.model.ActivateResponse;
import com.torleren.masterbase.remote.model.ApnModel;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.FreeDataPlanResponse;
import com.torleren.masterbase.remote.model.FreeOrderResponse;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrderStatusResponse;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PayStatusResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.ReceiveOrderResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.virtual.softsim.client.profile.ApnInfo;
import com.torleren.virtual.softsim.client.profile.ProfileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Only getInstance creates the shared instance. The fields hold the order ids being enabled,
 * enabled or disabled, plus the engine collaborators passed in at construction; failed remote
 * calls are queued on the task processor by id or by a generated task name.
 */
public class OrderController {
    private static final String LOG_TAG = "OrderController";

    /**
     * Milliseconds in one day, 86,400,000. The int product stays below Integer.MAX_VALUE, so it is
     * exact before it is widened to long.
     */
    private static final long Day = 1000 * 60 * 60 * 24;
    public static final String HOST_HOME = "home";
    /**
     * Milliseconds in one minute, 60,000. Free plans give their duration and their tips offset in
     * minutes, so those values are multiplied by this instead of by Day.
     */
    private static final long MIN = 1000 * 60;
    public static final int NINE = 9;
    /**
     * Query parameter names that receiveOrder reads from an import URI. The plan id, agent id and
     * count values are parsed as integers.
     */
    private static final String PARAMETER_AGENT_ID = "agentId";
    private static final String PARAMETER_ACCESS_KEY = "accessKey";
    public static final String PARAMETER_BUSINESS = "business_t";
    /**
     * receiveOrder continues only when business_t matches this exact string; a different or
     * missing value makes it return null.
     */
    public static final String PARAMETER_BUSINESS_VALUE = "18101";
    private static final String PARAMETER_DATA_PLAN_ID = "dataPlanId";
    private static final String PARAMETER_COUNT = "count";
    public static final String PARAMETER_IMPORT_SOURCE = "import_s";
    private static final String PARAMETER_REQUEST_ID = "requestId";
    private static final String PARAMETER_RESERVE_1 = "reserve_1";
    private static final String PARAMETER_RESERVE_2 = "reserve_2";
    private static final String PARAMETER_RESERVE_3 = "reserve_3";
    private static final String PARAMETER_SIGN = "sign";
    private static final String PARAMETER_TIMESTAMP = "timestamp";
    public static final String PATH_ORDER_CURRENTORDER = "/currentOrder";

    // id of the order being enabled
    private int mEnablingOrderId = 0;
    /**
     * In-memory enabled order id. isEnabled, enableOrder and the failure timer read this field,
     * while getEnabledOrderId reads the preference copy; setEnabledOrderIdWithPres writes both
     * together.
     */
    private int mEnabledOrderId = 0;
    /**
     * Order whose disable is still inside its delay window. setDisableOrder sets it,
     * restoreDisablingOrder reloads it from preferences and resetDisablingOrder clears it to 0.
     */
    private int mDisablingOrderId = 0;
    // plan type of the enabling or enabled order (99 for free orders)
    private int mUsefulType = 0;
    // desc the time that the Plan was ready to disable
    private long mDisablingOrderTime = -1;
    //desc the orderId of downloading profile
    private int mDownloadingOrderId = -1;

    /**
     * Persistent store for order-to-ICCID maps, end and expiration times, and the enabling,
     * enabled and disabling ids with their types. These values outlive the in-memory fields.
     */
    private PrefSettings mPrefSettings;

    private RemoteConsole mRemoteConsole;
    /**
     * Soft-SIM console that adds, looks up, enables, disables and deletes profiles by ICCID or
     * slot. Each of its int results is treated as success only when it equals 0.
     */
    private SoftSimConsole mSoftSimConsole;
    private SoftSimController mSoftSimController;
    private TaskProcessor mTaskProcessor;

    private Context mContext;
    /**
     * Timer for the enable-failure check. scheduleEnableOrderFailedTask replaces it with a new
     * Timer each time, and enabling or disabling an order cancels it.
     */
    private Timer mTimer;
    /**
     * Enable context for the current attempt: the data-roaming setting of both slots, the target
     * slot, whether this is a first enable, and whether the plan is in its target area.
     * enableOrder resets and refills it.
     */
    private EnablePrefSettings mEnablePrefSettings;

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads. The instance keeps the engine's Context, hence the lint suppression.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile OrderController sOrderController;

    /**
     * Holds the order list as JSON under the key read by getOrdersFromCache and written by
     * saveOrders.
     */
    private CacheUtil mCacheUtil;

    /**
     * Takes the task processor, context and preference store from the engine. Only getInstance
     * calls this constructor.
     */
    private OrderController(RedteaEngine engine, RemoteConsole remoteConsole,
                            SoftSimConsole softSimConsole, SoftSimController softSimController) {
        mRemoteConsole = remoteConsole;
        mSoftSimConsole = softSimConsole;
        mSoftSimController = softSimController;
        mTaskProcessor = engine.getTaskProcessor();
        mContext = engine.getContext();
        mPrefSettings = engine.getPrefSettings();
        mCacheUtil = CacheUtil.getInstance(engine.getContext());
        mEnablePrefSettings = new EnablePrefSettings(engine.getContext());
    }

    /**
     * The arguments take effect only on the first call; later calls return the existing instance
     * and ignore them.
     */
    public static OrderController getInstance(RedteaEngine engine,
                                             RemoteConsole remoteConsole, SoftSimConsole softSimConsole,
                                             SoftSimController softSimController) {
        // The first, unlocked check avoids taking the lock once the instance exists. The second
        // check, made under the class lock, stops two threads that both saw null from each
        // building an instance.
        if (sOrderController == null) {
            synchronized (OrderController.class) {
                if (sOrderController == null) {
                    sOrderController = new OrderController(
                            engine, remoteConsole, softSimConsole, softSimController);
                }
            }
        }
        return sOrderController;
    }

    /**
     * Activates a free order on the server. On success it marks the cached free order ACTIVATED
     * with the server start time and writes the server end time to the profile and to preferences.
     * If the order is missing from the cache, the response comes back with mSuccess forced to
     * false, even though the server accepted the request.
     */
    public ActivateResponse activateFreeOrder(int orderId) {
        ActivateResponse response = mRemoteConsole.activateFreeOrder(orderId);
        if (response != null && response.mSuccess) {
            // Type 99 limits the lookup to the free plan with this id, so a paid order with the
            // same id is skipped.
            OrderModel orderModel = getOrderById(orderId, 99);
            if (orderModel == null) {
                response.mSuccess = false;
                return response;
            }

            // The ICCID stored when the free profile was saved tells the console which profile
            // gets the new expiration time.
            String iccid = mPrefSettings.getFreeOrderIccidForId(orderId);
            updateOrderStateAndStartDate(orderModel, OrderState.ACTIVATED.getState(),
                    response.getStartTime());
            mSoftSimConsole.updateExpirationTime(iccid, response.getEndTime());
            mPrefSettings.saveFreeOrderEndTime(orderId, response.getEndTime());
        }
        return response;
    }

    /**
     * Paid version of activateFreeOrder. The new state is the order status from the response
     * instead of a fixed ACTIVATED, and a cache miss also sets the error code
     * ORDER_CACHE_NOT_FOUND.
     */
    public ActivateResponse activateOrder(int orderId) {
        ActivateResponse response = mRemoteConsole.activateOrder(orderId);
        if (response != null && response.mSuccess) {
            // Any type other than 99 matches only non-free plans with this id.
            OrderModel orderModel = getOrderById(orderId, 0);
            if (orderModel == null) {
                response.mErrorCode = "ORDER_CACHE_NOT_FOUND";
                response.mSuccess = false;
                return response;
            }

            String iccid = mPrefSettings.getOrderIccidForId(orderId);
            updateOrderStateAndStartDate(orderModel, response.getOrderStatus(),
                    response.getStartTime());
            mSoftSimConsole.updateExpirationTime(iccid, response.getEndTime());
            mPrefSettings.saveOrderEndTime(orderId, response.getEndTime());
        }
        return response;
    }

    /**
     * Stops a pending enable-failure check. A cancelled java.util.Timer cannot accept new tasks,
     * which is why scheduleEnableOrderFailedTask builds a new Timer each time.
     */
    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    /**
     * Passes the request straight to the remote console and changes no local state.
     */
    public PayStatusResponse checkPayStatus(int orderId) {
        PayStatusResponse payStatusResponse
                = mRemoteConsole.checkPayStatus(orderId);
        return payStatusResponse;
    }

    /**
     * Picks the free or paid delete endpoint from the plan. On success it writes the returned
     * status into the cached order and broadcasts the deleted order id; no profile is deleted
     * here.
     */
    public OrderStatusResponse deleteOrder(OrderModel orderModel) {
        int orderId = orderModel.getOrderId();
        PlanModel planModel = orderModel.getDataPlan();
        OrderStatusResponse response;
        if (PlanUtil.isFreePlan(planModel)) {
            response = mRemoteConsole.deleteFreeOrder(orderId);
        } else {
            response = mRemoteConsole.deleteOrder(orderId);
        }
        if (response != null && response.mSuccess) {
            String orderStatus = response.getOrderStatus();
            updateOrderStates(orderStatus, orderModel);
            Intent orderIntent = new Intent("redtea.orders_deleted");
            orderIntent.putExtra("orderId", orderId);
            BroadcastSender.getInstance(mContext).sendBroadcast(orderIntent);
        }
        return response;
    }

    public void disableOrder(final CallBack callBack) {
    }

    public void disableOrder(int orderId, long delay, final CallBack callBack) {
    }

    /**
     * Resets the slot and uses the description expire. Because the description is not empty, the
     * completion broadcast reports isAuto as false.
     */
    public boolean disableExpireOrder(OrderModel orderModel) {
        return disableOrder(orderModel, "expire", true);
    }

    public void disableOrder(int orderId, final CallBack callBack) {
    }

    /**
     * Uses an empty description, so the four-argument form passes its isAuto value, false here, on
     * to the completion.
     */
    public boolean disableOrder(OrderModel orderModel) {
        return disableOrder(orderModel, "");
    }

    /**
     * Resets the slot and uses the description used_up, which also makes the completion report
     * isAuto as false.
     */
    public boolean disableUseUpOrder(OrderModel orderModel) {
        return disableOrder(orderModel, "used_up", true);
    }

    public boolean disableOrder(OrderModel orderModel, String desc) {
        return disableOrder(orderModel, desc, true);
    }

    /**
     * Sets isAuto to false.
     */
    public boolean disableOrder(OrderModel orderModel, String desc,
                                boolean shouldResetSlot) {
        return disableOrder(orderModel, desc, shouldResetSlot, false);
    }

    /**
     * Disables an order and opens its disabling window. With shouldResetSlot, the card in the
     * working slot is disabled only when this order is the enabling or enabled one of the stored
     * useful type; otherwise the call fails without touching the card. Without shouldResetSlot, as
     * in hot replacement, the card is left alone and only the bookkeeping runs. On success it
     * records the disabling id and time, clears the enabled id, stops slot monitoring, cancels the
     * failure timer, broadcasts, and schedules the completion.
     */
    @SuppressLint("DefaultLocale")
    public boolean disableOrder(OrderModel orderModel, String desc,
                                boolean shouldResetSlot, boolean isAuto) {
        if (orderModel == null) {
            return false;
        }
        int orderId = orderModel.getOrderId();
        // The plan type, 99 for free plans, decides both the ICCID map used and the type compared
        // against the stored useful type.
        int usefulType = orderModel.getDataPlan().getType();
        // Read before any state changes, because setEnabledOrderId below resets the controller's
        // working slot to -1.
        int slotId = mSoftSimController.getWorkingSlotId();

        // TODO refine later
        boolean isResult = true;

        if (shouldResetSlot) {
            // Both the type and the id must match, so a free order and a paid order with the same
            // id cannot disable each other's card. A disableCard result of 0 counts as success.
            if (getUsefulType() == usefulType && (orderId == getEnablingOrderId()
                    || orderId == getEnabledOrderId())) {
                isResult = mSoftSimConsole.disableCard(slotId) == 0;
                OrderUtil.resetEnablingState();
            } else {
                isResult = false;
            }
        }

        LogUtil.d(LOG_TAG, String.format("disableCard [ %b ] :disableOrder %d in slot %d result %b  "
                , shouldResetSlot, orderId, slotId, isResult));

        Intent intent = new Intent("redtea.operator_plan");
        // A negative slot means there is no working slot, so the slot_id extra is left out.
        if (slotId >= 0) {
            intent.putExtra("slot_id", slotId);
        }

        if (isResult) {
            // Notification limits of 0 and 0 replace the tips time and data limits that
            // enableOrder set on this profile.
            String iccid = getIccIdByOrder(orderId, usefulType);
            LogUtil.d(LOG_TAG, String.format("disableOrder() iccid is %s", CommonUtil.getSafeIccid(iccid)));
            if (!TextUtils.isEmpty(iccid)) {
                mSoftSimConsole.setNotificationLimit(iccid, 0, 0);
            }

            // The working slot is read again before setEnabledOrderId clears it. setDisableOrder
            // saves the id, the type and the current elapsed-realtime as the start of the disable
            // delay.
            setDisableOrder(orderId, usefulType, mSoftSimController.getWorkingSlotId());
            // Clears the enabled id in memory and in preferences and sets the working slot to -1.
            setEnabledOrderId(0, usefulType, -1);
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
            if (mTimer != null) {
                mTimer.cancel();
            }

            intent.putExtra("card_action", 102);
            intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            intent.putExtra("description", desc);
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
            // A non-empty description makes the completion report isAuto as false; only an empty
            // description passes the caller's isAuto through. sOrderController is this same
            // instance, because only getInstance constructs one.
            if (!TextUtils.isEmpty(desc)) {
                sOrderController.scheduleDisablingTask(desc, slotId, orderModel, false);
            } else {
                sOrderController.scheduleDisablingTask(desc, slotId, orderModel, isAuto);
            }
        } else {
            // On failure the disabling state is not touched, and the broadcast carries the order
            // but no description.
            intent.putExtra("card_action", 103);
            intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
        }
        return isResult;
    }

    /**
     * Id-based form that always tries to disable the card when the order matches. Unlike the
     * model-based form, it resets the enabling state only on success and sends no description
     * extra. The order model comes from the cache and may be null if the id is not cached.
     */
    @SuppressLint("DefaultLocale")
    public boolean disableOrder(int orderId, int orderType, String desc) {
        OrderModel orderModel = getOrderById(orderId, orderType);
        int slotId = mSoftSimController.getWorkingSlotId();

        // TODO refine later
        boolean isResult;

        if (getUsefulType() == orderType && (orderId == getEnablingOrderId()
                || orderId == getEnabledOrderId())) {
            isResult = mSoftSimConsole.disableCard(slotId) == 0;
            Log.d(LOG_TAG, String.format("disableOrder %d in slot %d result %b",
                    orderId, slotId, isResult));
        } else {
            isResult = false;
        }

        Intent intent = new Intent("redtea.operator_plan");
        if (slotId >= 0) {
            intent.putExtra("slot_id", slotId);
        }

        if (isResult) {
            OrderUtil.resetEnablingState();
            String iccid = mPrefSettings.getOrderIccidForId(orderId);
            LogUtil.d(LOG_TAG, String.format("disableOrder() iccid is %s", CommonUtil.getSafeIccid(iccid)));
            if (!TextUtils.isEmpty(iccid)) {
                mSoftSimConsole.setNotificationLimit(iccid, 0, 0);
            }

            setDisableOrder(orderId, orderType, mSoftSimController.getWorkingSlotId());
            setEnabledOrderId(0, orderType, -1);
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
            if (mTimer != null) {
                mTimer.cancel();
            }

            intent.putExtra("card_action", 102);
            intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
            // An empty description uses the slot-only schedule, which passes a null order and
            // isAuto false to the completion.
            if (!TextUtils.isEmpty(desc)) {
                sOrderController.scheduleDisablingTask(desc, slotId, orderModel, false);
            } else {
                sOrderController.scheduleDisablingTask(slotId);
            }
        } else {
            intent.putExtra("card_action", 103);
            // When the id is not in the cache, the failure broadcast goes out without orderInfo.
            if (orderModel != null) {
                intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            }
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
        }
        return isResult;
    }

    /**
     * Enables with no tips-time offset and no data threshold.
     */
    public boolean enableOrder(int slotId, OrderModel orderModel) {
        return enableOrder(slotId, orderModel, 0L);
    }

    /**
     * Sets no data threshold; only the time offset is passed through.
     */
    public boolean enableOrder(int slotId, OrderModel orderModel, long tipsTimeBefore) {
        return enableOrder(slotId, orderModel, tipsTimeBefore, 0);
    }

    /**
     * Turns the caller's offsets into absolute limits. tipsTime is the plan end time minus
     * tipsTimeBefore, counted in minutes for free plans and in milliseconds otherwise. For
     * example, a free plan ending at T with tipsTimeBefore 30 gives T minus 1,800,000 ms. The data
     * threshold is the plan volume minus tipsDataRemain, converted from MB to bytes.
     */
    public boolean enableOrder(int slotId, OrderModel orderModel, long tipsTimeBefore, int tipsDataRemain) {
        long endTime = OrderUtil.calcEndTime(orderModel);
        PlanModel planModel = orderModel.getDataPlan();
        long tipsTime;
        // free plans give the tips time in minutes
        if (PlanUtil.isFreePlan(planModel)) {
            tipsTime = endTime - tipsTimeBefore * MIN;
            LogUtil.d(LOG_TAG, "tipsTime\uff1a" + tipsTime);
        } else {
            tipsTime = endTime - tipsTimeBefore;
        }
        // A tipsDataRemain of 0 or less, or a missing plan, sets the threshold to 0. For example,
        // a 1024 MB plan with tipsDataRemain 100 sets the threshold to convertMb2Byte of 924 MB
        // used.
        long tipsDataVolume = planModel != null && tipsDataRemain > 0
                ? PlanUtil.convertMb2Byte(planModel.getDataVolume() - tipsDataRemain) : 0L;
        return enableOrder(slotId, orderModel, tipsTime, tipsDataVolume);
    }

    @SuppressLint("DefaultLocale")
    private boolean enableOrder(int slotId, OrderModel orderModel, long tipsTime, long tipsDataVolume) {
        int orderId = orderModel.getOrderId();
        int usefulType = orderModel.getDataPlan().getType();
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return false;
        }
        // The check uses the in-memory fields, so calling again for an order that is still pending
        // or already enabled returns false and does nothing.
        if (orderId == mEnabledOrderId || orderId == mEnablingOrderId) {
            LogUtil.i(LOG_TAG, "enableOrder return, because the orderId is enabling or enabled");
            return false;
        }

        // The enable context is reset first so that values from an earlier attempt do not carry
        // over; the roaming setting of both SIM slots is then captured.
        if (mContext != null && mEnablePrefSettings != null) {
            mEnablePrefSettings.resetEnableSettings();
            CoreDcsUserAction.setActiveInfo(mContext, orderId, DateUtil.currentTimeMillis());
            boolean isFirstEnable = OrderUtil.isPurchased(orderModel);
            boolean roamingEnabledSlot0 = TelephonyUtil.getDataRoamingEnabled(mContext, 0);
            boolean roamingEnabledSlot1 = TelephonyUtil.getDataRoamingEnabled(mContext, 1);
            mEnablePrefSettings.setDataRoamingState(roamingEnabledSlot0, roamingEnabledSlot1);
            mEnablePrefSettings.setIsFirstEnable(isFirstEnable);
            mEnablePrefSettings.setEnablingSlotId(slotId);
            mEnablePrefSettings.setCurrentPlanIsInArea(OrderUtil.isInTargetArea(mContext, orderModel));
        }

        // If a pilot or an enabling or enabled order already holds a working slot, the new order
        // replaces it in that slot (hot replace). If there is no working slot or nothing is
        // active, the requested slot is used.
        int workingSlotId = mSoftSimController.getWorkingSlotId();
        boolean isHotReplace;
        if (mSoftSimController.isUsingPilot()) {
            LogUtil.d(LOG_TAG, "enableOrder: hot enable");
            if (workingSlotId < 0) {
                workingSlotId = slotId;
                isHotReplace = false;
            } else {
                // The pilot in the working slot is disabled first so the order can take over that
                // slot.
                mSoftSimController.disablePilot(workingSlotId, false);
                isHotReplace = true;
            }
        } else if (!ValidationUtil.isValidOrderId(mEnabledOrderId)
                && !ValidationUtil.isValidOrderId(mEnablingOrderId)) {
            // No order is enabling or enabled, so the caller's slot is used directly.
            workingSlotId = slotId;
            isHotReplace = false;
        } else {
            LogUtil.d(LOG_TAG, "enableOrder: hot enable");
            if (workingSlotId < 0) {
                workingSlotId = slotId;
                isHotReplace = false;
            } else {
                // The current order is disabled without resetting its card. The hot_replace
                // description skips the delay, so its completion runs at once. The local
                // workingSlotId keeps the slot even though this disable sets the controller's
                // working slot to -1.
                disableOrder(getEnabledOrder(), "hot_replace", false);
                isHotReplace = true;
            }
        }

        // The order is marked as enabling, in memory and in preferences, before enableCard runs.
        // Every failure path below sets it back to 0.
        setEnablingOrderIdWithPres(orderId, usefulType);
        String iccid = getIccIdByOrder(orderId, usefulType);
        int result = mSoftSimConsole.enableCard(workingSlotId, iccid);
        LogUtil.d(LOG_TAG, String.format("enableOrder(): slot[%d], order[%d], result[%b]",
                workingSlotId, orderId, result == 0));
        // On 110 this returns before the failure branch below, so the enabling id stored above is
        // reset here.
        if (result == 110) {
            LogUtil.i(LOG_TAG, "OPERATION_BUSY");
            setEnablingOrderIdWithPres(0, 0);
            return false;
        }

        // Any result other than 0 or 110 falls through to the failure branch.
        if (result == 0) {
            OrderEnableTimeUtil.saveOrderEnableTime(orderModel);
            LogUtil.d(LOG_TAG, String.format("enableOrder(): tipsTime[%d], tipsDataVolume[%d]",
                    tipsTime, tipsDataVolume));
            // A tips time already in the past is passed as 0, the same value disableOrder writes
            // when it clears limits.
            if (tipsTime <= DateUtil.currentTimeMillis()) {
                tipsTime = 0;
            }
            // The data threshold is dropped when the profile cannot be read or when its usage has
            // already reached the threshold.
            if (tipsDataVolume != 0) {
                ProfileInfo profileInfo = getProfileInfoByIccid(iccid, orderModel.getPaymentDate());
                if (profileInfo == null || tipsDataVolume <= profileInfo.getUsage()) {
                    tipsDataVolume = 0;
                }
            }
            LogUtil.i(LOG_TAG, String.format("enableOrder(): limitTime[%d], limitData[%d]",
                    tipsTime, tipsDataVolume));
            mSoftSimConsole.setNotificationLimit(iccid, tipsTime, tipsDataVolume);
            // Arms the failure check. The exact 120000 ms value also makes a timeout broadcast
            // carry the enable_fail_reason extra.
            scheduleEnableOrderFailedTask(orderModel, 120000L);
            mPrefSettings.saveLastSlot(workingSlotId);
            // Records the slot actually used and starts slot monitoring. This also clears the
            // enabled id, so the order stays enabling until setEnabledOrderId marks it enabled.
            setEnablingOrderId(orderId, usefulType, workingSlotId);
            // Elapsed realtime is used so that changes to the wall clock do not shift this
            // timestamp.
            mPrefSettings.saveEnablingOrderTime(SystemClock.elapsedRealtime());

            Intent intent = new Intent("redtea.operator_plan");
            // The two action codes tell a hot replacement apart from a fresh enable.
            if (isHotReplace) {
                intent.putExtra("card_action", 113);
            } else {
                intent.putExtra("card_action", 112);
            }
            intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            BroadcastSender.getInstance(mContext).sendBroadcast(intent);
        } else {
            OrderUtil.resetEnablingState();
            // Clears the enabling id stored before enableCard, then reports the console result
            // through the enable-fail intent.
            setEnablingOrderIdWithPres(0, 0);
            Intent enableFailIntent = VSimReportUtilKt.getEnableFailIntent(result, 101);
            enableFailIntent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
            BroadcastSender.getInstance(mContext).sendBroadcast(enableFailIntent);
        }
        return result == 0;
    }

    /**
     * Reports the end of a free order to the server with its final state and used data. On success
     * it disables the order if it is active, deletes its profile and writes the state into the
     * cache. On failure it queues an expired-free task whose name is built from the same three
     * values.
     */
    public BaseResponse expireFreeOrder(int orderId, String orderState, float usedData) {
        BaseResponse response = mRemoteConsole.recycleFreeOrder(orderId, orderState, usedData);
        // Looked up before the response is checked and may be null. In that case
        // disableExpireOrder returns false, and updateOrderStates skips the null entry without
        // writing the cache.
        OrderModel orderModel = getOrderById(orderId, 99);
        if (response != null && response.mSuccess) {
            String iccid = mPrefSettings.getFreeOrderIccidForId(orderId);
            if (getEnablingOrderId() == orderId || getEnabledOrderId() == orderId) {
                disableExpireOrder(orderModel);
            }
            // The profile is deleted only when an ICCID was recorded for this free order.
            if (iccid != null) {
                mSoftSimConsole.deleteProfile(iccid);
            }
            updateOrderStates(orderState, orderModel);
        } else {
            mTaskProcessor.addExpiredFreeTask(
                    OrderUtil.createExpiredFreeName(orderId, orderState, usedData), true);
        }
        return response;
    }

    /**
     * A successful response tears the order down only when its status is EXPIRED or OBSOLETE,
     * ignoring case; any other status leaves the local order unchanged. A failed or null response
     * queues an expired task for the id.
     */
    public OrderStatusResponse expireOrder(int orderId) {
        OrderStatusResponse response = mRemoteConsole.expireOrder(orderId);
        OrderModel orderModel = getOrderById(orderId, 0);
        if (response != null && response.mSuccess) {
            if (response.getOrderStatus().equalsIgnoreCase(OrderState.EXPIRED.getState())
                    || response.getOrderStatus().equalsIgnoreCase(OrderState.OBSOLETE.getState())) {
                String iccid = mPrefSettings.getOrderIccidForId(orderId);
                if (getEnablingOrderId() == orderId || getEnabledOrderId() == orderId) {
                    disableExpireOrder(orderModel);
                }
                if (iccid != null) {
                    mSoftSimConsole.deleteProfile(iccid);
                }
                updateOrderStates(response.getOrderStatus(), orderModel);
            }
        } else {
            mTaskProcessor.addExpiredTask(orderId, true);
        }
        return response;
    }

    /**
     * Like expireOrder, but for data running out: an active order is disabled as used_up. The used
     * amount is saved in preferences while the report is pending and removed once the server
     * confirms an EXPIRED or OBSOLETE status.
     */
    public OrderStatusResponse expireOrderForOverData(int orderId, float usedData) {
        OrderModel orderModel = getOrderById(orderId, 0);
        OrderStatusResponse response = mRemoteConsole.expireOrderForOverData(orderId, usedData);
        if (response != null && response.mSuccess) {
            if (response.getOrderStatus().equalsIgnoreCase(OrderState.EXPIRED.getState())
                    || response.getOrderStatus().equalsIgnoreCase(OrderState.OBSOLETE.getState())) {
                String iccid = mPrefSettings.getOrderIccidForId(orderId);
                if (getEnablingOrderId() == orderId || getEnabledOrderId() == orderId) {
                    disableUseUpOrder(orderModel);
                }
                if (iccid != null) {
                    mSoftSimConsole.deleteProfile(iccid);
                }
                updateOrderStates(response.getOrderStatus(), orderModel);
                PrefSettings.getInstance(mContext).removeOrderForOverDataUsage(orderId);
            }
        } else {
            mTaskProcessor.addExpiredForDataTask(orderId, true);
            PrefSettings.getInstance(mContext).saveOrderForOverDataUsage(orderId, usedData);
        }
        return response;
    }

    /**
     * Groups cached orders by the requested states. It returns null only when no states are given;
     * with an empty cache it returns a map of empty lists.
     */
    public LinkedHashMap<String, List<OrderModel>> findOrdersByState(OrderState... states) {
        if (states == null || states.length == 0) {
            return null;
        }
        List<OrderModel> orderModels = getOrdersFromCache();
        if (orderModels != null && orderModels.size() > 0) {
            return findOrdersByState(orderModels, states);
        }
        return findOrdersByState(null, states);
    }

    /**
     * Keys keep the order of the states argument, since LinkedHashMap preserves insertion order,
     * and states match ignoring case. A state listed twice shares one key, and each matching order
     * is then added once per repeat.
     */
    private LinkedHashMap<String, List<OrderModel>> findOrdersByState(List<OrderModel> orderModels,
                                                                      OrderState... states) {
        if (states == null || states.length == 0) {
            return null;
        }
        LinkedHashMap<String, List<OrderModel>> ordersByState = new LinkedHashMap<>(states.length);
        for (OrderState state : states) {
            ordersByState.put(state.getState(), new ArrayList<>());
        }
        if (orderModels != null && orderModels.size() > 0) {
            for (OrderModel orderModel : orderModels) {
                for (OrderState state : states) {
                    if (orderModel.getOrderState().equalsIgnoreCase(state.getState())) {
                        List<OrderModel> stateOrders = ordersByState.get(state.getState());
                        if (stateOrders != null) {
                            stateOrders.add(orderModel);
                        }
                    }
                }
            }
        }
        return ordersByState;
    }

    /**
     * Remaining milliseconds of the disable delay, computed as delay plus start time minus now,
     * all in elapsed realtime. Example: a 5000 ms delay that started at 100000 gives 3000 at
     * 102000. With no disabling start (time -1), the result is delay minus one minus now, which is
     * not positive once uptime exceeds the delay.
     */
    public long getDisableTimeSoFar() {
        return Configurations.sDisableDelay + mDisablingOrderTime - SystemClock.elapsedRealtime();
    }

    /**
     * Reads the preference copy instead of mDisablingOrderId, so it reflects a disable that was
     * recorded before a restart.
     */
    @SuppressLint("DefaultLocale")
    public int getDisablingOrderId() {
        LogUtil.d(LOG_TAG, String.format("getDisablingOrderId : %d", getDisableOrderIdFromPref()));
        return getDisableOrderIdFromPref();
    }

    public int getDownloadingOrderId() {
        return mDownloadingOrderId;
    }

    /**
     * Backed by preferences. isEnabled and the failure timer use the in-memory mEnabledOrderId
     * instead.
     */
    @SuppressLint("DefaultLocale")
    public int getEnabledOrderId() {
        LogUtil.d(LOG_TAG, String.format("getEnabledOrderId : %d", mPrefSettings.getEnabledOrderId()));
        return mPrefSettings.getEnabledOrderId();
    }

    @SuppressLint("DefaultLocale")
    public int getEnablingOrderId() {
        LogUtil.d(LOG_TAG, String.format("getEnablingOrderId %d", mPrefSettings.getEnablingOrderId()));
        return mPrefSettings.getEnablingOrderId();
    }

    @SuppressLint("DefaultLocale")
    public int getEnablingOrderIdForShippingActivate() {
        int orderId = mPrefSettings.getEnablingOrderIdForShippingActivate();
        LogUtil.d(LOG_TAG, String.format("getEnablingOrderIdForShippingActivate %d", orderId));
        return orderId;
    }

    /**
     * Looks up the enabled order, or the enabling one, in the cached list.
     */
    public OrderModel getEnabledOrder() {
        return getEnabledOrder(null);
    }

    /**
     * Requests a free order by IMSI with order id 0. The pilot name is sent only when TeeUtil
     * reports support; otherwise null is sent.
     */
    public FreeOrderResponse getFreeOrder(String imsi) {
        String teeName = null;
        if (TeeUtil.supportsTee(mContext)) {
            teeName = PilotRegistry.getPilotName(mContext);
        }

        return mRemoteConsole.getFreeOrder(imsi, 0, teeName);
    }

    /**
     * Fetches one free order with an empty IMSI. A null response queues a get-free task. Any other
     * response goes to saveFreeOrderIccidToCos, which installs the profile or queues the task
     * itself.
     */
    public FreeOrderResponse getFreeOrder(int orderId) {
        String teeName = null;
        if (TeeUtil.supportsTee(mContext)) {
            teeName = PilotRegistry.getPilotName(mContext);
        }

        FreeOrderResponse response = mRemoteConsole.getFreeOrder("", orderId, teeName);
        if (response == null) {
            mTaskProcessor.addGetFreeTask(orderId, true);
        } else {
            saveFreeOrderIccidToCos(response);
        }
        return response;
    }

    public String getIccIdByOrder(OrderModel order) {
        return getIccIdByOrder(order.getOrderId(), order.getDataPlan().getType());
    }

    /**
     * Type 99 reads the free-order ICCID map; every other type reads the paid-order map.
     */
    public String getIccIdByOrder(int orderId, int orderType) {
        if (orderType == 99) {
            return mPrefSettings.getFreeOrderIccidForId(orderId);
        } else {
            return mPrefSettings.getOrderIccidForId(orderId);
        }
    }

    /**
     * Finds the first order with this id, whatever its type, so a free order and a paid order with
     * the same id resolve to whichever comes first. A null list falls back to the cache.
     */
    public OrderModel getOrderById(int orderId, List<OrderModel> orderModels) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return null;
        }

        if (orderModels == null) {
            orderModels = getOrdersFromCache();
        }

        if (orderModels == null || orderModels.size() == 0) {
            LogUtil.d(LOG_TAG, "orderModels is empty");
            return null;
        }
        for (OrderModel orderModel : orderModels) {
            if (orderModel.getOrderId() == orderId) {
                return orderModel;
            }
        }
        return null;
    }

    public OrderModel getOrderById(int id, int orderType) {
        return getOrderById(id, orderType, null);
    }

    /**
     * Returns null for an invalid id, an empty cache or no match of the right class.
     */
    public OrderModel getOrderById(int id, int orderType, List<OrderModel> orderModels) {
        if (!ValidationUtil.isValidOrderId(id)) {
            return null;
        }

        if (orderModels == null) {
            orderModels = getOrdersFromCache();
        }

        if (orderModels == null || orderModels.size() == 0) {
            LogUtil.d(LOG_TAG, "orderModels is empty");
            return null;
        }
        // A request for a free order (type 99) returns only a free plan with this id. A request
        // for any other type skips free plans with the same id.
        boolean isFreeOrder = orderType == 99;
        for (OrderModel orderModel : orderModels) {
            PlanModel planModel = orderModel.getDataPlan();
            if (orderModel.getOrderId() == id) {
                boolean isFreePlan = PlanUtil.isFreePlan(planModel);
                if (isFreeOrder && isFreePlan) {
                    return orderModel;
                }
                if (!isFreeOrder && !isFreePlan) {
                    return orderModel;
                }
            }
        }
        return null;
    }

    /**
     * Runs the expiry check and lets it write the cache.
     */
    public long getOrderEndTimeWithCheck(OrderModel orderModel) {
        return getOrderEndTimeWithCheck(orderModel, true);
    }

    /**
     * Gets the end time and, when it is positive, runs checkTimeExpired, which may queue expiry
     * tasks and change the order's state. With shouldUpdate false, the model changes but the cache
     * is not rewritten.
     */
    public long getOrderEndTimeWithCheck(OrderModel orderModel, boolean shouldUpdate) {
        long endTime = getOrderEndTimeNoCheck(orderModel);
        if (endTime > 0) {
            checkTimeExpired(orderModel, endTime, shouldUpdate);
        }
        return endTime;
    }

    /**
     * Finds an end time; its only side effect is saving a model end date to preferences. Orders
     * for which isFakeOrder3 holds return the pilot purchase end time, and other negative ids
     * return 0. Activated orders try the saved end time, then the model's end date, then a
     * calculated end; other orders use the saved expiration date, or a calculated one when it is
     * negative.
     */
    public long getOrderEndTimeNoCheck(OrderModel orderModel) {
        int orderId = orderModel.getOrderId();
        if (PlanUtil.isFakeOrder3(orderId)) {
            return mPrefSettings.getPilotPurchaseEndTime();
        }
        if (orderId < 0) {
            return 0;
        }
        boolean isFreeOrder = orderModel.getDataPlan().getType() == 99;
        long endTime = 0;
        if (OrderUtil.hasActivated(orderModel.getOrderState())) {
            if (isFreeOrder) {
                endTime = mPrefSettings.getFreeOrderEndTime(orderId);
            } else {
                endTime = mPrefSettings.getOrderEndTime(orderId);
            }
            // A saved end time of 0 or less counts as missing.
            if (endTime > 0) {
                return endTime;
            }

            // The model's end date is saved so that later calls return it from preferences.
            if (orderModel.getEndDate() > 0) {
                endTime = orderModel.getEndDate();
                if (isFreeOrder) {
                    mPrefSettings.saveFreeOrderEndTime(orderId, endTime);
                } else {
                    mPrefSettings.saveOrderEndTime(orderId, endTime);
                }
            } else {
                endTime = OrderUtil.calcEndTime(orderModel);
            }
        } else {
            if (isFreeOrder) {
                endTime = mPrefSettings.getFreeOrderExpirationDate(orderId);
            } else {
                endTime = mPrefSettings.getOrderExpirationDate(orderId);
            }

            // In this branch a stored 0 is returned as is; only a negative stored date leads to a
            // calculated expiration date.
            if (endTime < 0) {
                endTime = OrderUtil.calcExpirationDate(orderModel);
            }
        }
        return endTime;
    }

    public String getOrderState(int iccid) {
        return null;
    }

    /**
     * Also checks and queues profile downloads.
     */
    public OrdersResponse getOrders() {
        return getOrders(true);
    }

    /**
     * Loads paid and free orders from the server into one list, fixes local states, saves the list
     * to the cache, then queues profile downloads and used-up reports. A failed or null load
     * returns null and leaves the cache untouched. Paid orders come before free ones in the saved
     * list.
     */
    public OrdersResponse getOrders(boolean shouldGetProfile) {
        long currentTime = DateUtil.currentTimeMillis();
        OrdersResponse response = mRemoteConsole.loadOrders();
        if (response == null || !response.mSuccess) {
            return null;
        }

        List<OrderModel> orderModels = new ArrayList<>();
        List<OrderModel> orders = response.getOrders();
        List<OrderModel> freeOrders = response.getFreeOrders();
        if (orders != null && !orders.isEmpty()) {
            orderModels.addAll(orders);
        }
        if (freeOrders != null && !freeOrders.isEmpty()) {
            orderModels.addAll(freeOrders);
        }

        SoftSimConsole softSimConsole = SoftSimConsole.getInstance(mContext, false);
        PrefSettings prefSettings = RedteaEngine.getInstance().getPrefSettings();
        List<OrderModel> missingProfileOrders = new ArrayList<>();
        Map<OrderModel, Float> usedUpOrders = new HashMap<>();
        for (OrderModel orderModel : orderModels) {
            PlanModel planModel = orderModel.getDataPlan();
            // Orders without a plan are skipped for every adjustment below but are still saved.
            if (planModel == null) {
                continue;
            }
            int orderId = orderModel.getOrderId();
            // The order stored as the last one finished is shown locally as USEDUP, even while the
            // server still reports it ACTIVATED.
            if (mPrefSettings.getLastOrderFinishedId() == orderId
                    && OrderState.ACTIVATED.getState().equals(orderModel.getOrderState())) {
                orderModel.setOrderState(OrderState.USEDUP.getState());
                LogUtil.e(LOG_TAG, "setLastOrderFinishedState USEDUP: " + orderModel.getOrderNo());
            }
            // Finished orders lose their profile and their ICCID map entry; OrderState.isFinish
            // decides which states count as finished.
            if (OrderState.isFinish(orderModel.getOrderState())) {
                deleteProfile(softSimConsole, prefSettings, orderModel);
            }
            // The enabled order is never marked used up or queued for download here. A PURCHASED
            // enabled order is shown as ACTIVATED, no longer a first enable, and gets the load
            // time as its start date if it has none.
            if (isEnabled(orderModel)) {
                if (OrderState.PURCHASED.getState().equals(orderModel.getOrderState())) {
                    orderModel.setOrderState(OrderState.ACTIVATED.getState());
                    orderModel.setIsFirstEnable(false);
                    if (orderModel.getStartDate() <= 0) {
                        orderModel.setStartDate(currentTime);
                    }
                }
                continue;
            }
            // Purchased or activated orders still before their end time are marked USEDUP when
            // their volume-controlled profile reports exactly 0 MB left; an unreadable profile
            // reports -1 and does not match. The end time is read with shouldUpdate false so the
            // cache is not rewritten in the middle of the loop.
            if ((OrderState.PURCHASED.getState().equals(orderModel.getOrderState())
                    || OrderState.ACTIVATED.getState().equals(orderModel.getOrderState()))
                    && getOrderEndTimeWithCheck(orderModel, false) > currentTime
                    && PlanUtil.isNeedVolumeControl(planModel) && getRemainDataFromCos(orderModel) == 0) {
                orderModel.setOrderState(OrderState.USEDUP.getState());
                usedUpOrders.put(orderModel, getUsedDataByOrderIdWithMB(orderModel));
            }
            // Collects orders that need a profile whose ICCID is unknown or missing from the
            // console. The continue keeps paid plans out of the free-order check that follows.
            if (shouldGetProfile && OrderUtil.shouldGetProfile(orderModel.getOrderState())) {
                if (!PlanUtil.isFreePlan(planModel)) {
                    if (!findProfile(mPrefSettings.getOrderIccidForId(orderId))) {
                        missingProfileOrders.add(orderModel);
                    }
                    continue;
                }
                if (!findProfile(mPrefSettings.getFreeOrderIccidForId(orderId))) {
                    missingProfileOrders.add(orderModel);
                }
            }
        }
        // The cache is written once, after every adjustment and before any task is queued.
        saveOrders(orderModels);

        // Free orders get a get-free task and paid orders a get-profile task, each queued with
        // false; the retry paths elsewhere pass true.
        for (OrderModel orderModel : missingProfileOrders) {
            int orderId = orderModel.getOrderId();
            if (OrderUtil.isFreeOrder(orderModel)) {
                mTaskProcessor.addGetFreeTask(orderId, false);
            } else {
                mTaskProcessor.addGetProfileTask(orderModel.getOrderId(), false);
            }
        }

        // Used data was measured before the list was saved. Free orders put it into the
        // expired-free task name, and paid orders queue a data-expiry task by id.
        for (Map.Entry<OrderModel, Float> entry : usedUpOrders.entrySet()) {
            OrderModel orderModel = entry.getKey();
            float usedData = entry.getValue();
            int orderId = orderModel.getOrderId();
            if (OrderUtil.isFreeOrder(orderModel)) {
                String expiredFreeName = OrderUtil.createExpiredFreeName(
                        orderId, OrderState.USEDUP.getState(), usedData);
                mTaskProcessor.addExpiredFreeTask(expiredFreeName, false);
            } else {
                mTaskProcessor.addExpiredForDataTask(orderId, false);
            }
        }
        return response;
    }

    /**
     * Returns null when the cache entry is missing or empty; otherwise returns a list parsed from
     * the stored JSON. Callers that change orders write them back through saveOrders or
     * updateOrder.
     */
    public List<OrderModel> getOrdersFromCache() {
        String ordersJson = mCacheUtil.get("redtea_orders");
        if (TextUtils.isEmpty(ordersJson)) {
            LogUtil.d(LOG_TAG, String.format("getOrdersFromCache : %s", ordersJson));
            return null;
        }
        return RemoteUtil.toOrderModels(ordersJson);
    }

    /**
     * Downloads a paid order's profile and installs it. A successful response with no resource
     * queues a get-profile task and comes back as RESOURCE_NULL while still marked successful. An
     * install failure sets mSuccess to false. A failed or null response queues the task.
     */
    public GetProfileResponse getProfile(int orderId) {
        String teeName = null;
        if (TeeUtil.supportsTee(mContext)) {
            teeName = PilotRegistry.getPilotName(mContext);
        }

        GetProfileResponse response = mRemoteConsole.getProfile(orderId, teeName);
        if (response != null && response.mSuccess) {
            if (response.getResource() == null) {
                mTaskProcessor.addGetProfileTask(orderId, true);
                response.mErrorCode = "RESOURCE_NULL";
                return response;
            }

            if (!saveProfileToCos(orderId, response)) {
                LogUtil.e(LOG_TAG, "getProfile saveProfileToCos: " + response.mErrorCode);
                response.mSuccess = false;
            }
        } else {
            mTaskProcessor.addGetProfileTask(orderId, true);
        }
        return response;
    }

    @SuppressLint("DefaultLocale")
    public ProfileInfo getProfileInfoByIccid(String iccid, long startTime) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return null;
        }

        ProfileInfo[] infos = new ProfileInfo[1];
        int result = mSoftSimConsole.findProfileInfo(iccid, startTime, infos);

        if (result != 0) {
            LogUtil.e(LOG_TAG, String.format("getProfileInfoByIccid() result: %d", result));
            return null;
        }

        ProfileInfo info = infos[0];

        if (info == null) {
            LogUtil.e(LOG_TAG, String.format("getProfileInfoByIccid() no profileInfo, iccid[%s]",
                    CommonUtil.getSafeIccid(iccid)));
            return null;
        }

        LogUtil.d(LOG_TAG, String.format("iccid: %s, usage: %d, startTime: %d",
                CommonUtil.getSafeIccid(iccid), info.getUsage(), startTime));
        return info;
    }

    @SuppressLint("DefaultLocale")
    public ProfileInfo getProfileInfoByOrderId(int orderId, int orderType, long startTime) {
        if (PlanUtil.isFakeOrder3(orderId)) {
            String iccid = mPrefSettings.getEnabledPilotIccid();
            return getProfileInfoByIccid(iccid, startTime);
        }

        if (!ValidationUtil.isValidOrderId(orderId)) {
            return null;
        }

        boolean isFreeOrder = orderType == 99;

        String iccid;
        if (isFreeOrder) {
            iccid = mPrefSettings.getFreeOrderIccidForId(orderId);
        } else {
            iccid = mPrefSettings.getOrderIccidForId(orderId);
        }

        if (iccid == null || iccid.isEmpty()) {
            LogUtil.e(LOG_TAG, String.format("getProfileInfoByOrderId() empty iccid, orderId[%d]", orderId));
            return null;
        }

        return getProfileInfoByIccid(iccid, startTime);
    }

    @Deprecated
    public float getRemainData(OrderModel orderModel) {
        return getRemainDataWithCheckOver(orderModel);
    }

    /**
     * Remaining MB, computed as quota minus usage and floored at 0. It returns -1 for a null
     * order, an unreadable profile or a quota of 0 or less, so -1 means unknown and 0 means used
     * up. Example: quota 1,000 bytes and usage 1,200 gives 0.
     */
    public float getRemainDataFromCos(OrderModel orderModel) {
        if (orderModel == null) {
            return -1;
        }

        int orderId = orderModel.getOrderId();
        int orderType = orderModel.getDataPlan().getType();

        ProfileInfo profileInfo = getProfileInfoByOrderId(
                orderModel.getOrderId(), orderType, orderModel.getPaymentDate());

        if (profileInfo == null) {
            // With no readable profile, orders for which isFakeOrder3 holds return the last saved
            // pilot remainder instead of -1.
            if (PlanUtil.isFakeOrder3(orderId)) {
                return mPrefSettings.getPilotPurchaseRemainData();
            }
            return -1;
        }

        long quotaBytes = profileInfo.getQuota();
        if (quotaBytes <= 0) {
            return -1;
        }

        long remainData = quotaBytes - profileInfo.getUsage();
        float data = 0;

        if (remainData > 0) {
            data = PlanUtil.convertByte2Mb(remainData);
        }

        // The newly computed pilot remainder is saved so the fallback above can use it later.
        if (PlanUtil.isFakeOrder3(orderId)) {
            mPrefSettings.savePilotPurchaseRemainData(data);
        }
        return data;
    }

    @SuppressLint("DefaultLocale")
    public float getRemainDataWithCheckOver(OrderModel orderModel) {
        getRemainTime(orderModel);

        int orderId = orderModel.getOrderId();
        int orderType = orderModel.getDataPlan().getType();
        boolean isFreeOrder = orderType == 99;

        float data = getRemainDataFromCos(orderModel);

        if (data == 0) {
            if (isEnabled(orderModel)) {
                LogUtil.i(LOG_TAG, String.format("getRemainDataWithCheckOver: remainData is 0, " +
                        "but the order[%d, %d] is enabled", orderModel.getOrderId(), orderType));
                return 0;
            }
            if (isFreeOrder) {
                float usedData = getUsedDataByOrderIdWithMB(orderModel);
                String expiredFreeName = OrderUtil.createExpiredFreeName(
                        orderId, OrderState.USEDUP.getState(), usedData);
                mTaskProcessor.addExpiredFreeTask(expiredFreeName, true);
            } else {
                mTaskProcessor.addExpiredForDataTask(orderId, true);
            }
            updateOrderStateAndStartDate(orderModel, OrderState.USEDUP.getState(), null);
        }
        return data;
    }

    /**
     * Remaining milliseconds until the end time, capped at the plan's full length: duration days
     * for type 2, duration minutes for free plans, otherwise the purchased days. Example: type 2
     * with duration 7 caps the result at 604,800,000 ms. Reading the end time also runs the expiry
     * check.
     */
    public long getRemainLongTime(OrderModel order){
        if (order == null){
            return 0;
        }
        long endTime = getOrderEndTimeWithCheck(order);
        long currentTime = System.currentTimeMillis();
        long remainTime = endTime - currentTime;
        if (remainTime <= 0) {
            return 0;
        }

        PlanModel planModel = order.getDataPlan();

        // cap the remaining time at the plan's full duration
        long realTime;
        if (planModel != null && planModel.getType() == 2) {
             // Day is a long, so the multiplication is done in long arithmetic.
             realTime = planModel.getDuration() * Day;
        } else if (PlanUtil.isFreePlan(planModel)) {
            realTime = planModel.getDuration() * MIN;
        } else {
             realTime = order.getPurchasedDays() * Day;
        }

        if (remainTime > realTime) {
            remainTime = realTime;
        }

        return (remainTime);
    }

    /**
     * Uses the same cap as getRemainLongTime, and also caps orders for which isFakeOrder3 holds at
     * duration minutes. DateUtil.getDurationBreakdown then splits the result into three ints. A
     * null or already-ended order gives {0, 0, 0}.
     */
    public int[] getRemainTime(OrderModel order) {
        if (order == null) {
            return new int[]{0, 0, 0};
        }

        long endTime = getOrderEndTimeWithCheck(order);
        long currentTime = DateUtil.currentTimeMillis();
        long remainTime = endTime - currentTime;
        if (remainTime <= 0) {
            return new int[]{0, 0, 0};
        }

        PlanModel planModel = order.getDataPlan();

        // cap the remaining time at the plan's full duration
        long realTime;
        if (planModel != null && planModel.getType() == 2) {
             realTime = planModel.getDuration() * Day;
        } else if (planModel != null && PlanUtil.isFakeOrder3(order.getOrderId())) {
             realTime = planModel.getDuration() * MIN;
        } else if (PlanUtil.isFreePlan(planModel)) {
            realTime = planModel.getDuration() * MIN;
        } else {
             realTime = order.getPurchasedDays() * Day;
        }

        if (remainTime > realTime) {
            remainTime = realTime;
        }

        return DateUtil.getDurationBreakdown(remainTime);
    }

    /**
     * Bytes used since the payment date, or -1 when the id is invalid or the profile cannot be
     * read.
     */
    public long getUsedDataByOrder(OrderModel order) {
        return getUsedDataByOrderId(order.getOrderId(),
                order.getDataPlan().getType(), order.getPaymentDate());
    }

    /**
     * Usage in bytes counted from startTime; the callers in this class pass the payment date.
     */
    public long getUsedDataByOrderId(int orderId, int orderType, long startTime) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            return -1;
        }

        ProfileInfo profileInfo = getProfileInfoByOrderId(orderId, orderType, startTime);
        if (profileInfo == null) {
            return -1;
        }

        long totalUsedData = profileInfo.getUsage();
        LogUtil.d(LOG_TAG, String.format("Used Data Total: %s", String.valueOf(totalUsedData)));
        return totalUsedData;
    }

    /**
     * Converts the byte usage to MB; a null order gives -1.
     */
    public float getUsedDataByOrderIdWithMB(OrderModel orderModel) {
        if (orderModel == null) {
            return -1;
        }

        long byteData = getUsedDataByOrderId(orderModel.getOrderId(),
                orderModel.getDataPlan().getType(), orderModel.getPaymentDate());

        return PlanUtil.convertByte2Mb(byteData);
    }

    /**
     * Preference copy of the type stored with the enabling or enabled id. The disable methods
     * compare the order's type against it.
     */
    @SuppressLint("DefaultLocale")
    public int getUsefulType() {
        int usefulType = mPrefSettings.getUsefulType();
        LogUtil.d(LOG_TAG, String.format("getUsefulType : %d", usefulType));
        return usefulType;
    }

    /**
     * Keeps orders that are not in a terminal state, as judged by isOrderValid. It returns null
     * when the cache is empty and an empty list when no order qualifies.
     */
    public List<OrderModel> getValidOrders() {
        List<OrderModel> orderModels = getOrdersFromCache();
        if (orderModels == null || orderModels.isEmpty()) {
            LogUtil.d(LOG_TAG, "getOrdersFromCache is null");
            return null;
        }

        List<OrderModel> availableOrders = new ArrayList<>();
        for (OrderModel orderModel : orderModels) {
            if (isOrderValid(orderModel)) {
                availableOrders.add(orderModel);
            }
        }
        return availableOrders;
    }

    /**
     * In-memory check. hasDisablingOrderFromPref reads the persisted id, which can differ after a
     * restart until restoreDisablingOrder runs.
     */
    public boolean hasDisablingOrder() {
        return ValidationUtil.isValidOrderId(mDisablingOrderId);
    }

    public boolean hasDisablingOrderFromPref() {
        return ValidationUtil.isValidOrderId(getDisableOrderIdFromPref());
    }

    public boolean hasEnabledOrder() {
        return ValidationUtil.isValidOrderId(getEnabledOrderId());
    }

    /**
     * Backed by preferences, the same as hasEnablingOrderFromPref.
     */
    public boolean hasEnablingOrder() {
        return hasEnablingOrderFromPref();
    }

    public boolean hasEnablingOrderFromPref() {
        return ValidationUtil.isValidOrderId(getEnablingOrderId());
    }

    public FreeDataPlanResponse queryFreeOrder(String imsi) {
        return mRemoteConsole.queryFreeOrder(imsi);
    }

    /**
     * Parses an import URI and forwards its query parameters to the server. It returns null unless
     * business_t matches and both dataPlanId and agentId are present; a missing count is sent as
     * -1. Integer.parseInt throws NumberFormatException for a non-numeric plan id, agent id or
     * count.
     */
    public ReceiveOrderResponse receiveOrder(String importString) {
        Uri rowUri = Uri.parse(importString);
        if (!TextUtils.equals(PARAMETER_BUSINESS_VALUE, rowUri.getQueryParameter(PARAMETER_BUSINESS))) {
            return null;
        }
        String importSource = rowUri.getQueryParameter(PARAMETER_IMPORT_SOURCE);

        String accessKey = rowUri.getQueryParameter(PARAMETER_ACCESS_KEY);
        String agentId = rowUri.getQueryParameter(PARAMETER_AGENT_ID);
        String dataPlanId = rowUri.getQueryParameter(PARAMETER_DATA_PLAN_ID);
        String count = rowUri.getQueryParameter(PARAMETER_COUNT);
        String requestId = rowUri.getQueryParameter(PARAMETER_REQUEST_ID);
        String timestamp = rowUri.getQueryParameter(PARAMETER_TIMESTAMP);
        String sign = rowUri.getQueryParameter(PARAMETER_SIGN);
        String reserve1 = rowUri.getQueryParameter(PARAMETER_RESERVE_1);
        String reserve2 = rowUri.getQueryParameter(PARAMETER_RESERVE_2);
        String reserve3 = rowUri.getQueryParameter(PARAMETER_RESERVE_3);

        if (dataPlanId == null || agentId == null) {
            return null;
        }

        return mRemoteConsole.receiveOrder(importSource, Integer.parseInt(dataPlanId),
                count == null ? -1 : Integer.parseInt(count), requestId, timestamp, sign, accessKey,
                Integer.parseInt(agentId), reserve1,
                reserve2, reserve3);
    }

    /**
     * Only the order's state changes locally; no profile is deleted here.
     */
    public OrderStatusResponse refundOrder(OrderModel order) {
        int orderId = order.getOrderId();
        OrderStatusResponse response = mRemoteConsole.refundOrder(orderId);
        if (response != null && response.mSuccess) {
            String orderStatus = response.getOrderStatus();
            updateOrderStates(orderStatus, order);
        }
        return response;
    }

    /**
     * Finds the order with OrderModel.equals in a list read from the cache. When no element is
     * equal, nothing is saved and no update is broadcast.
     */
    public void removeOrder(OrderModel tempOrder) {
        if (tempOrder == null) {
            return;
        }

        List<OrderModel> orderModels = getOrdersFromCache();
        if (orderModels == null || orderModels.size() <= 0
                || !orderModels.contains(tempOrder)) {
            return;
        }
        orderModels.remove(tempOrder);
        saveOrders(orderModels);
    }

    /**
     * True only for a valid ICCID that the console reports as present, meaning hasProfile returns
     * 0.
     */
    private boolean findProfile(String iccId) {
        return (ValidationUtil.isValidIccid(iccId)
                && mSoftSimConsole.hasProfile(iccId) == 0);
    }

    private int getDisableOrderIdFromPref() {
        return mPrefSettings.getDisableOrderId();
    }

    private long getDisableOrderTimeFromPref() {
        return mPrefSettings.getDisableOrderTime();
    }

    /**
     * Clears the enabled pilot and the enabled order id, which also resets the working slot. It
     * then broadcasts with no extras through the given context, not the stored one.
     */
    public void resetEnabled(Context context) {
        mSoftSimController.setEnabledPilot("", -1);
        sOrderController.setEnabledOrderId(0, 0, -1);
        Intent intent = new Intent();
        intent.setAction("redtea.operator_plan");
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Reloads the disabling id and start time from preferences into the fields;
     * needRestoreDisabling decides whether this is worth doing. Elapsed realtime keeps counting
     * across process restarts but restarts at boot, so the stored start time is still comparable
     * only within the same boot.
     */
    public void restoreDisablingOrder() {
        LogUtil.i(LOG_TAG, "restoreDisablingOrder");

        mDisablingOrderId = getDisableOrderIdFromPref();
        mDisablingOrderTime = getDisableOrderTimeFromPref();

        Intent intent = new Intent("redtea.operator_plan");
        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Installs the free profile when the response succeeded and carries a resource; otherwise it
     * queues a get-free task. The response can be passed to saveProfileToCos because
     * FreeOrderResponse is a GetProfileResponse.
     */
    public FreeOrderResponse saveFreeOrderIccidToCos(FreeOrderResponse response) {
        String resourceString = response.getResource();
        if (response.mSuccess && null != resourceString) {
            if (!saveProfileToCos(response.getFreeOrderId(), response)) {
                response.mSuccess = false;
            }
        } else {
            mTaskProcessor.addGetFreeTask(response.getFreeOrderId(), true);
        }
        return response;
    }

    /**
     * Replaces the whole cached list and broadcasts an update on every call, even when nothing
     * changed.
     */
    public void saveOrders(List<OrderModel> orderModels) {
        String orderJson = RemoteUtil.toJson(orderModels);
        mCacheUtil.put("redtea_orders", orderJson);

        Intent orderIntent = new Intent("redtea.orders_update");
        orderIntent.putExtra("order_update", "have_update");
        BroadcastSender.getInstance(mContext).sendBroadcast(orderIntent);
    }

    /**
     * Uses a null description and a null order with isAuto false, so the remaining delay applies.
     */
    public void scheduleDisablingTask(int slotId) {
        scheduleDisablingTask(null, slotId, null, false);
    }

    public void scheduleDisablingTask(boolean isAuto, int disablingSlot) {
        scheduleDisablingTask(null, disablingSlot, null, isAuto);
    }

    /**
     * Finishes a disable once what is left of the disable delay has passed. hot_replace completes
     * at once. Otherwise the time left from getDisableTimeSoFar, capped at the configured delay,
     * is waited out on a single-thread scheduler. Calling shutdown right after schedule still lets
     * the queued delayed task run, then lets the thread end.
     */
    @SuppressLint("DefaultLocale")
    public void scheduleDisablingTask(final String desc, final int slot,
                                      final OrderModel orderModel, final boolean isAuto) {
        long delayTime = 0;
        if ("hot_replace".equals(desc)) {
            delayTime = 0;
        } else {
            delayTime = getDisableTimeSoFar();
        }
        LogUtil.i(LOG_TAG, String.format("scheduleDisablingTask(): delay[%d] desc[%s] isAuto[%s]",
                delayTime, desc, isAuto));

        if (delayTime > 0) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, "scheduleDisablingTask disableOrderComplete");
                    disableOrderComplete(desc, slot, orderModel, isAuto);
                }
            };

            ScheduledExecutorService timer = Executors.newScheduledThreadPool(1);
            // Example: with a configured delay of 5000 and 7000 left, the task waits 5000 ms.
            long delayMs = delayTime > Configurations.sDisableDelay ?
                    Configurations.sDisableDelay : delayTime;
            timer.schedule(timerTask, delayMs, TimeUnit.MILLISECONDS);
            timer.shutdown();
        } else {
            disableOrderComplete(desc, slot, orderModel, isAuto);
        }
    }

    @SuppressLint("DefaultLocale")
    public void scheduleEnableOrderFailedTask(final OrderModel order, final long delay) {
        LogUtil.d(LOG_TAG, String.format("scheduleEnableOrderFailedTask(): delay = %d", delay));
        if (mTimer != null) {
            mTimer.cancel();
        }
        Timer timer = mTimer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // An order marked enabled before the timer fires means enabling succeeded, so
                // nothing is reported.
                if (mEnabledOrderId > 0) {
                    return;
                }
                LogUtil.i(LOG_TAG, "scheduleEnableOrderFailedTask(): time out");
                boolean isInCalling = false;
                if (TelephonyUtil.isInCalling(mContext)) {
                    LogUtil.i(LOG_TAG, "scheduleEnableOrderFailedTask(): in calling");
                    isInCalling = true;
                }
                if (NetworkUtil.isAirplaneMode(mContext)) {
                    LogUtil.i(LOG_TAG, "scheduleEnableOrderFailedTask(): air mode");
                } else if (!isInCalling) {
                    Intent intent = new Intent("redtea.operator_plan");
                    intent.putExtra("card_action", 101);
                    intent.putExtra("orderInfo", RemoteUtil.toJson(order));
                    if (delay == 120000L) {
                        intent.putExtra("enable_fail_reason", 9);
                    }
                    int workingSlotId = mSoftSimController.getWorkingSlotId();
                    int orderId = order.getOrderId();
                    int orderType = order.getDataPlan().getType();
                    String iccid = getIccIdByOrder(orderId, orderType);
                    ProfileInfo profileInfo = getProfileInfoByIccid(iccid, order.getPaymentDate());
                    // The result is unpacked as a Pair of an EnableFailState and a second Pair,
                    // which holds a VSimEnableFailDetail and an optional String sub-detail.
                    Pair enableFailDetail = VSimReportUtilKt.getEnableFailDetail(mContext,
                            workingSlotId, iccid, profileInfo);
                    if (enableFailDetail != null) {
                        LogUtil.i(LOG_TAG, "scheduleEnableOrderFailedTask timeout: " + enableFailDetail);
                        intent.putExtra("enable_fail_state",
                                ((EnableFailState) enableFailDetail.first).getState());
                        Pair failDetail = (Pair) enableFailDetail.second;
                        intent.putExtra("enable_fail_detail",
                                ((VSimEnableFailDetail) failDetail.first).getValue());
                        Object subDetail = failDetail.second;
                        if (subDetail != null) {
                            intent.putExtra("enable_fail_sub_detail", (String) subDetail);
                        }
                    }
                    BroadcastSender.getInstance(mContext).sendBroadcast(intent);
                    // The description is not empty, so the slot is reset and the completion
                    // reports isAuto as false.
                    disableOrder(order, "disable_failed");
                    return;
                }
                // retry later while in a call or in airplane mode
                scheduleEnableOrderFailedTask(order, 10000L);
            }
        }, delay <= 0 ? 0 : delay);
    }

    public void setDownloadingOrderId(int downloadingOrderId) {
        mDownloadingOrderId = downloadingOrderId;
    }

    /**
     * Moves an order from enabling to enabled. It stores the id and type, clears the enabling id,
     * and for a non-zero id cancels the failure timer, records the slot and stops slot monitoring.
     * An id of 0 clears the enabled state and sets the working slot to -1.
     */
    @SuppressLint("DefaultLocale")
    public void setEnabledOrderId(int id, int usefulType, int slotId) {
        LogUtil.d(LOG_TAG, String.format("setEnabledOrderId() orderId %d slotId %d", id, slotId));
        setEnabledOrderIdWithPres(id, usefulType);
        setEnablingOrderIdWithPres(0, usefulType);
        if (id != 0) {
            if (mTimer != null) {
                mTimer.cancel();
            }
            mSoftSimController.setWorkingSlotId(slotId);
            RedteaEngine.getInstance().getMasterConsole().stopMonitorSlot();
        } else {
            mSoftSimController.setWorkingSlotId(-1);
        }
    }

    /**
     * Updates memory only; setEnablingOrderIdWithPres also saves the values to preferences.
     */
    public void setEnablingOrderId(int enablingOrderId, int usefulType) {
        mEnablingOrderId = enablingOrderId;
        mUsefulType = usefulType;
    }

    /**
     * Counterpart of setEnabledOrderId: marks the order as enabling, clears the enabled id, and
     * for a non-zero id records the slot and starts slot monitoring.
     */
    @SuppressLint("DefaultLocale")
    public void setEnablingOrderId(int orderId, int usefulType, int slotId) {
        LogUtil.d(LOG_TAG, String.format("setEnablingOrderId() orderId %d slotId %d", orderId, slotId));
        setEnablingOrderIdWithPres(orderId, usefulType);
        setEnabledOrderIdWithPres(0, usefulType);
        if (orderId != 0) {
            mSoftSimController.setWorkingSlotId(slotId);
            RedteaEngine.getInstance().getMasterConsole().startMonitorSlot();
        } else {
            mSoftSimController.setWorkingSlotId(-1);
        }
    }

    @SuppressLint("DefaultLocale")
    public void setEnablingOrderIdForShippingActivate(final int orderId) {
        LogUtil.d(LOG_TAG, String.format("setEnablingOrderIdForShippingActivate %d", orderId));

        mPrefSettings.saveEnablingOrderIdForShippingActivate(orderId);
    }

    /**
     * Replaces the cached entry equal to order and saves the list. If no entry is equal, the
     * unchanged list is still saved and an update is still broadcast. An empty cache returns
     * early, so an order that was never cached is not added.
     */
    public void updateOrder(OrderModel order) {
        List<OrderModel> orderModels = getOrdersFromCache();
        if (orderModels == null || orderModels.size() == 0) {
            return;
        }

        // update a list of orderModels
        int index = -1;
        for (OrderModel tmpOrderModel : orderModels) {
            if (tmpOrderModel.equals(order)) {
                index = orderModels.indexOf(tmpOrderModel);
                break;
            }
        }

        if (index >= 0) {
            orderModels.set(index, order);
        }
        // save the updated list to the cache
        saveOrders(orderModels);
    }

    /**
     * Applies one status to each order and writes every changed order to the cache separately;
     * null entries are skipped.
     */
    public void updateOrderStates(String orderStatus, OrderModel... orders) {
        if (orders.length == 0) {
            return;
        }

        for (OrderModel tempOrder : orders) {
            updateOrderStateAndStartDate(tempOrder, orderStatus, null);
        }
    }

    @SuppressLint("DefaultLocale")
    public boolean needRestoreDisabling() {
        if (!needDisablingState()) {
            LogUtil.i(LOG_TAG, "needDisablingState: false");
            return false;
        }

        if (!ValidationUtil.isValidOrderId(getDisableOrderIdFromPref())) {
            LogUtil.i(LOG_TAG, "usefulOrder: false");
            return false;
        }

        long currentTime = SystemClock.elapsedRealtime();
        long delayTime = currentTime - getDisableOrderTimeFromPref();
        if (delayTime <= 0 || delayTime > Configurations.sDisableDelay) {
            LogUtil.i(LOG_TAG, String.format("usefulDelay: false, delayTime is %d", delayTime));
            return false;
        }

        LogUtil.i(LOG_TAG, "needRestoreDisabling: true");
        return true;
    }

    @SuppressLint("DefaultLocale")
    private void checkTimeExpired(OrderModel order, long endTime, boolean shouldUpdate) {
        if (endTime <= 0) {
            return;
        }
        long currentTime = DateUtil.currentTimeMillis();
        long remainTime = endTime - currentTime;

        LogUtil.i(LOG_TAG, String.format("checkTimeExpired: order[%1$d, %2$d] %3$d %4$b",
                order.getOrderId(), order.getDataPlan().getType(), endTime, shouldUpdate));

        if (remainTime <= 0 && !PlanUtil.isFakeOrder3(order.getOrderId())) {
            // The enabled order is never expired here, even after its end time.
            if (isEnabled(order)) {
                LogUtil.i(LOG_TAG, String.format("checkTimeExpired: remainTime is 0, " +
                        "but the order[%d, %d] is enabled", order.getOrderId(), order.getDataPlan().getType()));
                return;
            }

            int orderId = order.getOrderId();
            int usefulType = order.getDataPlan().getType();
            String orderState = order.getOrderState();

            if (usefulType != 99) {
                if (orderState.equals(OrderState.PURCHASED.getState())) {
                    mTaskProcessor.addExpiredTask(orderId, true);
                    updateOrderStateAndStartDate(order, OrderState.OBSOLETE.getState(),
                            null, shouldUpdate);
                    pushExpiredDcsAction(order);
                } else if (orderState.equals(OrderState.ACTIVATED.getState())) {
                    mTaskProcessor.addExpiredTask(orderId, true);
                    updateOrderStateAndStartDate(order, OrderState.EXPIRED.getState(),
                            null, shouldUpdate);
                    pushDataExpiredDcsAction(order);
                }
            } else {
                if (orderState.equals(OrderState.PURCHASED.getState())) {
                    String expiredFreeName = OrderUtil.createExpiredFreeName(orderId,
                            OrderState.OBSOLETE.getState(), 0f);
                    mTaskProcessor.addExpiredFreeTask(expiredFreeName, true);
                    updateOrderStateAndStartDate(order, OrderState.OBSOLETE.getState(),
                            null, shouldUpdate);
                    pushExpiredDcsAction(order);
                } else if (orderState.equals(OrderState.ACTIVATED.getState())) {
                    String expiredFreeName = OrderUtil.createExpiredFreeName(orderId,
                            OrderState.EXPIRED.getState(), 0f);
                    mTaskProcessor.addExpiredFreeTask(expiredFreeName, true);
                    updateOrderStateAndStartDate(order, OrderState.EXPIRED.getState(),
                            null, shouldUpdate);
                    pushDataExpiredDcsAction(order);
                }
            }
        }
    }

    /**
     * Ends the disabling window. It broadcasts completion with the persisted disabling id, the
     * optional description, isAuto and the slot, then clears the disabling id and time in memory
     * and in preferences.
     */
    private void disableOrderComplete(String desc, int disablingSlot, OrderModel orderModel,
                                      boolean isAuto) {
        LogUtil.i(LOG_TAG, String.format("disableOrderComplete: desc[%s] isAuto[%s]",
                desc, isAuto));

        // Read before resetDisablingOrder below sets the stored id to 0.
        int disablingOrder = getDisablingOrderId();
        Intent intent = new Intent("redtea.operator_plan");
        intent.putExtra("card_action", 109);
        intent.putExtra("orderInfo", RemoteUtil.toJson(orderModel));
        intent.putExtra("orderId", disablingOrder);
        if (!TextUtils.isEmpty(desc)) {
            intent.putExtra("description", desc);
        }
        intent.putExtra("is_auto", isAuto);
        if (disablingSlot >= 0) {
            intent.putExtra("slot_id", disablingSlot);
        }
        // Cleared before the broadcast is sent.
        resetDisablingOrder();
        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
    }

    /**
     * Removes a finished order's profile and its preference entries; nothing happens when no ICCID
     * is recorded.
     */
    private void deleteProfile(SoftSimConsole softSimConsole,
                               PrefSettings prefSettings, OrderModel order) {
        int orderId = order.getOrderId();
        if (OrderUtil.isFreeOrder(order)) {
            String iccId = prefSettings.getFreeOrderIccidForId(orderId);
            if (iccId != null && !iccId.isEmpty()) {
                softSimConsole.deleteProfile(iccId);
                prefSettings.removeFreeOrderPrefForId(orderId);
            }
        } else {
            String iccId = prefSettings.getOrderIccidForId(orderId);
            if (iccId != null && !iccId.isEmpty()) {
                softSimConsole.deleteProfile(iccId);
                prefSettings.removeOrderPrefForId(orderId);
            }
        }
    }

    /**
     * Falls back to the enabling id when no valid enabled id is stored, so it can also return the
     * order currently being enabled. The stored useful type decides free or paid.
     */
    @SuppressLint("DefaultLocale")
    public OrderModel getEnabledOrder(List<OrderModel> orderModels) {
        int orderId = getEnabledOrderId();
        int usefulType = getUsefulType();
        if (!ValidationUtil.isValidOrderId(orderId)) {
            orderId = mPrefSettings.getEnablingOrderId();
        }

        if (!ValidationUtil.isValidOrderId(orderId)) {
            return null;
        }

        OrderModel enabledOrder = getOrderById(orderId, usefulType, orderModels);
        if (enabledOrder == null) {
            LogUtil.d(LOG_TAG, "getEnabledOrder: null");
            return null;
        }
        LogUtil.d(LOG_TAG, String.format("getEnabledOrder: %d, %d", orderId, usefulType));
        return enabledOrder;
    }

    /**
     * Matches on the id and on the free or paid class. With in-memory useful type 99 only free
     * orders match; otherwise only non-free ones match. Example: useful type 99 and a paid order
     * with id 42 give false even when compareId is 42.
     */
    private boolean isOneOrder(OrderModel orderModel, int compareId) {
        int orderId = orderModel.getOrderId();
        int orderType = orderModel.getDataPlan().getType();
        int enabledOrderType = mUsefulType;
        boolean isRightType = (enabledOrderType == 99) ?
                (orderType == 99) : (orderType != 99);

        return (orderId == compareId && isRightType);
    }

    /**
     * isEnabling, isEnabled and isDisablingOrder all compare against in-memory fields, not
     * preferences.
     */
    public boolean isEnabling(OrderModel orderModel) {
        return isOneOrder(orderModel, mEnablingOrderId);
    }

    public boolean isEnabled(OrderModel orderModel) {
        return isOneOrder(orderModel, mEnabledOrderId);
    }

    public boolean isDisablingOrder(OrderModel order) {
        return isOneOrder(order, mDisablingOrderId);
    }

    /**
     * An order is valid when it is in none of the five terminal states. The comparison is exact
     * and case-sensitive.
     */
    public boolean isOrderValid(OrderModel order) {
        if (order == null) {
            LogUtil.d(LOG_TAG, "isOrderValid orderModel is null !");
            return false;
        }
        String orderState = order.getOrderState();
        return !(orderState.equals(OrderState.USEDUP.getState()) ||
                orderState.equals(OrderState.EXPIRED.getState()) ||
                orderState.equals(OrderState.REFUNDED.getState()) ||
                orderState.equals(OrderState.REFUNDING.getState()) ||
                orderState.equals(OrderState.OBSOLETE.getState()));
    }

    /**
     * A configured delay of 0 or less turns off restoring the disabling state.
     */
    private boolean needDisablingState() {
        return Configurations.sDisableDelay > 0;
    }

    /**
     * Sends the event for an activated order that expired, with used data computed as plan volume
     * minus remaining MB. Example: a 1024 MB plan with 200 MB left reports 824. Types 1 and 3 send
     * nothing.
     */
    private void pushDataExpiredDcsAction(OrderModel order) {
        if (order == null || mContext == null) {
            return;
        }
        PlanModel planModel = order.getDataPlan();

        Map<String, Object> params = new HashMap<>();
        int type = planModel.getType();
        if (type == 1 || type == 3) {
            return;
        }
        int purchaseDays = planModel.getDuration();
        int purchaseData = planModel.getDataVolume();
        float dataUsed = purchaseData - getRemainDataFromCos(order);
        params.put("data_used", dataUsed);
        LogUtil.i(LOG_TAG, "pushDataExpiredDcsAction DATA_USED=" + dataUsed);

        // MCCs are joined with commas; for example, a list of 460 and 454 gives 460,454.
        StringBuilder mccString = new StringBuilder();
        List<String> mccs = planModel.getMcc();
        if (mccs != null) {
            for (int i = 0; i < mccs.size(); i++) {
                if (i > 0) {
                    mccString.append(",");
                }
                mccString.append(mccs.get(i));
            }
        }
        params.put("mcc", mccString.toString());
        // Free plans report 0 for purchase day, data and money.
        if (99 == planModel.getType()) {
            params.put("purchase_day", 0);
            params.put("purchase_data", 0);
            params.put("purchase_money", 0);
        } else {
            params.put("purchase_day", purchaseDays);
            params.put("purchase_data", purchaseData);
            params.put("purchase_money", order.getAmount());
        }
        params.put("order_no", order.getOrderNo());
        params.put("order_type", planModel.getType());
        params.put("planmodel_id", planModel.getId());

        CoreDcsUserAction.addUserAction(mContext, "2012802", "201280024", params);
    }

    /**
     * Sends the event for a purchased order that expired without being activated. Types 1 and 3
     * report purchased days, other paid types report plan duration and volume, and free type 99
     * reports zeros.
     */
    private void pushExpiredDcsAction(OrderModel order) {
        if (order == null || mContext == null) {
            return;
        }
        PlanModel planModel = order.getDataPlan();

        Map<String, Object> params = new HashMap<>();
        int type = planModel.getType();
        if (type == 1 || type == 3) {
            // 这两种类型输出购买天数
            int purchaseDays = order.getPurchasedDays();
            params.put("purchase_day", purchaseDays);
        } else if (type != 99) {
            // 流量订单输出天数
            int purchaseDays = planModel.getDuration();
            // 流量订单输出流量
            int purchaseData = planModel.getDataVolume();

            params.put("purchase_day", purchaseDays);
            params.put("purchase_data", purchaseData);
        } else {
            params.put("purchase_day", 0);
            params.put("purchase_data", 0);
        }

        // 国家码以,分隔
        StringBuilder mccString = new StringBuilder();
        List<String> mccs = planModel.getMcc();
        if (mccs != null) {
            for (int i = 0; i < mccs.size(); i++) {
                if (i > 0) {
                    mccString.append(",");
                }
                mccString.append(mccs.get(i));
            }
        }
        params.put("mcc", mccString.toString());

        if (99 == planModel.getType()) {
            params.put("purchase_money", 0);
        } else {
            // 订单金额
            params.put("purchase_money", order.getAmount());
        }

        // 订单号
        params.put("order_no", order.getOrderNo());
        params.put("order_type", planModel.getType());
        params.put("planmodel_id", planModel.getId());

        CoreDcsUserAction.addUserAction(mContext, "2012802", "201280010", params);
    }

    /**
     * Clears the disabling id and time, to 0 and -1 in memory and to 0 and 0 in preferences.
     */
    private void resetDisablingOrder() {
        LogUtil.i(LOG_TAG, "resetDisablingOrder");
        mDisablingOrderId = 0;
        mDisablingOrderTime = -1;
        mPrefSettings.saveDisableOrderId(0, 0);
        mPrefSettings.saveDisableOrderTime(0L);
    }

    //    保存订单信息到cos中
    @SuppressLint("DefaultLocale")
    private boolean saveProfileToCos(int orderId, GetProfileResponse response) {
        if (!ValidationUtil.isValidOrderId(orderId)) {
            response.mErrorCode = "PARAMS_INVALID";
            return false;
        }

        // The response's type decides free or paid, so a response with type 99 finds the free
        // order with this id.
        int orderType = response.getType();

        OrderModel orderModel = getOrderById(orderId, orderType);
        if (orderModel == null) {
            LogUtil.e(LOG_TAG, "saveProfileToCos: order is null.");
            response.mErrorCode = "ORDER_CACHE_NOT_FOUND";
            return false;
        }

        String resourceString = response.getResource();
        if (resourceString == null || resourceString.isEmpty()) {
            LogUtil.e(LOG_TAG, "saveProfileToCos: resource is null.");
            response.mErrorCode = "RESOURCE_NULL";
            return false;
        }

        boolean isAddProfileErr = false;
        boolean isAddTrafficErr = false;
        if (orderType == 99) {
            mPrefSettings.saveFreeOrderExpirationDate(orderId, response.getExpirationDate());
        } else {
            mPrefSettings.saveOrderExpirationDate(orderId, response.getExpirationDate());
        }
        // getOrderEndTimeWithCheck also checks whether the order has expired.

        long orderEndTime = getOrderEndTimeWithCheck(orderModel);
        // One-element out array filled by addProfile. It stays null when the add is skipped for an
        // enabled or enabling order; then no ICCID map entry is written and the method still
        // returns true.
        com.torleren.virtual.softsim.client.profile.ProfileInfo[] profiles
                = new com.torleren.virtual.softsim.client.profile.ProfileInfo[1];

        // The profile of an enabled or enabling order is not replaced.
        if (!isEnabled(orderModel) && !isEnabling(orderModel)) {
            List<ApnModel> apnModels = response.getApns();
            ApnInfo[] apnInfos = null;
            if (apnModels != null && !apnModels.isEmpty()) {
                apnInfos = ApnInfoUtil.transform(apnModels);
            }

            int profileResult = mSoftSimConsole.addProfile(resourceString, false,
                    orderModel.getOrderNo(), apnInfos, profiles);
            LogUtil.d(LOG_TAG, String.format("saveProfileToCos: Add order[%d] profile with expirationTime %d result %s",
                    orderId, orderEndTime, ResultCode.INSTANCE.toMsg(profileResult)));

            // Add traffic to cos.
            if (profileResult == 0) {
                // The profile was added, so its traffic settings are written next; a non-zero
                // result is turned into the response error code.
                int trafficResult = saveTrafficToCos(profiles[0], response, orderModel);
                isAddTrafficErr = trafficResult != 0;
                if (isAddTrafficErr) {
                    response.mErrorCode = VSimEnableFailDetail.Companion
                            .getCosResult(trafficResult).getValue();
                }
            } else {
                // When adding the profile fails, the error code comes from the console result and
                // the ICCID map entries are not touched.
                response.mErrorCode =
                        VSimEnableFailDetail.Companion.getCosResult(profileResult).getValue();
                isAddProfileErr = true;
            }
        } else {
            LogUtil.d(LOG_TAG, String.format("saveProfileToCos: the order[%d] is enabled or enabling.",
                    orderId));
        }
        if (!isAddProfileErr) {
            if (!isAddTrafficErr) {
                if (profiles[0] != null) {
                    if (OrderUtil.isFreeOrder(orderModel)) {
                        mPrefSettings.saveFreeOrderIdAndIccId(profiles[0].getIccid(), orderId);
                    } else {
                        mPrefSettings.saveOrderIdAndIccid(profiles[0].getIccid(), orderId);
                    }
                }
                return true;
            } else {
                // When the traffic step fails after a successful add, the order's preference
                // entries are removed.
                if (OrderUtil.isFreeOrder(orderModel)) {
                    mPrefSettings.removeFreeOrderPrefForId(orderId);
                } else {
                    mPrefSettings.removeOrderPrefForId(orderId);
                }
            }
        }
        return false;
    }

    /**
     * Fills in the new profile's plan type, weight, quota, start time, permitted apps, expiration
     * and RAT, then upserts it. It returns the console result, or 113 for a null profile and 102
     * for a null order without calling the console.
     */
    private int saveTrafficToCos(com.torleren.virtual.softsim.client.profile.ProfileInfo profile,
                                 GetProfileResponse response, OrderModel orderModel) {
        if (profile == null) {
            LogUtil.e(LOG_TAG, "saveTrafficToCos failed because the profile is null");
            return 113;
        }

        if (orderModel == null) {
            LogUtil.e(LOG_TAG, "saveTrafficToCos failed because the order is null");
            return 102;
        }
        PlanModel planModel = orderModel.getDataPlan();

        profile.setPlanType(response.getType());
        profile.setWeight(1.0F);

        // Quota is set only for free or volume-controlled plans, from the response's data volume
        // in MB.
        if (PlanUtil.isFreePlan(planModel) || PlanUtil.isNeedVolumeControl(planModel)) {
            profile.setQuota(PlanUtil.convertMb2Byte(response.getDataVolume()));
        }
        // Usage is counted from the payment date, the same startTime the usage queries pass in.
        profile.setStartTime(orderModel.getPaymentDate());
        profile.setOverrideStartTime(true);

        // Plans with directed control limit the allowed packages. Free plans use the pilot
        // directed list; paid plans use the response's directed apps plus its whitelist apps. An
        // empty list sets nothing.
        if (PlanUtil.isNeedDirectedControl(planModel)) {
            ArrayList<String> packageNames = new ArrayList<>();
            if (PlanUtil.isFreePlan(planModel)) {
                packageNames.addAll(WhiteList.getWhitePackages(WhiteList.getPilotDirectedApps()));
            } else {
                packageNames.addAll(WhiteList.getWhitePackages(response.getDirectedApps()));
                packageNames.addAll(WhiteList.getWhitePackages(response.getWhiteListApps()));
            }
            if (!packageNames.isEmpty()) {
                profile.setPermitPackages(packageNames);
            }
        }

        long expirationTime = response.getExpirationDate();
        // An expiration date of 0 or less leaves the profile's expiration unset.
        if (expirationTime > 0) {
            profile.setExpirationTime(expirationTime);
        }

        if (planModel != null) {
            profile.setRat(planModel.getRat());
        }

        int myResult = mSoftSimConsole.upsertProfileInfo(profile);

        LogUtil.d(LOG_TAG, String.format("saveTrafficToCos: Add traffic result %s",
                ResultCode.INSTANCE.toMsg(myResult)));
        return myResult;
    }

    /**
     * Records the disabling id, type and elapsed-realtime start in memory and in preferences when
     * either the id or the slot is valid.
     */
    private void setDisableOrder(int orderId, int usefulType, int slot) {
        if (ValidationUtil.isValidOrderId(orderId)
                || ValidationUtil.isValidSlot(slot)) {

            mDisablingOrderId = orderId;
            mDisablingOrderTime = SystemClock.elapsedRealtime();
            mPrefSettings.saveDisableOrderId(mDisablingOrderId, usefulType);
            mPrefSettings.saveDisableOrderTime(mDisablingOrderTime);
        }
    }

    @SuppressLint("DefaultLocale")
    private void setEnabledOrderIdWithPres(int enabledOrderId, int usefulType) {
        LogUtil.i(LOG_TAG, String.format("setEnabledOrderIdWithPres: %d, %d", enabledOrderId, usefulType));
        mEnabledOrderId = enabledOrderId;
        mUsefulType = usefulType;
        mPrefSettings.saveEnabledOrderId(enabledOrderId, usefulType);
    }

    /**
     * Same for the enabling id. mUsefulType is shared by the enabling and enabled ids, so the most
     * recent write sets it for both.
     */
    private void setEnablingOrderIdWithPres(int orderId, int usefulType) {
        setEnablingOrderId(orderId, usefulType);
        mPrefSettings.saveEnablingOrderId(orderId, usefulType);
    }

    /**
     * Writes the cache when anything changed.
     */
    public void updateOrderStateAndStartDate(OrderModel order, String newStatus, Long newOrderStartDate) {
        updateOrderStateAndStartDate(order, newStatus, newOrderStartDate, true);
    }

    /**
     * Changes the state or start date only when the new value is not null and differs from the old
     * one. The cache entry is rewritten only if something changed and shouldUpdate is true.
     * Example: setting ACTIVATED on an ACTIVATED order with a null date does nothing. The state
     * comparison is case-sensitive.
     */
    public void updateOrderStateAndStartDate(OrderModel order, String newStatus, Long newOrderStartDate, boolean shouldUpdate) {
        if (order == null) {
            return;
        }

        boolean updateState = false;
        boolean updateDate = false;
        String oldStatus = order.getOrderState();
        if (newStatus != null && !newStatus.equals(oldStatus)) {
            LogUtil.d(LOG_TAG, String.format("Update order(%s) state: %s --> %s, update cache: %s",
                    order.getOrderNo(), oldStatus, newStatus, shouldUpdate));
            updateState = true;
            order.setOrderState(newStatus);
        }
        long oldStartDate = order.getStartDate();
        // oldStartDate is autoboxed to Long, so Long.equals compares the two dates by value.
        if (newOrderStartDate != null && !newOrderStartDate.equals(oldStartDate)) {
            LogUtil.d(LOG_TAG, String.format("Update order start date:  %s --> %s, update cache: %s",
                    oldStartDate, newOrderStartDate, shouldUpdate));
            updateDate = true;
            order.setStartDate(newOrderStartDate);
        }
        if (shouldUpdate && (updateState || updateDate)) {
            updateOrder(order);
        }
    }
}
