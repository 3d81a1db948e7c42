/*
 * Shows the user's order list and drives receiving, enabling and disabling orders from it.
 * onCreate registers a local broadcast receiver for order, registration, timer and SIM events.
 * onCreateView binds the views, builds the presenter and adapter, and then wires the adapter to
 * the countdown and to the enable callback. Incoming intents reach executeCommand, which stores
 * the jump URI and runs an "enable" or "disable" command only when the caller is this same
 * package. onResume and the register-success broadcast either start a receive request for a
 * matching jump URI or ask the presenter to reload orders, and onDestroy undoes the registration,
 * the listener and any pending request.
 */
package com.torleren.roaming.fragments;

import res.LayoutResIds;

import LocalBroadcastHolder.BroadcastSender;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.CommonUtil;
import com.torleren.masterbase.lite.util.Constants;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.ReceiveOrderResponse;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.R;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.activites.LoadingDialogActivity;
import com.torleren.roaming.activites.MoreActivity;
import com.torleren.roaming.adapters.OrderAdapter;
import com.torleren.roaming.databinding.ActivityAllOrdersBinding;
import com.torleren.roaming.fragments.order.OrderContract;
import com.torleren.roaming.fragments.order.OrderPresenter;
import com.torleren.roaming.interfaces.OnEnableCardListener;
import com.torleren.roaming.interfaces.OnEnableOrderListener;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.UIOrderModel;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.SoftSimUtil;
import com.torleren.roaming.utils.UIUtil;
import com.torleren.roaming.utils.Utils;
import com.torleren.roaming.utils.dcs.DcsUtils;
import com.torleren.roaming.view.AppBarLayoutWithDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AllOrdersFragment extends BaseFragment implements OrderContract.View {
    private static final String LOG_TAG = "AllOrdersActivity";

    /**
     * Compared against the plan's getEnableMccCondition() in executeCommand. A plan with this
     * value is not enabled, and an alert dialog is shown instead.
     */
    public static final int LIMIT_CONDITION = 1;
    public static final int UN_LIMIT_CONDITION = 0;

    /**
     * Boolean intent extra read in executeCommand. When it is true, a notice is dismissed before
     * the command is handled.
     */
    public static final String EXTRA_NOTIFICATION_ARRIVE = "NOTIFICATION_ARRIVE";

    private static final int FIVE = 5;

    private RecyclerView mOrderListView;
    private COUIEmptyStateView mLlNoOrder;
    private OrderAdapter mOrderAdapter;

    private OrderPresenter mOrderPresenter;

    private List<UIListModel<UIOrderModel>> mOrderList = new ArrayList<>();

    private MyBroadcastReceiver mReceiver;

    /**
     * Records whether the order controller already had an enabled order when the last enable
     * callback was built. While it is true, operator-plan broadcasts with card_action 102 or 109
     * skip the redraw; card_action 100, 101, 103 or 106 resets it to false.
     */
    private boolean mIsHotEnable;

    /**
     * Taken from the launching intent in executeCommand and read by isReceiveOrder and
     * receiveOrder. receiveOrder sets it back to null once a request has started, so each URI is
     * received once.
     */
    private String mJumpUri;

    /**
     * Kept so onDestroy can cancel the request if it has not already been cancelled.
     */
    private RequestServerTask<ReceiveOrderResponse> mReceiveOrderRequestServerTask;

    /**
     * Builds the callback that OrderUtils.enableOrder drives for one order. An order whose id
     * fails isValidOrderId gets a card listener that flags a free-order activation in Global. That
     * listener then either sets the receive-free-order preference and shows a loading dialog with
     * a 245000 ms timeout, when isFakeOrder2 matches, or broadcasts the enabling status. Every
     * other order gets an order listener whose prepareEnable only broadcasts the status and whose
     * afterImsi does nothing.
     */
    private OrderAdapter.OnEnabledListener mListener = new OrderAdapter.OnEnabledListener() {
        @Override
        public OnEnableCardListener onEnabled(int order, OrderModel order1) {
            // Read each time a callback is built, before enabling starts, so the operator-plan
            // broadcasts handled later compare against the state at that moment.
            mIsHotEnable = Global.getMasterConsole().getOrderController().hasEnabledOrder();
            final OrderModel orderModel = order1;
            if (!ValidationUtil.isValidOrderId(order1.getOrderId())) {
                return new OnEnableCardListener() {
                    @Override
                    public void prepareEnable() {
                        Global.setActivatingFreeOrder(true);
                        if (PlanUtil.isFakeOrder2(orderModel.getOrderId())) {
                            PrefSettings.getInstance(Global.sContext).setReceiveFreeOrder(true);
                            showLoadingDialog(R.string.receive_loading, 245000);
                        } else {
                            prepareEnableUpdateEnablingStatus();
                        }
                    }
                };
            }
            return new OnEnableOrderListener() {
                @Override
                public void prepareEnable() {
                    prepareEnableUpdateEnablingStatus();
                }

                @Override
                public void afterImsi() {

                }
            };
        }
    };


    /**
     * Passes -1 as timeoutMs, so the dialog has no timeout.
     */
    private void showLoadingDialog(int stringId) {
        showLoadingDialog(stringId, -1);
    }

    /**
     * Returns silently when the fragment is detached and getActivity() is null. The host must be a
     * MainActivity, because it is cast to that type.
     */
    private void showLoadingDialog(int stringId, int timeoutMs) {
        LoadingDialogActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.showLoadingDialog(stringId, timeoutMs);
    }

    /**
     * Called from broadcast and request callbacks, which can arrive after the fragment has left
     * its activity; the null check covers that case.
     */
    private void dismissLoadingDialog() {
        LoadingDialogActivity activity = (MainActivity) getActivity();
        if (activity == null) {
            return;
        }
        activity.dismissLoadingDialog();
    }

    /**
     * Enabling waits until SoftSimUtil.doAfterBind runs the Runnable. The callback is then built
     * fresh through mListener.onEnabled, so mIsHotEnable is re-read at that point. The SIM slot is
     * passed on unchanged, and it is -1 when the intent carried none. A null order is only logged.
     */
    private void enableOrder(final OrderModel orderModel, final int simId) {
        SoftSimUtil.doAfterBind(this, new Runnable() {
            @Override
            public void run() {
                if (orderModel != null && mListener != null) {
                    OnEnableCardListener listener = mListener.onEnabled(0, orderModel);
                    OrderUtils.enableOrder(mActivity, orderModel, simId, listener);
                } else {
                    LogUtil.i(LOG_TAG, "command enable order: useful order is null");
                }
            }
        });
    }


    /**
     * Needs mOrderListView to be bound already. When mActivity is null, no presenter or adapter is
     * built, and the later calls skip on their null checks.
     */
    private void initData() {
        if (mActivity != null) {
            mOrderPresenter = new OrderPresenter(mActivity, this);

            mOrderAdapter = new OrderAdapter(mActivity);
            mOrderListView.setLayoutManager(new LinearLayoutManager(mActivity));
            mOrderListView.setAdapter(mOrderAdapter);
        }

        // Marks the order being enabled before the presenter processes the order data.
        updateEnablingStatus();
        updateUI();
    }

    /**
     * The adapter joins the auto-enable countdown here, and onDestroy removes it again, so the two
     * calls must stay paired.
     */
    private void initEvent() {

        if (mOrderAdapter != null) {
            Global.getAutoEnableCountdown().addOnTimesUpdateListener(mOrderAdapter);
            mOrderAdapter.setOnEnabledListener(mListener);
        }
    }

    /**
     * Paints the app bar and the window status bar in the theme background color. It passes
     * mOrderListView to initToolbar as the scroll view for the divider, so it must run after the
     * binding fields are set.
     */
    private void initView(View view) {
        AppBarLayoutWithDivider appbar =
                view.findViewById(R.id.appbar);
        View rootView = view.findViewById(R.id.root_view);
        Activity context = getActivity();

        if (context instanceof MainActivity) {
            ((MainActivity) context).setTaskBarStatus(rootView);
        }
        appbar.setBackgroundColor(
                COUIContextUtil.getAttrColor(context, LayoutResIds.colorBackground));
        context
                .getWindow()
                .setStatusBarColor(
                        COUIContextUtil.getAttrColor(context, LayoutResIds.colorBackground));
        initToolbar(view, getString(R.string.text_all_order), mOrderListView);
    }


    /**
     * True only when a jump URI is present and its business_t query parameter equals "18101". A
     * null or empty URI gives false.
     */
    private boolean isReceiveOrder() {


        if (TextUtils.isEmpty(mJumpUri)) {
            return false;
        }
        Uri uri = Uri.parse(mJumpUri);

        return TextUtils.equals("18101",
                uri.getQueryParameter("business_t"));
    }

    /**
     * Sends the local SIM-changed broadcast with sim_action 100, which this fragment's own
     * receiver also handles through updateEnablingStatus. The direct call below refreshes the
     * adapter even when no activity is attached to send the broadcast.
     */
    private void prepareEnableUpdateEnablingStatus() {
        Intent intent = new Intent("redtea.sim_changed");
        intent.putExtra("sim_action", 100);
        if (mActivity != null) {
            BroadcastSender.getInstance(mActivity).sendBroadcast(intent);
        }
        updateEnablingStatus();
    }

    /**
     * Repeats the isReceiveOrder check so it is safe to call directly. A loading dialog is shown
     * only when the URI path is /currentOrder or its host is home. The same flag tells the task
     * whether to close the dialog and reload orders when it finishes. Example: host home with
     * business_t=18101 shows the dialog; any other host and path start the request silently, and
     * the list is left untouched when it completes.
     */
    private void receiveOrder() {
        if (TextUtils.isEmpty(mJumpUri)) {
            return;
        }
        Uri uri = Uri.parse(mJumpUri);
        if (!TextUtils.equals("18101",
                uri.getQueryParameter("business_t"))) {
            return;
        }
        String host = uri.getHost();
        boolean showLoading = TextUtils.equals("/currentOrder", uri.getPath()) ||
                TextUtils.equals("home", host);

        if (showLoading) {
            showLoadingDialog(R.string.tip_loading);
        }

        // The task holds the fragment weakly, so a request that completes after the fragment is
        // gone just returns.
        mReceiveOrderRequestServerTask = new ReceiveOrderRequestServerTask(this, mJumpUri,
                showLoading);
        mReceiveOrderRequestServerTask.start();

        // jump_origin_uri is blanked on the activity intent and mJumpUri is cleared, so the same
        // receive is not started again on resume or when the fragment is recreated from that intent.
        if (mActivity != null) {
            Intent intent = mActivity.getIntent();
            if (intent != null) {
                intent.putExtra("jump_origin_uri", "");
            }
        }
        mJumpUri = null;
    }

    /**
     * Hands the global id of the order being enabled to the adapter; skipped until the adapter
     * exists.
     */
    private void updateEnablingStatus() {
        if (mOrderAdapter != null) {
            mOrderAdapter.updateEnablingStatus(Constants.sEnablingOrderId);
        }

    }

    /**
     * Both the list and the empty-state view must be bound before showListView or showNoOrderView
     * switch visibility.
     */
    @Override
    public boolean checkRootListNull() {
        return mLlNoOrder == null || mOrderListView == null;
    }

    public void dismissDialogDisableOrder() {
        if (mOrderAdapter != null) {
            mOrderAdapter.dismissDialogDisableOrder();
        }
    }

    /**
     * The jump URI is always stored, even when no command is accepted, so a later onResume or
     * register-success broadcast can start a receive. "enable" picks a usable order from the
     * cache, refuses limited plans, and otherwise requests phone-state and notification
     * permissions before enabling. "disable" turns off the order that is enabled now.
     */
    public void executeCommand(final Context context, Intent intent) {
        boolean isNotificationArrive = intent.getBooleanExtra(EXTRA_NOTIFICATION_ARRIVE, false);
        mJumpUri = intent.getStringExtra("jump_origin_uri");
        final int simId = intent.getIntExtra("slot", -1);
        // Passed with the cached list to getUsefulOrder to choose which order to enable.
        final OrderModel orderModelBefore = (OrderModel) intent.getSerializableExtra("order_before");
        if (isNotificationArrive) {
            Utils.dismissNotice(264);
        }

        String callingPackage = CommonUtil.getCallingPackage(context);
        String thisPackageName = context.getPackageName();
        String command = "";
        // commands are only accepted from this app itself
        if (!TextUtils.isEmpty(callingPackage) && callingPackage.equals(thisPackageName)) {
            command = intent.getStringExtra("command");
            if (!TextUtils.isEmpty(command)) {
                LogUtil.i(LOG_TAG, String.format("get command: %s", command));
            }
        }
        if ("enable".equals(command)) {
            // Set before the order is picked, so it is recorded even when no usable order is
            // found.
            DcsUtils.setOpenOrderType(context, 5);
            List<OrderModel> orderList = Global.getMasterConsole().getOrderController().getOrdersFromCache();
            // A null or empty cache ends the command with no feedback, and so does a null result
            // from getUsefulOrder.
            if (orderList != null && orderList.size() > 0) {
                final OrderModel orderModel =
                        OrderUtils.getUsefulOrder(context, orderModelBefore, orderList);
                if (orderModel == null) {
                    return;
                }
                PlanModel planModel = orderModel.getDataPlan();

                // A null plan counts as unrestricted. Permissions are requested only when the
                // context is a MainActivity; with any other context the command does nothing.
                if (planModel != null && planModel.getEnableMccCondition() == LIMIT_CONDITION) {
                    DialogUtils.createAlertDialog(context,
                            R.string.xyy_plan_do_not_enable_tip2,
                            R.string.xyy_plan_do_not_enable_content, null);
                } else if (context instanceof MainActivity) {
                    ((MainActivity) context)
                            .ensureRequestPermissions(new BaseActivity.GrantAllPermission() {
                                @Override
                                public void onGrantAllPermission() {
                                    // With MCC data loaded, enabling starts at once. Otherwise a
                                    // no-arrival dialog is shown, and enabling starts only when
                                    // its button is clicked.
                                    if (Global.isMccLoaded()) {
                                        enableOrder(orderModel, simId);
                                    } else {
                                        DialogUtils.showNoArriveDialog(context,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialogInterface, int i) {
                                                        enableOrder(orderModel, simId);
                                                    }
                                                });                                    }
                                }

                                @Override
                                public void onDenyAllPermissionNoTip() {

                                }

                                @Override
                                public void onDenyAllPermission() {
                                    // The toast is posted 200 ms later on a Handler bound to the
                                    // current thread's looper.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils.showToast(R.string.failed_to_read_phone_enable_order2);
                                        }
                                    }, 200);
                                }
                            }, Manifest.permission.READ_PHONE_STATE, Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        } else if ("disable".equals(command)) {
            // Acts on whatever order is enabled now, not on order_before. Nothing happens when no
            // order is enabled.
            OrderModel orderModel = OrderUtils.getEnabledOrder(context);
            if (orderModel != null) {
                OrderUtils.disableServiceReal(orderModel, true, false);
            }
        }

        // Blanks the command on this intent so that handling the same intent again does not repeat
        // the enable or disable.
        intent.putExtra("command", "");
    }


    /**
     * Only the settings item is handled; it opens MoreActivity. Other items return false. The app
     * bar gets top padding equal to the status bar height, and its initView is posted so it runs
     * after layout, with the divider line and the given scroll view.
     */
    public COUIToolbar initToolbar(View view, String title, final ViewGroup scrollView) {
        COUIToolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.action_menu_main);
        toolbar.setTitle(title);
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_settings) {
                            startActivity(new Intent(requireContext(), MoreActivity.class));
                            return true;
                        }
                        return false;
                    }
                });
        final AppBarLayoutWithDivider appBarLayout =
                view.findViewById(R.id.appbar);
        final View viewLine = view.findViewById(R.id.divider_line);
        appBarLayout.setPadding(0, UIUtil.getStatusBarHeight(mActivity), 0, 0);
        appBarLayout.post(new Runnable() {
            @Override
            public void run() {
                appBarLayout.initView(viewLine, scrollView);
            }
        });

        return toolbar;
    }


    /**
     * Presenter callback that forwards the rows for a position to the adapter; ignored until the
     * adapter exists.
     */
    @Override
    public void notifyListAdapter(final int position, List<UIListModel<UIOrderModel>> list) {
        if (mOrderAdapter != null) {
            mOrderAdapter.updateData(position, list);
        }
    }

    /**
     * onDestroy passes null to the same OrderUtils.updateLayout call.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        OrderUtils.updateLayout(newConfig);
    }

    /**
     * The receiver lives from onCreate to onDestroy, so it stays registered while the view is torn
     * down and rebuilt. The methods its handlers call check the adapter and presenter for null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter("redtea.orders_update");
        filter.addAction("redtea.operator_plan");
        filter.addAction("redtea.mcc_changed");
        filter.addAction("redtea.register_succ");
        filter.addAction("redtea.register_fail");
        filter.addAction("redtea.time.scan");
        filter.addAction("redtea.enable_order.failed");
        filter.addAction("redtea.enable_order.succ");
        filter.addAction("redtea.claim_order_succ");
        filter.addAction("redtea.claim_order_fail");
        filter.addAction("redtea.sim_changed");
        mReceiver = new MyBroadcastReceiver(this);
        BroadcastSender.getInstance(getActivity()).registerReceiver(mReceiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding fields are assigned before initView and initData because both read
        // mOrderListView.
        ActivityAllOrdersBinding binding = ActivityAllOrdersBinding.inflate(inflater, container,
                false
        );
        final View view = binding.getRoot();

        mOrderListView = binding.lvOrders;
        mLlNoOrder = binding.llNoOrder;

        initView(view);
        initData();
        initEvent();

        return view;
    }


    /**
     * Unregisters the receiver, clears the lists, cancels a still-running receive with
     * cancel(true), resets OrderUtils layout with null, and detaches the adapter from the
     * countdown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mActivity != null) {
            BroadcastSender.getInstance(mActivity).unregisterReceiver(mReceiver);
        }
        mReceiver = null;
        if (mOrderList != null) {
            mOrderList.clear();
        }
        if (mOrderPresenter != null) {
            mOrderPresenter.clearList();
        }

        if (mReceiveOrderRequestServerTask != null &&
                !mReceiveOrderRequestServerTask.isCancelled()) {
            mReceiveOrderRequestServerTask.cancel(true);
        }

        OrderUtils.updateLayout(null);
        if (mOrderAdapter != null) {
            Global.getAutoEnableCountdown().removeOnTimesUpdateListener(mOrderAdapter);
        }
    }

    /**
     * On a registered device, the adapter is force-refreshed, and then a pending receive is
     * started or orders are reloaded. On an unregistered device with a pending receive URI, only a
     * loading dialog is shown when online, or a network-error toast when offline. mJumpUri stays
     * set so the register-success broadcast can start the receive later.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Global.isRegisterDevice()) {
            if (mOrderAdapter != null) {
                mOrderAdapter.forceRefresh();
            }

            if (isReceiveOrder()) {
                receiveOrder();
            } else if (mOrderPresenter != null) {
                mOrderPresenter.requestOrders();
            }
        } else if (isReceiveOrder()) {
            if (NetworkUtil.isOnline(mActivity)) {
                showLoadingDialog(R.string.tip_loading);
            } else {
                Utils.showToast(R.string.tip_network_err);
            }
        }
    }

    /**
     * Left empty; the presenter is created in initData, so one passed in here is ignored.
     */
    @Override
    public void setPresenter(OrderContract.Presenter presenter) {

    }


    /**
     * Does nothing when either view is unbound or the list is already showing.
     */
    @Override
    public void showListView() {
        if (checkRootListNull() || mOrderListView.getVisibility() == View.VISIBLE) {
            return;
        }
        mLlNoOrder.setVisibility(View.GONE);
        mOrderListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoOrderView() {
        if (checkRootListNull() || mLlNoOrder.getVisibility() == View.VISIBLE) {
            return;
        }
        mOrderListView.setVisibility(View.GONE);
        mLlNoOrder.setVisibility(View.VISIBLE);

    }

    /**
     * Redraws all rows without new data. The broadcast handlers call it after enable, registration
     * and operator-plan events.
     */
    @Override
    public void updateForTime() {
        if (mOrderAdapter != null) {
            mOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called from initData, the claim-success broadcast and the time-scan broadcast.
     */
    @Override
    public void updateUI() {
        if (mOrderPresenter != null) {
            mOrderPresenter.dealOrderData();
        }
    }

    /**
     * Static and holding the fragment weakly, so the registration cannot keep the fragment
     * reachable. Each broadcast first checks that the fragment still exists.
     */
    public static class MyBroadcastReceiver extends BroadcastReceiver {
        private final WeakReference<AllOrdersFragment> mWeakReference;

        public MyBroadcastReceiver(AllOrdersFragment fragment) {
            this.mWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AllOrdersFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            LogUtil.i(LOG_TAG,
                    String.format("onReceive: %s", intent.getAction()));
            String action = intent.getAction();
            switch (action) {
                // A successful claim refreshes the list, then shares the failure path below to
                // close the loading dialog.
                case "redtea.claim_order_succ":
                    fragment.updateUI();
                    // fall through
                case "redtea.claim_order_fail":
                    fragment.dismissLoadingDialog();
                    break;
                case "redtea.enable_order.failed":
                case "redtea.register_fail":
                    fragment.updateForTime();
                    fragment.dismissLoadingDialog();
                    break;
                // The dialog closes on every success broadcast, but rows are redrawn only when an
                // orderInfo extra is present.
                case "redtea.enable_order.succ":
                    fragment.dismissLoadingDialog();
                    String message = intent.getStringExtra("orderInfo");
                    if (message == null) {
                        break;
                    }
                    fragment.updateForTime();
                    break;
                // Makes the same choice as onResume, where a pending receive URI wins over a plain
                // reload. An unregistered device starts its remembered receive here.
                case "redtea.register_succ":
                    if(fragment.isReceiveOrder()){
                        fragment.receiveOrder();
                    } else if (fragment.mOrderPresenter != null) {
                        fragment.mOrderPresenter.requestOrders();
                    }
                    break;
                // The periodic refresh is skipped while any order is being enabled; the return
                // ends the handler just as break would.
                case "redtea.time.scan":
                    if (Global.getMasterConsole().getOrderController().hasEnablingOrder()) {
                        return;
                    }
                    fragment.updateUI();
                    break;
                // Example: card_action 100 closes the dialog, clears mIsHotEnable, redraws, and
                // closes the disable dialog. 102 only redraws while mIsHotEnable is false, and 109
                // also closes the loading dialog under that condition. A missing extra gives -1,
                // which is ignored.
                case "redtea.operator_plan":
                    int cardAction = intent.getIntExtra("card_action", -1);
                    LogUtil.i(LOG_TAG,
                            String.format("ACTION_OPERATOR_PLAN onReceive: %s", cardAction));
                    switch (cardAction) {
                        case 100:
                        case 101:
                        case 103:
                        case 106:
                            fragment.dismissLoadingDialog();
                            fragment.mIsHotEnable = false;
                            fragment.updateForTime();
                            fragment.dismissDialogDisableOrder();
                            break;
                        case 102:
                            if (!fragment.mIsHotEnable) fragment.updateForTime();
                            break;
                        case 109:
                            if (!fragment.mIsHotEnable) {
                                fragment.updateForTime();
                                fragment.dismissLoadingDialog();
                            }
                            break;
                        default:
                            break;
                    }

                    break;
                case "redtea.sim_changed":
                    fragment.updateEnablingStatus();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs the receive call for one jump URI and holds the fragment weakly, like the receiver.
     * Success and failure both close the loading dialog and reload orders, but only when the task
     * was started with showLoading.
     */
    public static class ReceiveOrderRequestServerTask
            extends
            RequestServerTask<ReceiveOrderResponse> {
        private final WeakReference<AllOrdersFragment> mWeakReference;
        private String mJumpUri;
        private boolean mShowLoading;

        public ReceiveOrderRequestServerTask(AllOrdersFragment fragment, String uri,
                                             boolean showLoading) {
            super(ReceiveOrderResponse.class);
            this.mWeakReference = new WeakReference<>(fragment);
            this.mJumpUri = uri;
            this.mShowLoading = showLoading;
        }

        @Override
        public ReceiveOrderResponse requestServer() {
            return RedteaEngine.getInstance().getMasterConsole().getOrderController()
                    .receiveOrder(mJumpUri);
        }

        @Override
        public void onSuccess(ReceiveOrderResponse response) {
            AllOrdersFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return;
            }

            if (mShowLoading) {
                fragment.dismissLoadingDialog();
                if (fragment.mOrderPresenter != null) {
                    fragment.mOrderPresenter.requestOrders();
                }
            }
        }

        @Override
        public boolean onFailure(ReceiveOrderResponse response) {
            AllOrdersFragment fragment = mWeakReference.get();
            if (fragment == null) {
                return false;
            }
            if (mShowLoading) {
                fragment.dismissLoadingDialog();
                if (fragment.mOrderPresenter != null) {
                    fragment.mOrderPresenter.requestOrders();
                }
            }
            return response == null;
        }
    }

}
