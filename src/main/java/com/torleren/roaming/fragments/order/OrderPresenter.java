/*
 * Builds the order screen's rows from cached orders. dealOrderData puts each order into a bucket
 * by state and enable status, then emits the buckets in a fixed priority order, adds extra entries
 * from an LPA content provider, and appends history rows last before passing the list and the
 * history start index to the view. requestOrders starts a server fetch guarded by a loading flag
 * and rebuilds the list on success. The view is held strongly but the context weakly, and each
 * entry point that needs the context returns quietly once it is gone.
 */
package com.torleren.roaming.fragments.order;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torleren.lpa.common.bean.OpenCosExtraInfo;
import com.torleren.masterbase.core.controller.OrderController;
import com.torleren.masterbase.core.util.PlanUtil;
import com.torleren.masterbase.lite.PrefSettings;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.masterbase.lite.util.NetworkUtil;
import com.torleren.masterbase.lite.util.ValidationUtil;
import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.masterbase.remote.model.OrdersResponse;
import com.torleren.masterbase.remote.model.PlanModel;
import com.torleren.masterbase.remote.model.enums.OrderState;
import com.torleren.roaming.biz.BizCallBack;
import com.torleren.roaming.biz.OrderBiz;
import com.torleren.roaming.biz.impl.OrderBizImpl;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.UIOrderModel;
import com.torleren.roaming.model.enums.ListType;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.OrderUtils;
import com.torleren.roaming.utils.TurningUtil;
import com.torleren.roaming.utils.comparator.ActivatedOrderComparator;
import com.torleren.roaming.utils.comparator.PaymentTimeComparator;
import com.torleren.roaming.utils.comparator.PurchasedOrderComparator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OrderPresenter implements OrderContract.Presenter {

    /**
     * Flat row list handed to the view; rebuilt from the buckets below on each dealOrderData pass.
     */
    private List<UIListModel<UIOrderModel>> mOrderList = new ArrayList<>();
    private ArrayList<OrderModel> mListActivated = new ArrayList<>();
    private ArrayList<OrderModel> mListActivatedStarting = new ArrayList<>(1);
    private ArrayList<OrderModel> mListActivatedStart = new ArrayList<>(1);
    private ArrayList<OrderModel> mListPurchased = new ArrayList<>();
    private ArrayList<OrderModel> mListPurchasedStarting = new ArrayList<>(1);
    private ArrayList<OrderModel> mListRefunding = new ArrayList<>();
    private ArrayList<OrderModel> mListRefunded = new ArrayList<>();
    private ArrayList<OrderModel> mListExpired = new ArrayList<>();
    private ArrayList<OrderModel> mListObsolete = new ArrayList<>();

    private WeakReference<Context> mWeakReferenceContext;
    private OrderContract.View mOrderView;

    private OrderBiz mOrderBiz;

    /**
     * Set when a fetch starts and cleared only in onOverRequest, so overlapping requestOrders
     * calls are dropped.
     */
    private boolean mIsLoadingOrders;

    /**
     * Links both ways: the view receives this presenter through setPresenter.
     */
    public OrderPresenter(Context context, OrderContract.View orderView) {
        mWeakReferenceContext = new WeakReference<>(context);
        mOrderView = orderView;
        orderView.setPresenter(this);
        mOrderBiz = new OrderBizImpl();
    }

    /**
     * Only shipping-activate plans can match. Without a valid stored ICCID for the order, it
     * matches when the controller's enabling order id equals this order's id. With one, it
     * compares first against the enabling pilot, else against the enabled pilot, and only when
     * neither is valid falls back to the order id check.
     */
    private boolean isEnablingOrEnabledPilotForShippingActivateOrder(OrderModel order) {
        if (PlanUtil.isShippingActivatePlan(order.getDataPlan())) {
            String iccid = PrefSettings.getInstance(Global.sContext).getPilotIccidByOrderId(order.getOrderId());
            if (!ValidationUtil.isValidIccid(iccid)) {
                int enablingOrderId = Global.getMasterConsole().getOrderController().getEnablingOrderIdForShippingActivate();
                return ValidationUtil.isValidOrderId(enablingOrderId) && enablingOrderId == order.getOrderId();
            }

            String enabling = Global.getMasterConsole().getSoftSimController().getEnablingPilot();
            String enabled = Global.getMasterConsole().getSoftSimController().getEnabledPilot();
            if (ValidationUtil.isValidIccid(enabling)) {
                return enabling.equals(iccid);
            } else if (ValidationUtil.isValidIccid(enabled)) {
                return enabled.equals(iccid);
            } else {
                int enablingOrderId = Global.getMasterConsole().getOrderController().getEnablingOrderIdForShippingActivate();
                return ValidationUtil.isValidOrderId(enablingOrderId) && enablingOrderId == order.getOrderId();
            }
        }
        return false;
    }

    /**
     * Moves only the first row whose order is enabled, disabling or has a matching pilot to index
     * 0; the other rows keep their order, and a list with no such row is left as is. Example: rows
     * A, B, C with B enabled become B, A, C.
     */
    private void updateFirstOrderWithEnabled(List<UIListModel<UIOrderModel>> orderList) {
        OrderController orderController = Global.getMasterConsole().getOrderController();
        if (orderList == null || orderList.isEmpty()) {
            return;
        }
        UIListModel<UIOrderModel> item = null;
        for (UIListModel<UIOrderModel> orderListModel : orderList) {
            if (orderListModel.isPresent()) {
                UIOrderModel uiOrderModel = orderListModel.get();
                if (uiOrderModel.isPresent() && uiOrderModel.isPresent()) {
                    OrderModel orderModel = uiOrderModel.get();
                    if (orderModel != null && orderModel.getDataPlan() != null) {
                        if (orderController.isEnabled(orderModel) || orderController.isDisablingOrder(orderModel)
                                || isEnablingOrEnabledPilotForShippingActivateOrder(orderModel)) {
                            item = orderListModel;
                            break;
                        }
                    }
                }
            }
        }
        if (item != null) {
            orderList.remove(item);
            orderList.add(0, item);
        }
    }

    /**
     * Empties the output list and every bucket so a rebuild does not carry rows over from the
     * previous pass.
     */
    public void clearList() {
        mOrderList.clear();
        mListActivated.clear();
        mListActivatedStarting.clear();
        mListActivatedStart.clear();
        mListPurchased.clear();
        mListRefunding.clear();
        mListPurchasedStarting.clear();
        mListRefunded.clear();
        mListExpired.clear();
        mListObsolete.clear();
    }

    @Override
    public void dealOrderData() {
        // The whole rebuild is skipped while the view reports its list is not ready.
        if (mOrderView.checkRootListNull()) {
            return;
        }
        LogUtil.i("LOG_TAG", "dealOrderData");
        // Reads the global order cache, not a passed response; a missing or empty cache shows the
        // empty view and leaves the previous rows in place.
        List<OrderModel> orders = Global.getCacheOrders();
        if (orders == null || orders.size() == 0) {
            mOrderView.showNoOrderView();
            return;
        } else {
            mOrderView.showListView();
        }
        clearList();
        OrderController orderController = Global.getMasterConsole().getOrderController();
        for (OrderModel order : orders) {
            PlanModel dataPlan = order.getDataPlan();
            // Enabled purchased or activated orders go to the top bucket and enabling ones to the
            // starting buckets. Obsolete free plans go to history, while obsolete paid plans are
            // shown with the refunding ones. States not listed here are dropped.
            switch (OrderState.of(order.getOrderState())) {
                case PURCHASED:
                    if (orderController.isEnabled(order)) {
                        mListActivatedStart.add(order);
                    } else if (orderController.isEnabling(order)) {
                        mListPurchasedStarting.add(order);
                    } else {
                        // A shipping-activate order whose pilot is enabling or enabled counts as
                        // starting even when the controller reports it as neither enabled nor
                        // enabling.
                        if (isEnablingOrEnabledPilotForShippingActivateOrder(order)) {
                            mListPurchasedStarting.add(order);
                        } else {
                            mListPurchased.add(order);
                        }
                    }
                    break;
                case REFUNDING:
                    mListRefunding.add(order);
                    break;
                case OBSOLETE:
                    if (PlanUtil.isFreePlan(dataPlan)) {
                        mListObsolete.add(order);
                    } else {
                        mListRefunding.add(order);
                    }
                    break;
                case ACTIVATED:
                    if (orderController.isEnabled(order)) {
                        mListActivatedStart.add(order);
                    } else if (orderController.isEnabling(order)) {
                        mListActivatedStarting.add(order);
                    } else {
                        mListActivated.add(order);
                    }
                    break;
                case REFUNDED:
                    mListRefunded.add(order);
                    break;
                case USEDUP:
                case EXPIRED:
                    mListExpired.add(order);
                    break;
            }
        }
        // Output order: enabled, activated-enabling, purchased-enabling, sorted activated, sorted
        // purchased, LPA extras, sorted refunding, then history.
        UIListModel<UIOrderModel> listModel;
        for (OrderModel order : mListActivatedStart) {
            listModel = new UIListModel<>(ListType.ACTIVATED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        for (OrderModel order : mListActivatedStarting) {
            listModel = new UIListModel<>(ListType.ACTIVATED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        for (OrderModel order : mListPurchasedStarting) {
            listModel = new UIListModel<>(ListType.PURCHASED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        OrderUtils.sortOrders(mListActivated, new ActivatedOrderComparator());
        for (OrderModel order : mListActivated) {
            listModel = new UIListModel<>(ListType.ACTIVATED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        OrderUtils.sortOrders(mListPurchased, new PurchasedOrderComparator());
        for (OrderModel order : mListPurchased) {
            listModel = new UIListModel<>(ListType.PURCHASED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        //增加LPA提供的额外订单
        List<OpenCosExtraInfo> listExtra = null;
        // Labeled block on the try: each break skips past it with listExtra still null, and any
        // exception from the provider call or the cast is swallowed the same way, so an absent
        // provider only means no extra rows.
        loadExtra:
        try {
            if (mWeakReferenceContext == null) {
                break loadExtra;
            }
            Context context = mWeakReferenceContext.get();
            if (context == null) {
                break loadExtra;
            }
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver == null) {
                break loadExtra;
            }
            Bundle bundle = contentResolver.call(Uri.parse("content://com.torleren.lpa.extra"), "opencos_extra", null, null);
            if (bundle == null) {
                break loadExtra;
            }
            listExtra = (List<OpenCosExtraInfo>) bundle.getSerializable("bundle_key_extra_list");
        } catch (Exception ignored) {
        }

        if (listExtra != null && listExtra.size() > 0) {
            for (OpenCosExtraInfo extra : listExtra) {
                String planSubTitle = extra.getPlanSubTitle();
                String planTitle = extra.getPlanTitle();
                String planDetail = extra.getPlanDetail();
                String actionUri = extra.getActionUri();
                // Entries lacking a subtitle, title or action URI are skipped; an empty detail is
                // allowed.
                if (TextUtils.isEmpty(planSubTitle) || TextUtils.isEmpty(planTitle) || TextUtils.isEmpty(actionUri)) {
                    continue;
                }
                OrderModel clipPlanOrder = new OrderModel();
                clipPlanOrder.setPlanSubTitle(planSubTitle);
                clipPlanOrder.setPlanTitle(planTitle);
                clipPlanOrder.setPlanDetail(planDetail);
                clipPlanOrder.setActionUri(actionUri);
                // Each enabled extra is inserted at index 0, so enabled extras end up in reverse
                // order: enabled A then B gives B, A ahead of every other row.
                if (extra.getEnabled()) {
                    mOrderList.add(0, new UIListModel<>(ListType.PURCHASED_CONTENT, new UIOrderModel(clipPlanOrder)));
                } else {
                    mOrderList.add(new UIListModel<>(ListType.PURCHASED_CONTENT, new UIOrderModel(clipPlanOrder)));
                }
            }
        }

        OrderUtils.sortOrders(mListRefunding, new PaymentTimeComparator());
        for (OrderModel order : mListRefunding) {
            listModel = new UIListModel<>(ListType.PURCHASED_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        // Counted after the extras and refunding rows, so it is the index of the first history
        // row. Example: 2 activated, 1 purchased and 1 refunding give start 4, and expired rows
        // begin at 4.
        int start = mOrderList.size();

        OrderUtils.sortOrders(mListExpired, new PaymentTimeComparator());
        for (OrderModel order : mListExpired) {
            listModel = new UIListModel<>(ListType.HISTORY_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        OrderUtils.sortOrders(mListRefunded, new PaymentTimeComparator());
        for (OrderModel order : mListRefunded) {
            listModel = new UIListModel<>(ListType.HISTORY_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        OrderUtils.sortOrders(mListObsolete, new PaymentTimeComparator());
        for (OrderModel order : mListObsolete) {
            listModel = new UIListModel<>(ListType.HISTORY_CONTENT, new UIOrderModel(order));
            mOrderList.add(listModel);
        }
        if (mOrderList.size() == 0) {
            mOrderView.showNoOrderView();
        } else {
            // Moving a row to the front keeps the list size, so start still marks where history
            // begins unless the moved row was itself a history row.
            mOrderView.showListView();
            //放到orderList的首部
            updateFirstOrderWithEnabled(mOrderList);
            mOrderView.notifyListAdapter(start, mOrderList);
        }
    }

    /**
     * A negative order id opens the detail from the model itself; otherwise the id and plan type
     * are passed, which needs getDataPlan to be non-null.
     */
    @Override
    public void jump2ServiceDetail(OrderModel order, int pos) {
        int orderId = order.getOrderId();
        if (mWeakReferenceContext == null) {
            return;
        }
        Context context = mWeakReferenceContext.get();
        if (context == null) {
            return;
        }
        if (orderId < 0) {
            TurningUtil.turning2ServiceDetail(context, order);
        } else {
            TurningUtil.turning2ServiceDetail(context,
                    orderId, order.getDataPlan().getType());
        }
    }

    /**
     * Returns without fetching when the context is gone, the network is down or a fetch is already
     * running; none of these cases touch the loading flag.
     */
    @Override
    public void requestOrders() {
        if (mWeakReferenceContext == null) {
            return;
        }
        Context context = mWeakReferenceContext.get();
        if (context == null) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        if (mIsLoadingOrders) {
            return;
        }
        mIsLoadingOrders = true;
        mOrderBiz.getOrders(new BizCallBack<OrdersResponse>() {
            // A failure leaves the list as it is; the loading flag is reset in onOverRequest.
            @Override
            public void onFail(OrdersResponse response) {
            }

            @Override
            public void onSucc(OrdersResponse response) {
                // Rebuilds from the global cache; the response itself is not read here.
                dealOrderData();
            }

            @Override
            public void onOverRequest() {
                mIsLoadingOrders = false;
            }
        });
    }

    /**
     * Forwards straight to the view.
     */
    @Override
    public void updateForTime() {
        mOrderView.updateForTime();
    }
}
