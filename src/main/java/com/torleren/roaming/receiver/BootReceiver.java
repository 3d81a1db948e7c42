/*
 * Waits for MCC data to load, then re-checks the soft SIM order, broadcasts the current MCCs, and
 * may exit the process if nothing needs it. While the MCC is missing, onReceive calls itself again
 * once a second and holds off self-kill. Once the MCC is loaded, it posts checkSoftSimStatus and
 * sendMccChangeBroadCast to the ThreadManager thread and runs an exit check 3 s later.
 * checkSoftSimStatus binds the soft SIM service and then keeps, restores or re-enables the stored
 * order.
 */
package com.torleren.roaming.receiver;

import app.sim.util.BootUtil;

import LocalBroadcastHolder.BroadcastSender;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torleren.masterbase.core.Configurations;
import com.torleren.masterbase.core.MasterConsole;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;

public class BootReceiver extends BroadcastReceiver {
    private static final String LOG_TAG = "BootReceiver";

    /**
     * Gap in ms between MCC retries, and the delay before restoreOrder and enableOrder do their
     * work.
     */
    private static final int CHECK_MCC_DELAY = 1000;
    private static final long DELAY = 3000;
    /**
     * The retry budget. sCheckMccTimes is static and never reset, so a later broadcast in the same
     * process gets only the retries an earlier one left.
     */
    private static final int sCheckMccTimesFinal = 30;
    private static int sCheckMccTimes = sCheckMccTimesFinal;

