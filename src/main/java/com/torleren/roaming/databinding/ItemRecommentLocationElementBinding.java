/*
 * Holds typed references to one inflated layout: a LinearLayout root plus six required children (a
 * container, four text views and a divider). Both inflate overloads build the view tree and hand
 * it to bind. bind looks up every child by id in a fixed order and either returns a fully
 * populated instance or throws, naming the first id it could not find. The constructor is private,
 * so bind is the only way to get an instance, and no field changes after construction.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class ItemRecommentLocationElementBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root itself into this field, so callers reach the root
   * under a layout-specific name.
   */
  @NonNull
  public final LinearLayout layoutRoot;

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

  private ItemRecommentLocationElementBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRoot, @NonNull LinearLayout llElementDpTags,
      @NonNull TextView tvElementDpAreaName, @NonNull TextView tvElementDpDesc,
      @NonNull TextView tvElementNewPrice, @NonNull TextView tvElementOldPrice,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.layoutRoot = layoutRoot;
    this.llElementDpTags = llElementDpTags;
    this.tvElementDpAreaName = tvElementDpAreaName;
    this.tvElementDpDesc = tvElementDpDesc;
    this.tvElementNewPrice = tvElementNewPrice;
    this.tvElementOldPrice = tvElementOldPrice;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommentLocationElementBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from any parent and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommentLocationElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so inflate returns the layout root rather than the parent,
    // while a given parent still supplies layout params; when attachToParent is true the parent
    // must be non-null, because addView is called on it directly.
    View root = inflater.inflate(AppResources.layout.item_recomment_location_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommentLocationElementBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a LinearLayout, before any child is looked up.
    LinearLayout layoutRoot = (LinearLayout) rootView;
    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      id = AppResources.id.ll_element_dp_tags;
      LinearLayout llElementDpTags = ViewBindings.findChildViewById(rootView, id);
      if (llElementDpTags == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_dp_area_name;
      TextView tvElementDpAreaName = ViewBindings.findChildViewById(rootView, id);
      if (tvElementDpAreaName == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_dp_desc;
      TextView tvElementDpDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvElementDpDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_new_price;
      TextView tvElementNewPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvElementNewPrice == null) {
        break missingId;
      }

      id = AppResources.id.tv_element_old_price;
      TextView tvElementOldPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvElementOldPrice == null) {
        break missingId;
      }

      id = AppResources.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed.
      return new ItemRecommentLocationElementBinding((LinearLayout) rootView, layoutRoot,
          llElementDpTags, tvElementDpAreaName, tvElementDpDesc, tvElementNewPrice,
          tvElementOldPrice, viewDivider);
    }
    // id still holds the value whose lookup failed; if only the old-price view is absent, the
    // first four lookups pass and the message names the tv_element_old_price resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
