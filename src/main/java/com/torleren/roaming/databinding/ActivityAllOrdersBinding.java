/*
 * Binds the all-orders layout: an empty-state view and a BaseRecyclerView beneath a
 * CoordinatorLayout root, both required. The same root object fills the private rootView_ behind
 * getRootView and the public rootView field.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

public final class ActivityAllOrdersBinding {
  private final CoordinatorLayout rootView_;

  public final COUIEmptyStateView llNoOrder;

  public final BaseRecyclerView lvOrders;

  public final CoordinatorLayout rootView;

  public static ActivityAllOrdersBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_all_orders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAllOrdersBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAllOrdersBinding bind(View rootView) {
    int id;
    missingId: {
      // Lookups run in order, empty state first and then the list; id keeps the one being tried,
      // so the exception after the block names the first missing view, e.g. lv_orders when only
      // the list is absent.
      id = AppResources.id.ll_no_order;
      COUIEmptyStateView llNoOrder = (COUIEmptyStateView) ViewBinder.findChildViewById(rootView, id);
      if (llNoOrder == null) {
        break missingId;
      }

      id = AppResources.id.lv_orders;
      BaseRecyclerView lvOrders = (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (lvOrders == null) {
        break missingId;
      }

      // Casting after both lookups means a missing child is reported before a wrong root type
      // would be.
      CoordinatorLayout rootView2 = (CoordinatorLayout) rootView;

      // The root appears twice because the constructor fills both root fields from it.
      return new ActivityAllOrdersBinding(rootView2, llNoOrder, lvOrders, rootView2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityAllOrdersBinding(CoordinatorLayout rootView_, COUIEmptyStateView llNoOrder,
      BaseRecyclerView lvOrders, CoordinatorLayout rootView) {
    this.rootView_ = rootView_;
    this.llNoOrder = llNoOrder;
    this.lvOrders = lvOrders;
    this.rootView = rootView;
  }

  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView_;
  }
}
