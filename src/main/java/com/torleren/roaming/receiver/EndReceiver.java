/*
 * Handles the SIM_END broadcast, which reports that the enabled soft-SIM order has ended. It takes
 * a snapshot of the enabled order and schedules a usage upload that runs once the soft-SIM service
 * is bound. It then does one of two things: switch to the next usable order, or disable the card.
 * During a call it stops after scheduling the upload. The disable path runs the card teardown on
 * another thread, cancels the order timer, clears the stored soft-SIM flag and rebroadcasts the
 * same intent as SIM_DISABLE.
 */
package com.torleren.roaming.receiver;

import LocalBroadcastHolder.BroadcastSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.TelephonyUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.sim.SoftSimConsole;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.dcs.DcsUtils;

public class EndReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "EndReceiver";

    /**
     * Passed to DcsUtils as the open-order type when this receiver auto-switches to the next
     * order.
     */
    private static final int THREE = 3;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive");

        // Without both, neither the extras nor the order state can be read, so the broadcast is
        // dropped.
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        LogUtil.e(LOG_TAG, "action = " + action);
        boolean isPilot = false;
        String desc = null;
        if (action.equals("com.torleren.SIM_END")) {
            // Read once. Every later step, including the deferred runnables, uses this snapshot,
            // and each of them checks it for null.
            final OrderModel orderModel = OrderUtils.getEnabledOrder(context);
            // If reading the extras fails, desc stays null and isPilot stays false, and handling
            // goes on with those defaults.
            try {
                desc = intent.getStringExtra("desc");
                isPilot = intent.getBooleanExtra("pilot", false);
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
            LogUtil.e(LOG_TAG, String.format("%s: desc[%s] isPilot[%b]", action, desc, isPilot));
            // A final copy is needed so the UI-thread runnable below can capture the description.
            final String finalDesc = desc;
            // This is queued before the call check and the branch, so usage is uploaded and the
            // order's stored usage removed on every SIM_END, even when the method returns early.
            SoftSimUtil.doAfterBind(context, new Runnable() {
                @Override
                public void run() {
                    LogUtil.i(LOG_TAG, ">>>>> uploadUsage");
                    AnalyticsUtils.uploadUsage(context);
                    if (orderModel != null) {
                        PrefSettings.getInstance(context).removeOrderUsage(
                                orderModel.getOrderId());
                    }
                }
            });

            // During a call nothing else happens: the finished order ID is not saved, and neither
            // switch nor disable runs.
            if (TelephonyUtil.isInCalling(context)) {
                LogUtil.d(LOG_TAG, "in calling, so return.");
                return;
            }

            if (orderModel != null) {
                PrefSettings.getInstance(context).setLastOrderFinishedId(orderModel.getOrderId());
            }

            // Auto-switch only for a non-pilot end where a usable order exists and
            // Global.isAutoSwitch accepts it. Every other case falls through to disabling the
            // card.
            if (!isPilot && OrderUtils.hasUsefulOrder(context)
                    && Global.isAutoSwitch(OrderUtils.getUsefulOrder(context))) {
                LogUtil.d(LOG_TAG, "openNext");
                DcsUtils.setOpenOrderType(Global.sContext, THREE);
                if (orderModel != null) {
                    OrderUtils.openNextOrder(context, orderModel);
                }

                // After 1000 ms on the UI thread, the ended order's state is checked, with the
                // description from the broadcast.
                ThreadManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (orderModel != null) {
                            OrderUtils.checkOrderStateAfterDisable(context, orderModel, finalDesc);
                        }
                    }
                }, 1000);
                return;
            } else {
                // The disable also waits for the service binding. The DCS service is stopped only
                // after disableCard returns.
                SoftSimUtil.doAfterBind(context, new Runnable() {
                    @Override
                    public void run() {
                        disableCard(context, intent);
                        DcsUtils.stopDcsService(context);
                    }
                });

            }
        }

    }

    /**
     * The working slot is read on the caller's thread, so the background runnable disables the
     * slot that was active at this moment. With pilot purchase enabled, the fake pilot order is
     * deleted and pilot disabled instead of the card. Otherwise the enabling state is reset only
     * when disableCard returns 0. The timer cancel and status flag below run at once, without
     * waiting for that runnable.
     */
    private void disableCard(final Context context, final Intent intent) {
        LogUtil.d(LOG_TAG, "disableCard");
        OrderController orderController = Global.getMasterConsole().getOrderController();
        final int workingSlot = Global.getMasterConsole().getSoftSimController()
                .getWorkingSlotId();
        ThreadManager.getInstance().runOnOriginalThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (PrefSettings.getInstance(context).isEnablePilotPurchase()) {
                            OrderUtils.deleteFakePilotPurchaseOrder(context);
                            SoftSimUtil.disablePilot();
                        } else {
                            if (SoftSimConsole.getInstance(context, false).disableCard(workingSlot)
                                    == 0) {
                                OrderUtil.resetEnablingState();
                            }
                        }
                    }
                });

        orderController.cancelTimer();
        Settings.setSoftSimStatus(false);

        // The incoming intent is reused with only its action changed, so its extras, such as desc
        // and pilot, go out with SIM_DISABLE.
        intent.setAction("com.torleren.SIM_DISABLE");
        BroadcastSender.getInstance(context).sendBroadcast(intent);
    }
}
