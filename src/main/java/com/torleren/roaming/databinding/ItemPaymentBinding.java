/*
 * Wraps the item_payment layout for one payment choice: two icons, a radio button, a name and sub
 * text, and a divider inside a LinearLayout. inflate builds the views and passes the root to bind.
 * bind finds six children by ID, takes groupItem from the root itself, and stores everything in
 * final fields. If any of the six IDs is absent, bind throws with that ID's resource name, and no
 * object is built.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
public final class ItemPaymentBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same LinearLayout as rootView and getRoot. It is not a separate child, since bind
   * assigns the root to it.
   */
  @NonNull
  public final LinearLayout groupItem;

  @NonNull
  public final ImageView ivIconItemPayment;

  @NonNull
  public final ImageView ivIconItemUnion;

  @NonNull
  public final RadioButton rbItemPayment;

  @NonNull
  public final TextView tvNameItemPayment;

  @NonNull
  public final TextView tvSubItemPayment;

  /**
   * A plain View, so no cast is applied when it is found.
   */
  @NonNull
  public final View viewDivider;

  private ItemPaymentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout groupItem,
      @NonNull ImageView ivIconItemPayment, @NonNull ImageView ivIconItemUnion,
      @NonNull RadioButton rbItemPayment, @NonNull TextView tvNameItemPayment,
      @NonNull TextView tvSubItemPayment, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.groupItem = groupItem;
    this.ivIconItemPayment = ivIconItemPayment;
    this.ivIconItemUnion = ivIconItemUnion;
    this.rbItemPayment = rbItemPayment;
    this.tvNameItemPayment = tvNameItemPayment;
    this.tvSubItemPayment = tvSubItemPayment;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params only. Attaching is left to the check below, so
    // bind always receives the new root.
    View root = inflater.inflate(AppResources.layout.item_payment, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID that was not
    // found.
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a LinearLayout throws
      // ClassCastException here rather than reporting a missing ID.
      LinearLayout groupItem = (LinearLayout) rootView;

      // From here, six lookups run in order, each stopping at a null. For example, if
      // iv_icon_item_union is missing, the message names it, and rb_item_payment and the rest are
      // never searched.
      id = AppResources.id.iv_icon_item_payment;
      ImageView ivIconItemPayment = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivIconItemPayment == null) {
        break missingId;
      }

      id = AppResources.id.iv_icon_item_union;
      ImageView ivIconItemUnion = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivIconItemUnion == null) {
        break missingId;
      }

      // This radio button shares its ID name, rb_item_payment, with the one in item_location. Each
      // binding searches only under its own root.
      id = AppResources.id.rb_item_payment;
      RadioButton rbItemPayment = (RadioButton) ViewBinder.findChildViewById(rootView, id);
      if (rbItemPayment == null) {
        break missingId;
      }

      id = AppResources.id.tv_name_item_payment;
      TextView tvNameItemPayment = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvNameItemPayment == null) {
        break missingId;
      }

      id = AppResources.id.tv_sub_item_payment;
      TextView tvSubItemPayment = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvSubItemPayment == null) {
        break missingId;
      }

      id = AppResources.id.view_divider;
      View viewDivider = ViewBinder.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root appears both as rootView and as groupItem, so both fields reference one view.
      return new ItemPaymentBinding((LinearLayout) rootView, groupItem, ivIconItemPayment,
          ivIconItemUnion, rbItemPayment, tvNameItemPayment, tvSubItemPayment, viewDivider);
    }
    // Builds the exception text from the resource name of the ID at which the search stopped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
