/*
 * MVP contract between the order list screen and its presenter: the presenter builds and orders
 * the rows, and the view shows either the list or an empty state.
 */
package com.torleren.roaming.fragments.order;

import com.torleren.masterbase.remote.model.OrderModel;
import com.torleren.roaming.model.UIListModel;
import com.torleren.roaming.model.UIOrderModel;
import com.torleren.roaming.mvp.BasePresenter;
import com.torleren.roaming.mvp.BaseView;

import java.util.List;

public interface OrderContract {
    interface Presenter extends BasePresenter {
        void dealOrderData();

        void jump2ServiceDetail(OrderModel order, int pos);

        void requestOrders();

        void updateForTime();
    }

    interface View extends BaseView<Presenter> {
        boolean checkRootListNull();

        /**
         * start is the index in orderList where history rows begin.
         */
        void notifyListAdapter(int start, List<UIListModel<UIOrderModel>> orderList);

        void showListView();

        void showNoOrderView();

        void updateForTime();
    }
}
