/*
 * Watches one SIM slot while a soft-SIM order or pilot card is being enabled and decides when that
 * enabling counts as finished. A SIM-state receiver sets the loaded flags, and a phone-state
 * listener on the card's subscription sets mDataRegistered. A poll message on the handler thread
 * runs check() every five seconds while mIsRunning is set. Depending on
 * Configurations.sEnableSuccLevel, check() declares success at once, after a server activation, or
 * after a ping, then broadcasts the result. When the service connects, a half-finished enabling
 * found in the slot is resumed within a two-minute window or disabled; startMonitor and
 * stopMonitor register and tear down the receivers.
 */
package com.torleren.masterbase.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.torleren.masterbase.core.controller.NetworkController;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.core.util.VSimReportUtilKt;
import com.torleren.masterbase.lite.LiteController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ReflectionHelper;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.ActivateResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.SetPilotUsageResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.masterbase.sim.SoftSimConsole;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import LocalBroadcastHolder.BroadcastSender;
import telephony.ServiceStateHelper;

/**
 * Runs handleMessage, and so every poll, on the looper of the HandlerThread passed in. Receivers
 * registered without a handler and the worker threads started here run elsewhere, so the boolean
 * flags are written from several threads.
 */
public class SlotMonitor extends Handler {
    private static final String LOG_TAG = "SlotMonitor";
    /**
     * Base delay in milliseconds. The poll interval is DELAY * 5 = 5000 ms, and the pilot
     * usability request is started DELAY after it is built.
     */
    private static final int DELAY = 1000;
    private static final int STATE_NULL = -1;
    /**
     * Message code for the periodic check. It is removed and re-posted on each run so only one
     * poll stays queued.
     */
    private static final int WHAT_CHECK_POLL = 0;
    /**
     * Message code that runs checkEnabledOrderOnServiceConnected on the handler thread instead of
     * the caller's thread.
     */
    private static final int WHAT_CHECK_ON_SERVICE_CONNECTED = 1;
    /**
     * Class and method names handed to ReflectionHelper in getRegistrationState to read the
     * registration state and reject cause by reflection.
     */
    private static final String CLASS_NAME_NETWORK_REGISTRATION_INFO = "android.telephony.NetworkRegistrationInfo";
    private static final String METHOD_NAME_GET_REGISTRATION_STATE = "getRegistrationState";
    private static final String METHOD_NAME_GET_REJECT_CAUSE = "getRejectCause";

    private int mSlotId;
    private SoftSimConsole mSoftSimConsole;
    private OrderController mOrderController;
    private SoftSimController mSoftSimController;
    private NetworkController mNetworkController;
    private PrefSettings mPrefSettings;
    private EnablePrefSettings mEnablePrefSettings;
    private Context mContext;
    /**
     * Read from the LiteEngine singleton when the field is initialised, so the engine must already
     * exist when a SlotMonitor is built.
     */
    private LiteController mLiteController = LiteEngine.getInstance().getLiteController();
    private DefaultPhoneStateListener mPhoneStateListener;

    /**
     * True when the listener last saw cellular data service in service. It is set false whenever
     * the listener is torn down, including on re-registration.
     */
    private boolean mDataRegistered;

    /**
     * Set true by getSoftSimState when the slot ICCID contains the enabling order's ICCID. Only
     * unregisterSimStateChangedListener sets it false again.
     */
    private boolean mVirtualSimLoaded;
    /**
     * Same as mVirtualSimLoaded, but for the enabling pilot ICCID.
     */
    private boolean mVirtualPilotSimLoaded;


    /**
     * In-flight guards that stop the five-second poll from starting a second ping while one is
     * running. Each is cleared by its worker thread when the ping ends, whatever the result.
     */
    private boolean mIsPingHomeForOrder;
    private boolean mIsPingHomeForPilot;
    /**
     * Shared by activateForOrder and activateForPilot, so one activation of either kind runs at a
     * time. It is cleared in both callback methods.
     */
    private boolean mIsActivateSim;
    private boolean mScreenReceiverRegistered;
    private boolean mSimStateChangedBroadcastRegistered;
    /**
     * While true, each poll re-posts itself. stopMonitor clears it, which ends the loop after the
     * current or next queued run.
     */
    private boolean mIsRunning;
    /**
     * Guards creating and tearing down mPhoneStateListener, which can be reached from the SIM
     * receiver, from check() on the handler thread, and from public callers.
     */
    private Object mLock = new Object();

    public SlotMonitor(HandlerThread handlerThread, int slotId, RedteaEngine engine,
                       SoftSimConsole softSimConsole, OrderController orderController, SoftSimController softSimController, NetworkController networkController) {
        super(handlerThread.getLooper());
        mSlotId = slotId;
        mPrefSettings = engine.getPrefSettings();
        mContext = engine.getContext();
        mSoftSimConsole = softSimConsole;
        mOrderController = orderController;
        mSoftSimController = softSimController;
        mNetworkController = networkController;
        mEnablePrefSettings = new EnablePrefSettings(mContext);
    }