    public BootReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only the system user runs this work; any other user returns at once.
        if (!Utils.isSystemUser(context)) {
            LogUtil.i(LOG_TAG, "is not SystemUser");
            return;
        }
        //修改时间
        DateUtil.calculateAndSetNetTime();
        if (BootUtil.isRebootDetected(context)) {
            onMobileReboot(context);
        }
        //MCC未加载: 禁止杀死进程, 延迟后重试onReceive()
        if (!Global.isMccLoaded()) {
            LogUtil.i(LOG_TAG, "onReceive() mcc not load");
            // Self-kill is blocked for the remaining retries times 1000 ms: 30000 ms on the first
            // miss, then 29000, and so on. At 0 the window is 0, no retry is scheduled and the
            // broadcast ends here.
            Global.setKillSelfNotAllowed(sCheckMccTimes * 1000);
            if (sCheckMccTimes > 0) {
                sCheckMccTimes--;
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        //重新尝试onReceive()
                        onReceive(context, intent);
                    }
                }, CHECK_MCC_DELAY);
            }
            return;
        } else {
            // A counter below its start means at least one retry set a kill block, so 0 lifts it.
            // If the MCC loaded on the first try, no block was set and none is lifted.
            if (sCheckMccTimes != sCheckMccTimesFinal) {
                Global.setKillSelfNotAllowed(0L);
            }
        }

        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                callCheckSoftSimStatus(BootReceiver.this, context);
                callSendMccChangeBroadcast(BootReceiver.this, context);
                ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
                    @Override
                    public void run() {
                        // setKillSelfNotAllowed() in checkSoftSimStatus, called before bind work,
                        // feeds this check. The soft SIM service is stopped before the process is
                        // killed.
                        if (Global.isKillSelfAllowed() && !Global.isForeground() && !Global.hasActivity()) {
                            LogUtil.i(LOG_TAG, "onReceive() app exit");
                            Global.getMasterConsole().getSoftSimController().stopService();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }, DELAY);
            }
        });
    }

    /**
     * Marks the reboot for the card side, records the boot-time difference and drops any pilot in
     * use.
     */
    private static void onMobileReboot(Context context) {
        BootUtil.setRebootForCos(context, true);
        BootUtil.updateBootTimeDiff(context);
        LiteEngine.getInstance().clearUsingPilot();
    }

    private void checkSoftSimStatus(final Context context) {
        LogUtil.i(LOG_TAG, "checkSoftSimStatus()");
        int lastConfig = Settings.getLastServerConfig();
        int currConfig = Configurations.serverType.getValue();
        // -1 means no server config was saved. Any other saved value that differs means the server
        // type changed, and the check stops here.
        if (lastConfig != -1 && lastConfig != currConfig) {
            LogUtil.i(LOG_TAG, "dispatchRTServiceUpdate");
            return;
        }
        if (!Settings.getSoftSimStatus()) {
            LogUtil.i(LOG_TAG, "getSoftSimStatus false");
            // -1 means no slot is enabled, so there is nothing to keep the process alive for.
            if (CommonUtil.getEnabledSlotId(context) == -1) {
                return;
            }
            LogUtil.i(LOG_TAG, "getSoftSimStatus false but other vSIM enabled");
            // Another vSIM is enabled, so self-kill is held off while the service binds; the
            // callback only logs.
            Global.setKillSelfNotAllowed();
            SoftSimUtil.doAfterBind(context, new Runnable() {
                @Override
                public void run() {
                LogUtil.i(LOG_TAG, "doAfterBind");
                }
            });
            return;
        }
        final MasterConsole console = Global.getMasterConsole();
        final OrderController controller = console.getOrderController();
        PrefSettings settings = PrefSettings.getInstance(context);
        final OrderModel tempOrder = OrderUtils.getEnabledOrder(context);

        if (tempOrder == null) {
            return;
        }

        if (Global.isEnabledOrderForPres(context, tempOrder)) {
            LogUtil.i(LOG_TAG, "checkSoftSimStatus(): has enabled order");
            return;
        }

        // Bind work is pending from here on, so self-kill is held off.
        Global.setKillSelfNotAllowed();

        // Read before binding, so the callback tests and restores on the slot saved at check time.
        final int lastSlot = settings.getLastSlot();
        SoftSimUtil.doAfterBind(context, new Runnable() {
            @Override
            public void run() {
                // A card still in the last slot means the order is live; all state is left
                // unchanged.
                if (console.getSoftSimController().hasCard(lastSlot)) {
                    LogUtil.d(LOG_TAG, "Had card in cos, so return");
                    return;
                }
                // The card is gone, so the enabled order id and soft SIM status are cleared before
                // the order is brought back.
                controller.setEnabledOrderId(0, 0, -1);
                Settings.setSoftSimStatus(false);
                PlanModel plan = tempOrder.getDataPlan();
                if (plan == null) {
                    return;
                }

                // If the plan is out of its service area or the order has expired, the order goes
                // through restoreOrder instead of a fresh enable.
                if (!Global.isInServiceArea(plan, false)) {
                    LogUtil.i(LOG_TAG, "checkSoftSimStatus(): not in area");
                    callRestoreOrder(BootReceiver.this, context, controller, lastSlot, tempOrder);
                    return;
                }

                if (OrderUtils.isExpireOrder(tempOrder)) {
                    LogUtil.i(LOG_TAG, "checkSoftSimStatus(): order has expire");
                    callRestoreOrder(BootReceiver.this, context, controller, lastSlot, tempOrder);
                    return;
                }

                callEnableOrder(BootReceiver.this, context, lastSlot, tempOrder);
            }
        });
    }

    /**
     * After CHECK_MCC_DELAY, enables the order on the slot through the controller. Only if that
     * succeeds does it pass the order to OrderUtils.autoCloseOrder.
     */
    private void restoreOrder(final Context context, final OrderController controller,
                              final int slot, final OrderModel order) {
        LogUtil.i(LOG_TAG, "restoreOrder");
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                if (controller == null) {
                    return;
                }
                boolean enable = controller.enableOrder(slot, order);
                if (!enable) {
                    return;
                }
                OrderUtils.autoCloseOrder(context, order);
            }
        }, CHECK_MCC_DELAY);
    }

    /**
     * The log reads the order id, so order must be non-null. Open-order type 1 is recorded through
     * Global.sContext, not the passed context.
     */
    private void enableOrder(final Context context, final int slot, final OrderModel order) {
        LogUtil.i(LOG_TAG, String.format("enableOrder() slot: %s, orderId: %s", slot, order.getOrderId()));
        DcsUtils.setOpenOrderType(Global.sContext, 1);
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                OrderUtils.enableOrder(context, order, slot);
            }
        }, CHECK_MCC_DELAY);
    }

    /**
     * Sends at most two broadcasts: slot 0's MCC if valid, then slot 1's if valid and different.
     * The same valid MCC on both slots sends one broadcast; an invalid slot 0 with a valid slot 1
     * sends only slot 1's.
     */
    private void sendMccChangeBroadCast(Context context) {
        OprLiteController controller = (OprLiteController) LiteEngine.getInstance().getLiteController();
        String slot0Mcc = controller.getCurrentMcc(context, 0);
        String slot1Mcc = controller.getCurrentMcc(context, 1);
        boolean validSlot0Mcc = Utils.isValidMcc(slot0Mcc);
        if (validSlot0Mcc) {
            Intent intent = new Intent("android.telephony.action.mcc_change");
            intent.putExtra("mcc", slot0Mcc);
            BroadcastSender.getInstance(context).sendBroadcast(intent);
            // slot 0 & slot 1 mcc diff, sendBroadcast slot 1 mcc
            if (Utils.isValidMcc(slot1Mcc) && !slot0Mcc.equals(slot1Mcc)) {
                intent = new Intent("android.telephony.action.mcc_change");
                intent.putExtra("mcc", slot1Mcc);
                BroadcastSender.getInstance(context).sendBroadcast(intent);
            }
        } else {
            if (Utils.isValidMcc(slot1Mcc)) {
                // only slot 1 mcc is valid, sendBroadcast
                Intent intent = new Intent("android.telephony.action.mcc_change");
                intent.putExtra("mcc", slot1Mcc);
                BroadcastSender.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    //------------------------------------
    public static void callCheckSoftSimStatus(BootReceiver receiver, Context context) {
        // The call* helpers forward to the private methods; the runnables above pass
        // BootReceiver.this.
        receiver.checkSoftSimStatus(context);
    }

    public static void callEnableOrder(BootReceiver receiver, Context context, int slotId, OrderModel order) {
        receiver.enableOrder(context, slotId, order);
    }

    public static void callRestoreOrder(BootReceiver receiver, Context context, OrderController controller, int slotId, OrderModel order) {
        receiver.restoreOrder(context, controller, slotId, order);
    }

    public static void callSendMccChangeBroadcast(BootReceiver receiver, Context context) {
        receiver.sendMccChangeBroadCast(context);
    }
}
