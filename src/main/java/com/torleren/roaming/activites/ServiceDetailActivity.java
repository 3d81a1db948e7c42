/*
 * Shows one data-plan order in detail and lets the user start, stop, refund, delete or re-buy it.
 * The order comes from saved state, an intent extra, or a lookup by id and type in the order
 * controller. initUI then renders it through updateUIByStatus, showBottomStatusByStatus and
 * setUsageStatus, and records the rendered state in mOrderStatus. Two local broadcast receivers,
 * registered once in initEvent, refresh or replace the model as enable progress, order-list, MCC
 * and timer events arrive. The click handler, intent commands and receivers all branch on
 * mOrderStatus, so it must be set by a render before they act.
 */
package com.torleren.roaming.activites;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ViewCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garberex.appcompat.button.COUIButton;
import com.garberex.appcompat.button.SimpleButtonGroupCtrl;
import com.garberex.appcompat.button.SingleButtonWrap;
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.IntentUtil;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RemoteUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrderStatusResponse;
import com.torleren.masterbase.remote.model.PlanDescModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.databinding.ActivityServiceDetialBinding;
import com.torleren.roaming.interfaces.OnAntiShakeClickListener;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.interfaces.OnEnableOrderListener;
import com.torleren.roaming.model.FreePlanModel;
import com.torleren.roaming.model.enums.HomeFromEnum;
import com.torleren.roaming.utils.DateFormatUtil;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.RedteaSeedlingCardUtil;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.SuTextUtils;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.analytics.AnalyticsUtils;
import com.torleren.roaming.utils.dcs.DcsUserAction;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.roaming.view.ExpandableTextView;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Builds on a loading-dialog activity whose showLoadingDialog, dismissLoadingDialog,
 * ensureRequestPermissions, initToolbar and toast helpers are used throughout. The progress dialog
 * shown while an order is enabling is driven by static state in Constants, not by fields of this
 * class.
 */
public class ServiceDetailActivity extends LoadingDialogActivity {
    /**
     * Extra for order id
     */
    public static final String EXTRA_ID = "order_id";
    /**
     * Extra for order type
     */
    public static final String EXTRA_TYPE = "order_type";
    /**
     * Extra for order model
     */
    public static final String EXTRA_INFO = "order_info";
    /**
     * Extra for action type null-normal enable-enable disable-disable
     */
    public static final String EXTRA_COMMAND = "command";
    /**
     * Extra value for enable action
     */
    public static final String COMMAND_ENABLE = "enable";
    /**
     * Extra value for disable action
     */
    public static final String COMMAND_DISABLE = "disable";
    public static final int ONE_HUNDRED = 100;
    /**
     * Mode key passed to OrderUtils when reading the remaining data type and string for the normal
     * remaining-volume display; TYPE_USE_UP is the alternative key used when the plan needs no
     * volume control.
     */
    public static final String TYPE_REMAIN = "type_remain";
    private static final String LOG_TAG = "ServiceDetailActivity";
    /**
     * Passed to DcsUtils.setOpenOrderType when an enable command arrives through the launching
     * intent.
     */
    private static final int FIVE = 5;
    private static final int TEN = 10;
    /**
     * Mode keys for getTextResource. The *_STOP variants are chosen for ACTIVATED_INSITE and
     * ACTIVATED_OUTSITE, the plain ones for other states, and the USAGE pair for plans without
     * volume control.
     */
    private static final String TYPE_REMAINING = "type_remaining";
    private static final String TYPE_REMAIN_STOP = "type_remain_stop";
    private static final String TYPE_USAGE_REMAIN = "type_usage_remain";
    private static final String TYPE_USAGE_REMAIN_STOP = "type_usage_remain_stop";
    /**
     * Modes for setUsageStatus: 0 leaves the rows alone, 1 shows remaining data and time, and 2
     * hides both the remaining-time and expiry rows.
     */
    private static final int USAGE_STATUS_0 = 0;
    private static final int USAGE_STATUS_1 = 1;
    private static final int USAGE_STATUS_2 = 2;
    /**
     * Added to the converted navigation bar height to form the bottom margin of the button area
     * under gesture navigation.
     */
    public static final int MARGIN_BOTTOM = 12;
    public static final String TYPE_USE_UP = "type_use_up";
    private COUIToolbar mToolbar;
    private MenuItem mMenuItem;
    private OrderModel mOrderModel;
    /**
     * Button styling wrappers rebuilt by setButtonStyle; each is released before being replaced
     * and again in onDestroy.
     */
    private SingleButtonWrap mSingleButtonWrap;
    private SimpleButtonGroupCtrl mSimpleButtonGroupCtrl;
    /**
     * Holds the callbacks passed to OrderUtils.enableOrder so they stay referenced while the
     * enable runs; cleared in onDestroy.
     */
    private OnEnableCardListener mOnEnableCardListener;
    /**
     * The delete and refund dialogs are built lazily once and reused on later taps. The disable
     * confirmation is created per request and dropped when the user confirms or an operator_plan
     * broadcast closes it.
     */
    private AlertDialog mDeleteBottomDialog;
    private AlertDialog mRefundBottomDialog;
    private AlertDialog mDialogDisableOrder;
    private boolean isFirst = true;
    /**
     * isRefund and isEnable block each other: enableServiceCheckMcc does nothing while a refund is
     * pending, and showRefundDialog does nothing while an enable is under way. isRefund resets on
     * cancel or when there is no network; isEnable resets on a permission denial, a cancelled
     * dual-card choice, or a no-hot enable.
     */
    private boolean isRefund = false;
    private boolean isEnable = false;
    /**
     * Lets the expand state of the description view survive a re-render. initUI copies each view's
     * state into listState before updateDescriptions rebuilds the views, and updateDescriptionView
     * reads the first saved entry.
     */
    private List<ExpandableTextView> listDescText = new ArrayList<>();
    private List<Integer> listState = new ArrayList<>();
    /**
     * State last rendered by updateUIByStatus. The receivers, the click handler and executeCommand
     * all branch on it, and it stays null until the first render.
     */
    private OrderState mOrderStatus;
    private OrderController mOrderController;

    /**
     * Heights of the description group and its hint, captured once after the first layout pass in
     * initView.
     */
    int mGroupPlanDescMeasuredHeight;
    int mGroupPlanDescMeasuredHintHeight;

    private ActivityServiceDetialBinding mBinding;