    /**
     * Reacts only to SIM_STATE_CHANGED for this slot: READY may broadcast state 101, and LOADED
     * re-runs card detection.
     */
    private BroadcastReceiver mSimStateChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.SIM_STATE_CHANGED".equals(intent.getAction())) {
                // The slot index is read from the "phone" extra. When the extra is absent, -1 is
                // used and compared with mSlotId like any other value.
                int slotId = intent.getIntExtra("phone", -1);
                String ss = intent.getStringExtra("ss");
                if (slotId != mSlotId) {
                    return;
                }
                if ("READY".equals(ss)) {
                    checkSoftSimReady(context, slotId);
                } else if ("LOADED".equals(ss)) {
                    getSoftSimState(context, slotId);
                }
            }
        }
    };

    /**
     * On screen-on, re-evaluates a pending enabling on this slot, but only when this slot is the
     * controller's working slot. Within the two-minute window the failure timer is re-armed for
     * the time left; otherwise failure is scheduled with delay 0.
     */
    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mSoftSimController.getWorkingSlotId() != mSlotId) {
                return;
            }
            String action = intent.getAction();
            LogUtil.i(LOG_TAG, action);
            switch (action) {
                case Intent.ACTION_SCREEN_ON: {
                    int enablingOrderId = mOrderController.getEnablingOrderId();
                    int usefulType = mOrderController.getUsefulType();
                    // The order is looked up before the id is validated. revertEnablingOrder
                    // returns false for a null order, which leads to the immediate-failure branch.
                    OrderModel order = mOrderController.getOrderById(enablingOrderId, usefulType);
                    if (ValidationUtil.isValidOrderId(enablingOrderId)) {
                        if (!revertEnablingOrder(order)) {
                            LogUtil.d(LOG_TAG, "disable order after screen on");
                            mOrderController.scheduleEnableOrderFailedTask(order, 0);
                        }
                    } else {
                        // With no valid enabling order, the enabling pilot is checked instead; an
                        // invalid pilot ICCID ends handling.
                        String enablingPilot = mSoftSimController.getEnablingPilot();
                        if (!ValidationUtil.isValidIccid(enablingPilot)) {
                            return;
                        }
                        if (revertEnablingPilot(enablingPilot)) {
                            return;
                        }
                        LogUtil.d(LOG_TAG, "disable pilot after screen on");
                        // The order linked to the pilot ICCID is passed along so the failure task
                        // receives it together with the slot.
                        final int orderId = mPrefSettings.getOrderIdByPilotIccid(enablingPilot);
                        mSoftSimController.scheduleEnablePilotFailedTask(mSlotId, 0, orderId);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Broadcasts state 101 when a valid order is being enabled or pilot purchase is turned on;
     * otherwise it does nothing.
     */
    private void checkSoftSimReady(Context context, int slotId) {
        LogUtil.i(LOG_TAG, "onReceive: checkSoftSimReady");
        int orderId = mOrderController.getEnablingOrderId();
        boolean enablePilotPurchase = mPrefSettings.isEnablePilotPurchase();
        if (ValidationUtil.isValidOrderId(orderId) || enablePilotPurchase) {
            sendSimChanged(101);
        }
    }

    /**
     * Matches the slot's ICCID against the enabling order's ICCID and the enabling pilot ICCID
     * using contains, so the slot value may hold extra characters around the stored ICCID. When
     * the useful type is 99, the order ICCID comes from the free-order table. The flags are only
     * ever raised here, and once either is true the phone-state listener is registered again.
     */
    private void getSoftSimState(Context context, int slotId) {
        String iccid = mLiteController.getIccidBySlot(context, slotId);
        int orderId = mOrderController.getEnablingOrderId();
        int type = mOrderController.getUsefulType();
        String orderIccid;
        if (type == 99) {
            orderIccid = mPrefSettings.getFreeOrderIccidForId(orderId);
        } else {
            orderIccid = mPrefSettings.getOrderIccidForId(orderId);
        }
        boolean isNullIccid = TextUtils.isEmpty(iccid);
        if (!isNullIccid) {
            if (!TextUtils.isEmpty(orderIccid) && iccid.contains(orderIccid)) {
                mVirtualSimLoaded = true;
                LogUtil.i(LOG_TAG, "onReceive: mVirtualSimLoaded true");
            }
            String pilotIccid = mSoftSimController.getEnablingPilot();
            if (!TextUtils.isEmpty(pilotIccid) && iccid.contains(pilotIccid)) {
                mVirtualPilotSimLoaded = true;
                LogUtil.i(LOG_TAG, "onReceive: mVirtualPilotSimLoaded true");
            }
        }
        if (mVirtualSimLoaded || mVirtualPilotSimLoaded) {
            LogUtil.i(LOG_TAG, "mVirtualSimLoaded or mVirtualPilotSimLoaded");
            // registerPhoneStateListener replaces any existing listener, which also resets
            // mDataRegistered. Each LOADED broadcast after a match therefore restarts
            // data-registration tracking.
            registerPhoneStateListener();
        }
    }

    /**
     * Stores the state in prefs and in the static Constants field before broadcasting, so readers
     * of either see the same value as receivers. The values sent here are 101 (READY), 102 (data
     * registered) and 103 (activation request started).
     */
    private void sendSimChanged(int simState) {
        LogUtil.d(LOG_TAG, "simState: " + simState);
        mPrefSettings.setEnablingState(simState);
        Constants.sCurrentEnablingSimState = simState;
        Intent simChange = new Intent("redtea.sim_changed");
        simChange.putExtra("sim_action", simState);
        BroadcastSender.getInstance(mContext).sendBroadcast(simChange);
    }

    /**
     * Records the pilot as enabled for this slot, saves it as the last enabled pilot and clears
     * the enabling state. It then broadcasts redtea.operator_plan with a card_action chosen from
     * the order linked to the pilot.
     */
    private void enablePilotSucc(String iccid) {
        LogUtil.d(LOG_TAG, "enablePilotSucc()");

        if (!ValidationUtil.isValidIccid(iccid)) {
            LogUtil.d(LOG_TAG, String.format("enablePilotSucc error: iccid = [%s]",
                    CommonUtil.getSafeIccid(iccid)));
            return;
        }

        mPrefSettings.saveLastEnabledPilotIccid(iccid);
        mSoftSimController.setEnabledPilot(iccid, mSlotId);

        OrderUtil.resetEnablingState();
        LogUtil.i(LOG_TAG, String.format("check: pilot enabled ok and enabled pilot iccid is %s",
                CommonUtil.getSafeIccid(iccid)));
        Intent simChange = new Intent("redtea.operator_plan");
        int orderId = mPrefSettings.getOrderIdByPilotIccid(iccid);
        // The branches are tested in order: a valid order id gives 114 plus orderId; otherwise
        // isFakeOrder2 gives 115 with the free-plan flag, isFakeOrder3 gives 117, and anything
        // else gives 105.
        if (ValidationUtil.isValidOrderId(orderId)) {
            simChange.putExtra("orderId", orderId);
            simChange.putExtra("card_action", 114);
        } else if (PlanUtil.isFakeOrder2(orderId)) {
            simChange.putExtra("card_action", 115);
            simChange.putExtra("pilot_enable_to_free_plan", true);
        } else if (PlanUtil.isFakeOrder3(orderId)) {
            simChange.putExtra("card_action", 117);
        } else {
            simChange.putExtra("card_action", 105);
        }
        BroadcastSender.getInstance(mContext).sendBroadcast(simChange);
    }

    /**
     * Path for a newly finished enabling: marks the order ACTIVATED with a start date of now and
     * sets the card's expiration from OrderUtil.calcEndTime. It then runs the shared broadcast
     * step, which looks the order up again and validates it. A null order stops everything,
     * including the expiration update.
     */
    private void enableSucc(String iccid, int orderId, int usefulType) {
        final OrderModel order = mOrderController.getOrderById(orderId, usefulType);
        if (order == null) {
            return;
        }
        long expiredTime = OrderUtil.calcEndTime(order);
        mOrderController.updateOrderStateAndStartDate(order, OrderState.ACTIVATED.getState(), DateUtil.currentTimeMillis());
        mSoftSimConsole.updateExpirationTime(iccid, expiredTime);
        enableSucc(iccid, orderId, usefulType, false);
    }

    @SuppressLint("DefaultLocale")
    private void enableSucc(String iccid, int orderId, int usefulType, boolean isRevertEnabled) {
        if (!isRevertEnabled) {
            LogUtil.d(LOG_TAG, "enableSucc()");
        }
        if (!ValidationUtil.isValidIccid(iccid) || !ValidationUtil.isValidOrderId(orderId)) {
            LogUtil.d(LOG_TAG, String.format("enableSucc error: iccid = [%s], orderId = [%d], isRevertEnabled = [%b]",
                    CommonUtil.getSafeIccid(iccid), orderId, isRevertEnabled));
            return;
        }
        OrderModel order = mOrderController.getOrderById(orderId, usefulType);
        if (order == null) {
            return;
        }
        OrderUtil.resetEnablingState();

        // The state is read before setEnabledOrderId and sent as orderStateBefore, together with
        // the order serialised to JSON.
        String currentOrderState = order.getOrderState();
        mOrderController.setEnabledOrderId(orderId, usefulType, mSlotId);

        LogUtil.i(LOG_TAG, String.format("check: enabled ok and enabled iccid is  %s",
                CommonUtil.getSafeIccid(iccid)));
        Intent simChange = new Intent("redtea.operator_plan");
        simChange.putExtra("card_action", isRevertEnabled ? 110 : 100);
        simChange.putExtra("orderInfo", RemoteUtil.toJson(order));
        simChange.putExtra("orderStateBefore", currentOrderState);
        BroadcastSender.getInstance(mContext).sendBroadcast(simChange);
    }

    /**
     * Returns true and re-arms the failure timer for the time left in the two-minute window. For
     * example, a start time of 1,000,000 and a current elapsedRealtime of 1,050,000 give a
     * duration of 50,000, which is enabling, so the delay is 70,000. A duration of 130,000 returns
     * false and the caller fails the order.
     */
    private boolean revertEnablingOrder(OrderModel order) {
        if (order == null) {
            return false;
        }

        LogUtil.d(LOG_TAG, "revertEnablingOrder()");
        long enablingOrderTime = mPrefSettings.getEnablingOrderTime();
        long currentTime = SystemClock.elapsedRealtime();
        long enablingOrderDuration = currentTime - enablingOrderTime;
        boolean isEnabling = enablingOrderDuration < 120000L;
        LogUtil.d(LOG_TAG, String.format("revertEnablingOrder(): isEnabling[%b]", isEnabling));
        if (!isEnabling) {
            return false;
        }

        // When the stored start time is later than the current elapsedRealtime, the duration is
        // negative and the raw delay exceeds two minutes. For example, 500,000 stored and 20,000
        // now give a delay of 600,000, which this cap reduces to 120,000.
        long delay = 120000L - enablingOrderDuration;
        long maxDelay = 120000L;
        if (delay > maxDelay) {
            delay = maxDelay;
        }
        mOrderController.scheduleEnableOrderFailedTask(order, delay);
        // Marks the order as enabling again on this slot, then sends redtea.operator_plan with no
        // extras.
        mOrderController.setEnablingOrderId(order.getOrderId(), order.getDataPlan().getType(), mSlotId);

        Intent intent = new Intent("redtea.operator_plan");
        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
        return true;
    }

    /**
     * Pilot version of the two-minute window check. For example, 45,000 ms elapsed gives a failure
     * task 75,000 ms later, and the pilot is marked enabling again. The computed delay is used as
     * is, without the cap applied to orders.
     */
    private boolean revertEnablingPilot(String iccid) {
        LogUtil.d(LOG_TAG, "revertEnablingPilot()");
        long enablingPilotTime = mPrefSettings.getEnablingPilotTime();
        long currentTime = SystemClock.elapsedRealtime();
        long enablingPilotDuration = currentTime - enablingPilotTime;
        boolean isEnabling = enablingPilotDuration < 120000L;
        LogUtil.d(LOG_TAG, String.format("revertEnablingPilot(): isEnabling[%b]", isEnabling));
        if (!isEnabling) {
            return false;
        }

        long delay = 120000L - enablingPilotDuration;
        int orderId = mPrefSettings.getOrderIdByPilotIccid(iccid);
        mSoftSimController.scheduleEnablePilotFailedTask(mSlotId, delay, orderId);
        mSoftSimController.setEnablingPilot(iccid, mSlotId);
        return true;
    }

    /**
     * Re-applies enabled state for an order already in the slot through the revert flavour of
     * enableSucc. The activation date and expiration are left untouched.
     */
    private void revertEnabledOrder(String iccid, OrderModel order) {
        LogUtil.d(LOG_TAG, "revertEnabledOrder()");
        if (order == null) {
            return;
        }
        enableSucc(iccid, order.getOrderId(), order.getDataPlan().getType(), true);
    }

    /**
     * Re-marks the pilot as enabled on this slot and broadcasts card_action 114 with its order, or
     * 111 when no valid order is linked. Unlike enablePilotSucc, it neither saves the last enabled
     * pilot nor resets the enabling state.
     */
    private void revertEnabledPilot(String iccid) {
        LogUtil.d(LOG_TAG, "revertEnabledPilot()");
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }

        mSoftSimController.setEnabledPilot(iccid, mSlotId);

        LogUtil.i(LOG_TAG, String.format("revertEnabledPilot(): iccid is  %s",
                CommonUtil.getSafeIccid(iccid)));
        Intent simChange = new Intent("redtea.operator_plan");
        int orderId = mPrefSettings.getOrderIdByPilotIccid(iccid);
        if (ValidationUtil.isValidOrderId(orderId)) {
            simChange.putExtra("orderId", orderId);
            simChange.putExtra("card_action", 114);
        } else {
            simChange.putExtra("card_action", 111);
        }
        BroadcastSender.getInstance(mContext).sendBroadcast(simChange);
    }

    @SuppressLint("DefaultLocale")
    private void check() {
        LogUtil.i(LOG_TAG, "check()");
        String iccid = mLiteController.getIccidBySlot(mContext, mSlotId);
        // Only null aborts. An empty ICCID carries on, and the later ICCID validation stops the
        // success paths.
        if (iccid == null) {
            LogUtil.e(LOG_TAG, String.format("check(): getIccidBySlot[%d] return null", mSlotId));
            return;
        }
        // An enabling pilot means the pilot flag is the one retried; otherwise the order flag is.
        // Either way the same detection runs and may raise both flags.
        String pilotIccid = mSoftSimController.getEnablingPilot();
        if (TextUtils.isEmpty(pilotIccid)) {
            if (!mVirtualSimLoaded) {
                LogUtil.i(LOG_TAG, "mVirtualSimLoaded is false and check again");
                getSoftSimState(mContext, mSlotId);
            }
        } else {
            if (!mVirtualPilotSimLoaded) {
                LogUtil.i(LOG_TAG, "mVirtualPilotSimLoaded is false and check again");
                getSoftSimState(mContext, mSlotId);
            }
        }
        int usefulType = mOrderController.getUsefulType();
        boolean orderEnabled = mOrderController.hasEnabledOrder();
        boolean pilotEnabled = mSoftSimController.isPilotEnabled();
        LogUtil.i(LOG_TAG, String.format("check(): orderEnabled[%b] pilotEnabled[%b]", orderEnabled, pilotEnabled));
        LogUtil.i(LOG_TAG, String.format("check(): mVirtualSimLoaded[%b] mVirtualPilotSimLoaded[%b] mDataRegistered[%b]",
                mVirtualSimLoaded, mVirtualPilotSimLoaded, mDataRegistered));
        if (orderEnabled || pilotEnabled) {
            return;
        }
        // The order id is looked up from the slot ICCID (free-order table for type 99). When the
        // slot holds a pilot it may be invalid, and the order branches then exit on validation.
        int orderId = usefulType == 99 ? mPrefSettings.getFreeOrderIdForIccid(iccid) : mPrefSettings.getOrderIdForIccid(iccid);
        // Level 1 declares success as soon as the card is loaded. Levels 2 and 3 also need data
        // registration, then a server activation (2) or a home ping (3). The order and pilot
        // branches are independent, so both can run in one pass.
        switch (Configurations.sEnableSuccLevel) {
            case 1:
                if (mVirtualSimLoaded) {
                    enableSucc(iccid, orderId, usefulType);
                }
                if (mVirtualPilotSimLoaded) {
                    enablePilotSucc(iccid);
                }
                break;
            case 2:
                if (mVirtualSimLoaded && mDataRegistered) {
                    activateForOrder(iccid, orderId, usefulType);
                }
                if (mVirtualPilotSimLoaded && mDataRegistered) {
                    activateForPilot(iccid);
                }
                break;
            case 3:
                if (mVirtualSimLoaded && mDataRegistered) {
                    pingHomeForOrder(iccid, orderId, usefulType);
                }
                if (mVirtualPilotSimLoaded && mDataRegistered) {
                    pingHomeForPilot(iccid);
                }
                break;
            default:
                LogUtil.e(LOG_TAG, "enableSuccLevel param invalid");
        }
    }

    /**
     * The guard is set before the order lookup and cleared again if the order is missing, so a
     * later poll can retry. Otherwise it stays set until the callback runs.
     */
    private void activateForOrder(final String iccid, final int orderId, int usefulType) {
        if (!ValidationUtil.isValidIccid(iccid) || !ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        LogUtil.d(LOG_TAG, "activateOrder");
        if (mIsActivateSim) {
            return;
        }
        mIsActivateSim = true;
        final OrderModel order = mOrderController.getOrderById(orderId, usefulType);
        if (order == null) {
            mIsActivateSim = false;
            return;
        }
        activateOrderWhenNeed(iccid, order, new ActivateCallBack() {

            @Override
            public void activateFail() {
                mIsActivateSim = false;
            }

            @Override
            public void activateSuccess() {
                // Success here skips the ACTIVATED and expiration update of the three-argument
                // enableSucc. The server activation path has already set the expiration before its
                // request.
                enableSucc(iccid, orderId, usefulType, false);
                mIsActivateSim = false;
            }
        });
    }

    private void activateForPilot(final String iccid) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        LogUtil.d(LOG_TAG, "activateForPilot");
        if (mIsActivateSim) {
            return;
        }
        mIsActivateSim = true;
        activatePilotWhenNeed(iccid, new ActivateCallBack() {

            @Override
            public void activateFail() {
                mIsActivateSim = false;
            }

            @Override
            public void activateSuccess() {
                enablePilotSucc(iccid);
                mIsActivateSim = false;
            }
        });
    }

    /**
     * pingHome runs on a new thread, so the three-argument enableSucc and its broadcast also run
     * on that thread, not the handler thread. The guard is cleared whatever the result, so a
     * failed ping is retried on the next five-second poll.
     */
    private void pingHomeForOrder(final String iccid, final int orderId, int usefulType) {
        if (!ValidationUtil.isValidIccid(iccid) || !ValidationUtil.isValidOrderId(orderId)) {
            return;
        }
        if (mIsPingHomeForOrder) {
            return;
        }
        mIsPingHomeForOrder = true;
        new Thread() {
            @Override
            public void run() {
                if (mNetworkController.pingHome().mSuccess) {
                    enableSucc(iccid, orderId, usefulType);
                }
                mIsPingHomeForOrder = false;
            }
        }.start();
    }

    /**
     * Pilot counterpart of pingHomeForOrder: success calls enablePilotSucc from the worker thread.
     */
    private void pingHomeForPilot(final String iccid) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        if (mIsPingHomeForPilot) {
            return;
        }
        mIsPingHomeForPilot = true;
        new Thread() {
            @Override
            public void run() {
                if (mNetworkController.pingHome().mSuccess) {
                    enablePilotSucc(iccid);
                }
                mIsPingHomeForPilot = false;
            }
        }.start();
    }

    /**
     * If the order is purchased, then activate it, otherwise call back directly.
     */
    @SuppressLint("StaticFieldLeak")
    private void activateOrderWhenNeed(String iccid, final OrderModel order,
                                       final ActivateCallBack callBack) {
        // With no network the attempt fails at once, but only if a callback is given; with a null
        // callback execution continues into the request.
        if (!NetworkUtil.isOnline(mContext)) {
            LogUtil.e(LOG_TAG, "network is disconnected");
            if (callBack != null) {
                callBack.activateFail();
                return;
            }
        }
        // For a purchased order: broadcast state 103, start the expiration timer, then call the
        // free or paid activation endpoint on a RequestServerTask. The callback then reports the
        // server's verdict.
        if (OrderUtil.isPurchased(order)) {
            LogUtil.d(LOG_TAG, "activateOrder start");
            sendSimChanged(103);
            long expiredTime = OrderUtil.calcEndTime(order);
            //开启vsim离线计时
            mSoftSimConsole.updateExpirationTime(iccid, expiredTime);
            new RequestServerTask<ActivateResponse>(ActivateResponse.class) {
                @Override
                public ActivateResponse requestServer() {
                    ActivateResponse response;
                    if (PlanUtil.isFreePlan(order.getDataPlan())) {
                        response = mOrderController.activateFreeOrder(order.getOrderId());
                    } else {
                        response = mOrderController.activateOrder(order.getOrderId());
                    }
                    if (mEnablePrefSettings != null) {
                        // HTTPS status is stored as 1 when the response is null or not successful,
                        // and 0 otherwise.
                        mEnablePrefSettings.setHttpsStatus(!((response != null) && response.mSuccess) ? 1 : 0); // 1: fail; 0: success
                    }
                    return response;
                }

                @Override
                public boolean onFailure(ActivateResponse result) {
                    if (callBack != null) {
                        callBack.activateFail();
                    }
                    // Failure reasons from the response are recorded after the caller is told, so
                    // the two saved fields describe the latest failed activation.
                    checkActivateFailResult(result);
                    return true;
                }

                @Override
                public void onSuccess(ActivateResponse result) {
                    if (callBack != null) {
                        callBack.activateSuccess();
                    }
                }
            }.start();
        } else {
            // For an order that is not purchased, no activation is sent. A background pingNet only
            // records HTTPS status, and success is reported whatever the ping result.
            new Thread() {
                @Override
                public void run() {
                    if (mNetworkController != null && mEnablePrefSettings != null) {
                        boolean httpsSuccess = mNetworkController.pingNet();
                        mEnablePrefSettings.setHttpsStatus(!httpsSuccess ? 1 : 0); // 1: fail; 0: success
                    }
                    if (callBack != null) {
                        LogUtil.d(LOG_TAG, "order is purchased and not activateOrder");
                        callBack.activateSuccess();
                    }
                }

            }.start();
        }
    }

    /**
     * Checks with the server whether the pilot is usable; without pilot purchase, calls back success directly.
     */
    @SuppressLint("StaticFieldLeak")
    private void activatePilotWhenNeed(String iccid, final ActivateCallBack callBack) {
        if (!ValidationUtil.isValidIccid(iccid)) {
            return;
        }
        final boolean isEnablePilotPurchase = mPrefSettings.isEnablePilotPurchase();
        // Without pilot purchase, success is reported at once. The usability request below still
        // runs, but its callbacks check isEnablePilotPurchase and so ignore the outcome.
        if (isEnablePilotPurchase) {
            sendSimChanged(103);
        } else {
            if (callBack != null) {
                callBack.activateSuccess();
            }
        }
        LogUtil.d(LOG_TAG, "checkPilotUsable start: " + System.currentTimeMillis());
        // Uses wall-clock time, unlike the elapsedRealtime windows used for enabling timeouts.
        PrefSettings.getInstance(mContext).savePilotUsageTime(iccid, System.currentTimeMillis());
        new RequestServerTask<SetPilotUsageResponse>(SetPilotUsageResponse.class) {
            @Override
            public SetPilotUsageResponse requestServer() {
                return mSoftSimController.checkPilotUsable(iccid, isEnablePilotPurchase);
            }

            @Override
            public boolean onFailure(SetPilotUsageResponse result) {
                if (callBack != null && isEnablePilotPurchase) {
                    callBack.activateFail();
                    // card_action 118 is broadcast only when a response arrived and was
                    // unsuccessful. A null response fails the attempt without a broadcast.
                    if (result != null && !result.mSuccess) {
                        Intent intent = new Intent("redtea.operator_plan");
                        intent.putExtra("card_action", 118);
                        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
                    }
                }
                return true;
            }

            @Override
            public void onSuccess(SetPilotUsageResponse result) {
                if (callBack != null && isEnablePilotPurchase) {
                    // The server's mCanEnable decides the outcome; on refusal its message is
                    // forwarded as the broadcast description.
                    if (result.mCanEnable) {
                        callBack.activateSuccess();
                    } else {
                        callBack.activateFail();
                        Intent intent = new Intent("redtea.operator_plan");
                        intent.putExtra("card_action", 118);
                        intent.putExtra("description", result.mMessage);
                        BroadcastSender.getInstance(mContext).sendBroadcast(intent);
                    }
                }
            }
        }.setDelay(DELAY).start();
    }

    /**
     * Splits the HTTP failure summary into two saved fields: the first element is the
     * network-connect failure and the second the other activation failure. Each is written only
     * when non-null, and a null pair saves nothing.
     */
    private void checkActivateFailResult(ActivateResponse activateResponse) {
        Pair<String, String> activateResult = VSimReportUtilKt.getHttpFailResult(activateResponse);
        if (activateResult == null) {
            return;
        }
        if (activateResult.first != null) {
            mEnablePrefSettings.setNetworkConnectFail(activateResult.first);
        }
        if (activateResult.second != null) {
            mEnablePrefSettings.setActivateFailOther(activateResult.second);
        }
    }

    /**
     * Runs the reconnect check on the caller's thread, unlike posting
     * WHAT_CHECK_ON_SERVICE_CONNECTED.
     */
    public void checkHasOrderEnabledWhenServiceConnected() {
        checkEnabledOrderOnServiceConnected();
    }

    @SuppressLint("DefaultLocale")
    private void checkEnabledOrderOnServiceConnected() {
        LogUtil.d(LOG_TAG, "checkHasOrderEnabledWhenServiceConnected: ");
        String virtualSimIccid = mSoftSimConsole.lookupCard(mSlotId);
        if (!TextUtils.isEmpty(virtualSimIccid)) {
            LogUtil.i(LOG_TAG, String.format("onServiceConnected virtualSimIccid %s", CommonUtil.getSafeIccid(virtualSimIccid)));

            int usefulType = mPrefSettings.getUsefulType();
            int orderId;
            // Type 99 reads the free-order table. Otherwise the order table is tried first, then
            // the pilot-to-order link, so a pilot card may still resolve to an order id.
            if (usefulType == 99) {
                orderId = mPrefSettings.getFreeOrderIdForIccid(virtualSimIccid);
            } else {
                orderId = mPrefSettings.getOrderIdForIccid(virtualSimIccid);
                if (!ValidationUtil.isValidOrderId(orderId)) {
                    orderId = mPrefSettings.getOrderIdByPilotIccid(virtualSimIccid);
                }
            }

            OrderModel order = mOrderController.getOrderById(orderId, usefulType);
            int enablingOrderId = mPrefSettings.getEnablingOrderId();
            // Enabling state is restored from prefs into OrderUtil before any decision, so the
            // reset calls below clear the restored state.
            OrderUtil.setEnablingState(enablingOrderId, mPrefSettings.getEnablingState());
            int enablingOrderIdForShippingActivate = mOrderController.getEnablingOrderIdForShippingActivate();
            // A missing order, or a shipping-activate plan whose id equals the pending
            // shipping-activate id, clears that pending id, disables the card and resets enabled
            // state. The enabling state is cleared only when disableCard returns 0.
            if ((order == null) || (PlanUtil.isShippingActivatePlan(order.getDataPlan()) && orderId == enablingOrderIdForShippingActivate)) {
                LogUtil.e(LOG_TAG, "checkHasOrderEnabledWhenServiceConnected: disableCard because the order is null.");
                mOrderController.setEnablingOrderIdForShippingActivate(0);
                int ret = mSoftSimConsole.disableCard(mSlotId);
                mOrderController.resetEnabled(mContext);
                if (ret == 0) {
                    OrderUtil.resetEnablingState();
                }
                return;
            }
            String enablingPilotIccid = mPrefSettings.getEnablingPilotIccid();
            String enabledPilotIccid = mPrefSettings.getEnabledPilotIccid();
            if (ValidationUtil.isValidOrderId(orderId)) {
                // With this option, a valid enabling id means an enabling in progress: it is
                // resumed inside the two-minute window, or else the enabling id and working slot
                // are restored and failure is scheduled with delay 0. Without an enabling id the
                // card's order is treated as enabled and restored.
                if (Configurations.sNeedRevertEnablingOrder) {
                    if (ValidationUtil.isValidOrderId(enablingOrderId)) {
                        if (!revertEnablingOrder(order)) {
                            LogUtil.d(LOG_TAG, "disable order for timeout");
                            mOrderController.setEnablingOrderId(enablingOrderId, usefulType);
                            mSoftSimController.setWorkingSlotId(mSlotId);
                            mOrderController.scheduleEnableOrderFailedTask(order, 0);
                        }
                    } else {
                        revertEnabledOrder(virtualSimIccid, order);
                    }
                    if (Configurations.sNeedRealTimeCheckCardStateAfterEnabled) {
                        startMonitor();
                    }
                    return;
                } else {
                    // Without the revert option, a card whose order differs from the enabling
                    // order is restored as enabled. When it equals the enabling order it falls
                    // through to the forced disable below.
                    if (orderId != enablingOrderId) {
                        revertEnabledOrder(virtualSimIccid, order);
                        if (Configurations.sNeedRealTimeCheckCardStateAfterEnabled) {
                            startMonitor();
                        }
                        return;
                    }
                }
            } else if (Configurations.sNeedRevertPilotState) {
                // For a card with no valid order id, the enabling pilot is checked before the
                // enabled pilot. An enabling match outside its window is failed at once after its
                // enabling state is restored.
                if (virtualSimIccid.equals(enablingPilotIccid)) {
                    if (!revertEnablingPilot(enablingPilotIccid)) {
                        LogUtil.d(LOG_TAG, "disable pilot for timeout");
                        mSoftSimController.setEnablingPilotWithPres(enablingPilotIccid);
                        orderId = mPrefSettings.getOrderIdByPilotIccid(enablingPilotIccid);
                        mSoftSimController.scheduleEnablePilotFailedTask(mSlotId, 0, orderId);
                    }
                    return;
                }
                if (virtualSimIccid.equals(enabledPilotIccid)) {
                    revertEnabledPilot(enabledPilotIccid);
                    return;
                }
            }
            LogUtil.i(LOG_TAG, String.format("checkHasOrderEnabledWhenServiceConnected: force disable: %d",
                    enablingOrderId));
            // Anything not matched above is disabled: through the order controller when an
            // enabling order id is valid, otherwise by disabling the card directly, clearing
            // enabling state only on a 0 result.
            if (ValidationUtil.isValidOrderId(enablingOrderId)) {
                mOrderController.setEnablingOrderId(enablingOrderId, usefulType);
                mSoftSimController.setWorkingSlotId(mSlotId);
                mOrderController.disableOrder(order);
            } else {
                int ret = mSoftSimConsole.disableCard(mSlotId);
                if (ret == 0) {
                    OrderUtil.resetEnablingState();
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case WHAT_CHECK_POLL:
                removeMessages(WHAT_CHECK_POLL);
                check();
                if (mIsRunning) {
                    sendEmptyMessageDelayed(WHAT_CHECK_POLL, DELAY * 5);
                }
                break;
            case WHAT_CHECK_ON_SERVICE_CONNECTED:
                checkEnabledOrderOnServiceConnected();
                break;
            default:
                break;
        }
    }

    /**
     * Synchronized on the monitor, like startMonitor and stopMonitor, so the registered flag
     * matches the actual registration.
     */
    private synchronized void registerScreenReceiver() {
        if (!mScreenReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            mContext.registerReceiver(mScreenReceiver, filter, Context.RECEIVER_EXPORTED);
            mScreenReceiverRegistered = true;
        }
    }

    /**
     * Called from the synchronized startMonitor. The immediate detection finds a card that is
     * already loaded without waiting for another LOADED broadcast.
     */
    private void registerSimStateChangedListener() {
        if (!mSimStateChangedBroadcastRegistered) {
            mContext.registerReceiver(mSimStateChangedReceiver,
                    new IntentFilter("android.intent.action.SIM_STATE_CHANGED"), Context.RECEIVER_EXPORTED);
            mSimStateChangedBroadcastRegistered = true;
            getSoftSimState(mContext, mSlotId);
        }
    }

    /**
     * Uses the same ICCID matching as getSoftSimState but changes no flags. The listener uses it
     * to ignore service states while the slot holds some other card.
     */
    private boolean isVirtualSim() {
        if (mContext == null) {
            return false;
        }
        String iccid = mLiteController.getIccidBySlot(mContext, mSlotId);
        if (TextUtils.isEmpty(iccid)) {
            return false;
        }
        int orderId = mOrderController.getEnablingOrderId();
        int type = mOrderController.getUsefulType();
        String orderIccid;
        if (type == 99) {
            orderIccid = mPrefSettings.getFreeOrderIccidForId(orderId);
        } else {
            orderIccid = mPrefSettings.getOrderIccidForId(orderId);
        }
        if (!TextUtils.isEmpty(orderIccid) && iccid.contains(orderIccid)) {
            return true;
        }
        String pilotIccid = mSoftSimController.getEnablingPilot();
        return !TextUtils.isEmpty(pilotIccid) && iccid.contains(pilotIccid);
    }

    @SuppressLint("DefaultLocale")
    public void registerPhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        synchronized (mLock) {
            if (mPhoneStateListener != null) {
                unregisterPhoneStateListener();
            }
            mPrefSettings.setRegistrationState("");
            mPhoneStateListener = new DefaultPhoneStateListener();
            if (mPhoneStateListener.mVirtualSubId != -1 && tm != null) {
                LogUtil.d(LOG_TAG, String.format("registerPhoneStateListener: %d", mSlotId));
                // The long subscription id is narrowed to int, as
                // TelephonyManager.createForSubscriptionId takes an int.
                tm.createForSubscriptionId((int) mPhoneStateListener.mVirtualSubId)
                        .listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
            }
        }
    }

    private synchronized void unregisterScreenReceiver() {
        if (mScreenReceiverRegistered) {
            mContext.unregisterReceiver(mScreenReceiver);
            mScreenReceiverRegistered = false;
        }
    }

    @SuppressLint("DefaultLocale")
    private void unregisterPhoneStateListener() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        synchronized (mLock) {
            if (mPhoneStateListener != null && tm != null) {
                LogUtil.d(LOG_TAG, String.format("unregisterPhoneStateListener: %d", mSlotId));
                tm.createForSubscriptionId((int) mPhoneStateListener.mVirtualSubId)
                        .listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStateListener = null;
            mDataRegistered = false;
        }
    }

    /**
     * Lowering both loaded flags makes the next startMonitor detect the card from scratch.
     */
    private void unregisterSimStateChangedListener() {
        if (mSimStateChangedBroadcastRegistered) {
            mContext.unregisterReceiver(mSimStateChangedReceiver);
            mSimStateChangedBroadcastRegistered = false;
        }
        mVirtualSimLoaded = false;
        mVirtualPilotSimLoaded = false;
    }

    /**
     * Does nothing while already running. The order is: SIM receiver (which also runs detection),
     * screen receiver, then an immediate poll.
     */
    public synchronized void startMonitor() {
        Log.e(LOG_TAG, "startMonitor: " + mIsRunning);
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        registerSimStateChangedListener();
        registerScreenReceiver();
        sendEmptyMessage(WHAT_CHECK_POLL);
    }

    /**
     * mIsRunning is cleared first. A poll already queued still runs once but does not post
     * another.
     */
    public synchronized void stopMonitor() {
        mIsRunning = false;
        unregisterPhoneStateListener();
        unregisterSimStateChangedListener();
        unregisterScreenReceiver();
    }

    /**
     * Adds each packet-switched entry's registered PLMN to the saved set, then stores "RC" + state
     * + cause + PLMN with no separators. For example, state 3, cause 7 and PLMN 00101 give
     * "RC3700101". With several PS entries the last one's string is kept.
     */
    private void getRegistrationState(ServiceState serviceState) {
        if (serviceState == null) {
            return;
        }
        List<NetworkRegistrationInfo> list = serviceState.getNetworkRegistrationInfoList();
        if (list == null || list.size() == 0) {
            return;
        }
        for (NetworkRegistrationInfo info : list) {
            if (info.getDomain() == NetworkRegistrationInfo.DOMAIN_PS) {
                String plmn = info.getRegisteredPlmn();
                if (mPrefSettings != null) {
                    Set<String> set = mPrefSettings.getRegisterMessage();
                    if (set == null) {
                        set = new HashSet<>();
                    }
                    if (!TextUtils.isEmpty(plmn)) {
                        set.add(plmn);
                    }
                    mPrefSettings.saveRegisterMessage(set);
                    // The reflected result is unboxed to int, so a null result throws; the
                    // listener's catch block absorbs it.
                    int registrationState = (int) ReflectionHelper.callMethod(info,
                                CLASS_NAME_NETWORK_REGISTRATION_INFO,
                                METHOD_NAME_GET_REGISTRATION_STATE);
                    int rejectCause = (int) ReflectionHelper.callMethod(info,
                            CLASS_NAME_NETWORK_REGISTRATION_INFO,
                            METHOD_NAME_GET_REJECT_CAUSE);
                    String state = "RC" + registrationState + rejectCause + info.getRegisteredPlmn();
                    mPrefSettings.setRegistrationState(state);
                    LogUtil.i(LOG_TAG, "NetworkRegistrationInfo registrationState: " + state);
                }
            }
        }
    }

    /**
     * Listener tied to this monitor's slot; a new instance is built on each registration.
     */
    public class DefaultPhoneStateListener extends PhoneStateListener {

        /**
         * Held as long and narrowed to int wherever it is used.
         */
        long mVirtualSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;

        @SuppressLint("ObsoleteSdkInt")
        private DefaultPhoneStateListener() {
            // The subscription id is read once here, so the listener follows whatever subscription
            // the slot had when it was created.
            mVirtualSubId = mLiteController.getSubId(mContext, mSlotId);
            LogUtil.d(LOG_TAG, "mSlotId:" + mSlotId + " mVirtualSubId:" + mVirtualSubId);
            if (mVirtualSubId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                try {
                    // Writes PhoneStateListener's private mSubId by reflection so it matches the
                    // virtual subscription. On failure the id is marked invalid, and
                    // registerPhoneStateListener then skips listening.
                    Field field = PhoneStateListener.class.getDeclaredField("mSubId");
                    field.setAccessible(true);
                    field.set(this, (int) mVirtualSubId);
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "PhoneStateListener mSubId exception: " + e.getMessage());
                    mVirtualSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
                }
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState state) {
            super.onServiceStateChanged(state);
            try {
                int getDataRegState;
                // On Android U and later the data registration state is read through a wrapper
                // ServiceState; older releases use ServiceStateHelper.
                if (CommonUtil.isAtLeastAndroidU()) {
                    com.oplus.wrapper.telephony.ServiceState st = new com.oplus.wrapper.telephony.ServiceState(state);
                    getDataRegState = st.getDataRegState();
                } else {
                    getDataRegState = ServiceStateHelper.getDataRegState(state);
                }
                LogUtil.d(LOG_TAG, String.format("onServiceStateChanged: slotId:%s state:%s", mSlotId, getDataRegState));
                if (!isVirtualSim()) {
                    LogUtil.d(LOG_TAG, "onServiceStateChanged: It's not virtual sim.");
                    return;
                }
                NetworkRegistrationInfo networkRegistrationInfo = TelephonyUtil.getNetworkRegistrationInfo(state, NetworkRegistrationInfo.DOMAIN_PS);
                if (networkRegistrationInfo != null) {
                    int dataNetworkType = networkRegistrationInfo.getAccessNetworkTechnology();
                    LogUtil.i(LOG_TAG, String.format("dataNetworkType:%d", dataNetworkType));
                    saveRegisterState(dataNetworkType, networkRegistrationInfo);
                    // IWLAN or unknown access technology forces the state to -1, so only cellular
                    // data registration sets mDataRegistered.
                    if (dataNetworkType == TelephonyManager.NETWORK_TYPE_IWLAN
                            || dataNetworkType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                        getDataRegState = -1;
                    }
                }
                mDataRegistered = getDataRegState == ServiceState.STATE_IN_SERVICE;
                LogUtil.d(LOG_TAG, String.format("onServiceStateChanged: mDataRegistered %b",
                        mDataRegistered));
                // The else branch also runs when data is up but only the pilot card is loaded, so
                // failure context is recorded in that case too.
                if (mDataRegistered && mVirtualSimLoaded) {
                    LogUtil.d(LOG_TAG, "onServiceStateChanged: ps load check sendEmptyMessage");
                    sendSimChanged(102);
                    sendEmptyMessageDelayed(WHAT_CHECK_POLL, 1000);
                } else {
                    saveEnableCardFailMessage();
                    getRegistrationState(state);
                }
                boolean enablePilotPurchase = mPrefSettings.isEnablePilotPurchase();
                // The pilot-purchase case sends 102 on its own. If both conditions hold, 102 is
                // broadcast twice in one callback.
                if (mDataRegistered && enablePilotPurchase) {
                    sendSimChanged(102);
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Invocation exception: " + e.getMessage());
            }
        }
    }

    /**
     * Saves context for a failed registration: the carrier name when one is known, and whether the
     * enabling order's target area contains the current location. The useful type comes from prefs
     * here, whereas check() reads it from the order controller.
     */
    private void saveEnableCardFailMessage() {
        if (mPrefSettings == null) {
            return;
        }
        String carrier = TelephonyUtil.getOperatorNameByTelephony(mContext, mSlotId);
        if (!TextUtils.isEmpty(carrier)) {
            mPrefSettings.setRegisterFailCarrier(carrier);
        }
        int usefulType = mPrefSettings.getUsefulType();
        if (mOrderController == null) {
            return;
        }
        int orderId = mOrderController.getEnablingOrderId();
        OrderModel order = mOrderController.getOrderById(orderId, usefulType);
        if (order == null) {
            return;
        }
        boolean isInArea = OrderUtil.isInTargetArea(mContext, order);
        mEnablePrefSettings.setCurrentPlanIsInArea(isInArea);
    }

    /**
     * The network type is updated on every call, but DENIED is sticky. For example, after DENIED
     * with cause c is stored, a later HOME state leaves DENIED and c in place. A non-denied state
     * overwrites the stored state and sets the cause to -1 only while nothing denied has been
     * stored.
     */
    private void saveRegisterState(int dataNetworkType, NetworkRegistrationInfo info) {
        if (info == null || mEnablePrefSettings == null) {
            return;
        }
        int registrationState = TelephonyUtil.getRegistrationState(info);
        int rejectCause = TelephonyUtil.getRejectCause(info);
        mEnablePrefSettings.setDataRegisteringNetworkType(dataNetworkType);
        if (registrationState == NetworkRegistrationInfo.REGISTRATION_STATE_DENIED) {
            // once rejected, remember it
            mEnablePrefSettings.setDataRegisteringState(registrationState);
            mEnablePrefSettings.setDataRegisteringRejectCause(rejectCause);
        } else {
            if (mEnablePrefSettings.getDataRegisteringState() != NetworkRegistrationInfo.REGISTRATION_STATE_DENIED) {
                mEnablePrefSettings.setDataRegisteringState(registrationState);
                mEnablePrefSettings.setDataRegisteringRejectCause(-1);
            }
        }
    }

    /**
     * Reports the outcome of one activation attempt. Both implementations here clear
     * mIsActivateSim, so an attempt whose callback never fires keeps further activations blocked.
     */
    public interface ActivateCallBack {

        public void activateSuccess();

        public void activateFail();
    }

}
