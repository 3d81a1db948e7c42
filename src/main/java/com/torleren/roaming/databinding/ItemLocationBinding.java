/*
 * Wraps the item_location layout in one object. inflate builds the views and passes the root to
 * bind, which finds the radio button, the two text views and the gap view by ID and stores them in
 * final fields. Callers then reach those children through the fields and the outer LinearLayout
 * through getRoot. If the layout lacks any of the four IDs, bind throws rather than returning a
 * partly filled object.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemLocationBinding {
  /**
   * Kept private; callers reach it through getRoot, which returns the same LinearLayout that bind
   * received.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton rbItemPayment;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final View vGap;

  private ItemLocationBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton rbItemPayment, @NonNull TextView tvName, @NonNull TextView tvTip,
      @NonNull View vGap) {
    this.rootView = rootView;
    this.rbItemPayment = rbItemPayment;
    this.tvName = tvName;
    this.tvTip = tvTip;
    this.vGap = vGap;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the returned root is detached and gets no layout
    // params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params are applied to the root. Attaching stays
    // false and is done by hand below, so bind gets the inflated root itself rather than the
    // parent.
    View root = inflater.inflate(AppResources.layout.item_location, parent, false);
    if (attachToParent) {
      // Reached with a null parent when attachToParent is true, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID that was not
    // found.
    int id;
    // Lookups run in the written order, and the first null result leaves the block. For example,
    // if tv_name is missing, id equals AppResources.id.tv_name when the message is built, and
    // tv_tip and v_gap are never looked up.
    missingId: {
      id = AppResources.id.rb_item_payment;
      RadioButton rbItemPayment = (RadioButton) ViewBinder.findChildViewById(rootView, id);
      if (rbItemPayment == null) {
        break missingId;
      }

      id = AppResources.id.tv_name;
      TextView tvName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = AppResources.id.tv_tip;
      TextView tvTip = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = AppResources.id.v_gap;
      View vGap = ViewBinder.findChildViewById(rootView, id);
      if (vGap == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new ItemLocationBinding((LinearLayout) rootView, rbItemPayment, tvName, tvTip, vGap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
