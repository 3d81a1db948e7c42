/*
 * Binds the order list view and the empty-state layout of AllOrdersActivity by id into its public
 * fields through the finder's required-view lookup, and sets both fields back to null on unbind so
 * the activity stops holding them.
 */
package com.torleren.roaming.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class AllOrdersActivity$$ViewBinder<T extends AllOrdersActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_orders, "field 'mOrderListView'");
        target.mOrderListView = finder.castView(view, R.id.lv_orders, "field 'mOrderListView'");
        view = finder.findRequiredView(source, R.id.ll_no_order, "field 'mLlNoOrder'");
        target.mLlNoOrder = finder.castView(view, R.id.ll_no_order, "field 'mLlNoOrder'");
    }

    @Override
    public void unbind(T target) {
        target.mOrderListView = null;
        target.mLlNoOrder = null;
    }
}
