/*
 * Binds the all-locations layout by inflating it and locating its one required child, a
 * COUIListView, under a CoordinatorLayout root.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.list.COUIListView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityAllLocationBinding {
  private final CoordinatorLayout rootView;

  public final COUIListView lvLocations;

  public static ActivityAllLocationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching and adding the root afterwards keeps the returned root the
    // inflated view itself; a null parent with attachToParent true throws.
    View root = inflater.inflate(AppResources.layout.activity_all_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAllLocationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAllLocationBinding bind(View rootView) {
    int id;
    // If the list is absent, control leaves the block and a NullPointerException naming its
    // resource is thrown instead of a binding being returned.
    missingId: {
      id = AppResources.id.lv_locations;
      COUIListView lvLocations = (COUIListView) ViewBinder.findChildViewById(rootView, id);
      if (lvLocations == null) {
        break missingId;
      }

      // The root is cast only here, after the list was found.
      return new ActivityAllLocationBinding((CoordinatorLayout) rootView, lvLocations);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityAllLocationBinding(CoordinatorLayout rootView, COUIListView lvLocations) {
    this.rootView = rootView;
    this.lvLocations = lvLocations;
  }

  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView;
  }
}