    /**
     * Receives the app-level actions registered in initEvent. Timer scans refresh remaining usage,
     * enable results and the pilot refresh close the loading dialog, and update_order swaps in a
     * new model and re-renders.
     */
    private BroadcastReceiver mAppReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(LOG_TAG, "ServiceDetail action:" + intent.getAction());
            switch (intent.getAction()) {
                case "redtea.time.scan":
                    // While the controller reports an order being disabled, timer ticks are
                    // ignored and the usage row is left as it is.
                    if (mOrderController.hasDisablingOrder()) {
                        LogUtil.i(LOG_TAG, "onReceive: exit scan because of status is closing");
                        return;
                    }
                    if (mOrderStatus == null) {
                        return;
                    }

                    // Only activated states have a remaining-usage row. USAGE_STATUS_1 redraws
                    // remaining data and time from the current model without a full initUI.
                    switch (mOrderStatus) {
                        case ACTIVATED_START:
                        case ACTIVATED_INSITE:
                        case ACTIVATED_OUTSITE:
                            setUsageStatus(USAGE_STATUS_1, mOrderModel, mOrderStatus);
                            break;
                        default:
                            return;
                    }
                    break;
                case "redtea.enable_order.failed":
                case "redtea.enable_order.succ":
                case "refresh_after_pilot":
                    dismissLoadingDialog();
                    break;
                case "redtea.update_order":
                    // The extra is checked with instanceof, so a missing or differently typed
                    // payload leaves the current model in place.
                    Serializable order = intent.getSerializableExtra(EXTRA_INFO);
                    if (order instanceof OrderModel) {
                        mOrderModel = (OrderModel) order;
                        initUI();
                    }
                    break;
                default:
            }
        }
    };


    /**
     * Receives the order-controller actions registered in initEvent. These cover SIM progress,
     * order-list changes, MCC changes and card actions, each ending in a status update or a full
     * re-render.
     */
    private BroadcastReceiver mMasterReceiver = new BroadcastReceiver() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(LOG_TAG, "ServiceDetail action:" + intent.getAction());
            switch (intent.getAction()) {
                case "redtea.sim_changed":
                    updateEnablingStatus();
                    break;
                case "redtea.orders_update":
                    // Reloads by id and plan type, because the controller lookup takes both. A
                    // free plan without a valid order id is not looked up at all.
                    int orderId = mOrderModel.getOrderId();
                    PlanModel plan = mOrderModel.getDataPlan();
                    int pType = plan.getType();
                    if (!ValidationUtil.isValidOrderId(orderId) && PlanUtil.isFreePlan(plan)) {
                        return;
                    }
                    OrderModel order = mOrderController.getOrderById(orderId, pType);
                    // If the lookup finds no order, it is no longer held by the controller, so the
                    // screen closes.
                    if (order == null) {
                        LogUtil.i(LOG_TAG, "order is be deleted.");
                        finish();
                        return;
                    }

                    mOrderModel = order;
                    // The fresh model is always kept. While the last rendered state is a STARTING
                    // or STOPPING transition, however, the screen is not redrawn, so the
                    // transitional buttons remain until another event re-renders.
                    if (!OrderState.PURCHASED_STARTING.equals(mOrderStatus)
                            && !OrderState.ACTIVATED_STARTING.equals(mOrderStatus)
                            && !OrderState.PURCHASED_STOPPING.equals(mOrderStatus)
                            && !OrderState.ACTIVATED_STOPPING.equals(mOrderStatus)) {
                        initUI();
                    }
                    break;
                case "redtea.mcc_changed":
                    initUI();
                    break;
                case "redtea.operator_plan":
                    int action = intent.getIntExtra("card_action", -1);
                    int id = mOrderModel != null ? mOrderModel.getOrderId() : -1;
                    LogUtil.d(LOG_TAG, String.format("card action: %d, orderId: %d", action, id));

                    OrderModel order1 = null;
                    // The broadcast may carry the affected order as JSON. When it parses to an
                    // order not equal to this one, the whole broadcast is ignored; without
                    // orderInfo, every card action applies to this screen.
                    String orderInfo = intent.getStringExtra("orderInfo");
                    if (orderInfo != null) {
                        order1 = RemoteUtil.fromJson(orderInfo, OrderModel.class);
                        if (order1 != null && !order1.equals(mOrderModel)) {
                            LogUtil.e(LOG_TAG, String.format("the action is not belong to this order, target order is %d", order1.getOrderId()));
                            return;
                        }
                    }

                    // Action 100 also adopts the broadcast model. Actions 100, 101 and 106 close
                    // both the loading dialog and any pending disable confirmation, and 102 and
                    // 109 close only the loading dialog. Every action, listed or not, then
                    // re-renders.
                    switch (action) {
                        case 100:
                            if (order1 != null) mOrderModel = order1;
                            dismissLoadingDialog();
                            if (mDialogDisableOrder != null) {
                                mDialogDisableOrder.dismiss();
                                mDialogDisableOrder = null;
                            }
                            break;
                        case 101:
                        case 106:
                            dismissLoadingDialog();
                            if (mDialogDisableOrder != null) {
                                mDialogDisableOrder.dismiss();
                                mDialogDisableOrder = null;
                            }
                            break;
                        case 102:
                        case 109:
                            dismissLoadingDialog();
                            break;
                        default:
                            break;
                    }


                    initUI();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shared by the delete menu item, the order id text and both bottom buttons.
     */
    private OnAntiShakeClickListener onClickListener = new OnAntiShakeClickListener() {
        @Override
        public void onAntiShakeMenuClick(MenuItem item) {
            showDeleteDialog();
        }

        @Override
        public void onAntiShakeClick(View v) {
            int id = v.getId();
            // The status button's effect follows the rendered state. It stops the order while
            // starting or running, enables it in the INSITE states, opens the not-arrived dialog
            // in the OUTSITE states, and re-buys finished orders. PURCHASED_STOPPING and unlisted
            // states such as PURCHASED and RESERVED do nothing.
            if (id == AppResources.id.btn_order_status) {
                if (mOrderStatus == null) {
                    return;
                }
                switch (mOrderStatus) {
                    case ACTIVATED_STARTING:
                        LogUtil.i(LOG_TAG, "disableOrder by click");
                        disableService();
                        break;
                    case ACTIVATED_START:
                        LogUtil.i(LOG_TAG, "disableOrder by click");
                        disableService();
                        break;
                    case ACTIVATED_INSITE:
                    case PURCHASED_INSITE:
                        LogUtil.i(LOG_TAG, "enableOrder by click");
                        enableServiceCheckMcc(-1);
                        break;
                    case ACTIVATED_OUTSITE:
                    case PURCHASED_OUTSITE:
                        showNoArriveDialog();
                        break;
                    case PURCHASED_STARTING:
                    case PURCHASED_START:
                        LogUtil.i(LOG_TAG, "disableOrder by click");
                        disableService();
                        break;
                    case PURCHASED_STOPPING:
                        break;
                    case REFUNDED:  //purchase again
                    case REFUNDING:
                    case USEDUP:
                    case EXPIRED:
                    case OBSOLETE:
                        reBuy();
                        break;
                    default:
                        break;
                }

            } else if (id == AppResources.id.tv_order_id) {
                copy2Clipboard();
            } else if (id == AppResources.id.tv_to_buy_again) {
                if (!OrderState.PURCHASED_INSITE.equals(mOrderStatus)
                        && !OrderState.PURCHASED_OUTSITE.equals(mOrderStatus)
                        && !OrderState.PURCHASED.equals(mOrderStatus)) {
                    reBuy();
                } else {
                    showRefundDialog();
                }
            }
        }
    };

    /**
     * Requests phone-state and notification permissions first. On grant, it stops the global
     * enable countdown and either asks a free plan with a valid order id to confirm or binds and
     * enables directly in the given slot. Both denial callbacks clear isEnable, so the refund
     * dialog can open again.
     */
    private void enableService(int mSlot) {
        ensureRequestPermissions(new GrantAllPermission() {
            @Override
            public void onGrantAllPermission() {
                Global.stopEnableOrderCountdown();
                if (mOrderModel == null) {
                    return;
                }
                if (ValidationUtil.isValidOrderId(mOrderModel.getOrderId())
                        && PlanUtil.isFreePlan(mOrderModel.getDataPlan())) {
                    AlertDialog dialog = DialogUtils.createAlertDialog(ServiceDetailActivity.this,
                            AppResources.string.xyy_free_plan_use_dialog_title,
                            AppResources.string.xyy_free_plan_use_dialog_tips,
                            AppResources.string.xyy_free_plan_use_dialog_right,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    bindServiceAndEnableService(mSlot);
                                }
                            },
                            AppResources.string.xyy_free_plan_use_dialog_left,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    dialog.show();
                } else {
                    bindServiceAndEnableService(mSlot);
                }
            }

            @Override
            public void onDenyAllPermission() {
                isEnable = false;
                // The denial toast is posted 200 ms later instead of being shown immediately from
                // the callback.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast(AppResources.string.failed_to_read_phone_enable_order2);
                    }
                }, 200);
            }

            @Override
            public void onDenyAllPermissionNoTip() {
                isEnable = false;
            }
        }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * Builds a fresh listener for the current model, then enables once the soft-SIM service is
     * bound. The toast flag is honoured only if, when the bound callback runs, the activity is
     * neither finishing nor destroyed.
     */
    private void enableService(boolean showToast, int mSlot) {
        LogUtil.i(LOG_TAG, "enableService");
        if (mOrderModel == null) {
            return;
        }
        mOnEnableCardListener = generateListener(mOrderModel);
        SoftSimUtil.doAfterBind(ServiceDetailActivity.this, new Runnable() {
            @Override
            public void run() {
                OrderUtils.enableOrder(ServiceDetailActivity.this, mOrderModel, mSlot,
                        mOnEnableCardListener,
                        !ServiceDetailActivity.this.isFinishing() && !ServiceDetailActivity.this.isDestroyed()
                                && showToast);
            }
        });
    }

    /**
     * Wraps enableService in a second doAfterBind, so the enable runs inside two nested bound
     * callbacks, always with toasts requested.
     */
    private void bindServiceAndEnableService(int mSlot) {
        SoftSimUtil.doAfterBind(ServiceDetailActivity.this, new Runnable() {
            @Override
            public void run() {
                enableService(true, mSlot);
            }
        });
    }

    /**
     * Copies the whole displayed text, which initUI builds as the title, a colon and the order
     * number, not the number alone. Nothing is copied while the text is empty.
     */
    private void copy2Clipboard() {
        final CharSequence orderId = mBinding.tvOrderId.getText();
        if (!TextUtils.isEmpty(orderId)) {
            Utils.copy2Clipboard(this, orderId, new Runnable() {
                @Override
                public void run() {
                    Utils.showToast(AppResources.string.copy_succeed_order_id);
                }
            });
        }
    }

    /**
     * Shows a loading dialog and runs the delete request through RequestServerTask. A null
     * response shows the network-error toast and makes onFailure return true; a non-null one makes
     * it return false. On success the order is removed through Utils.removeOrder, and the loading
     * dialog closes in onPostExecute after the superclass runs.
     */
    @SuppressLint("StaticFieldLeak")
    private void deleteOrder() {
        showLoadingDialog(AppResources.string.deleting);
        new RequestServerTask<OrderStatusResponse>(OrderStatusResponse.class) {
            @Override
            public OrderStatusResponse requestServer() {
                return RedteaEngine.getInstance().getMasterConsole().getOrderController().deleteOrder(mOrderModel);
            }

            @Override
            public boolean onFailure(OrderStatusResponse orderResponse) {
                if (null != orderResponse) {
                    return false;
                }
                Utils.showToast(AppResources.string.tip_network_err);
                return true;
            }

            @Override
            public void onSuccess(OrderStatusResponse orderResponse) {
                Utils.showToast(AppResources.string.text_delete_success);
                Utils.removeOrder(mOrderModel);
            }

            @Override
            public void onPostExecute(final OrderStatusResponse response) {
                super.onPostExecute(response);
                dismissLoadingDialog();
            }
        }.start();
    }


    /**
     * Once the soft-SIM service is bound, an order still STARTING gets a stop confirmation whose
     * button clears isEnable and calls disableServiceReal. Any other state goes straight to
     * OrderUtils.disableOrder. The dialog reference is kept so an operator_plan broadcast can
     * close it.
     */
    private void disableService() {
        SoftSimUtil.doAfterBind(ServiceDetailActivity.this, new Runnable() {
            @Override
            public void run() {
                if (mOrderStatus == OrderState.ACTIVATED_STARTING
                        || mOrderStatus == OrderState.PURCHASED_STARTING) {
                    mDialogDisableOrder = DialogUtils.createAlertDialog(ServiceDetailActivity.this,
                            AppResources.string.xyy_enable_order_stop,
                            AppResources.string.xyy_enable_order_stop_tip,
                            AppResources.string.button_text_stop,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isEnable = false;
                                    OrderUtils.disableServiceReal(mOrderModel, true, false);
                                    dialog.dismiss();
                                    mDialogDisableOrder = null;
                                }
                            },
                            AppResources.string.text_cancel, null);
                } else {
                    OrderUtils.disableOrder(ServiceDetailActivity.this, mOrderModel);
                }
            }
        });

    }

    /**
     * Does nothing while a refund is pending. Otherwise it marks an enable in progress, which
     * blocks the refund dialog until that flag clears. Taps pass slot -1; intent commands pass the
     * slot extra.
     */
    private void enableServiceCheckMcc(int mSlot) {
        if (isRefund) {
            return;
        }
        isEnable = true;
        enableService(mSlot);
    }

    /**
     * Runs an enable or disable requested by the launching intent. If reading the extras throws,
     * command stays null and slot 0, so nothing runs; if reading succeeds without a slot extra,
     * slot is -1.
     */
    private void executeCommand(Intent intent) {
        if (mOrderModel == null) {
            return;
        }
        String command = null;
        int slot = 0;
        try {
            command = intent.getStringExtra(EXTRA_COMMAND);
            slot = intent.getIntExtra("slot", -1);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "getStringExtra Exception: " + e.getMessage());
        }
        // The three notices are dismissed on every call with a model, even when no command
        // follows.
        Utils.dismissNotice(304);
        Utils.dismissNotice(305);
        Utils.dismissNotice(306);
        if (command == null || command.isEmpty()) {
            return;
        }
        LogUtil.d(LOG_TAG, String.format("command = %s", command));
        switch (command) {
            // Enable acts only in ACTIVATED_INSITE or PURCHASED_INSITE, and disable only in
            // ACTIVATED_START; in other states the command is dropped silently.
            case COMMAND_ENABLE:
                DcsUtils.setOpenOrderType(this, FIVE);
                if (mOrderStatus.equals(OrderState.ACTIVATED_INSITE)
                        || mOrderStatus.equals(OrderState.PURCHASED_INSITE)) {
                    LogUtil.i(LOG_TAG, "enableOrder by command");
                    enableServiceCheckMcc(slot);
                }
                break;
            case COMMAND_DISABLE:
                if (mOrderStatus.equals(OrderState.ACTIVATED_START)) {
                    disableService();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Orders with a valid id get an OnEnableOrderListener. Others get a plain listener whose
     * prepareEnable also sets the global activating-free-order flag and redraws as
     * PURCHASED_STARTING before showing enabling progress. In both, a cancelled dual-card choice
     * or a no-hot enable clears isEnable.
     */
    private OnEnableCardListener generateListener(OrderModel order) {
        return ValidationUtil.isValidOrderId(order.getOrderId()) ?
                new OnEnableOrderListener() {

                    @Override
                    public void cancelSelectDoubleCard() {
                        isEnable = false;
                    }

                    @Override
                    public void prepareEnable() {
                        prepareEnableUpdateEnablingStatus();
                    }

                    @Override
                    public void prepareNoHotEnable() {
                        isEnable = false;
                    }

                    @Override
                    public void afterImsi() {
                    }
                }
                :
                new OnEnableCardListener() {

                    @Override
                    public void cancelSelectDoubleCard() {
                        isEnable = false;
                    }

                    // The UI is forced to PURCHASED_STARTING here, because the order state itself
                    // has not changed yet when enabling begins.
                    @Override
                    public void prepareEnable() {
                        Global.setActivatingFreeOrder(true);
                        updateUIByStatus(OrderState.PURCHASED_STARTING);
                        prepareEnableUpdateEnablingStatus();
                    }

                    @Override
                    public void prepareNoHotEnable() {
                        isEnable = false;
                    }
                };
    }

    /**
     * Records the user-entry action with the calling package and the current intent; in this class
     * it runs only from onNewIntent.
     */
    private void handleDcs() {
        DcsUserAction.addUserEnterAction(CommonUtil.getCallingPackage(this), getIntent());
    }

    /**
     * Resolves the model, preferring the serialized order over a lookup by id and type. An id of 0
     * or less without a serialized order, a failed lookup, or an order without a data plan hides
     * the root view, shows a toast and finishes. A non-empty source extra uploads where the user
     * came from. It ends with initUI, so the views must already exist.
     */
    @SuppressLint("DefaultLocale")
    private void initData(Intent intent, Serializable info) {
        int orderId = IntentUtil.getIntExtra(intent, EXTRA_ID, 0);
        int orderType = IntentUtil.getIntExtra(intent, EXTRA_TYPE, 0);
        // Set before any early return, so the controller is available to the receivers even on a
        // failing path.
        mOrderController = Global.getMasterConsole().getOrderController();
        // 1.check orderModel
        if (info != null) {
            mOrderModel = (OrderModel) info;
            LogUtil.i(LOG_TAG, String.format("initData: orderId is %d", mOrderModel.getOrderId()));
        } else {
            // Extras default to 0, so a missing id takes this path; e.g. no order_id and no
            // order_info closes the screen.
            if (orderId <= 0) {
                findViewById(AppResources.id.root_view).setVisibility(View.GONE);
                Utils.showToast(AppResources.string.tips_no_orders);
                LogUtil.e(LOG_TAG, String.format("initData(): orderId is %d", orderId));
                finish();
                return;
            }
            LogUtil.i(LOG_TAG, String.format("initData: orderId is %d", orderId));
            mOrderModel = mOrderController.getOrderById(orderId, orderType);
        }
        if (mOrderModel == null) {
            findViewById(AppResources.id.root_view).setVisibility(View.GONE);
            Utils.showToast(AppResources.string.tips_no_orders);
            LogUtil.e(LOG_TAG, String.format("initData(): order[%d] is null", orderId));
            finish();
            return;
        } else if (mOrderModel.getDataPlan() == null) {
            findViewById(AppResources.id.root_view).setVisibility(View.GONE);
            Utils.showToast(AppResources.string.tips_no_orders);
            LogUtil.e(LOG_TAG, String.format("dataPlan: order[%d] is null", orderId));
            finish();
            return;
        }

        // 2.source
        String source = IntentUtil.getStringExtra(intent, "source");
        // Only intents carrying a source extra report an entry source.
        if (!TextUtils.isEmpty(source)) {
            String callingPackage = CommonUtil.getCallingPackage(this);
            HomeFromEnum from = Utils.getUserEnterSource(callingPackage, intent);
            LogUtil.d(LOG_TAG, "from=" + from);
            AnalyticsUtils.uploadStatSource(from);
        }

        // 3.refresh UI
        initUI();
    }

    /**
     * Registers both receivers only when a model was resolved. They are unregistered in onDestroy
     * and are not registered again by onNewIntent.
     */
    private void initEvent() {
        if (mOrderModel == null) {
            return;
        }
        mBinding.tvOrderId.setOnClickListener(onClickListener);
        mBinding.tvToBuyAgain.setOnClickListener(onClickListener);

        IntentFilter filter = new IntentFilter("redtea.orders_update");
        filter.addAction("redtea.mcc_changed");  //MCC change action
        filter.addAction("redtea.operator_plan");
        filter.addAction("redtea.sim_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMasterReceiver, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("redtea.time.scan");
        filter1.addAction("redtea.enable_order.failed");
        filter1.addAction("redtea.enable_order.succ");
        filter1.addAction("redtea.update_order");
        filter1.addAction("refresh_after_pilot");
        LocalBroadcastManager.getInstance(this).registerReceiver(mAppReceiver, filter1);
    }


    /**
     * Rebuilds the whole screen from mOrderModel, which must be non-null. A DELETED state finishes
     * the screen instead of rendering.
     */
    private void initUI() {
        LogUtil.d(LOG_TAG, "initUI()" + mOrderModel.getOrderState());
        // Saves the current expand states before updateDescriptions discards the views, so an
        // expanded description stays expanded after a refresh.
        listState.clear();
        for (ExpandableTextView view : listDescText) {
            listState.add(view.getExpandState());
        }
        // The state comes from OrderUtils.getOrderState rather than the raw field. Status
        // rendering runs first, so mOrderStatus is current before the detail rows are filled.
        String orderState = OrderUtils.getOrderState(mOrderModel);
        if (OrderState.DELETED.getState().equals(orderState)) {
            finish();
            return;
        }

        OrderState state = OrderState.of(orderState);
        updateUIByStatus(state);
        PlanModel dataPlan = mOrderModel.getDataPlan();
        //order number
        String orderNo = mOrderModel.getOrderNo();
        if (!TextUtils.isEmpty(orderNo)) {
            // Only the part of the title before the first '-' is kept and trimmed; e.g. 'A - B'
            // becomes 'A', giving 'A: 12345'.
            String orderNoTitle = getString(AppResources.string.order_result_number).split("-")[0].trim();
            mBinding.tvOrderId.setText(orderNoTitle + ": " + orderNo);
            ((ViewGroup) mBinding.tvOrderId.getParent()).setVisibility(View.VISIBLE);
        } else {
            ((ViewGroup) mBinding.tvOrderId.getParent()).setVisibility(View.GONE);
        }
        boolean isFreePlan = PlanUtil.isFreePlan(dataPlan);
        //pay date and money
        String datePattern = getResources().getString(AppResources.string.date_reg);
        DateFormat dateFormat = DateFormatUtil.getFormat(datePattern, Locale.getDefault());
        // Orders with an id of 0 or less have no pay-date or amount rows.
        if (mOrderModel.getOrderId() <= 0) {
            ((ViewGroup) mBinding.tvOrderPayDate.getParent()).setVisibility(View.GONE);
            ((ViewGroup) mBinding.tvOrderMoney.getParent()).setVisibility(View.GONE);
        } else {
            ((ViewGroup) mBinding.tvOrderPayDate.getParent()).setVisibility(View.VISIBLE);
            ((ViewGroup) mBinding.tvOrderMoney.getParent()).setVisibility(View.VISIBLE);
            // Without a usable formatter, the raw pattern text is shown in place of a date.
            if (dateFormat == null) {
                mBinding.tvOrderPayDate.setText(datePattern);
            } else {
                String payDateTitle = getString(isFreePlan ? AppResources.string.received_time
                        : AppResources.string.tip_order_pay_date);
                mBinding.tvOrderPayDate.setText(payDateTitle + ": "
                        + dateFormat.format(new Date(mOrderModel.getPaymentDate())));
            }
            // Free plans show an empty amount. Paid ones show the title followed by the price
            // formatted with the plan's currency symbol.
            String money = isFreePlan ? ""
                    : getString(AppResources.string.tip_order_money) + ": "
                    + SuTextUtils.getPrice(dataPlan.getCurrencySymbol(), mOrderModel.getAmount());
            mBinding.tvOrderMoney.setText(money);
        }
        //update plan desc
        if (mBinding.groupPlanDesc.getVisibility() != View.GONE) {
            // Descriptions are rebuilt only while the group is not GONE, so once
            // updateDescriptions hides it for an empty list, later refreshes skip it. A free plan
            // without server descriptions uses FreePlanModel's built-in list.
            List<PlanDescModel> descriptions = dataPlan.getDataPlanDescriptions();
            if (descriptions == null || descriptions.size() == 0) {
                if (isFreePlan) {
                    descriptions = FreePlanModel.createDescriptions();
                }
            }
            updateDescriptions(descriptions);
        }
        // Runs last, so an enable in progress can override the button text and enabled state just
        // set by updateUIByStatus.
        updateEnablingStatus();
    }

    /**
     * Sets up the toolbar over the scroll view, the bottom margin under gesture navigation, nested
     * scrolling, the deferred height capture and the task bar status.
     */
    private void initView() {
        mToolbar = initToolbar(AppResources.string.title_order_detail, mBinding.scrollView);
        if (isGestureNavMode()) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBinding.rlBottom.getLayoutParams();
            // The margin becomes the converted navigation bar height plus MARGIN_BOTTOM; e.g. a
            // converted height of 24 gives 36.
            int navBarHeight = CommonUtil.px2dip(this, getNavBarHeightRes(this));
            lp.bottomMargin = navBarHeight + MARGIN_BOTTOM;
            mBinding.rlBottom.setLayoutParams(lp);
        }
        ViewCompat.setNestedScrollingEnabled(mBinding.scrollView, true);
        // Posted so the heights are read after the first layout; measured heights read before
        // layout are 0.
        mBinding.scrollView.post(new Runnable() {
            @Override
            public void run() {
                mGroupPlanDescMeasuredHintHeight = mBinding.groupPlanDescHint.getMeasuredHeight();
                mGroupPlanDescMeasuredHeight = mBinding.groupPlanDesc.getMeasuredHeight();
            }
        });
        //消息bar
        final View rootView = findViewById(AppResources.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView);
        }
    }

    @Override
    public int jumpMainPageOnNotExistActivity() {
        return 1;
    }

    /**
     * Button styles depend on the layout, so they are rebuilt after OrderUtils adapts to the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OrderUtils.updateLayout(newConfig);
        setButtonStyle();
    }

    /**
     * Binds the soft-SIM service if needed, picks the order source, and then runs setup in a fixed
     * order before any intent command.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(LOG_TAG, "onCreate:()");
        mBinding = ActivityServiceDetialBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        if (!Global.getMasterConsole().getSoftSimController().isServiceBound()) {
            Global.getMasterConsole().getSoftSimController().bindService();
        }

        Serializable info = null;
        Intent intent = getIntent();
        // A saved model takes precedence over the intent extra, so a recreated screen shows the
        // last model it held rather than the launch one.
        if (savedInstanceState != null) {
            info = savedInstanceState.getSerializable(EXTRA_INFO);
        } else if (intent != null) {
            info = intent.getSerializableExtra(EXTRA_INFO);
        }
        // The order matters. Views come before data because initUI writes to them, data before
        // events because initEvent needs a model, and setButtonStyle after rendering because it
        // reads the visibility that showOrderStatus set.
        initView();
        initData(intent, info);
        initEvent();
        setButtonStyle();

        // Runs after rendering so mOrderStatus is set; if initData closed the screen, the null
        // model makes it return at once.
        executeCommand(getIntent());
    }

    /**
     * Without a model, no menu is shown. The delete item appears for REFUNDED, EXPIRED and USEDUP,
     * and for OBSOLETE only when the plan is free or the amount is 0. For example, an obsolete
     * paid order with amount 0 can be deleted, and one with amount 5 cannot.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mOrderModel == null) {
            return false;
        }
        getMenuInflater().inflate(AppResources.menu.action_menu_delete, menu);
        mMenuItem = menu.findItem(AppResources.id.delete);
        mMenuItem.setVisible(false);
        String orderState = mOrderModel.getOrderState();
        boolean isVisible = false;
        if (orderState.equals(OrderState.OBSOLETE.getState())) {  //Cancel
            if (PlanUtil.isFreePlan(mOrderModel.getDataPlan()) || mOrderModel.getAmount() == 0) {
                isVisible = true;
            }
        } else if (orderState.equals(OrderState.REFUNDED.getState())  //Refund
                || orderState.equals(OrderState.EXPIRED.getState())
                || orderState.equals(OrderState.USEDUP.getState())) {
            isVisible = true;
        }
        mMenuItem.setVisible(isVisible);
        mMenuItem.setOnMenuItemClickListener(onClickListener);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Unregisters both receivers, drops the description lists and views, resets the OrderUtils
     * layout and releases the button wrappers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMasterReceiver);
        if (listState != null) {
            listState.clear();
            listState = null;
        }
        if (listDescText != null) {
            listDescText.clear();
            listDescText = null;
        }
        mBinding.llPlanDesc.removeAllViews();

        if (mOnEnableCardListener != null) {
            mOnEnableCardListener = null;
        }
        OrderUtils.updateLayout(null);
        if (mSingleButtonWrap != null) {
            mSingleButtonWrap.release();
        }

        if (mSimpleButtonGroupCtrl != null) {
            mSimpleButtonGroupCtrl.release();
        }
    }

    /**
     * Closes the cached delete dialog on a window-mode change; it stays cached for the next tap.
     */
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if (mDeleteBottomDialog != null) {
            mDeleteBottomDialog.dismiss();
        }
    }

    /**
     * setIntent runs first so that handleDcs and executeCommand read the new intent through
     * getIntent. initData may finish the activity if the new intent has no resolvable order, and
     * the receivers from the first initEvent stay registered.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 设置新传入的 Intent
        setIntent(intent);
        if (intent != null) {
            //init order details
            Serializable info = intent.getSerializableExtra(EXTRA_INFO);
            initData(intent, info);

            // dcs
            handleDcs();

            executeCommand(getIntent());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFirst = false;
    }

    /**
     * Saving the model lets onCreate restore it ahead of the intent extra.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(EXTRA_INFO, mOrderModel);
    }

    /**
     * Uses a two-button group when both buttons are visible and a single wrap for buy-again alone.
     * When buy-again is not visible, the status button gets a single wrap. If buy-again is visible
     * and the status button is INVISIBLE, nothing is rebuilt after the release.
     */
    public void setButtonStyle() {
        int visibility1 = mBinding.tvToBuyAgain.getVisibility();
        int visibility2 = mBinding.btnOrderStatus.getVisibility();
        //release
        if (mSimpleButtonGroupCtrl != null) {
            mSimpleButtonGroupCtrl.release();
        }
        if (mSingleButtonWrap != null) {
            mSingleButtonWrap.release();
        }
        //set
        if (visibility1 == View.VISIBLE) {
            if (visibility2 == View.VISIBLE) {
                mSimpleButtonGroupCtrl = UIUtil.setSimpleButtonGroupCtrl(
                        new COUIButton[]{mBinding.tvToBuyAgain, mBinding.btnOrderStatus});
            } else if (visibility2 == View.GONE) {
                mSingleButtonWrap = UIUtil.setSingleButtonWrap(mBinding.tvToBuyAgain);
            }
        } else {
            mSingleButtonWrap = UIUtil.setSingleButtonWrap(mBinding.btnOrderStatus);
        }
    }

    /**
     * set remaining data to tvOrderStatus and remaining time to tvRemainingTime,
     * or hide both
     *
     * @param model
     */
    private void setUsageStatus(int usageStatus, OrderModel model, OrderState orderStatus) {
        // A null state leaves the rows untouched.
        if (orderStatus == null) {
            return;
        }
        switch (usageStatus) {
            case USAGE_STATUS_0:
                break;
            case USAGE_STATUS_1:
                mBinding.llExpTime.setVisibility(View.GONE);
                mBinding.llRemainingTime.setVisibility(View.VISIBLE);
                //1 获取流量单位
                String type = OrderUtils.getRemainDataType(model, TYPE_REMAIN);
                //2默认取别无限制返回文案

                int noData = getTextResource(type, TYPE_REMAINING);
                // The activated-but-not-running states use the stopped wording. For example,
                // type_gb in ACTIVATED_INSITE gives text_stopped_remaining_g, while in
                // ACTIVATED_START it gives text_usage_remaining_g.
                if (orderStatus.getState().equals(OrderState.ACTIVATED_INSITE.getState())
                        || orderStatus.getState().equals(OrderState.ACTIVATED_OUTSITE.getState())) {
                    int stop = getTextResource(type, TYPE_REMAIN_STOP);
                    noData = stop;
                }
                String remainData = OrderUtils.getRemainDataStr(model, noData, TYPE_REMAIN);
                //3是否需要仪表盘控制，不需要返回文案
                if (!PlanUtil.isNeedVolumeControl(model.getDataPlan())) {
                    // Plans without volume control replace the remaining string with the
                    // TYPE_USE_UP variant and the USAGE mode keys, using the same stopped-state
                    // rule.
                    String usage = OrderUtils.getRemainDataType(model, TYPE_USE_UP);
                    int noData1 = getTextResource(usage, TYPE_USAGE_REMAIN);
                    if (orderStatus.getState().equals(OrderState.ACTIVATED_INSITE.getState())
                            || orderStatus.getState().equals(OrderState.ACTIVATED_OUTSITE.getState())) {
                        int stop = getTextResource(usage, TYPE_USAGE_REMAIN_STOP);
                        noData1 = stop;
                    }
                    remainData = OrderUtils.getRemainDataStr(model, noData1, TYPE_USE_UP);
                }
                mBinding.tvOrderStatus.setText(remainData);
                // The remaining time is always refreshed alongside the data text in this mode.
                String remainTime = OrderUtils.getRemainTimeStr(false, model);
                mBinding.tvRemainingTime.setText(remainTime);
                break;
            case USAGE_STATUS_2:
                mBinding.llRemainingTime.setVisibility(View.GONE);
                mBinding.llExpTime.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the location page for the plan's location id, which is the re-buy path; it does
     * nothing without a model or plan.
     */
    private void jump2LocationDetail() {
        if (mOrderModel == null) {
            return;
        }
        PlanModel plan = mOrderModel.getDataPlan();
        if (plan == null) return;
        int code = plan.getLocationId();
        TurningUtil.turning2LocationDetail(this, code);
    }

    /**
     * Clears the dismissed flag so the enabling dialog can show again, then broadcasts sim_changed
     * with sim_action 100 to local listeners. That broadcast includes mMasterReceiver here, which
     * calls updateEnablingStatus again once delivered. The direct call updates the screen right
     * away.
     */
    private void prepareEnableUpdateEnablingStatus() {
        Constants.isDismissEnablingDialog = false;
        Intent intent = new Intent("redtea.sim_changed");
        intent.putExtra("sim_action", 100);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        updateEnablingStatus();
    }

    private void reBuy() {
        jump2LocationDetail();
    }

    /**
     * Submits a refund through RequestServerTask, with the same null-response handling as
     * deleteOrder.
     */
    @SuppressLint("StaticFieldLeak")
    private void refund() {
        showLoadingDialog(AppResources.string.submitting);
        new RequestServerTask<OrderStatusResponse>(OrderStatusResponse.class) {
            @Override
            public OrderStatusResponse requestServer() {
                return RedteaEngine.getInstance().getMasterConsole().getOrderController().refundOrder(mOrderModel);
            }

            @Override
            public boolean onFailure(OrderStatusResponse orderResponse) {
                if (null != orderResponse) {
                    return false;
                }
                Utils.showToast(AppResources.string.tip_network_err);
                return true;
            }

            @Override
            public void onSuccess(OrderStatusResponse orderResponse) {
                OrderController controller = Global.getMasterConsole().getOrderController();
                // The controller stores the returned status with a null start date, and the
                // in-memory model takes the same status, so a later reload agrees with this
                // screen.
                controller.updateOrderStateAndStartDate(mOrderModel, orderResponse.getOrderStatus(), null);
                mOrderModel.setOrderState(orderResponse.getOrderStatus());
                // The screen is drawn as REFUNDING directly, and the limit-message intent is sent
                // with code 4 for this order.
                updateUIByStatus(OrderState.REFUNDING);
                RedteaSeedlingCardUtil.sendLimitMessageIntent(ServiceDetailActivity.this, 4, mOrderModel);
                Utils.showToast(AppResources.string.text_submit_success);
            }
            @Override
            public void onPostExecute(final OrderStatusResponse response) {
                super.onPostExecute(response);
                dismissLoadingDialog();
            }

        }.start();
    }

    /**
     * 底部状态
     *
     * @param orderStatus 状态
     */

    private void showBottomStatusByStatus(OrderState orderStatus) {
        // Maps the state to a status-button label and a buy-again label, and showOrderStatus hides
        // the button whose label is empty. Free plans never get a refund label. States not listed
        // leave the buttons unchanged.
        Log.i(LOG_TAG, "orderStatus= " + orderStatus.getState());
        switch (orderStatus) {
            case ACTIVATED_START:
            case ACTIVATED_INSITE:
            case ACTIVATED_OUTSITE:
                if (orderStatus == OrderState.ACTIVATED_START) {
                    showOrderStatus(getString(AppResources.string.text_order_stop), "");
                    mBinding.btnOrderStatus.setEnabled(true);
                } else {
                    showOrderStatus(getString(AppResources.string.xyy_plan_card_pause), "");
                    mBinding.btnOrderStatus.setEnabled(true);
                }
                break;
            case PURCHASED_STARTING:
            case PURCHASED_OUTSITE:
            case PURCHASED_INSITE:
            case PURCHASED:
                // While starting, the refund label is shown but its button is disabled; the status
                // button keeps whatever enabled flag it had.
                if (orderStatus == OrderState.PURCHASED_STARTING) {
                    boolean isFreePlan = PlanUtil.isFreePlan(mOrderModel.getDataPlan());
                    showOrderStatus(getString(AppResources.string.text_order_opening),
                            isFreePlan ? "" : getString(AppResources.string.text_go_refund));
                    mBinding.tvToBuyAgain.setEnabled(false);
                } else {
                    showOrderStatus(getString(AppResources.string.text_order_open),
                            PlanUtil.isFreePlan(mOrderModel.getDataPlan()) ? ""
                                    : getString(AppResources.string.text_go_refund));
                    mBinding.btnOrderStatus.setEnabled(true);
                    mBinding.tvToBuyAgain.setEnabled(true);
                }
                break;
            // Finished states pass only the re-buy label, which showOrderStatus moves onto the
            // status button for paid plans and hides entirely for free ones.
            case REFUNDED:
            case REFUNDING:
            case USEDUP:
            case EXPIRED:
            case OBSOLETE:
            case RESERVED:
                showOrderStatus("", getString(AppResources.string.text_re_buy));
                mBinding.tvToBuyAgain.setEnabled(true);
                break;
            case PURCHASED_STOPPING:
                showOrderStatus(getString(AppResources.string.text_order_stopping),
                        PlanUtil.isFreePlan(mOrderModel.getDataPlan()) ? ""
                                : getString(AppResources.string.text_go_refund));
                mBinding.tvToBuyAgain.setEnabled(false);
                mBinding.btnOrderStatus.setEnabled(false);
                break;
            case ACTIVATED_STARTING:
                showOrderStatus(getString(AppResources.string.text_order_opening), "");
                break;
            case ACTIVATED_STOPPING:
                showOrderStatus(getString(AppResources.string.text_order_stopping), "");
                mBinding.tvToBuyAgain.setEnabled(false);
                mBinding.btnOrderStatus.setEnabled(false);
                break;
        }

    }

    private void showDeleteDialog() {
        if (mDeleteBottomDialog == null) {
            mDeleteBottomDialog = DialogUtils.createBottomDialogWithSingleBtnATip(this,
                    getString(AppResources.string.xyy_title_delete_plan), null,
                    getString(AppResources.string.xyy_delete), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The network is checked when the user confirms, not when the dialog
                            // opens.
                            if (NetworkUtil.isNetworkAvailable(ServiceDetailActivity.this)) {
                                deleteOrder();
                            } else {
                                Utils.showToast(AppResources.string.tip_network_err);
                            }
                        }
                    }, getString(AppResources.string.text_cancel), null);
        }
        mDeleteBottomDialog.show();
    }

    private void showNoArriveDialog() {
        if (mOrderModel==null){
            return;
        }
        PlanModel plan = mOrderModel.getDataPlan();
        // When the plan's enable condition equals 1, the fixed tip dialog is created and returned
        // early, so enabling is not offered. Otherwise the shared not-arrived dialog lets the user
        // enable in slot -1.
        if (plan!=null && plan.getEnableMccCondition()==1){
            DialogUtils.createAlertDialog(this,
                    AppResources.string.xyy_plan_do_not_enable_tip2,
                    AppResources.string.xyy_plan_do_not_enable_content,null
            );
            return;
        }
        DialogUtils.showNoArriveDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enableServiceCheckMcc(-1);
            }
        });
    }

    private void showOrderStatus(String btnString, String tvString) {
        Log.i(LOG_TAG, "btnString " + btnString + " tvString " + tvString);

        // Both labels set means both buttons show. Only the button label means buy-again hides.
        // Only the buy-again label on a paid plan moves that label onto the status button, e.g.
        // ("", re-buy). On a free plan both buttons hide. Both empty leaves visibility unchanged.
        if (!TextUtils.isEmpty(btnString) && !TextUtils.isEmpty(tvString)) {
            mBinding.btnOrderStatus.setVisibility(View.VISIBLE);
            mBinding.tvToBuyAgain.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(btnString)) {
            mBinding.tvToBuyAgain.setVisibility(View.GONE);
            mBinding.btnOrderStatus.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(tvString)) {
            if (mOrderModel != null && !PlanUtil.isFreePlan(mOrderModel.getDataPlan())) {
                mBinding.tvToBuyAgain.setVisibility(View.GONE);
                mBinding.btnOrderStatus.setVisibility(View.VISIBLE);
                btnString = tvString;
            } else {
                mBinding.tvToBuyAgain.setVisibility(View.GONE);
                mBinding.btnOrderStatus.setVisibility(View.GONE);
            }
        }
        // Both texts are set whatever the visibility, and the click listener is attached again on
        // every call.
        mBinding.tvToBuyAgain.setText(tvString);
        mBinding.btnOrderStatus.setText(btnString);
        mBinding.btnOrderStatus.setOnClickListener(onClickListener);

    }

    private void showRefundDialog() {
        if (isEnable) {
            return;
        }
        // isRefund is set before the dialog opens, so a tap on enable during the dialog is
        // ignored.
        isRefund = true;
        Global.stopEnableOrderCountdown();
        String text_refund = getString(AppResources.string.xyy_content_refund);
        String title = getString(AppResources.string.xyy_title_refund_plan);
        // The dialog is built once and then reused; its network check runs on confirm, and a
        // missing network clears isRefund.
        if (mRefundBottomDialog == null) {
            mRefundBottomDialog = new COUIAlertDialogBuilder(this)
                    .setTitle(title)
                    .setMessage(text_refund)
                    .setCancelable(true)
                    .setPositiveButton(AppResources.string.text_go_refund, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (NetworkUtil.isNetworkAvailable(ServiceDetailActivity.this)) {
                                refund();
                            } else {
                                isRefund = false;
                                Utils.showToast(AppResources.string.tip_network_err);
                            }

                        }
                    })
                    .setNegativeButton(AppResources.string.text_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isRefund = false;
                        }
                    })
                    .show();
        }
        mRefundBottomDialog.show();
    }

    /**
     * Joins the descriptions into one bullet text. A type-3 entry is kept only for orders with an
     * id of 0 or less, placed first, and then the list is reversed. Example: [A(1), B(3), C(2)]
     * with id 0 gives '• C\n• A\n• B\n'; with id 5 it gives '• C\n• A\n'.
     */
    private String sortDesc(List<PlanDescModel> redteaDescModelList) {
        List<PlanDescModel> list = new ArrayList<>();
        PlanDescModel planDesc = null;
        for (PlanDescModel redteaDescModel : redteaDescModelList) {
            // When several type-3 entries exist, only the last one is kept.
            if (redteaDescModel.getType() == 3) {
                if (mOrderModel.getOrderId() <= 0) {
                    planDesc = appendPoint(redteaDescModel);
                }
            } else {
                list.add(appendPoint(redteaDescModel));
            }
        }
        List<PlanDescModel> planList = new ArrayList<>();
        if (planDesc != null) {
            planList.add(planDesc);
        }
        planList.addAll(list);
        Collections.reverse(planList);
        StringBuilder sb = new StringBuilder();
        for (PlanDescModel model : planList) {
            if (model != null) {
                sb.append(model.getDescription()).append("\n");
            }
        }
        return sb.toString();
    }

    /**
     * Registers the new view and its state. When listState's first entry, the state saved from the
     * previous render, equals 1, the new view opens in state 1. The hint view receives the same
     * text.
     */
    private void updateDescriptionView(View itemView, String description) {
        ExpandableTextView tvDesc = itemView.findViewById(AppResources.id.tv_desc);
        listDescText.add(tvDesc);
        listState.add(tvDesc.getExpandState());
        tvDesc.setLastHint(null, null);
        tvDesc.setMaxLinesOnShrink(100);
        if (listState.get(0) == 1) {
            tvDesc.setExpandState(1);
        }
        tvDesc.setText(description);
        mBinding.tvDescHint.setText(description);
    }

    /**
     * All descriptions go into a single inflated item rather than one view per entry. An empty or
     * null list hides the whole group.
     */
    private void updateDescriptions(final List<PlanDescModel> list) {
        if (list != null && !list.isEmpty()) {
            mBinding.llPlanDesc.removeAllViews();
            listDescText.clear();
            View itemView;
            String desc = sortDesc(list);
            itemView = View.inflate(this, AppResources.layout.item_plan_desc, null);
            updateDescriptionView(itemView, desc);
            mBinding.llPlanDesc.addView(itemView);
            mBinding.groupPlanDesc.setVisibility(View.VISIBLE);
        } else {
            mBinding.groupPlanDesc.setVisibility(View.GONE);
        }
    }

    private void updateEnablingStatus() {
        // A model whose id differs from the globally tracked enabling order id, or a sim state of
        // -1, leaves the screen untouched.
        if (mOrderModel != null && mOrderModel.getOrderId() != Constants.sEnablingOrderId) {
            return;
        }
        if (Constants.sCurrentEnablingSimState == -1) {
            return;
        }
        int tip = AppResources.string.xyy_enable_order_load_service_ing;
        // Each progress code picks the tip text. Only 100 rewrites the status button to 'opening'
        // and disables it; 101 to 103 keep it enabled so the order can still be stopped.
        switch (Constants.sCurrentEnablingSimState) {
            case 100:
                tip = AppResources.string.xyy_enable_order_load_service_ing;
                mBinding.btnOrderStatus.setText(getString(AppResources.string.text_order_opening));
                mBinding.btnOrderStatus.setEnabled(false);
                break;
            case 101:
                tip = AppResources.string.xyy_enable_order_search_nw_ing2;
                mBinding.btnOrderStatus.setEnabled(true);
                break;
            case 102:
                tip = AppResources.string.xyy_enable_order_link_nw_ing2;
                mBinding.btnOrderStatus.setEnabled(true);
                break;
            case 103:
                tip = AppResources.string.xyy_enable_order_check_nw_ing2;
                mBinding.btnOrderStatus.setEnabled(true);
                break;
            default:
                break;
        }


        // Once the user closes the enabling dialog, the flag stays set and later calls skip it
        // until prepareEnableUpdateEnablingStatus clears it.
        if (Constants.isDismissEnablingDialog) return;
        showLoadingDialog(tip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Constants.isDismissEnablingDialog = true;
                Utils.showToast(AppResources.string.xyy_enable_normal_plan_status_toast);
            }
        });
    }

    /**
     * Draws the name, days, short description, bottom buttons, status text and sub line for the
     * given state. It reads the plan without a null check, so initData's plan check must have
     * passed.
     */
    private void updateUIByStatus(OrderState orderState) {
        LogUtil.d(LOG_TAG, "updateUIByStatus() called with: statubs = [" + orderState.name() + "]");

        PlanModel plan = mOrderModel.getDataPlan();
        String dataPlanName = SuTextUtils.createOrderName(plan);
        int purchasedDays = mOrderModel.getPurchasedDays();
        mBinding.tvOrderName.setText(dataPlanName);

        final int type = plan.getType();
        // Only plan types 1 and 3 show days. Zero purchased days gives empty text; e.g. 7 gives
        // the plural string formatted with 7.
        if (type == 1 || type == 3) {
            mBinding.tvDays.setVisibility(View.VISIBLE);
            String days = "";
            if (purchasedDays != 0) {
                days = Global.sContext.getResources().getQuantityString(AppResources.plurals.text_all_days,
                        purchasedDays, purchasedDays);
            }
            mBinding.tvDays.setText(days);
        }
        //Update Description
        String orderDesc = mOrderModel.getDataPlan().getShortDescription();
        // An empty short description falls back to the free-plan template with the location name,
        // or to a fixed string for other plans.
        if (TextUtils.isEmpty(orderDesc)) {
            if (PlanUtil.isFreePlan(plan)) {
                orderDesc = String.format(FreePlanModel.getDataPlanDescription(this), plan.getLocationName());
            } else {
                orderDesc = getString(AppResources.string.xyy_free_plan_use_dialog_tips);
            }
        }
        mBinding.tvPlanDesc.setText(orderDesc);

        showBottomStatusByStatus(orderState);

        // Orders with an id of 0 or less never show the sub line.
        boolean isFreeOrder = mOrderModel.getOrderId() <= 0;

        String orderSub = null;
        switch (orderState) {
            case PURCHASED_OUTSITE:
            case PURCHASED_INSITE:
                if (!isFreeOrder) {
                    orderSub = OrderUtils.getActiveBeforeFormat(this, mOrderModel);
                }
                mBinding.tvOrderStatus.setText(AppResources.string.text_order_inactive);
                break;
            case ACTIVATED_STARTING:
            case ACTIVATED_STOPPING:
                if (!isFreeOrder) {
                    orderSub = OrderUtils.getOverTimeFormat(this, mOrderModel);
                }
                break;
            case PURCHASED_STARTING:
            case PURCHASED_STOPPING:
                if (!isFreeOrder) {
                    orderSub = OrderUtils.getActiveBeforeFormat(this, mOrderModel);
                }
                break;
            case REFUNDED:
                int refund = PlanUtil.isFreePlan(plan) ? AppResources.string.tip_expired : AppResources.string.date_back_reg;
                mBinding.tvOrderStatus.setText(refund);
                setUsageStatus(USAGE_STATUS_2, mOrderModel, orderState);
                break;
            case REFUNDING:
                int refund1 = PlanUtil.isFreePlan(plan) ? AppResources.string.tip_expired : AppResources.string.text_order_refunding_new;
                mBinding.tvOrderStatus.setText(refund1);
                setUsageStatus(USAGE_STATUS_2, mOrderModel, orderState);
                break;
            case USEDUP:
            case EXPIRED:
                mBinding.tvOrderStatus.setText(AppResources.string.tip_expired);
                setUsageStatus(USAGE_STATUS_2, mOrderModel, orderState);
                break;
            case ACTIVATED_START:
            case ACTIVATED_INSITE:
            case ACTIVATED_OUTSITE:
                if (!isFreeOrder) {
                    orderSub = OrderUtils.getOverTimeFormat(this, mOrderModel);
                }
                //set remaining time
                setUsageStatus(USAGE_STATUS_1, mOrderModel, orderState);
                break;
            case OBSOLETE:
                // An amount over 0 shows auto-refunding, and otherwise obsoleted; a free plan
                // always shows obsoleted. This is the only state that makes the expiry row
                // visible.
                int obsoleted = mOrderModel.getAmount() > 0 ? AppResources.string.text_order_auto_refunding : AppResources.string.tip_obsoleted;
                obsoleted = PlanUtil.isFreePlan(plan) ? AppResources.string.tip_obsoleted : obsoleted;
                mBinding.tvOrderStatus.setText(obsoleted);
                mBinding.llExpTime.setVisibility(View.VISIBLE);
                if (!isFreeOrder) {
                    orderSub = OrderUtils.getOverTimeFormat(this, mOrderModel);
                }
                break;
        }
        // Recorded after drawing, so the receivers and handlers act on what the user sees.
        mOrderStatus = orderState;
        // A null sub hides both the sub and its title; a value shows the sub without changing the
        // title's visibility.
        if (orderSub == null) {
            mBinding.tvOrderSub.setVisibility(View.GONE);
            mBinding.tvOrderStubTitle.setVisibility(View.GONE);
        } else {
            mBinding.tvOrderSub.setText(orderSub);
            mBinding.tvOrderSub.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefixes '• ' unless the text already starts with it, and writes the result back into the
     * same object; e.g. 'Covers 3 countries' becomes '• Covers 3 countries'. Empty or null text is
     * left as it is.
     */
    public PlanDescModel appendPoint(PlanDescModel planDesc) {

        String description = planDesc.getDescription();
        String point = "• ";
        if (!TextUtils.isEmpty(description)) {
            if (!description.substring(0, 2).equals(point)) {
                description = point + description;
            }
        }
        planDesc.setDescription(description);
        return planDesc;
    }


    /**
     * Resolves a string resource from unit type and mode. The type must be non-null, because a
     * switch on a null string throws. An unknown type or mode, or type_non, gives no_data_volume;
     * e.g. type_mb with TYPE_USAGE_REMAIN gives text_usage_remaining_day_m.
     */
    public int getTextResource(String type, String mode) {
        int text;
        switch (type) {
            case "type_mb":
                switch (mode) {
                    case TYPE_REMAINING:
                        text = AppResources.string.text_usage_remaining_m;
                        break;
                    case TYPE_REMAIN_STOP:
                        text = AppResources.string.text_stopped_remaining_m;
                        break;
                    case TYPE_USAGE_REMAIN:
                        text = AppResources.string.text_usage_remaining_day_m;
                        break;
                    case TYPE_USAGE_REMAIN_STOP:
                        text = AppResources.string.text_stopped_remaining_day_m;
                        break;
                    default:
                        text = AppResources.string.no_data_volume;
                        break;
                }
                break;
            case "type_gb":
                switch (mode) {
                    case TYPE_REMAINING:
                        text = AppResources.string.text_usage_remaining_g;
                        break;
                    case TYPE_REMAIN_STOP:
                        text = AppResources.string.text_stopped_remaining_g;
                        break;
                    case TYPE_USAGE_REMAIN:
                        text = AppResources.string.text_usage_remaining_day_g;
                        break;
                    case TYPE_USAGE_REMAIN_STOP:
                        text = AppResources.string.text_stopped_remaining_day_g;
                        break;
                    default:
                        text = AppResources.string.no_data_volume;
                        break;
                }
                break;
            case "type_non":
            default:
                text = AppResources.string.no_data_volume;
                break;
        }
        return text;
    }
}
