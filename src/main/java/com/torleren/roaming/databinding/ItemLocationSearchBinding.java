/*
 * Wraps the item_location_search layout. inflate builds the views and passes the root to bind,
 * which finds the name text, the price text and the gap view by ID and keeps them in final fields
 * for callers. getRoot returns the outer LinearLayout. A layout missing any of the three IDs makes
 * bind throw instead of returning an incomplete object.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemLocationSearchBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View vGap;

  private ItemLocationSearchBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull View vGap) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.vGap = vGap;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params but never attaches here. That way bind always
    // receives the new root, and attaching happens only through the check below.
    View root = inflater.inflate(AppResources.layout.item_location_search, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationSearchBinding bind(@NonNull View rootView) {
    // Kept outside the block so that after a break it names the first child that was not found.
    int id;
    // Each lookup sets id before searching, so breaking at the first null reports that ID. For
    // example, a missing tv_price is reported as tv_price even if v_gap is also missing.
    missingId: {
      id = AppResources.id.tv_name;
      TextView tvName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = AppResources.id.tv_price;
      TextView tvPrice = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = AppResources.id.v_gap;
      View vGap = ViewBinder.findChildViewById(rootView, id);
      if (vGap == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the layout's top view is a LinearLayout.
      return new ItemLocationSearchBinding((LinearLayout) rootView, tvName, tvPrice, vGap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
