/*
 * Reacts to SERVICE_STATE_CHANGED broadcasts along two independent paths. If the soft-SIM service
 * is not bound, checkSoftSimStatus runs on another thread; it may clear and then re-enable the
 * last enabled order on the last used slot when the stored status says soft SIM is on but the card
 * is gone. Separately, after 200 ms, a Handler tracks out-of-service periods for an enabled order.
 * Losing service stores a start time and clears a flag kept through CoreDcsUserAction. Regaining
 * service turns the elapsed time into seconds, reports it with order and plan details via
 * pushDcsAction, and sets the flag again.
 */
package com.torleren.roaming.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.telephony.ServiceState;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.dcs.CoreDcsUserAction;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhoneStateReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStateReceiver";
    /**
     * Open-order type recorded just before an order is re-enabled from checkSoftSimStatus.
     */
    private static final int OPEN_ORDER_TYPE_ONE = 1;
    /**
     * Milliseconds the out-of-service bookkeeping waits after the broadcast.
     */
    private static final int DELAY = 200;
    /**
     * Milliseconds between recording the open type and enabling the order on the background
     * thread.
     */
    private static final int CHECK_MCC_DELAY = 1000;

    public static final String ACTION_SERVICE_STATE_CHANGED =
            "com.torleren.SERVICE_STATE_CHANGED";

    /**
     * A chain of early returns: the check stops on a changed server config, a stored soft-SIM
     * status of off, no enabled order, or an order that Global.isEnabledOrderForPres accepts. Only
     * then does it wait for the binding and inspect the card.
     */
    private void checkSoftSimStatus(final Context context) {
        LogUtil.i(TAG, "checkSoftSimStatus()");

        int lastConfig = Settings.getLastServerConfig();
        int currentConfig = Configurations.serverType.getValue();
        // A stored config of -1 means none was saved; any other value that differs from the
        // current server type stops the check.
        if (lastConfig != -1 && lastConfig != currentConfig) {
            LogUtil.i(TAG, "dispatchRTServiceUpdate");
            return;
        }

        if (!Settings.getSoftSimStatus()) {
            LogUtil.i(TAG, "getSoftSimStatus false");
            return;
        }

        final MasterConsole console = Global.getMasterConsole();
        final OrderController controller = console.getOrderController();
        PrefSettings pref = PrefSettings.getInstance(context);
        final OrderModel tempOrder = OrderUtils.getEnabledOrder(context);

        if (tempOrder == null) {
            return;
        }
        if (Global.isEnabledOrderForPres(context, tempOrder)) {
            LogUtil.i(TAG, "checkSoftSimStatus(): has enabled order");
            return;
        }

        // Set before the asynchronous work that may end in enableOrder.
        Global.setKillSelfNotAllowed();
        // The slot is read now and used later inside the bound callback.
        final int lastSlot = pref.getLastSlot();
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                // A card still present in the last slot means nothing needs restoring, so the
                // stored order and status are left alone.
                if (console.getSoftSimController().hasCard(lastSlot)) {
                    LogUtil.d(TAG, "Had card in cos, so return");
                    return;
                }
                // The enabled order and status are cleared before the plan, area and expiry
                // checks. If any of them returns, the order stays cleared and is not re-enabled.
                controller.setEnabledOrderId(0, 0, -1);
                Settings.setSoftSimStatus(false);
                PlanModel planModel = tempOrder.getDataPlan();
                if (planModel == null) {
                    return;
                }

                if (!Global.isInServiceArea(planModel, false)) {
                    LogUtil.i(TAG, "checkSoftSimStatus(): not in area");
                    return;
                }

                if (OrderUtils.isExpireOrder(tempOrder)) {
                    LogUtil.i(TAG, "checkSoftSimStatus(): order has expire");
                    return;
                }

                // Reached only with a plan present, the device in its service area and the order
                // not expired.
                enableOrder(context, lastSlot, tempOrder);
            }
        });
    }

    /**
     * Records open type 1 at once, then enables the order on the original thread after
     * CHECK_MCC_DELAY (1000 ms).
     */
    private void enableOrder(final Context context, final int slot, final OrderModel order) {
        LogUtil.i(TAG, String.format("enableOrder() slot: %s, orderId: %s",
                slot, order.getOrderId()));
        DcsUtils.setOpenOrderType(Global.sContext, OPEN_ORDER_TYPE_ONE);
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                OrderUtils.enableOrder(context, order, slot);
            }
        }, CHECK_MCC_DELAY);
    }

    /**
     * Builds a parameter map from the order and its plan and adds it as a user action. Plan types
     * 1 and 3 report the order's purchased days; every other type reports the plan's duration and
     * data volume. With no order or no plan, nothing is sent.
     */
    private void pushDcsAction(Context context, OrderModel orderModel, String outOfServiceTime) {
        if (orderModel == null) {
            return;
        }
        PlanModel planModel = orderModel.getDataPlan();
        if (planModel == null) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        int typeValue = planModel.getType();
        if (typeValue == 1
                || typeValue == 3) {
            int purchase_day = orderModel.getPurchasedDays();
            params.put("purchase_day", purchase_day);
        } else {
            int purchase_day = planModel.getDuration();
            int purchase_data = planModel.getDataVolume();
            params.put("purchase_day", purchase_day);
            params.put("purchase_data", purchase_data);
        }

        // mcc
        List<String> mccList = planModel.getMcc();
        // Joins the MCCs with commas, so ["a","b","c"] becomes "a,b,c". A null or empty list
        // yields "".
        StringBuilder builder = new StringBuilder();
        if (mccList != null) {
            for (int i = 0; i < mccList.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                builder.append(mccList.get(i));
            }
        }
        params.put("mcc", builder.toString());

        params.put("purchase_money", orderModel.getAmount());
        params.put("order_no", orderModel.getOrderNo());
        params.put("order_type", planModel.getType());
        params.put("planmodel_id", planModel.getId());
        // Elapsed out-of-service seconds as a string, computed in onReceive.
        params.put("time", outOfServiceTime);

        CoreDcsUserAction.addUserAction(context,
                "2012803",
                "201280023", params);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }

        String action = intent.getAction();

        if (!ACTION_SERVICE_STATE_CHANGED.equals(action)) {
            return;
        }

        // Stays -1 if reading the extras fails. -1 is not STATE_IN_SERVICE, so it counts as out of
        // service below.
        int serviceState = -1;
        try {
            int slotId = intent.getIntExtra("slot", -1);
            int subscriptionId = intent.getIntExtra("subscription", -1);
            serviceState = intent.getIntExtra("serviceState", -1);
            LogUtil.i(TAG, String.format("slotId[%d] subId[%d] serviceState[%d]",
                    slotId, subscriptionId, serviceState));

        } catch (Exception e) {
            LogUtil.e(TAG, "e.toString " + e.toString());
        }
        boolean isServiceBound =
                RedteaEngine.getInstance().getMasterConsole().getSoftSimController()
                        .isServiceBound();
        // The soft-SIM check runs only while the service is unbound; the service-state bookkeeping
        // below runs either way.
        if (!isServiceBound) {
            ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                @Override
                public void run() {
                    checkSoftSimStatus(context);
                }
            });
        }

        final int finalServiceState = serviceState;
        // onReceive runs on the main thread, so this Handler posts to the main looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OrderController orderController = RedteaEngine.getInstance()
                        .getMasterConsole().getOrderController();

                // Outages are tracked only while an order is enabled.
                if (orderController != null && orderController.hasEnabledOrder()) {
                    // A new outage is opened only while the flag is true. Repeated out-of-service
                    // broadcasts therefore keep the first start time.
                    if (finalServiceState != ServiceState.STATE_IN_SERVICE
                            && CoreDcsUserAction.getServiceStateFlag(context)) {
                        LogUtil.i(TAG, " hasEnabledOrder outofservice");
                        CoreDcsUserAction.setServiceStateInfo(context,
                                false, DateUtil.currentTimeMillis());
                    } else if (finalServiceState == ServiceState.STATE_IN_SERVICE) {
                        LogUtil.i(TAG, " hasEnabledOrder inservice");
                        // A false flag means a start time was stored when service was lost and has
                        // not been reported yet.
                        if (!CoreDcsUserAction.getServiceStateFlag(context)) {
                            long outofServiceStartTime = CoreDcsUserAction.getServiceStateTime
                                    (context);
                            long currentTime = DateUtil.currentTimeMillis();
                            // Example: start 1,000,000 ms and now 1,125,500 ms give 125,500 / 1000
                            // = "125". Integer division drops the remainder.
                            String outOfServiceTime = String.valueOf((currentTime
                                    - outofServiceStartTime) / 1000);
                            LogUtil.i(TAG, "outOfServiceTime=" + outOfServiceTime);

                            int orderId = orderController.getEnabledOrderId();
                            int orderType = orderController.getUsefulType();
                            OrderModel orderModel = orderController.getOrderById(orderId,
                                    orderType);
                            pushDcsAction(context, orderModel, outOfServiceTime);
                            // Setting the flag back to true with time 0 closes the period, so the
                            // next loss of service starts a new one.
                            CoreDcsUserAction.setServiceStateInfo(context,
                                    true, 0);
                        }
                    }
                }
            }
        }, DELAY);
    }
}
