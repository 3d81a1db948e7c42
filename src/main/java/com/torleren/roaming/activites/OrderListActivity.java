/*
 * Shows the orders held in Global's cache as a ListView with a CURRENT section and an optional
 * HISTORY section, plus a footer link that reveals history. Local broadcasts and connectivity
 * changes either redraw from the cache through updateUI or ask the server for fresh orders through
 * requestOrders. A successful request also ends in updateUI. updateUI sorts each cached order into
 * per-state bucket lists and then joins the buckets into listData, the list the adapter draws.
 * onCreate has to bind the views, build the footer and create the adapter before initData makes
 * the first updateUI call.
 */
package com.torleren.roaming.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.R;
import com.torleren.roaming.adapters.OrderAdapter;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.model.ListType;
import com.torleren.roaming.model.OrderUIModel;
import com.torleren.roaming.utils.Global;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cached orders, grouped into current and history sections.
 */
public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View
        .OnClickListener {

    private static final String LOG_TAG = "OrderFragment";
    /**
     * Rows the adapter draws. The same list instance is handed to OrderAdapter, so updateUI fills
     * it in place and then calls notifyDataSetChanged. onItemClick reads rows from it by list
     * position.
     */
    private List<OrderUIModel> listData = new ArrayList<>();
    private OrderAdapter mAdapter;
    /**
     * Set when a request starts and cleared only in onOverRequest, so any requestOrders call made
     * while a request is in flight is dropped.
     */
    private boolean isLoadingOrders;

    @Bind(R.id.lv_locations)
    ListView lv_locations;

    @Bind(R.id.tv_empty)
    TextView tv_empty;

    @Bind(R.id.rl_back)
    RelativeLayout rl_back;

    @Bind(R.id.tv_title)
    TextView tv_title;
    /**
     * Footer inflated in initView. tv_show_history is the link inside it that switches showHistory
     * on.
     */
    private View tv_show_history;
    private View bottomView;

    private OrderBiz mOrderBiz;

    /**
     * Per-state buckets that updateUI refills on every rebuild. The order in which they are
     * appended to listData decides the display order.
     */
    private ArrayList<OrderUIModel> list_activated = new ArrayList<>();

    private ArrayList<OrderUIModel> list_activated_starting = new ArrayList<>(1);

    private ArrayList<OrderUIModel> list_activated_start = new ArrayList<>(1);

    private ArrayList<OrderUIModel> list_purchased = new ArrayList<>();

    private ArrayList<OrderUIModel> list_refunding = new ArrayList<>();

    private ArrayList<OrderUIModel> list_refunded = new ArrayList<>();

    private ArrayList<OrderUIModel> list_expired = new ArrayList<>();

    private ArrayList<OrderUIModel> list_obsolete = new ArrayList<>();

    /**
     * Becomes true when the history link is tapped, or automatically when there are history orders
     * but no current ones. Nothing resets it, so once shown, history stays visible.
     */
    private boolean showHistory = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order);
        ButterKnife.bind(this);
        // Actions delivered to mReceiver through LocalBroadcastManager. That manager only carries
        // broadcasts sent inside this app.
        IntentFilter intentFilter = new IntentFilter("redtea.orders_update");
        intentFilter.addAction("redtea.mcc_changed");
        intentFilter.addAction("redtea.operator_plan");
        intentFilter.addAction("redtea.register_succ");
        intentFilter.addAction("redtea.time.scan");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
        IntentFilter netFilter = new IntentFilter();
        netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Connectivity changes are system broadcasts, so they need a normal registration.
        // onDestroy unregisters this receiver together with the local one.
        registerReceiver(netChangeReceiver, netFilter);
        // initView has to run first, because initEvent sets a listener on tv_show_history and
        // initData attaches mAdapter, and initView creates both.
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        tv_title.setText(R.string.text_international_order);
        bottomView = LinearLayout.inflate(this, R.layout.lay_order_logo, null);
        tv_show_history = bottomView.findViewById(R.id.tv_show_history);
        // The footer is added before initData sets the adapter, and it is marked not selectable.
        // Because of that, item clicks only arrive for positions inside listData.
        lv_locations.addFooterView(bottomView, null, false);
        mAdapter = new OrderAdapter(OrderListActivity.this, listData);
    }

    private void initEvent() {
        rl_back.setOnClickListener(this);
        tv_show_history.setOnClickListener(this);
        lv_locations.setOnItemClickListener(this);
    }

    private void initData() {
        mOrderBiz = new OrderBizImpl();
        lv_locations.setAdapter(mAdapter);
        // List sounds are off so that onItemClick can play the click sound only for order rows.
        lv_locations.setSoundEffectsEnabled(false);
        updateUI();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(netChangeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "redtea.time.scan":
                    // Redraws the existing rows without re-reading the cache or re-sorting the
                    // buckets.
                    updateForTime();
                    break;
                case "redtea.register_succ":
                    requestOrders();
                    break;
                case "redtea.mcc_changed":
                    // Asks the server only when the device is registered. Either way, the case
                    // then falls through to the cache redraw.
                    if (Global.isRegisterDevice()) {
                        requestOrders();
                    }
                    // falls through: the list is refreshed as well
                default:
                    // orders_update and operator_plan arrive here and only rebuild from the cache.
                    updateUI();
                    break;
            }

        }
    };
    BroadcastReceiver netChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context
                            .CONNECTIVITY_SERVICE);
                    NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
                    // Requests orders only when an active network is reported as available.
                    // requestOrders also runs its own network check.
                    if (netInfo != null && netInfo.isAvailable()) {
                        requestOrders();
                    }
                    break;
            }
        }
    };

    public void updateForTime() {
        mAdapter.notifyDataSetChanged();
    }

    public void updateUI() {
        // Skips the rebuild while the bound views are not set.
        if (tv_empty != null && lv_locations != null) {
            List<OrderModel> result = Global.getCachedOrders();
            // An empty or missing cache hides both the list and the footer and shows the empty
            // text instead.
            if (result == null || result.size() == 0) {
                lv_locations.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                // Clears listData and every bucket first, so a second rebuild does not show each
                // order twice.
                clearList();
                for (OrderModel order : result) {
                    OrderUIModel orderUIModel = new OrderUIModel(order, ListType.CONTENT);
                    // PURCHASED and ACTIVATED orders are first checked against Global's enabled
                    // and enabling state. For example, an ACTIVATED order that is enabling goes to
                    // list_activated_starting. The same order when neither enabled nor enabling
                    // goes to list_activated.
                    switch (OrderState.of(order.getOrderState())) {
                        case PURCHASED:
                            if (Global.isEnabled(order.getOrderId())) {
                                list_activated_start.add(orderUIModel);
                            } else if (Global.isEnabling(order.getOrderId())) {
                                list_activated_starting.add(orderUIModel);
                            } else {
                                list_purchased.add(orderUIModel);
                            }
                            break;
                        case ACTIVATED:
                            if (Global.isEnabled(order.getOrderId())) {
                                list_activated_start.add(orderUIModel);
                            } else if (Global.isEnabling(order.getOrderId())) {
                                list_activated_starting.add(orderUIModel);
                            } else {
                                list_activated.add(orderUIModel);
                            }
                            break;
                        case REFUNDING:
                            list_refunding.add(orderUIModel);
                            break;
                        case REFUNDED:
                            list_refunded.add(orderUIModel);
                            break;
                        case USEDUP:
                        // Used-up and expired orders share one bucket and are shown together.
                        case EXPIRED:
                            list_expired.add(orderUIModel);
                            break;
                        case OBSOLETE:
                            list_obsolete.add(orderUIModel);
                            break;
                        default:
                            // Any other state is left out of every section.
                            break;
                    }


                }
                // The CURRENT title is added only if at least one current bucket has rows. The
                // rows then follow in this order: enabled, enabling, activated, purchased.
                if (!list_activated_start.isEmpty() || !list_activated_starting.isEmpty() ||
                        !list_activated.isEmpty() || !list_purchased.isEmpty()) {
                    listData.add(new OrderUIModel(ListType.TITLE, "CURRENT"));
                    listData.addAll(list_activated_start);
                    listData.addAll(list_activated_starting);
                    listData.addAll(list_activated);
                    listData.addAll(list_purchased);
                }
                int historySize = list_refunding.size() + list_expired.size() + list_refunded.size() + list_obsolete
                        .size();
                // A GAP row separates the sections only when current rows are already present.
                if (listData.size() > 0 && historySize > 0) {
                    listData.add(new OrderUIModel(ListType.GAP));
                }

                // With no current rows, history is shown without waiting for a tap. For example, 0
                // current orders and 2 expired orders give the rows HISTORY, the 2 expired rows,
                // then GAP, and the history link is hidden.
                if (listData.size() == 0 && historySize > 0) {
                    showHistory = true;
                }

                if (historySize > 0) {
                    // While history stays collapsed, the footer link offers to show it.
                    if (showHistory) {
                        listData.add(new OrderUIModel(ListType.TITLE, "HISTORY"));
                        listData.addAll(list_refunding);
                        listData.addAll(list_expired);
                        listData.addAll(list_refunded);
                        listData.addAll(list_obsolete);

                        listData.add(new OrderUIModel(ListType.GAP));

                        tv_show_history.setVisibility(View.GONE);
                    } else {
                        tv_show_history.setVisibility(View.VISIBLE);
                    }
                } else {
                    tv_show_history.setVisibility(View.GONE);
                }

                // Reached when every cached order fell into the default case, which leaves both
                // listData and the history buckets empty.
                if (listData.size() == 0 && historySize == 0) {
                    lv_locations.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                    bottomView.setVisibility(View.VISIBLE);
                    lv_locations.setVisibility(View.VISIBLE);
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Resets listData and every bucket list before updateUI rebuilds them.
     */
    private void clearList() {
        listData.clear();
        list_activated.clear();
        list_activated_starting.clear();
        list_activated_start.clear();
        list_purchased.clear();
        list_refunding.clear();
        list_refunded.clear();
        list_expired.clear();
        list_obsolete.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again on each resume, but only for a registered device. forceRefresh on the
        // adapter runs alongside that request.
        if (Global.isRegisterDevice()) {
            requestOrders();
            if (mAdapter != null) {
                mAdapter.forceRefresh();
            }
        }
    }

    /**
     * Only content rows open the order detail; titles and gaps are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer is the only row past listData and it cannot be selected, so the click
        // position indexes listData directly.
        OrderUIModel om = listData.get(position);
        if (ListType.CONTENT == om.getType()) {
            view.playSoundEffect(SoundEffectConstants.CLICK);
            Intent intent = new Intent(OrderListActivity.this, ServiceDetailActivity.class);
            // ServiceDetailActivity receives only the order id, under the key "order_id".
            intent.putExtra("order_id", om.getOrderModel().getOrderId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_show_history) {
            // Turns history on and rebuilds at once. The link is then hidden by updateUI.
            showHistory = true;
            updateUI();
        } else if (v.getId() == R.id.rl_back) {
            finish();
        }
    }

    private void requestOrders() {
        // Offline calls, and calls made while a request is still in flight, return without doing
        // anything.
        if (NetworkUtil.isNetworkAvailable(this) && !isLoadingOrders) {
            isLoadingOrders = true;
            mOrderBiz.getOrders(new BizCallBack<OrdersResponse>() {
                @Override
                public void onSucc(OrdersResponse result) {
                    // Rebuilds from Global's cached orders and does not read result.
                    updateUI();
                }

                @Override
                public void onFail(OrdersResponse result) {

                }

                @Override
                public void onOverRequest() {
                    // This is the only place that clears the in-flight flag.
                    isLoadingOrders = false;
                }
            });
        }
    }


}
