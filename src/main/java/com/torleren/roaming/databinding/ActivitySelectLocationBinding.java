/*
 * Wraps the location picker screen: a chip group, a divider, a quick index bar, a list of
 * locations and an all-locations text view. Both inflate overloads end in bind, which looks each
 * child up by id and casts the root partway through. It returns a binding only if nothing was
 * missing, otherwise throwing with the missing id's name.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.touchsearchview.COUITouchSearchView;
import com.google.android.material.chip.ChipGroup;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

public final class ActivitySelectLocationBinding {
  /**
   * Root returned by getRoot; rootView below is the same LinearLayout exposed publicly.
   */
  private final LinearLayout rootView_;

  public final ChipGroup chipGroup;

  public final View dividerLineLocation;

  public final COUITouchSearchView quickIndexBar;

  public final LinearLayout rootView;

  public final BaseRecyclerView rvLocations;

  public final TextView tvAllLocation;

  private ActivitySelectLocationBinding(LinearLayout rootView_, ChipGroup chipGroup,
      View dividerLineLocation, COUITouchSearchView quickIndexBar, LinearLayout rootView,
      BaseRecyclerView rvLocations, TextView tvAllLocation) {
    this.rootView_ = rootView_;
    this.chipGroup = chipGroup;
    this.dividerLineLocation = dividerLineLocation;
    this.quickIndexBar = quickIndexBar;
    this.rootView = rootView;
    this.rvLocations = rvLocations;
    this.tvAllLocation = tvAllLocation;
  }

  public LinearLayout getRoot() {
    return rootView_;
  }

  public static ActivitySelectLocationBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySelectLocationBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_select_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySelectLocationBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.chip_group;
      ChipGroup chipGroup = (ChipGroup) ViewBinder.findView(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = AppResources.id.divider_line_location;
      // Only presence is checked for the divider, since it is kept as a plain View.
      View dividerLineLocation = ViewBinder.findView(rootView, id);
      if (dividerLineLocation == null) {
        break missingId;
      }

      id = AppResources.id.quick_index_bar;
      COUITouchSearchView quickIndexBar = (COUITouchSearchView) ViewBinder.findView(rootView, id);
      if (quickIndexBar == null) {
        break missingId;
      }

      // Cast before rv_locations is searched: if the root is not a LinearLayout this throws
      // ClassCastException even when rv_locations or tv_all_location is missing, but a missing
      // chip_group, divider or index bar is reported first.
      LinearLayout root = (LinearLayout) rootView;

      id = AppResources.id.rv_locations;
      BaseRecyclerView rvLocations = (BaseRecyclerView) ViewBinder.findView(rootView, id);
      if (rvLocations == null) {
        break missingId;
      }

      id = AppResources.id.tv_all_location;
      TextView tvAllLocation = (TextView) ViewBinder.findView(rootView, id);
      if (tvAllLocation == null) {
        break missingId;
      }

      // rootView is passed twice, once as the private root and once as root, so both fields refer
      // to the same view.
      return new ActivitySelectLocationBinding((LinearLayout) rootView, chipGroup,
          dividerLineLocation, quickIndexBar, root, rvLocations, tvAllLocation);
    }
    // For example, a layout without tv_all_location reaches here after the three earlier lookups,
    // the root cast and the rv_locations lookup succeed, with id still set to tv_all_location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
