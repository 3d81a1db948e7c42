/*
 * Looks up the two views HomeFragment needs by id in bind and stores them, cast, in its list and
 * loading-view fields. unbind sets both fields back to null, so code reading them afterwards must
 * check for null.
 */
package com.torleren.roaming.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torleren.roaming.R;
import com.torleren.roaming.view.LoadingView;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView expects the id to exist; the quoted field name is the label used if it does
    // not.
    view = finder.findRequiredView(source, R.id.lv_locations, "field 'mLocationListView'");
    target.mLocationListView = finder.castView(view, R.id.lv_locations, "field 'mLocationListView'");
    view = finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    target.mLoadingView = finder.castView(view, R.id.loading_view, "field 'mLoadingView'");
  }

  @Override
  public void unbind(T target) {
    target.mLocationListView = null;
    target.mLoadingView = null;
  }
}
