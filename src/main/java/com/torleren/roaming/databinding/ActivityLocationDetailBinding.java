/*
 * Binds the location-detail layout: a FrameLayout root holding a TopAreaListView and an RTToolbar,
 * both required. The root is stored, as one object, in the private rootView_ used by getRootView
 * and in the public rootView field.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.RTToolbar;
import com.torleren.roaming.view.TopAreaListView;

import binding.ViewBinder;

public final class ActivityLocationDetailBinding {
  private final FrameLayout rootView_;

  public final TopAreaListView listTopArea;

  public final FrameLayout rootView;

  public final RTToolbar rtToolbar;

  public static ActivityLocationDetailBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_location_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityLocationDetailBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityLocationDetailBinding bind(View rootView) {
    int id;
    missingId: {
      // The list is looked up before the toolbar; whichever is missing first has its id left in id
      // and named in the thrown message.
      id = AppResources.id.list_top_area;
      TopAreaListView listTopArea = (TopAreaListView) ViewBinder.findChildViewById(rootView, id);
      if (listTopArea == null) {
        break missingId;
      }

      // The root cast sits between the two lookups, so a missing list is reported before a wrong
      // root type would be.
      FrameLayout rootView2 = (FrameLayout) rootView;

      id = AppResources.id.rt_toolbar;
      RTToolbar rtToolbar = (RTToolbar) ViewBinder.findChildViewById(rootView, id);
      if (rtToolbar == null) {
        break missingId;
      }

      return new ActivityLocationDetailBinding(rootView2, listTopArea, rootView2, rtToolbar);
    }
    // getResourceName converts the failed id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityLocationDetailBinding(FrameLayout rootView_, TopAreaListView listTopArea,
      FrameLayout rootView, RTToolbar rtToolbar) {
    this.rootView_ = rootView_;
    this.listTopArea = listTopArea;
    this.rootView = rootView;
    this.rtToolbar = rtToolbar;
  }

  public View getRoot() {
    return getRootView();
  }

  public FrameLayout getRootView() {
    return rootView_;
  }
}
