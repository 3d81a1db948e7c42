/*
 * Reacts to local broadcasts sent on the "redtea.operator_plan" action and branches on their
 * integer "card_action" extra. The branches record enable and disable results, show tips and
 * dialogs, and report analytics, and several of them start the free-order or shipping-activate
 * flows. The free-order flow runs requestGetFreeOrder or requestGetFreeDataPlan, registers the
 * device first if needed, then runs getFreeOrder and getOrders, and ends in enableFreeOrder or a
 * claim broadcast; a failed step ends in enableFreeOrderFailed. State is shared through Global,
 * PrefSettings and system settings: the activating-free-order flag, the enabled pilot ICCID and
 * the shipping-activate enabling order id. Some failure helpers broadcast card_action 101 on the
 * same action, so their effect comes back through onReceive.
 */
package com.torleren.roaming.receiver;

import app.sim.util.OplusFreezeUtil;

import LocalBroadcastHolder.BroadcastSender;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Pair;

import com.google.common.base.Optional;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.model.EnableFailState;
import com.torleren.masterbase.core.model.VSimEnableFailDetail;
import com.torleren.masterbase.core.util.EnablePrefSettings;
import com.torleren.masterbase.core.util.OrderUtil;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.LiteEngine;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.DateUtil;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.MccUtil;
import com.torleren.masterbase.lite.util.SystemProp;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.RetryRequestTask;
import com.torleren.masterbase.remote.model.BaseResponse;
import com.torleren.masterbase.remote.model.FreeDataPlanResponse;
import com.torleren.masterbase.remote.model.FreeOrderResponse;
import com.torleren.masterbase.remote.model.GetProfileResponse;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.RegisterResponse;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.infocollection.UserInfoCollectionManager;
import com.torleren.roaming.services.RoamingJobService;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.NoNetworkUtil;
import com.torleren.roaming.utils.OprLiteController;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.Settings;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.ThreadManager;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.dcs.DcsUserAction;
import com.torleren.roaming.utils.dcs.DcsUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 处理会话加载、激活、卸载的逻辑
 */
public class LocalCardStateReceiver extends BroadcastReceiver {

    private static final String TAG = "LocalCardStateReceiver";
    /**
     * Milliseconds that onEnableFreeOrderSucc waits before sending its success broadcast while a
     * free order is still marked as activating.
     */
    private static final int DELAY = 3000;

    /**
     * Single receiver built lazily by getInstance(); register() always hands this same object to
     * BroadcastSender.
     */
    private static LocalCardStateReceiver sInstance;
    /**
     * Created on first use in getOrders and then reused for later free-order lookups on this
     * instance.
     */
    private OrderBiz mOrderBiz;

    /**
     * Private so that the only instance comes from getInstance().
     */
    private LocalCardStateReceiver() {
    }

    /**
     * Updates the free-use counter and the per-country order state flag, keyed by the plan's first
     * MCC. Examples: with 1 remaining and state 0, the state becomes -1 and the counter stays 1.
     * With 3 remaining, the counter drops to 2 and the state becomes 0. With 1 remaining and state
     * -1, the counter drops to 0 and the state returns to 0. With 0 remaining, nothing is written.
     */
    private void checkFreeRemainState(OrderModel order) {
        if (order == null) {
            return;
        }
        PlanModel plan = order.getDataPlan();
        if (plan == null) {
            return;
        }
        List<String> mcc = plan.getMcc();
        if (mcc == null || mcc.isEmpty()) {
            return;
        }
        // Only the first MCC of the plan decides which settings key is used; any other MCCs are
        // ignored.
        String orderState =  SystemProp.getOrderStateProp(mcc.get(0));
        int state = SystemProp.getSettingsInt(Global.sContext, orderState, 0);
        int freeRemainTimes = SoftSimUtil.getFreeRemainTimes();
        if (freeRemainTimes == 1 && state == 0) {
            // getEnabledFreeOrderTips later reads this -1 and returns the plain success message
            // without navigating to the location detail.
            SystemProp.setSettingsInt(Global.sContext, orderState, -1);
        } else if (freeRemainTimes > 0) {
            freeRemainTimes--;
            SoftSimUtil.setFreeRemainTimes(freeRemainTimes);
            SystemProp.setSettingsInt(Global.sContext, orderState, 0);
        }
    }

