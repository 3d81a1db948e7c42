/*
 * Screen that lists the user's orders and responds to enable and disable commands, deep-link jumps
 * and order-state broadcasts. onCreate registers a local receiver for eight actions, builds the
 * presenter and adapter, and then subscribes the adapter to the SDK broadcaster; the presenter
 * sends data back through the OrderListView callbacks updateOrders, showOrderList and
 * showEmptyView. onStart and onNewIntent pass the intent to handleIntentCommand, and onResume
 * either refreshes the presenter or starts a pending jump once the SDK is ready. The receiver and
 * the request task hold only weak references, so they do nothing once the activity has been
 * collected, and onDestroy undoes each registration.
 */
package com.torleren.roaming.activites;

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
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.core.RedteaEngine;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.RequestServerTask;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.ReceiveOrderResponse;
import com.torleren.roaming.R;
import com.torleren.roaming.adapters.OrderAdapter;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.UIOrderModel;
import com.torleren.roaming.view.AppBarLayoutWithDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import l5.BasePresenter;
import l5.OrderListView;
import l5.OrderPresenter;
import m5.OrderAction;
import m5.ValidOrderAction;
import s5.ActivityHelper;
import s5.PermissionHelper;
import s5.SdkManager;
import s5.StatsHelper;
import s5.ThreadHelper;
import v5.OrderStats;

public class AllOrdersActivity extends LoadingDialogActivity implements OrderListView {
    private static final String TAG = "AllOrdersActivity";
    /**
     * Extra key for the deep-link URI; startBusinessJump blanks it on the intent after use so the
     * jump runs once.
     */
    private static final String EXTRA_FIELD_JUMP_ORIGIN_URI = "jump_origin_uri";

    @Bind(R.id.lv_orders)
    public RecyclerView mOrderListView;

    @Bind(R.id.ll_no_order)
    public LinearLayout mLlNoOrder;

    public List<UIListModel<UIOrderModel>> orderList = new ArrayList<>();

    public OrderAdapter orderAdapter;

    public OrderPresenter orderPresenter;

    /**
     * Set by createAction from whether the controller already has an enabled order; operator_plan
     * codes 102 and 109 act only while it is false, and codes 100, 101, 103 and 106 reset it.
     */
    public boolean operating = false;

    /**
     * Overwritten from the intent on every handleIntentCommand call and nulled by
     * startBusinessJump once the request has started.
     */
    public String jumpOriginUri;

    public MyBroadcastReceiver receiver;

    /**
     * Cancelled in onDestroy unless it is already cancelled.
     */
    public RequestServerTask<ReceiveOrderResponse> requestTask;

    /**
     * CLEAR_TOP together with SINGLE_TOP sends the intent to an existing instance at the top of
     * the stack through onNewIntent instead of creating a new one, so command extras still reach
     * handleIntentCommand.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AllOrdersActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    /**
     * True before ButterKnife binds and again after onDestroy unbinds, which makes the show
     * methods ignore late presenter callbacks.
     */
    @Override
    public boolean hasMissingViews() {
        return mLlNoOrder == null || mOrderListView == null;
    }

