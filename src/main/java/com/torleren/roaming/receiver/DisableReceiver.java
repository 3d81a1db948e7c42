/*
 * Handles the soft SIM being disabled: records which order stopped, clears the enabled state and
 * tells the user what to do next. One shared instance is registered for SIM_DISABLE with the local
 * broadcast sender. When SIM_DISABLE carries a reason, the enabled order leaves the paused set and
 * an enable-next or recommend notice is shown, all before resetEnabled. SIM_DISABLE_RESET_STATUS
 * only clears the saved status and the enabled order id.
 */
package com.torleren.roaming.receiver;

import LocalBroadcastHolder.BroadcastSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.R;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.List;
import java.util.Set;

public class DisableReceiver extends BroadcastReceiver {

    private static final String LOG_TAG = "DisableReceiver";

    private static DisableReceiver sInstance;

    /**
     * Creates the single instance on first use, so each register() call passes the same receiver
     * object.
     */
    private static DisableReceiver getInstance() {
        if (sInstance == null) {
            synchronized (DisableReceiver.class) {
                if (sInstance == null) {
                    sInstance = new DisableReceiver();
                }
            }
        }
        return sInstance;
    }

    public static void register(Context context) {
        // The filter registered here lists only SIM_DISABLE.
        IntentFilter intentFilter = new IntentFilter("com.torleren.SIM_DISABLE");
        BroadcastSender.getInstance(context).registerReceiver(getInstance(), intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(LOG_TAG, "onReceive");
        if (context == null || intent == null) {
            return;
        }
        if ("com.torleren.SIM_DISABLE".equalsIgnoreCase(intent.getAction())) {
            final PrefSettings settings = PrefSettings.getInstance(Global.sContext);
            final int enabledOrderId = settings.getEnabledOrderId();
            final int enablingOrderId = settings.getEnablingOrderId();
            int usefulType = settings.getUsefulType();
            final MasterConsole console = Global.getMasterConsole();
            final OrderController controller = console.getOrderController();

            OrderModel pausedOrder = null;

            // The closed order is the enabled one if its id is positive, else the enabling one,
            // else null. It is looked up with the saved useful type.
            if (enabledOrderId > 0) {
                pausedOrder = controller.getOrderById(enabledOrderId, usefulType);
            } else if (enablingOrderId > 0) {
                pausedOrder = controller.getOrderById(enablingOrderId, usefulType);
            }

            // Read before resetEnabled, so later steps still see the order that was running.
            final OrderModel enabledOrder = OrderUtils.getEnabledOrder(Global.sContext);
            String description = null;
            boolean isPilot = false;
            try {
                description = intent.getStringExtra("desc");
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "Exception: " + e.toString());
            }
            isPilot = intent.getBooleanExtra("pilot", false);
            DcsUtils.pushCosCloseDcsAction(pausedOrder, description);
            LogUtil.d(LOG_TAG, String.format("%s: description[%s] isPilot[%b]",
                    "com.torleren.SIM_DISABLE", description, isPilot));
            // No reason means a plain disable: notice 258 is dropped and state is reset, with no
            // follow-up notice.
            if (description == null) {
                Utils.dismissNotice(258);
                controller.resetEnabled(Global.sContext);
            } else {
                Utils.dismissNotice(258);
                // On expiry or use-up, limit message type 4 is sent and any pending pre-enable
                // entry for this same order is forgotten.
                if ("EXPIRE".equals(description) || "USE_UP".equals(description)) {
                    RedteaSeedlingCardUtil.sendLimitMessageIntent(context,
                            4, null);
                    clearPreEnableOrderId(enabledOrder);
                }
                Set<String> pausedOrderIds = settings.getPausedOrderIds();
                if (pausedOrderIds != null && !pausedOrderIds.isEmpty() && enabledOrder != null) {
                    // The paused set holds ids as strings, so the id is converted before removal
                    // and the set is saved back.
                    pausedOrderIds.remove(enabledOrder.getOrderId()+"");
                    settings.savePausedOrderIds(pausedOrderIds);
                    LogUtil.i(LOG_TAG, "pausedOrderIds size  " + pausedOrderIds.size());
                }

                // If another usable order exists, an enable-next notice is shown. Otherwise the
                // no-order notice is shown only once the MCC is loaded.
                boolean hasUsefulOrder = OrderUtils.hasUsefulOrder(Global.sContext);
                if (hasUsefulOrder) {
                    showEnableNextDialog(Global.sContext, description, enabledOrder);
                } else {
                    if (Global.isMccLoaded()) {
                        showNoUsefulOrderDialog(Global.sContext, description, enabledOrder);
                    }
                }
                controller.resetEnabled(Global.sContext);
                if (enabledOrder != null) {
                    OrderUtils.checkOrderStateAfterDisable(Global.sContext, enabledOrder, description);
                }
            }
        } else if ("com.torleren.SIM_DISABLE_RESET_STATUS".equalsIgnoreCase(intent.getAction())){
            LogUtil.d(LOG_TAG, "swapCard by LPA and reset order status");
            final MasterConsole console = Global.getMasterConsole();
            final OrderController controller = console.getOrderController();
            final OrderModel enabledOrder = OrderUtils.getEnabledOrder(context,
                    controller.getOrdersFromCache());
            Settings.setSoftSimStatus(false);
            if (enabledOrder != null) {
                // The enabled id is cleared using the order's plan type, and notice 258 is
                // dropped.
                controller.setEnabledOrderId(0, enabledOrder.getDataPlan().getType(), -1);
            }
            Utils.dismissNotice(258);
        }
    }

