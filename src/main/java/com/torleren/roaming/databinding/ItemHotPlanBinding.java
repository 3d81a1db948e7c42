/*
 * Binds the item_hot_plan layout: a LinearLayout root with a RelativeLayout rl_hot, a
 * BaseRecyclerView rv_hot and two TextViews, tv_all_location and tv_hot_title. Both inflate
 * overloads reach bind, which looks up the four children in that order, stops at the first null
 * and reports that id by resource name. A returned binding therefore always holds four non-null
 * child views besides the root.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

public final class ItemHotPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlHot;

  @NonNull
  public final BaseRecyclerView rvHot;

  @NonNull
  public final TextView tvAllLocation;

  @NonNull
  public final TextView tvHotTitle;

  private ItemHotPlanBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlHot,
      @NonNull BaseRecyclerView rvHot, @NonNull TextView tvAllLocation,
      @NonNull TextView tvHotTitle) {
    this.rootView = rootView;
    this.rlHot = rlHot;
    this.rvHot = rvHot;
    this.tvAllLocation = tvAllLocation;
    this.tvHotTitle = tvHotTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHotPlanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHotPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent feeds layout parameters to the inflater without the root being attached. When
    // attachToParent is true the root is added below, and parent must be non-null.
    View root = inflater.inflate(AppResources.layout.item_hot_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHotPlanBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.rl_hot;
      // Every lookup is passed rootView rather than a view found earlier, such as rl_hot.
      RelativeLayout rlHot = (RelativeLayout) ViewBinder.findChildViewById(rootView, id);
      if (rlHot == null) {
        break missingId;
      }

      id = AppResources.id.rv_hot;
      BaseRecyclerView rvHot = (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (rvHot == null) {
        break missingId;
      }

      id = AppResources.id.tv_all_location;
      TextView tvAllLocation = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvAllLocation == null) {
        break missingId;
      }

      id = AppResources.id.tv_hot_title;
      TextView tvHotTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvHotTitle == null) {
        break missingId;
      }

      return new ItemHotPlanBinding((LinearLayout) rootView, rlHot, rvHot, tvAllLocation,
          tvHotTitle);
    }
    // If rv_hot and tv_hot_title are both missing, only rv_hot is named, since the block breaks at
    // the first failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