    /**
     * Chooses the action from whether the order id is valid: a valid id gets a ValidOrderAction
     * that redraws the list, shows the opening loader with timeout 245000, and on cancel only
     * redraws; any other id first marks the SDK order as pending and then does the same redraw and
     * loader.
     */
    public OrderAdapter.OrderActionListener adapterListener = new OrderAdapter.OrderActionListener() {
        @Override
        public OrderAction createAction(int position, OrderModel order) {
            // Side effect: each call records whether an order is already enabled, and the receiver
            // reads this later.
            operating = SdkManager.instance().getOrderController().hasEnabledOrder();
            return ValidationUtil.isValidOrderId(order.getOrderId())
                    ? new ValidOrderAction() {
                @Override
                public void run() {
                    refreshOrderList();
                    showLoadingWithTimeout(R.string.text_order_opening, 245000);
                }

                @Override
                public void onCancel() {
                    refreshOrderList();
                }
            }
                    : new OrderAction() {
                @Override
                public void run() {
                    // Marks the SDK order as pending before the list is redrawn.
                    SdkManager.setOrderPending(true);
                    refreshOrderList();
                    showLoadingWithTimeout(R.string.text_order_opening, 245000);
                }
            };
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Cleared to null again in onDestroy.
        ActivityHelper.setConfiguration(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);

        ButterKnife.bind(this);

        // Eight actions are registered, but the receiver's switch handles only six, so
        // orders_update and mcc_changed are logged and nothing else happens.
        IntentFilter filter = new IntentFilter("redtea.orders_update");
        filter.addAction("redtea.operator_plan");
        filter.addAction("redtea.mcc_changed");
        filter.addAction("redtea.register_succ");
        filter.addAction("redtea.register_fail");
        filter.addAction("redtea.time.scan");
        filter.addAction("redtea.enable_order.failed");
        filter.addAction("redtea.enable_order.succ");

        // Unregistered in onDestroy through the same instance.
        receiver = new MyBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // bindOrderListener must run after initViews because it registers and configures
        // orderAdapter, which initViews creates.
        applyWindowStyle();
        initViews();
        bindOrderListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration happens before the field is nulled because the manager needs the same
        // receiver instance.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;

        if (orderList != null) {
            orderList.clear();
        }

        if (orderPresenter != null) {
            orderPresenter.release();
        }
        if (requestTask != null && !requestTask.isCancelled()) {
            requestTask.cancel(true);
        }

        // Nulls the bound views, so hasMissingViews becomes true for any callback that arrives
        // after this point.
        ButterKnife.unbind(this);
        ActivityHelper.setConfiguration(null);
        // Mirrors the register call in bindOrderListener.
        SdkManager.getBroadcaster().unregister(orderAdapter);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentCommand(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SdkManager.isReady()) {
            if (orderAdapter != null) {
                orderAdapter.refreshState();
            }

            if (isBusinessJump()) {
                startBusinessJump();
            } else {
                // orderPresenter is non-null here because initViews creates it in onCreate.
                orderPresenter.refresh();
            }
        } else if (isBusinessJump()) {
            if (NetworkUtil.isOnline(this)) {
                showLoading(R.string.tip_loading);
            } else {
                showToast(R.string.tip_network_err);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each start, so a command already cleared at the end of handleIntentCommand is
        // not run again.
        handleIntentCommand(getIntent());
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
    }

    public final void handleIntentCommand(Intent intent) {
        boolean arrive = intent.getBooleanExtra("NOTIFICATION_ARRIVE", false);
        jumpOriginUri = intent.getStringExtra(EXTRA_FIELD_JUMP_ORIGIN_URI);
        String command = intent.getStringExtra("command");
        // -1 when the intent has no slot extra; it is passed on unchanged to EnableOrderCallback.
        int slot = intent.getIntExtra("slot", -1);
        OrderModel selected = (OrderModel) intent.getSerializableExtra("order_before");

        if (!TextUtils.isEmpty(command)) {
            LogUtil.i(TAG, String.format("get command: %s", command));
        }
        if (arrive) {
            // Records stats event 264 only for launches flagged as arriving from a notification.
            StatsHelper.track(264);
        }
        if ("enable".equals(command)) {
            OrderStats.recordPage(this, 5);

            final List<OrderModel> orders = SdkManager.instance().getOrderController().getOrdersFromCache();
            // Enabling needs at least one cached order; pickOrder chooses among them using the
            // optional order_before extra, and the enable continues in EnableOrderCallback after
            // READ_PHONE_STATE and POST_NOTIFICATIONS are requested.
            if (orders != null && orders.size() > 0) {
                OrderModel order = ActivityHelper.pickOrder(this, selected, orders);
                requestPermissionsWithCallback(new EnableOrderCallback(this, order, slot),
                        android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.POST_NOTIFICATIONS);
            }
        } else if ("disable".equals(command)) {
            final OrderModel latest = ActivityHelper.getDisableOrder(this);
            // The stopping loader stays up until a broadcast branch calls hideLoading.
            if (latest != null) {
                showLoading(R.string.text_order_stopping);
                ActivityHelper.stopOrder(latest, true, false);
            }
        }

        // Blanks the command on the activity's intent, so a later onStart reading the same intent
        // finds an empty command and skips both branches.
        getIntent().putExtra("command", "");
    }

    /**
     * The presenter must exist before loadOrders, and the layout manager is set before the adapter
     * so the list can lay out its first data.
     */
    public final void initViews() {
        orderPresenter = new OrderPresenter(this, this);
        orderAdapter = new OrderAdapter(this);
        mOrderListView.setLayoutManager(new LinearLayoutManager(this));
        mOrderListView.setAdapter(orderAdapter);
        setupToolbar(R.string.text_all_order, mOrderListView);
        loadOrders();
    }

    public final void bindOrderListener() {
        SdkManager.getBroadcaster().register(orderAdapter);
        orderAdapter.setActionListener(adapterListener);
    }

    public final void applyWindowStyle() {
        AppBarLayoutWithDivider appbarLayout = (AppBarLayoutWithDivider) findViewById(R.id.appbar);
        appbarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.default_background));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.default_background));

