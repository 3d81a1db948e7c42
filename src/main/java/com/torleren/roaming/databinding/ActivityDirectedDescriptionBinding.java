/*
 * Binds the directed-description layout: a CoordinatorLayout root and its required COUIListView,
 * found by id when bind is given an inflated or existing root view.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.list.COUIListView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityDirectedDescriptionBinding {
  private final CoordinatorLayout rootView;

  public final COUIListView lvDirectedApp;

  public static ActivityDirectedDescriptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView only when asked means a null parent together
    // with attachToParent true throws.
    View root = inflater.inflate(AppResources.layout.activity_directed_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDirectedDescriptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDirectedDescriptionBinding bind(View rootView) {
    int id;
    // The id is set before the lookup so that, if the list is missing, the message built after the
    // block names it.
    missingId: {
      id = AppResources.id.lv_directed_app;
      COUIListView lvDirectedApp = (COUIListView) ViewBinder.findChildViewById(rootView, id);
      if (lvDirectedApp == null) {
        break missingId;
      }

      return new ActivityDirectedDescriptionBinding((CoordinatorLayout) rootView, lvDirectedApp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityDirectedDescriptionBinding(CoordinatorLayout rootView, COUIListView lvDirectedApp) {
    this.rootView = rootView;
    this.lvDirectedApp = lvDirectedApp;
  }

  /**
   * Returns the same root as getRootView, typed as a plain View.
   */
  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }
}