    /**
     * The saved value must have at least three &-separated parts, with the order id second; for
     * example "a&12&b" gives 12. The entry is cleared only when that id equals the enabled order's
     * id.
     */
    private void clearPreEnableOrderId(OrderModel enabledOrder) {
        PrefSettings preferSetting = PrefSettings.getInstance(Global.sContext);
        String preOrderStr = preferSetting.getPreOrderIdOrSlotId();
        if (TextUtils.isEmpty(preOrderStr)) {
            return;
        }
        String[] orderInfo = preOrderStr.split("&");
        if (orderInfo.length < 3) {
            return;
        }
        String preOrderId = orderInfo[1].trim();
        if (TextUtils.isEmpty(preOrderId)) {
            return;
        }

        int preOrder = Integer.parseInt(preOrderId);
        if (enabledOrder == null) {
            return;
        }
        if (preOrder == enabledOrder.getOrderId()) {
            LogUtil.i(LOG_TAG, " clear orderId ");
            preferSetting.clearPreOrderIdOrSlotId();
        }
    }

    private void showEnableNextDialog(final Context context, final String description,
                                      final OrderModel order) {
        if (context == null || description == null) {
            return;
        }
        final OprLiteController controller = (OprLiteController) LiteEngine.getInstance().getLiteController();
        // Stage protection starts at once, and the notice follows after
        // Configurations.sDisableDelay. Only EXPIRE (305) and USE_UP (304) post a notice.
        controller.enableStageProtectMinTime(context, true);
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if ("EXPIRE".equals(description)) {
                    Utils.enableNextNotice(order, 305,
                            context.getString(R.string.text_plan_expire_next_notice));
                } else if ("USE_UP".equals(description)) {
                    Utils.enableNextNotice(order, 304,
                            context.getString(R.string.text_plan_used_up_next_notice));
                }
            }
        }, Configurations.sDisableDelay);
    }

    private void showNoUsefulOrderDialog(Context context, String description,
                                         OrderModel order) {
        if (context == null || description == null || order == null || order.getDataPlan() == null) {
            return;
        }
        // Non-free plans use their first MCC. With exactly one free use left, that MCC's
        // order-state setting is forced to 1. If a free order can be used again, the free-order
        // tip replaces the recommendation. Free plans skip this step.
        if (!PlanUtil.isFreePlan(order.getDataPlan())) {
            List<String> mccs = order.getDataPlan().getMcc();
            if (mccs == null || mccs.isEmpty()) {
                return;
            }
            final String orderStateProp = SystemProp.getOrderStateProp(mccs.get(0));
            if(SystemProp.getFreeRemainTimes(context) == 1) {
                int orderState = SystemProp.getSettingsInt(context, orderStateProp,
                        0);
                if(orderState != 1) {
                    SystemProp.setSettingsInt(context, orderStateProp,
                            1);
                    LogUtil.i(LOG_TAG, "showNoUsefulOrderDialog update order state");
                }
            }
            boolean canUsedFreeOrderAgain = SoftSimUtil.canUsedFreeOrderAgain(mccs.get(0));
            if(canUsedFreeOrderAgain) {
                Utils.showTipsFreeOrderToBuy(order);
                return;
            }
        }
        // Notice 311 is cleared, then a recommend notice is shown: 303 for EXPIRE or 302 for
        // USE_UP, tagged with the finished-purchase source value. Any other reason shows nothing.
        Utils.dismissNotice(311);
        String from = HomeFromEnum.NOTIFICATION_ORDER_FINISHED_PURCHASE.getValue();
        if ("EXPIRE".equals(description)) {
            Utils.recommendNotice(order, 303,
                    context.getString(R.string.text_plan_expire_notice), from);
        } else if ("USE_UP".equals(description)) {
            Utils.recommendNotice(order, 302,
                    context.getString(R.string.text_plan_used_up_notice), from);
        }
    }

}