        // The root view is null-checked before setTaskBarStatus, but the app bar is cast and used
        // without a check.
        View rootView = (View) findViewById(R.id.root_view);
        if (rootView != null) {
            setTaskBarStatus(rootView);
        }
    }

    /**
     * True only when the stored URI is non-empty and its business_t query parameter equals
     * "18101"; for example, a URI without that parameter returns null from getQueryParameter and
     * the method returns false.
     */
    public final boolean isBusinessJump() {
        if (TextUtils.isEmpty(jumpOriginUri)) {
            return false;
        }

        Uri uri = Uri.parse(jumpOriginUri);
        return TextUtils.equals("18101",
                uri.getQueryParameter("business_t"));
    }

    /**
     * Repeats the isBusinessJump checks so it is a no-op when called directly without a qualifying
     * URI.
     */
    public final void startBusinessJump() {
        if (TextUtils.isEmpty(jumpOriginUri)) {
            return;
        }

        Uri uri = Uri.parse(jumpOriginUri);
        if (!TextUtils.equals("18101",
                uri.getQueryParameter("business_t"))) {
            return;
        }

        String host = uri.getHost();
        boolean requestCurrentOrder = TextUtils.equals("/currentOrder",
                uri.getPath());
        boolean fromMapEntrance = TextUtils.equals("home", host);
        // For example, a URI with host "home" or path "/currentOrder" shows a loader and asks the
        // task to hide it and refresh the presenter when it finishes; any other host and path runs
        // the request silently.
        boolean needRefreshAfterTask = requestCurrentOrder || fromMapEntrance;
        if (needRefreshAfterTask) {
            showLoading(R.string.tip_loading);
        }
        requestTask = new OrderRequestTask(this, jumpOriginUri, needRefreshAfterTask);
        requestTask.start();

        // Clearing both the intent extra and the field stops a later onStart or onResume from
        // sending the same request again.
        getIntent().putExtra(EXTRA_FIELD_JUMP_ORIGIN_URI, "");
        jumpOriginUri = null;
    }

    public final void enableOrder(final OrderModel order, final int slot) {
        // Deferred through ThreadHelper until it reports the activity ready; a null order is only
        // logged.
        ThreadHelper.runWhenReady(this, new Runnable() {
            @Override
            public void run() {
                if (order == null || adapterListener == null) {
                    LogUtil.i(TAG, "command enable order: useful order is null");
                    return;
                }

                // Position 0 is passed because this path has no list row; createAction also
                // updates operating.
                OrderAction action = adapterListener.createAction(0, order);
                ActivityHelper.startEnable(AllOrdersActivity.this, order, slot, action);
            }
        });
    }

    public void refreshOrderList() {
        orderAdapter.notifyDataSetChanged();
    }

    public void loadOrders() {
        orderPresenter.load();
    }

    @Override
    public void showOrderList() {
        // Returns early when the list is already visible, so repeated presenter calls do not
        // toggle visibility again.
        if (hasMissingViews() || mOrderListView.getVisibility() == View.VISIBLE) {
            return;
        }

        mLlNoOrder.setVisibility(View.GONE);
        mOrderListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        if (hasMissingViews() || mLlNoOrder.getVisibility() == View.VISIBLE) {
            return;
        }

        mOrderListView.setVisibility(View.GONE);
        mLlNoOrder.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateOrders(int position, List<UIListModel<UIOrderModel>> orders) {
        if (orderAdapter != null) {
            // The presenter's position and list are forwarded unchanged; before initViews the call
            // is dropped.
            orderAdapter.setData(position, orders);
        }
    }

    public static class MyBroadcastReceiver extends BroadcastReceiver {

        public final WeakReference<AllOrdersActivity> activityRef;

        public MyBroadcastReceiver(AllOrdersActivity orderListActivity) {
            activityRef = new WeakReference<>(orderListActivity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A collected activity makes every broadcast a no-op.
            AllOrdersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            String action = intent.getAction();
            LogUtil.i(TAG, String.format("onReceive: %s", action));
            switch (action) {
                case "redtea.time.scan":
                    // Skips the reload while an order is being enabled.
                    if (SdkManager.instance().getOrderController().hasEnablingOrder()) {
                        return;
                    }

                    activity.loadOrders();
                    break;
                case "redtea.operator_plan":
                    int cardAction = intent.getIntExtra("card_action", -1);
                    LogUtil.i(TAG, String.format("ACTION_OPERATOR_PLAN onReceive: %s", cardAction));
                    // card action codes carried by the operator plan broadcast
                    switch (cardAction) {
                        // 102 shows the stopping loader and 109 hides the loader, both only while
                        // no operation is marked; 100, 101, 103 and 106 always hide it and clear
                        // the flag; any other code, including the default -1, does nothing.
                        case 102:
                            if (!activity.operating) {
                                activity.refreshOrderList();
                                activity.showLoading(R.string.text_order_stopping);
                            }
                            break;

                        case 109:
                            if (!activity.operating) {
                                activity.refreshOrderList();
                                activity.hideLoading();
                            }
                            break;

                        case 100:
                        case 101:
                        case 103:
                        case 106:
                            activity.hideLoading();
                            activity.operating = false;
                            activity.refreshOrderList();
                            break;
                    }
                    break;
                case "redtea.register_succ":
                    // After registration succeeds, a pending jump takes priority over a plain
                    // presenter refresh.
                    if (checkBusinessJump(activity)) {
                        startJumpFlow(activity);
                    } else {
                        getOrderPresenter(activity).refresh();
                    }
                    break;
                case "redtea.register_fail":
                    activity.refreshOrderList();
                    activity.hideLoading();
                    break;

                case "redtea.enable_order.failed":
                    activity.refreshOrderList();
                    activity.hideLoading();
                    break;

                case "redtea.enable_order.succ":
                    // The loader is always hidden, but the list is redrawn only when an orderInfo
                    // extra is present.
                    activity.hideLoading();
                    String orderInfo = intent.getStringExtra("orderInfo");
                    if (orderInfo != null) {
                        activity.refreshOrderList();
                    }
                    break;
            }
        }
    }

    /**
     * requestServer sends the jump URI to the order controller's receiveOrder; both result
     * callbacks act only when refreshOnDone was set and the activity is still alive, hiding the
     * loader and refreshing the presenter.
     */
    public static class OrderRequestTask extends RequestServerTask<ReceiveOrderResponse> {

        public final WeakReference<AllOrdersActivity> activityRef;
        public String jumpUri;
        public boolean refreshOnDone;

        public OrderRequestTask(AllOrdersActivity activity,
                         String uri,
                         boolean refresh) {
            super(ReceiveOrderResponse.class);
            activityRef = new WeakReference<>(activity);
            jumpUri = uri;
            refreshOnDone = refresh;
        }

        @Override
        public boolean onFailure(ReceiveOrderResponse data) {
            AllOrdersActivity activity = activityRef.get();
            if (activity == null) {
                return false;
            }

            if (refreshOnDone) {
                activity.hideLoading();
                getOrderPresenter(activity).refresh();
            }

            // Returns true exactly when no response object was received, and false when the
            // activity is gone.
            return data == null;
        }

        @Override
        public void onSuccess(ReceiveOrderResponse data) {
            AllOrdersActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (refreshOnDone) {
                activity.hideLoading();
                getOrderPresenter(activity).refresh();
            }
        }

        @Override
        public ReceiveOrderResponse requestServer() {
            return RedteaEngine.getInstance().getMasterConsole().getOrderController().receiveOrder(jumpUri);
        }
    }

    /**
     * Static accessors used by the nested static classes, which cannot reach instance members
     * directly.
     */
    public static OrderPresenter getOrderPresenter(AllOrdersActivity activity) {
        return activity.orderPresenter;
    }

    public static boolean isOperating(AllOrdersActivity activity) {
        return activity.operating;
    }

    public static boolean setOperating(AllOrdersActivity activity, boolean operating) {
        return activity.operating = operating;
    }

    public static boolean checkBusinessJump(AllOrdersActivity activity) {
        return activity.isBusinessJump();
    }

    public static void startJumpFlow(AllOrdersActivity activity) {
        activity.startBusinessJump();
    }

    public static void doEnableOrder(AllOrdersActivity activity, OrderModel order, int slot) {
        activity.enableOrder(order, slot);
    }

    public static OrderAdapter.OrderActionListener getAdapterListener(AllOrdersActivity activity) {
        return activity.adapterListener;
    }

    /**
     * Unlike the receiver and the request task, this holds a strong reference to the activity.
     * When permission is granted, it enables at once if the SDK also reports permission, and
     * otherwise shows the helper's request with ConfirmEnableListener; when permission is denied,
     * a toast follows after a delay.
     */
    private static class EnableOrderCallback implements BaseActivity.PermissionCallback {
        private final AllOrdersActivity activity;
        private final OrderModel order;
        private final int slot;

        EnableOrderCallback(AllOrdersActivity activity, OrderModel order, int slot) {
            this.activity = activity;
            this.order = order;
            this.slot = slot;
        }

        @Override
        public void onPermissionGranted() {
            if (SdkManager.isPermissionGranted()) {
                doEnableOrder(activity, order, slot);
            } else {
                PermissionHelper.requestPermission(activity, new ConfirmEnableListener(this));
            }
        }

        @Override
        public void onPermissionDenied() {
            // postDelayed takes milliseconds, so the toast appears 200 ms later on the looper of
            // the thread that created the Handler.
            new Handler().postDelayed(new ShowEnableFailedRunnable(EnableOrderCallback.this), 200);
        }

        @Override
        public void onSkipped() {
            // ignore
        }

        private static class ConfirmEnableListener implements DialogInterface.OnClickListener {

            private final EnableOrderCallback callback;

            ConfirmEnableListener(EnableOrderCallback enableOrderCallback) {
                this.callback = enableOrderCallback;
            }

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked button in which is ignored, so any click on the dialog starts the
                // enable.
                doEnableOrder(callback.activity, callback.order, callback.slot);
            }
        }

        private static class ShowEnableFailedRunnable implements Runnable {

            private final EnableOrderCallback callback;

            ShowEnableFailedRunnable(EnableOrderCallback enableOrderCallback) {
                this.callback = enableOrderCallback;
            }

            @Override
            public void run() {
                callback.activity.showToast(R.string.failed_to_read_phone_enable_order2);
            }
        }
    }
}