    /**
     * Hands SoftSimUtil.disablePilot to ThreadManager's runOnOriginalThread instead of calling it
     * on the caller's thread.
     */
    private void disablePilot() {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                SoftSimUtil.disablePilot();
            }
        });
    }

    /**
     * Reads the failure reason, state, detail and sub-detail extras from the intent and reports
     * them twice: first to DCS with "reason & network type", then to analytics with the register
     * messages appended. Returns quietly when the intent or the global context is null.
     */
    private void enableFailAndUpload(Intent intent, OrderModel orderModel, boolean isPilot) {
        if (intent == null) {
            return;
        }
        Context context = Global.sContext;
        if (context == null) {
            return;
        }
        LogUtil.i(TAG, "enableFailAndUpload isPilot: " + isPilot);
        // When the extra is missing the reason is -1, unless the HTTPS status check below replaces
        // it.
        int enableFailReason = IntentUtil.getIntExtra(intent, "enable_fail_reason", -1);
        String enableFailState = IntentUtil.getStringExtra(intent, "enable_fail_state");
        String enableFailDetail = IntentUtil.getStringExtra(intent, "enable_fail_detail");
        String enableFailSubDetail = IntentUtil.getStringExtra(intent, "enable_fail_sub_detail");
        PrefSettings prefs = PrefSettings.getInstance(context);
        String networkType = prefs.getRegistrationState();
        EnablePrefSettings enablePrefs = new EnablePrefSettings(context);
        // An HTTPS status of 1 replaces whatever reason the intent carried with 10. getOrders sets
        // this status back to 0 after a free order is found.
        if (enablePrefs.getHttpsStatus() == 1) {
            enableFailReason = 10;
        }
        Pair<String, String> errors = new Pair<>(enableFailDetail, enableFailSubDetail);
        // Example: reason 3 with registration state "S" gives "3 & S" for DCS. The analytics
        // string then becomes "3 & S & a/b/" if the stored register messages are a and b.
        String logError = enableFailReason + "" + " & " + networkType;
        DcsUtils.pushActivatedDcsAction(orderModel, false, logError, enableFailState, errors, isPilot);
        // getRegisterMessage empties the stored register messages, so the analytics report sees
        // them and a later call gets an empty string until new ones are saved.
        logError = logError + " & " + getRegisterMessage(context, prefs);
        AnalyticsUtils.updateActPlanData(orderModel, false, logError, enableFailState, errors, isPilot);
    }

    /**
     * Looks up the claimed order with type 99, the same order_type value used in the free-order
     * DCS events, and enables it on the soft SIM controller's current working slot.
     */
    private void enableFreeOrder(int orderId) {
        LogUtil.i(TAG, "enableFreeOrder: " + orderId);
        int slotId = Global.getMasterConsole().getSoftSimController().getWorkingSlotId();
        OrderController orderController = Global.getMasterConsole().getOrderController();
        OrderModel order = orderController.getOrderById(orderId, 99);
        OrderUtils.enableOrder(Global.sContext, order, slotId);
    }

    /**
     * Common end point for every failed step of the free-order flow. It resets the pilot state and
     * broadcasts "redtea.enable_order.failed", pushes the fail event with the numeric reason, and
     * shows the message or the generic start-error text. It then builds a synthetic intent so that
     * enableFailAndUpload can report the failure with no order and isPilot true.
     */
    private void enableFreeOrderFailed(int enableFailReason, VSimEnableFailDetail detail
            , String subDetail, String message) {
        LogUtil.i(TAG, "onEnableFreeOrderFailed()");
        resetPilotEnable();
        pushGetFreeOrderFailDcsAction(enableFailReason);
        if (TextUtils.isEmpty(message)) {
            message = Global.sContext.getString(AppResources.string.tip_start_error);
        }
        Utils.showToast(message);
        Intent intent = new Intent();
        intent.putExtra("enable_fail_reason", enableFailReason);
        // The failure state is always NETWORK_CONNECT here, whichever step failed; the detail enum
        // says which step it was.
        intent.putExtra("enable_fail_state", EnableFailState.NETWORK_CONNECT.getState());
        intent.putExtra("enable_fail_detail", detail.getValue());
        intent.putExtra("enable_fail_sub_detail", subDetail);
        enableFailAndUpload(intent, null, true);
    }

    /**
     * Picks the toast text after a free order is enabled. It returns an empty string with no
     * context and the generic success text when the plan, its MCC list or the country state blocks
     * anything more. Otherwise it may open the location detail screen while in the foreground, and
     * it switches to the free-plan welcome text on a first enable.
     */
    private String getEnabledFreeOrderTips(Context context, OrderModel order) {
        if (context == null) {
            return "";
        }
        String message = context.getString(AppResources.string.enable_order_success);
        PlanModel plan = order.getDataPlan();
        if (plan == null) {
            return message;
        }
        List<String> mcc = plan.getMcc();
        if (mcc == null || mcc.isEmpty()) {
            return message;
        }
        String orderState =  SystemProp.getOrderStateProp(mcc.get(0));
        int state = SystemProp.getSettingsInt(Global.sContext, orderState, 0);
        // A state of -1 is written by checkFreeRemainState when only one free use was left and the
        // state was 0.
        if (state == -1) {
            return message;
        }
        if (Global.isForeground()) {
            // This call navigates the UI as a side effect of computing the message, and only while
            // the app is in the foreground.
            TurningUtil.turning2LocationDetail(context, plan.getLocationId(), true);
        }
        EnablePrefSettings prefSettings = new EnablePrefSettings(context);
        if (prefSettings.isFirstEnable()) {
            message = context.getString(AppResources.string.xyy_receive_free_plan_success);
        }
        return message;
    }

    /**
     * Asks the server whether a free data plan exists for the current MCC. On success it goes on
     * to getFreeOrder, passing the result of canUsedFreeOrderAgain as the success flag, which
     * picks the auto-enable path or the plain claim path in getOrders.
     */
    @SuppressLint("StaticFieldLeak")
    private void getFreeDataPlan() {
        LogUtil.i(TAG, "getFreeDataPlan");
        final String mcc = Global.getCurrentMcc();
        // An empty MCC stops the flow before any request is made and reports reason 2 with the
        // MCC-null detail.
        if (MccUtil.isEmptyMcc(mcc)) {
            LogUtil.i(TAG, "getFreeDataPlan: mcc is empty.");
            enableFreeOrderFailed(2, VSimEnableFailDetail.PILOT_FAIL_MCC_NULL, null, null);
            return;
        }
        RequestServerTask<FreeDataPlanResponse> task
                = new RetryRequestTask<FreeDataPlanResponse>(FreeDataPlanResponse.class) {
            @Override
            public FreeDataPlanResponse requestServer() {
                OrderController controller = Global.getMasterConsole().getOrderController();
                return controller.queryFreeOrder(mcc);
            }

            @Override
            public boolean onFailure(FreeDataPlanResponse o) {
                LogUtil.e(TAG, "getFreeDataPlan failed: queryFreeOrder");
                // A null response is allowed here: getFreeOrderError then returns a null code and
                // the generic fail-to-receive message.
                Pair<String, String> pair = getFreeOrderError(o);
                enableFreeOrderFailed(2
                        , VSimEnableFailDetail.PILOT_FAIL_QUERY_FREE_ORDER
                        , pair.first, pair.second);
                return true;
            }

            @Override
            public void onSuccess(FreeDataPlanResponse freeDataPlanResponse) {
                getFreeOrder(mcc, SoftSimUtil.canUsedFreeOrderAgain(freeDataPlanResponse.getDataPlan()));
            }
        };
        task.start();
    }

    /**
     * When success is false, no retries are made (maxRetry 0) and a failure with a server response
     * still continues into getOrders, so the local order list is refreshed even when the claim
     * request failed.
     */
    @SuppressLint("StaticFieldLeak")
    private void getFreeOrder(final String mcc, final boolean success) {
        LogUtil.i(TAG, "getFreeOrder");
        // Four retries when the order should be enabled automatically, none otherwise.
        int maxRetry = success ? 4 : 0;
        RequestServerTask<FreeOrderResponse> task
                = new RetryRequestTask<FreeOrderResponse>(FreeOrderResponse.class, maxRetry) {
            @Override
            public FreeOrderResponse requestServer() {
                OrderController orderController = Global.getMasterConsole().getOrderController();
                return orderController.getFreeOrder(mcc);
            }

            @Override
            public boolean onFailure(FreeOrderResponse result) {
                LogUtil.e(TAG, "enable free order failed: request getFreeOrder");
                // On the auto-enable path any failure ends the flow. On the other path, a null
                // result ends it too, while a server response still goes on to getOrders with the
                // success flag false.
                if (success) {
                    Pair<String, String> pair = getFreeOrderError(result);
                    enableFreeOrderFailed(2
                            , VSimEnableFailDetail.PILOT_FAIL_GET_FREE_ORDER
                            , pair.first, pair.second);
                } else if (result == null) {
                    enableFreeOrderFailed(2
                            , VSimEnableFailDetail.PILOT_FAIL_GET_FREE_ORDER, null, null);
                } else {
                    // For this error code the placeholder order is removed before getOrders runs,
                    // so it does not remain in the local list.
                    if (TextUtils.equals("RT_ERROR_501", result.mErrorCode)) {
                        OrderUtils.deleteFakeOrder(Global.sContext);
                    }
                    getOrders(false, result);
                }
                return true;
            }

            @Override
            public void onSuccess(FreeOrderResponse response) {
                // The same success flag goes to getOrders, which uses it to choose between
                // enabling the order and only announcing the claim.
                getOrders(success, response);
            }
        };
        task.start();
    }

    /**
     * Turns any server response into a pair of error code and message. The code is null when the
     * response is null. The message falls back to the localized fail-to-receive text when the
     * response or its message is empty.
     */
    private Pair<String, String> getFreeOrderError(BaseResponse result) {
        String errorCode = null;
        String errorMsg;
        if (result != null) {
            errorCode = result.mErrorCode;
        }
        if (result != null && !TextUtils.isEmpty(result.mErrorMsg)) {
            errorMsg = result.mErrorMsg;
        } else {
            errorMsg = Global.sContext.getString(AppResources.string.fail_to_receive);
        }
        return new Pair<>(errorCode, errorMsg);
    }

    /**
     * Lazily creates the single instance, using a second null check inside the class lock so that
     * two racing callers still build only one object.
     */
    private static LocalCardStateReceiver getInstance() {
        if (sInstance == null) {
            synchronized (LocalCardStateReceiver.class) {
                if (sInstance == null) {
                    sInstance = new LocalCardStateReceiver();
                }
            }
        }
        return sInstance;
    }

    /**
     * Refreshes the order list and then looks for the order whose id the free-order response
     * returned. When found, it updates counters, analytics and storage and either enables the
     * order or announces the claim. A failed lookup or a failed refresh goes to
     * enableFreeOrderFailed with reason 4.
     */
    private void getOrders(boolean success, FreeOrderResponse freeOrderResponse) {
        LogUtil.i(TAG, "getOrders");
        // On the auto-enable path, a missing or unsuccessful response stops here without calling
        // enableFreeOrderFailed, so pilot state is not reset by this branch.
        if (success && (freeOrderResponse == null || !freeOrderResponse.mSuccess)) {
            LogUtil.e(TAG, "enable free order failed: request local order");
            return;
        }

        if (mOrderBiz == null) {
            mOrderBiz = new OrderBizImpl();
        }
        // The id is read once before the asynchronous call, and the callback compares cached
        // orders against it.
        final int freeOrderId = freeOrderResponse.getFreeOrderId();
        mOrderBiz.getOrders(3, false, new BizCallBack<OrdersResponse>() {
            @Override
            public void onOverRequest() {
            }

            @Override
            @SuppressLint("DefaultLocale")
            public void onSucc(OrdersResponse ordersResult) {
                OrderModel freeOrder = null;
                // The match is searched in Global.getCacheOrders(), not in the ordersResult handed
                // to this callback.
                List<OrderModel> orders = Global.getCacheOrders();
                if (orders != null && !orders.isEmpty()) {
                    for (OrderModel orderModel : orders) {
                        if (orderModel != null && orderModel.getOrderId() == freeOrderId) {
                            freeOrder = orderModel;
                            break;
                        }
                    }
                }
                if (freeOrder == null) {
                    LogUtil.i(TAG, String.format("not have free order[%d]", freeOrderId));
                    String message = null;
                    // The fail-to-receive text is used only on the auto-enable path; otherwise
                    // enableFreeOrderFailed falls back to the generic start-error message.
                    if (success) {
                        message = Global.sContext.getString(AppResources.string.fail_to_receive);
                    }
                    enableFreeOrderFailed(4
                            , VSimEnableFailDetail.PILOT_FAIL_NO_FREE_ORDER, null, message);
                    return;
                }

                checkFreeRemainState(freeOrder);

                EnablePrefSettings prefSettings = new EnablePrefSettings(Global.sContext);
                // Clears the HTTPS status so that a later enable failure is no longer forced to
                // reason 10 in enableFailAndUpload.
                prefSettings.setHttpsStatus(0);
                DcsUtils.pushActivatedDcsAction(freeOrder, true, true);
                AnalyticsUtils.updateActPlanData(freeOrder, true, true);
                Global.getMasterConsole().getOrderController().saveFreeOrderIccidToCos(freeOrderResponse);

                // Auto-enable path: announce the updated order, then enable it on the working
                // slot. Claim path: stop the pilot first, then announce the claim, which also
                // clears stage protection and the pilot ICCID inside updateFreeOrder.
                if (success) {
                    // 自动领取试用苗注册流程
                    updateFreeOrder("redtea.update_order", freeOrder);
                    enableFreeOrder(freeOrderId);
                } else {
                    // 原始领取试用苗注册流程
                    disablePilot();
                    updateFreeOrder("redtea.claim_order_succ", freeOrder);
                }
                pushGetFreeOrderSuccessDcsAction(freeOrder);
            }

            @Override
            public void onFail(OrdersResponse ordersResult) {
                LogUtil.e(TAG, "enable free order failed: request orders");
                Pair<String, String> pair = getFreeOrderError(ordersResult);
                enableFreeOrderFailed(4, VSimEnableFailDetail.PILOT_FAIL_GET_ORDERS
                        , pair.first, pair.second);
            }
        });
    }

    /**
     * Fetches the profile for a shipping-activate order and enables it on the given slot when the
     * request succeeds. A failed request, an unsuccessful response or a missing local order all go
     * through onGetProfileForShippingActivateFailed.
     */
    @SuppressLint("StaticFieldLeak")
    private void getProfile(final int slotId, final int orderId) {
        LogUtil.d(TAG, "start request profile order = " + orderId);
        new RetryRequestTask<GetProfileResponse>(GetProfileResponse.class) {
            @Override
            public boolean onFailure(GetProfileResponse result) {
                onGetProfileForShippingActivateFailed(orderId);
                return super.onFailure(result);
            }

            @Override
            public void onSuccess(GetProfileResponse getProfileResponse) {
                if (getProfileResponse.mSuccess) {
                    OrderController orderController = Global.getMasterConsole().getOrderController();
                    OrderModel order = orderController.getOrderById(orderId, null);
                    int enablingOrderId = orderController.getEnablingOrderIdForShippingActivate();
                    // The enabling order id is checked again after the response arrives because it
                    // is shared state that can change while the request is in flight. A different
                    // valid id silently drops this enable.
                    if (ValidationUtil.isValidOrderId(enablingOrderId) && enablingOrderId != orderId) {
                        LogUtil.d(TAG, String.format("stop enable order: [%d] by another order: [%d]", orderId, enablingOrderId));
                        return;
                    }
                    if (order != null) {
                        SoftSimUtil.enableOrder(slotId, order);
                    } else {
                        onGetProfileForShippingActivateFailed(orderId);
                    }
                } else {
                    onGetProfileForShippingActivateFailed(orderId);
                }
            }

            @Override
            public GetProfileResponse requestServer() {
                OrderController orderController = Global.getMasterConsole().getOrderController();
                return orderController.getProfile(orderId);
            }
        }.start();
    }

    /**
     * Shows the free-order success toast right away. It then clears the activating flag and
     * broadcasts "redtea.enable_order.succ" with the order as JSON. show_free_dialog is true only
     * when the app is in the background.
     */
    private void onEnableFreeOrderSucc(final Context context, final OrderModel order) {
        LogUtil.i(TAG, "onEnableFreeOrderSucc");
        if (order == null) {
            return;
        }
        PlanModel plan = order.getDataPlan();
        if (plan == null) {
            return;
        }
        boolean activating = Global.isActivatingFreeOrder();
        final String message = getEnabledFreeOrderTips(context, order);
        // Example: while a free order is activating, the UI runnable runs after 3000 ms; otherwise
        // it runs with a delay of 0.
        int delay = activating ? DELAY : 0;
        Utils.showToast(message);
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Global.setActivatingFreeOrder(false);
                boolean flag = !Global.isForeground();
                LogUtil.i(TAG, String.format("send free order enabled succ broadcast. show dialog: [%b]", flag));
                Intent intent = new Intent("redtea.enable_order.succ");
                intent.putExtra("orderInfo", RemoteUtil.toJson(order));
                intent.putExtra("show_free_dialog", flag);
                BroadcastSender.getInstance(context).sendBroadcast(intent);
            }
        }, delay);
    }

    /**
     * Undoes a failed pilot purchase: stops the pilot, turns off stage protection, clears the
     * activating flag and the stored pilot ICCID. When the description is empty it broadcasts
     * card_action 101, which this receiver handles again in onReceive.
     */
    private void onEnablePilotPurchaseFailed(String desc) {
        LogUtil.i(TAG, "onEnablePilotPurchaseFailed()");
        disablePilot();
        Context context = Global.sContext;
        LiteEngine liteEngine = LiteEngine.getInstance();
        OprLiteController oprLiteController = (OprLiteController) liteEngine.getLiteController();
        PrefSettings prefSettings = liteEngine.getPrefSettings();
        // Unlike resetPilotEnable, the lite controller is not null-checked here or in
        // onEnableShippingActivateFailed.
        oprLiteController.enableStageProtect(context, false);
        Global.setActivatingFreeOrder(false);
        if (prefSettings != null) {
            prefSettings.saveEnabledPilotIccid("");
        }
        if (TextUtils.isEmpty(desc)) {
            Intent oprIntent = new Intent("redtea.operator_plan");
            oprIntent.putExtra("card_action", 101);
            BroadcastSender.getInstance(context).sendBroadcast(oprIntent);
        }
    }

    /**
     * Rolls back a shipping-activate attempt. Besides the pilot and stage-protection cleanup, it
     * resets the shared enabling order id to 0 so that a later request is no longer blocked. It
     * always broadcasts card_action 101 so that the failure is shown through onReceive.
     */
    private void onEnableShippingActivateFailed() {
        LogUtil.i(TAG, "onEnableShippingActivateFailed()");
        disablePilot();
        Context context = Global.sContext;
        LiteEngine liteEngine = LiteEngine.getInstance();
        OprLiteController oprLiteController = (OprLiteController) liteEngine.getLiteController();
        PrefSettings prefSettings = liteEngine.getPrefSettings();
        oprLiteController.enableStageProtect(context, false);
        if (prefSettings != null) {
            prefSettings.saveEnabledPilotIccid("");
        }
        Global.getMasterConsole().getOrderController().setEnablingOrderIdForShippingActivate(0);

        Intent oprIntent = new Intent("redtea.operator_plan");
        oprIntent.putExtra("card_action", 101);
        BroadcastSender.getInstance(context).sendBroadcast(oprIntent);
    }

    /**
     * When another valid order has become the enabling order, only the stored pilot ICCID is
     * cleared and that order's state is left alone. Otherwise the full shipping-activate rollback
     * runs.
     */
    private void onGetProfileForShippingActivateFailed(int orderId) {
        LogUtil.i(TAG, "onGetProfileShippingActivateFailed()");
        OrderController orderController = Global.getMasterConsole().getOrderController();
        int enablingOrderId = orderController.getEnablingOrderIdForShippingActivate();
        if (ValidationUtil.isValidOrderId(enablingOrderId) && enablingOrderId != orderId) {
            LogUtil.d(TAG, String.format("stop enable order: [%d] by another order: [%d]", orderId, enablingOrderId));
            PrefSettings prefSettings = LiteEngine.getInstance().getPrefSettings();
            if (prefSettings != null) {
                prefSettings.saveEnabledPilotIccid("");
            }
            return;
        }
        onEnableShippingActivateFailed();
    }

    /**
     * Sends the fail event with order type 99, the current network type and the numeric reason in
     * the "error_msg" field.
     */
    private void pushGetFreeOrderFailDcsAction(int errorCode) {
        LogUtil.i(TAG, "pushGetFreeOrderFailDcsAction");
        Map<String, Object> variableMap = new HashMap<>();
        int netType = DcsUtils.getNetWorkType();
        variableMap.put("order_type", 99);
        variableMap.put("network_type", netType);
        variableMap.put("error_msg", errorCode);
        DcsUserAction.addUserAction("2012802", "201280008"
                , variableMap);
    }

    /**
     * Sends the success event with the order number, plan type, plan id and network type. It
     * returns early only for a null order.
     */
    private void pushGetFreeOrderSuccessDcsAction(OrderModel order) {
        LogUtil.i(TAG, "pushGetFreeOrderSuccessDcsAction");
        if (order == null) {
            return;
        }
        PlanModel plan = order.getDataPlan();
        Map<String, Object> variableMap = new HashMap<>();
        int netType = DcsUtils.getNetWorkType();
        variableMap.put("order_no", order.getOrderNo());
        variableMap.put("order_type", plan.getType());
        variableMap.put("data_plan_id", plan.getId());
        variableMap.put("network_type", netType);
        DcsUserAction.addUserAction("2012802", "201280007"
                , variableMap);
    }

    /**
     * One filter action covers every card event; onReceive tells them apart by the card_action
     * extra. The same singleton is registered on every call.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("redtea.operator_plan");
        BroadcastSender.getInstance(context).registerReceiver(getInstance(), filter);
    }

    /**
     * Posts to the UI thread and calls getFreeDataPlan directly when the device is already
     * registered. Otherwise it registers first and reports reason 5 with the register detail if
     * registration fails.
     */
    private void requestGetFreeDataPlan() {
        LogUtil.i(TAG, "start request free data plan");
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Global.isRegisterDevice()) {
                    getFreeDataPlan();
                } else {
                    startRegister(new BizCallBack<RegisterResponse>() {
                        @Override
                        public void onOverRequest() {
                        }

                        @Override
                        public void onSucc(RegisterResponse registerResponse) {
                            getFreeDataPlan();
                        }

                        @Override
                        public void onFail(RegisterResponse registerResponse) {
                            LogUtil.d(TAG, "start register failed");
                            Pair<String, String> pair = getFreeOrderError(registerResponse);
                            enableFreeOrderFailed(5
                                    , VSimEnableFailDetail.PILOT_FAIL_REGISTER_DEVICE
                                    , pair.first, pair.second);
                        }
                    });
                }
            }
        });
    }

    /**
     * Works like requestGetFreeDataPlan, but checks the MCC before posting and goes straight to
     * getFreeOrder on the auto-enable path, with the success flag true.
     */
    private void requestGetFreeOrder() {
        LogUtil.i(TAG, "start request local Order");
        final String mcc = Global.getCurrentMcc();
        // An empty MCC is reported with reason 5 here, while getFreeDataPlan reports the same
        // condition with reason 2.
        if (MccUtil.isEmptyMcc(mcc)) {
            LogUtil.i(TAG, "requestGetFreeOrder: mcc is empty.");
            enableFreeOrderFailed(5, VSimEnableFailDetail.PILOT_FAIL_MCC_NULL, null, null);
            return;
        }
        ThreadManager.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Global.isRegisterDevice()) {
                    getFreeOrder(mcc, true);
                } else {
                    startRegister(new BizCallBack<RegisterResponse>() {
                        @Override
                        public void onOverRequest() {
                        }

                        @Override
                        public void onSucc(RegisterResponse registerResponse) {
                            getFreeOrder(mcc, true);
                        }

                        @Override
                        public void onFail(RegisterResponse registerResponse) {
                            LogUtil.d(TAG, "start register failed");
                            Pair<String, String> pair = getFreeOrderError(registerResponse);
                            enableFreeOrderFailed(5
                                    , VSimEnableFailDetail.PILOT_FAIL_REGISTER_DEVICE
                                    , pair.first, pair.second);
                        }
                    });
                }
            }
        });
    }

    /**
     * Starts enabling a shipping-activate order unless a different valid order is already
     * enabling. A missing local order ends the call silently. If checkOrderForShippingActivate
     * returns true, the profile is fetched, with registration first when needed; otherwise the
     * order is enabled right away on the slot.
     */
    private void requestGetProfile(final Context context, final int slotId, final int orderId) {
        LogUtil.i(TAG, "start request profile for shipping activate");
        int enablingOrderId = Global.getMasterConsole().getOrderController().getEnablingOrderIdForShippingActivate();
        if (ValidationUtil.isValidOrderId(enablingOrderId) && enablingOrderId != orderId) {
            LogUtil.d(TAG, String.format("stop enable order [%d] by another order [%d]", orderId, enablingOrderId));
            return;
        }
        OrderModel orderModel = Global.getMasterConsole().getOrderController().getOrderById(orderId, null);
        if (orderModel == null) {
            return;
        }
        if (SoftSimUtil.checkOrderForShippingActivate(context, orderModel, true)) {
            ThreadManager.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Global.isRegisterDevice()) {
                        getProfile(slotId, orderId);
                    } else {
                        startRegister(new BizCallBack<RegisterResponse>() {
                            @Override
                            public void onOverRequest() {

                            }

                            @Override
                            public void onSucc(RegisterResponse registerResponse) {
                                getProfile(slotId, orderId);
                            }

                            @Override
                            public void onFail(RegisterResponse registerResponse) {
                                // A registration failure rolls back the attempt directly, without
                                // trying the profile request.
                                onEnableShippingActivateFailed();
                            }
                        });
                    }
                }
            });
        } else {
            SoftSimUtil.enableOrder(slotId, orderModel);
        }
    }

    /**
     * Stops the pilot and clears the activating flag before the context check, so these two steps
     * run even without a context. The rest turns off stage protection, clears the pilot ICCID and
     * broadcasts "redtea.enable_order.failed".
     */
    private void resetPilotEnable() {
        LogUtil.i(TAG, "resetPilotEnable()");
        disablePilot();
        Global.setActivatingFreeOrder(false);
        Context context = Global.sContext;
        if (context == null) {
            return;
        }
        LiteEngine liteEngine = LiteEngine.getInstance();
        OprLiteController oprLiteController = (OprLiteController) liteEngine.getLiteController();
        if (oprLiteController != null) {
            oprLiteController.enableStageProtect(context, false);
        }
        PrefSettings prefSettings = liteEngine.getPrefSettings();
        if (prefSettings != null) {
            prefSettings.saveEnabledPilotIccid("");
        }
        BroadcastSender.getInstance(context).sendBroadcast(new Intent("redtea.enable_order.failed"));
    }

    /**
     * Registers the device with up to 3 retries and forwards success and failure to the callback.
     * onOverRequest is called from onPostExecute after the superclass runs; every caller in this
     * class leaves it empty.
     */
    private void startRegister(final BizCallBack<RegisterResponse> bizCallBack) {
        new RetryRequestTask<RegisterResponse>(RegisterResponse.class, 3) {

            @Override
            public void onSuccess(RegisterResponse registerResponse) {
                if(bizCallBack != null) {
                    bizCallBack.onSucc(registerResponse);
                }

            }

            @Override
            public RegisterResponse requestServer() {
                return RedteaEngine.getInstance().getMasterConsole().getRegisterController().registerDevice(false);
            }

            @Override
            public boolean onFailure(RegisterResponse response) {
                if(bizCallBack != null){
                    bizCallBack.onFail(response);
                }
                return true;
            }

            @Override
            public void onPostExecute(RegisterResponse registerResponse) {
                super.onPostExecute(registerResponse);
                if(bizCallBack != null){
                    bizCallBack.onOverRequest();
                }
            }
        }.start();
    }

    /**
     * Only the claim action also tears down the pilot stage. For both actions it clears the
     * receive-free-order flag and copies the placeholder order's MCC and time onto the real order
     * id. It then deletes the placeholder and broadcasts the action with the order, which must not
     * be null.
     */
    private void updateFreeOrder(String action, OrderModel freeOrder) {
        if ("redtea.claim_order_succ".equals(action)) {
            LiteEngine liteEngine = LiteEngine.getInstance();
            OprLiteController oprLiteController = (OprLiteController) liteEngine.getLiteController();
            PrefSettings prefSettings = liteEngine.getPrefSettings();
            oprLiteController.enableStageProtect(Global.sContext, false);
            Global.setActivatingFreeOrder(false);
            if (prefSettings != null) {
                prefSettings.saveEnabledPilotIccid("");
            }
        }

        PrefSettings.getInstance(Global.sContext).setReceiveFreeOrder(false);
        // These reads of the placeholder order's MCC and time must come before deleteFakeOrder
        // below.
        Settings.saveReceiveOrderMcc(freeOrder.getOrderId(), Settings.getReceiveFakeOrderMcc());
        Settings.saveReceiveOrderTime(freeOrder.getOrderId(), Settings.getReceiveFakeOrderTime());
        OrderUtils.deleteFakeOrder(Global.sContext);

        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("order_info", freeOrder);
        BroadcastSender.getInstance(Global.sContext).sendBroadcast(intent);
    }

    /**
     * Joins the stored register messages into "a/b/", with a trailing slash after each entry, then
     * saves the emptied set back. Returns an empty string when there is no context or no messages.
     */
    public String getRegisterMessage(Context context, PrefSettings prefSettings) {
        if (context == null) {
            return "";
        }
        String registerMessage = "";
        StringBuilder sb = new StringBuilder();
        Set<String> registers = prefSettings == null
                ? PrefSettings.getInstance(context).getRegisterMessage() : prefSettings.getRegisterMessage();
        if (registers == null || registers.isEmpty()) {
            return registerMessage;
        }
        for (String s : registers) {
            sb.append(s).append("/");
        }
        registerMessage = sb.toString();
        registers.clear();
        PrefSettings.getInstance(context).saveRegisterMessage(registers);
        return registerMessage;
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onReceive(final Context context, Intent intent) {
        // A missing card_action extra becomes -1, and any value of 0 or below is ignored.
        int action = intent.getIntExtra("card_action", -1);
        LogUtil.d(TAG, String.format("card action: %d", action));
        if (action <= 0) {
            return;
        }
        if (context == null) {
            return;
        }
        switch (action) {
            case 100:
                PrefSettings prefSettings = PrefSettings.getInstance(context);
                // The banner-update broadcast is sent only once, the first time this branch runs
                // after the flag is unset.
                if (!prefSettings.hasUsedOrderAfterServerUpdate()) {
                    prefSettings.setUsedOrderAfterServerUpdate();
                    BroadcastSender.getInstance(context).sendBroadcast(new Intent("redtea.update_banner"));
                }

                RoamingJobService.cancelEnableTimeout(context);
                String json = intent.getStringExtra("orderInfo");
                OrderModel orderModel = RemoteUtil.fromJson(json, OrderModel.class);
                // An order that cannot be parsed only clears the activating flag and triggers a
                // scan. It skips the tips, analytics and DCS steps below.
                if (orderModel == null) {
                    Global.setActivatingFreeOrder(false);
                    Global.sendScan();
                    break;
                }

                UserInfoCollectionManager userInfoCollectionManager = UserInfoCollectionManager.Companion.getInstance(context);
                if (userInfoCollectionManager != null) {
                    userInfoCollectionManager.record(101, "");
                }
                // Clears the status first and sets the success value a second later on the
                // original thread, so anything observing the setting sees a change even when the
                // previous value was the same.
                SystemProp.setSettingsString(context, "enable_card_status", "");
                SystemProp.setSettingsString(context, "is_show_card_dialog", "true");
                ThreadManager.getInstance().runOnOriginalThread(() -> SystemProp.setSettingsString(context, "enable_card_status", "enable_card_success"),1000);
                LogUtil.i(TAG, "enable card success send dismissNotification");
                CommonUtil.dismissNotification(context);

                Utils.showTipsOnOrderEnabled(orderModel);
                orderModel.setIsFirstEnable(false);

                PlanModel dataPlan = orderModel.getDataPlan();
                boolean isFreeOrder = PlanUtil.isFreePlan(dataPlan);
                prefSettings.setVsimCardStateState(0);
                RedteaSeedlingCardUtil.sendLimitMessageIntent(context, 2, OrderUtils.getEnabledOrder(context));
                if (!isFreeOrder) {
                    Global.setActivatingFreeOrder(false);
                    if (Global.isForeground()) {
                        Utils.showToast(AppResources.string.enable_order_success);
                    }
                } else {
                    // Adds the current country code to a comma-separated list. Example: an empty
                    // list becomes "CC"; "AA" becomes "AA,CC". The code is appended without
                    // checking whether it is already in the list.
                    String mcc = Global.getCurrentMcc();
                    Optional<String> ccForMcc = MccUtil.getCcForMcc(mcc);
                    if (ccForMcc.isPresent()) {
                        String cc = ccForMcc.get();
                        LogUtil.i(TAG, ">>>>> onReceive cc: " + cc);
                        String pilotUsedCountry = SystemProp.getSettingsString(context, "pilot_used_country");
                        LogUtil.i(TAG, ">>>>> onReceive pilotUsedCountry: " + pilotUsedCountry);
                        String formatString;
                        if (!TextUtils.isEmpty(pilotUsedCountry)) {
                            formatString = String.format("%s,%s", pilotUsedCountry, cc);
                        } else {
                            formatString = String.format("%s", cc);
                        }
                        SystemProp.setSettingsString(context, "pilot_used_country",formatString);
                    }
                    // For free plans the success toast and broadcast come from
                    // onEnableFreeOrderSucc, which also clears the activating flag after its
                    // delay.
                    onEnableFreeOrderSucc(context, orderModel);
                }

                DcsUtils.pushActivatedDcsAction(orderModel, true, false);
                AnalyticsUtils.updateActPlanData(orderModel, true, false);

                // Any stored register messages are dropped after a successful enable, so
                // enableFailAndUpload will not report them later.
                Set<String> registerMessage = prefSettings.getRegisterMessage();
                if(registerMessage != null && !registerMessage.isEmpty()){
                    registerMessage.clear();
                    prefSettings.saveRegisterMessage(registerMessage);
                }

                // The DCS service and the order success time are started and saved only when Wi-Fi
                // is not connected.
                if (!NoNetworkUtil.isWifiConnected(context)) {
                    DcsUtils.startDcsService(context, orderModel);
                    DcsUtils.setOrderSuccessInfo(context, orderModel.getOrderId(), DateUtil.currentTimeMillis());
                }
                Global.sendScan();
                break;
            case 101:
                // The soft SIM status is cleared for every event here, whether or not the order
                // JSON parses.
                Settings.setSoftSimStatus(false);
                String orderJson = IntentUtil.getStringExtra(intent, "orderInfo");
                OrderModel order = RemoteUtil.fromJson(orderJson, OrderModel.class);
                PrefSettings.getInstance(context).setVsimCardStateState(1);
                String message = context.getString(AppResources.string.tip_start_error);
                if (order != null) {
                    PlanModel plan = order.getDataPlan();
                    // A free plan resets the pilot only while a free order is marked as
                    // activating. A shipping-activate plan only changes the dialog text when the
                    // description is "no_remain_times".
                    if (PlanUtil.isFreePlan(plan) && Global.isActivatingFreeOrder()) {
                        resetPilotEnable();
                        pushGetFreeOrderFailDcsAction(0);
                    } else if (PlanUtil.isShippingActivatePlan(plan)) {
                        if ("no_remain_times".equals(intent.getStringExtra("description"))) {
                            message = context.getString(AppResources.string.no_profile_order_pilot_remain_times_message);
                        }
                    }
                }
                SystemProp.setSettingsString(context, "enable_card_status", "");
                SystemProp.setSettingsString(context, "is_show_card_dialog", "true");
                ThreadManager.getInstance().runOnOriginalThread(() -> SystemProp.setSettingsString(context, "enable_card_status", "enable_card_fail"),1000);
                // Reports with isPilot false; the reason, state and detail come from the extras of
                // the broadcast itself.
                enableFailAndUpload(intent, order, false);

                DialogUtils.showSimpleDialog(context, message);
                break;
            case 102:
                // A "hot_replace" description leaves the soft SIM status as it is; any other
                // description, or none, clears it.
                if (!"hot_replace".equals(intent.getStringExtra("description"))) {
                    Settings.setSoftSimStatus(false);
                }
                Utils.dismissNotice(258);
                DcsUtils.pushCloseDcsAction(102,
                        RemoteUtil.fromJson(intent.getStringExtra("orderInfo"), OrderModel.class));
                DcsUtils.stopDcsService(context);
                break;
            case 103:
                DcsUtils.pushCloseDcsAction(103,
                        RemoteUtil.fromJson(intent.getStringExtra("orderInfo"), OrderModel.class));
                SystemProp.setSettingsString(context, "disable_card_status", "");
                // The fail value is written one second after the clear, this time posted to the UI
                // thread.
                ThreadManager.getInstance().runOnUiThread(() -> SystemProp.setSettingsString(context, "disable_card_status", "disable_card_fail"),1000);
                break;
            case 109:
                String description = intent.getStringExtra("description");
                boolean isAuto = intent.getBooleanExtra("is_auto", false);
                // The order is looked up by id only for positive ids; otherwise, or when the
                // lookup fails, the JSON extra is parsed instead.
                int deactiveOrderId = intent.getIntExtra("orderId", -1);
                OrderController orderController = Global.getMasterConsole().getOrderController();
                OrderModel deactiveOrder = null;
                if (deactiveOrderId > 0) {
                    deactiveOrder = orderController.getOrderById(deactiveOrderId, orderController.getUsefulType());
                }
                PrefSettings pf = PrefSettings.getInstance(context);
                pf.setVsimCardStateState(1);
                OrderModel disorder = deactiveOrder;
                if (deactiveOrder == null) {
                    LogUtil.d(TAG, "DISABLE_DELAY_COMPLETE: order is null");
                    String json1 = intent.getStringExtra("orderInfo");
                    disorder = json1 != null ? RemoteUtil.fromJson(json1, OrderModel.class) : null;
                }
                SystemProp.setSettingsString(context, "disable_card_status", "");
                ThreadManager.getInstance().runOnUiThread(() -> SystemProp.setSettingsString(context, "disable_card_status", "disable_card_success"),1000);
                // A null description adds the order id to the paused set, except for free orders,
                // and is then treated as an empty string so that it falls into the default branch
                // below.
                if (description == null) {
                    Set<String> stringSet = pf.getPausedOrderIds();
                    if (stringSet == null) {
                        stringSet = new HashSet<>();
                    }

                    // 只有非试用苗订单加入暂停订单集合
                    if (!OrderUtil.isFreeOrder(disorder)) {
                        stringSet.add("" + deactiveOrderId);
                        pf.savePausedOrderIds(stringSet);
                    }
                    LogUtil.d(TAG, "DISABLE_DELAY_COMPLETE: desc is null");
                    description = "";
                }
                switch (description) {
                    case "hot_replace":
                        break;
                    case "expire":
                        if (disorder != null) {
                            PlanModel plan = disorder.getDataPlan();
                            if (PlanUtil.isFreePlan(plan)) {
                                int dateMessage = AppResources.string.text_over_time_free;
                                DialogUtils.showSimpleDialog(context, dateMessage);
                            }
                        }
                        break;
                    case "used_up":
                        if (disorder != null) {
                            PlanModel plan = disorder.getDataPlan();
                            if (PlanUtil.isFreePlan(plan)) {
                                // The plan's data volume is formatted into the text; "30" is used
                                // only when the plan is null.
                                String volume = plan != null ? String.valueOf(plan.getDataVolume()) : "30";
                                String msgFormat = context.getString(AppResources.string.text_over_data_free);
                                DialogUtils.showSimpleDialog(context, String.format(msgFormat, volume));
                            }
                        }
                        break;
                    case "disable_failed":
                        break;
                    default:
                        // Auto-closed paid orders get the auto-close notice and stop the long
                        // delay. Every other case, including a null order, goes to
                        // showTipsOnDisabledNotify.
                        if (isAuto && disorder != null && !OrderUtil.isFreeOrder(disorder)) {
                            Utils.showAutoCloseOrderNotify(disorder);
                            OplusFreezeUtil.getInstance(Global.sContext).stopLongDelay();
                        } else {
                            Utils.showTipsOnDisabledNotify(disorder);
                        }
                        break;
                }
                break;
            case 110:
                OrderModel enabledOrder = RemoteUtil.fromJson(intent.getStringExtra("orderInfo"), OrderModel.class);
                // The enabled tip is skipped while notification 258 is showing; a scan is
                // triggered either way.
                if (enabledOrder != null && !Utils.hasNotification(258)) {
                    Utils.showTipsOnOrderEnabled(enabledOrder);
                }
                Global.sendScan();
                break;
            case 117:
                // Shows the enabled tip for the placeholder pilot purchase order instead of an
                // order taken from the intent.
                Utils.showTipsOnOrderEnabled(OrderUtils.getFakePilotPurchaseOrder());
                RoamingJobService.cancelEnableTimeout(context);
                break;
            case 105:
                RoamingJobService.cancelEnableTimeout(context);
                UserInfoCollectionManager collectionManager = UserInfoCollectionManager.Companion.getInstance(context);
                if (collectionManager != null) {
                    collectionManager.record(101, "");
                }
                // Starts the auto-enable free-order flow, which ends in enableFreeOrder or in
                // enableFreeOrderFailed.
                requestGetFreeOrder();
                break;
            case 114:
                // Missing extras default to order id 0 and slot 0; requestGetProfile then searches
                // for order 0.
                int orderId = intent.getIntExtra("orderId", 0);
                int slotId = intent.getIntExtra("slot_id", 0);
                RoamingJobService.cancelEnableTimeout(context);
                requestGetProfile(context, slotId, orderId);
                break;
            case 115:
                // User info is recorded only when the extra asks to switch the pilot to the free
                // plan; the free data plan request runs either way.
                boolean enableToFreePlan = IntentUtil.getBooleanExtra(intent, "pilot_enable_to_free_plan", false);
                if (enableToFreePlan) {
                    UserInfoCollectionManager collectionManager1 = UserInfoCollectionManager.Companion.getInstance(context);
                    if (collectionManager1 != null) {
                        collectionManager1.record(101, "");
                    }
                }
                RoamingJobService.cancelEnableTimeout(context);
                requestGetFreeDataPlan();
                break;
            case 106:
                LogUtil.d(TAG, "enable pilot failed");
                // A valid order id marks a failed shipping-activate attempt and gets that rollback
                // only. Otherwise the pilot state is reset and reason 1 is written into the intent
                // before enableFailAndUpload reads it.
                if (ValidationUtil.isValidOrderId(intent.getIntExtra("orderId", 0))) {
                    onEnableShippingActivateFailed();
                    break;
                }
                resetPilotEnable();
                intent.putExtra("enable_fail_reason", 1);
                enableFailAndUpload(intent, null, true);
                DialogUtils.showSimpleDialog(context, context.getString(AppResources.string.tip_start_error));
                break;
            case 118:
                RoamingJobService.cancelEnableTimeout(context);
                // The description decides whether onEnablePilotPurchaseFailed also broadcasts
                // card_action 101; an empty or missing one does.
                onEnablePilotPurchaseFailed(IntentUtil.getStringExtra(intent, "description"));
                break;
            case 113:
                Utils.dismissNotice(258);
                break;
            default:
                break;
        }
    }
}
