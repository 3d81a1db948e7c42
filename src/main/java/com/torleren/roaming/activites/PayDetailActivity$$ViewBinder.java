/*
 * Attaches the nine views that PayDetailActivity declares with @Bind to its fields. Each view is
 * looked up by resource id in the source and cast to the declared field type. The detail texts
 * come first, then the order-id row, then the back button and the title. Each lookup goes through
 * findRequiredView, so a missing id stops binding, and the quoted field name identifies which view
 * was absent. unbind nulls the same nine fields so the activity no longer holds its views.
 */
package com.torleren.roaming.activites;

import android.view.View;

import com.torleren.roaming.R;

public class PayDetailActivity$$ViewBinder<T extends com.torleren.roaming.activites.PayDetailActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_order_id, "field 'tv_order_id'");
    target.tv_order_id = finder.castView(view, R.id.tv_order_id, "field 'tv_order_id'");
    view = finder.findRequiredView(source, R.id.tv_order_pay_date, "field 'tv_order_pay_date'");
    target.tv_order_pay_date = finder.castView(view, R.id.tv_order_pay_date, "field 'tv_order_pay_date'");
    view = finder.findRequiredView(source, R.id.tv_order_money, "field 'tv_order_money'");
    target.tv_order_money = finder.castView(view, R.id.tv_order_money, "field 'tv_order_money'");
    view = finder.findRequiredView(source, R.id.tv_plan_detail, "field 'tv_plan_detail'");
    target.tv_plan_detail = finder.castView(view, R.id.tv_plan_detail, "field 'tv_plan_detail'");
    view = finder.findRequiredView(source, R.id.tv_netstandard, "field 'tv_netstandard'");
    target.tv_netstandard = finder.castView(view, R.id.tv_netstandard, "field 'tv_netstandard'");
    view = finder.findRequiredView(source, R.id.tv_operator, "field 'tv_operator'");
    target.tv_operator = finder.castView(view, R.id.tv_operator, "field 'tv_operator'");
    // This row is the tap target that copies the order number. The number itself is shown in
    // tv_order_id.
    view = finder.findRequiredView(source, R.id.ll_order_id, "field 'll_order_id'");
    target.ll_order_id = finder.castView(view, R.id.ll_order_id, "field 'll_order_id'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  /**
   * Clears each field that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.tv_order_id = null;
    target.tv_order_pay_date = null;
    target.tv_order_money = null;
    target.tv_plan_detail = null;
    target.tv_netstandard = null;
    target.tv_operator = null;
    target.ll_order_id = null;
    target.rl_back = null;
    target.tv_title = null;
  }
}
