/*
 * Binds the item_data_package_element layout, a LinearLayout root with six required children:
 * ll_element_dp_tags, the TextViews tv_element_dp_area_name, tv_element_dp_desc,
 * tv_element_new_price and tv_element_old_price, and view_divider. bind resolves them one at a
 * time in that order, and each lookup first stores its id so the first null result can be reported
 * by name. The binding is built only when all six are present, and the root is cast to
 * LinearLayout at that point.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ItemDataPackageElementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llElementDpTags;

  @NonNull
  public final TextView tvElementDpAreaName;

  @NonNull
  public final TextView tvElementDpDesc;

  @NonNull
  public final TextView tvElementNewPrice;

  @NonNull
  public final TextView tvElementOldPrice;

  @NonNull
  public final View viewDivider;

  private ItemDataPackageElementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llElementDpTags, @NonNull TextView tvElementDpAreaName,
      @NonNull TextView tvElementDpDesc, @NonNull TextView tvElementNewPrice,
      @NonNull TextView tvElementOldPrice, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.llElementDpTags = llElementDpTags;
    this.tvElementDpAreaName = tvElementDpAreaName;
    this.tvElementDpDesc = tvElementDpDesc;
    this.tvElementNewPrice = tvElementNewPrice;
    this.tvElementOldPrice = tvElementOldPrice;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataPackageElementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataPackageElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The add happens below, and a true flag
    // requires a non-null parent.
    View root = inflater.inflate(AppResources.layout.item_data_package_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataPackageElementBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.ll_element_dp_tags;
      // ll_element_dp_tags is cast to LinearLayout, so a different view type under that id throws
      // ClassCastException rather than the missing-id error.
      LinearLayout llElementDpTags = (LinearLayout) ViewBinder.findChildViewById(rootView, id);
      if (llElementDpTags == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_dp_area_name;
      TextView tvElementDpAreaName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvElementDpAreaName == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_dp_desc;
      TextView tvElementDpDesc = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvElementDpDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_new_price;
      TextView tvElementNewPrice = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvElementNewPrice == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_old_price;
      TextView tvElementOldPrice = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvElementOldPrice == null) {
        break missingId;
      }

      id = AppResources.id.view_divider;
      // view_divider is taken as a plain View without a cast. It is also the last lookup, so a
      // layout missing only this child still fails after the five earlier views were found.
      View viewDivider = ViewBinder.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemDataPackageElementBinding((LinearLayout) rootView, llElementDpTags,
          tvElementDpAreaName, tvElementDpDesc, tvElementNewPrice, tvElementOldPrice, viewDivider);
    }
    // For example, a layout lacking both tv_element_new_price and view_divider reports only
    // tv_element_new_price, because the block exits at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
