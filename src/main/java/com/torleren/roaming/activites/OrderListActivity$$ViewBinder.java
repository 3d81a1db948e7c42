/*
 * Attaches the four views that OrderListActivity declares with @Bind to its fields by looking each
 * one up by resource id in the source, and clears them again on unbind. Each lookup goes through
 * findRequiredView, so a missing id stops binding, and the quoted field name identifies which view
 * was absent.
 */
package com.torleren.roaming.activites;

import android.view.View;

import com.torleren.roaming.R;

public class OrderListActivity$$ViewBinder<T extends com.torleren.roaming.activites.OrderListActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_locations, "field 'lv_locations'");
    target.lv_locations = finder.castView(view, R.id.lv_locations, "field 'lv_locations'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tv_empty'");
    target.tv_empty = finder.castView(view, R.id.tv_empty, "field 'tv_empty'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  /**
   * Nulls every bound field so the activity no longer holds its views after unbinding.
   */
  @Override public void unbind(T target) {
    target.lv_locations = null;
    target.tv_empty = null;
    target.rl_back = null;
    target.tv_title = null;
  }
}
