/*
 * Attaches the RecyclerView, the empty-state text and the back button that PurchaseHistoryActivity
 * declares with @Bind, each looked up by resource id. unbind nulls the same three fields again.
 */
package com.torleren.roaming.activites;

import android.view.View;

import com.torleren.roaming.R;

public class PurchaseHistoryActivity$$ViewBinder<T extends com.torleren.roaming.activites.PurchaseHistoryActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.tvEmpty = null;
    target.rl_back = null;
  }
}
