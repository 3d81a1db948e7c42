/*
 * Wraps the item_main_location layout. inflate builds the views and passes the root to bind, which
 * finds one image view and two text views by ID and stores them in final fields. After that,
 * callers use those fields and getRoot without further lookups. If any required ID is absent, bind
 * throws with the resource name of the first absent one instead of returning.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemMainLocationBinding {
  /**
   * Not exposed as a field; getRoot returns it as the LinearLayout that bind cast it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemMainLocation;

  @NonNull
  public final TextView tvMoneyItemMainLocation;

  @NonNull
  public final TextView tvNameItemMainLocation;

  private ItemMainLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivItemMainLocation, @NonNull TextView tvMoneyItemMainLocation,
      @NonNull TextView tvNameItemMainLocation) {
    this.rootView = rootView;
    this.ivItemMainLocation = ivItemMainLocation;
    this.tvMoneyItemMainLocation = tvMoneyItemMainLocation;
    this.tvNameItemMainLocation = tvNameItemMainLocation;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMainLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: no parent is supplied, so no container layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMainLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the inflater returns the new root rather than the parent. The
    // addView below is then the only place the root joins a parent.
    View root = inflater.inflate(AppResources.layout.item_main_location, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMainLocationBinding bind(@NonNull View rootView) {
    // Lives outside the labeled block so that after a break it still holds the last ID that was
    // searched for.
    int id;
    // The image is looked up first, then the money text, then the name text, and a null stops the
    // sequence. If both text views are missing, only tv_money_item_main_location appears in the
    // message.
    missingId: {
      id = AppResources.id.iv_item_main_location;
      ImageView ivItemMainLocation = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivItemMainLocation == null) {
        break missingId;
      }

      id = AppResources.id.tv_money_item_main_location;
      TextView tvMoneyItemMainLocation = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvMoneyItemMainLocation == null) {
        break missingId;
      }

      id = AppResources.id.tv_name_item_main_location;
      TextView tvNameItemMainLocation = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvNameItemMainLocation == null) {
        break missingId;
      }

      // The root cast throws ClassCastException when the layout's top view is not a LinearLayout.
      return new ItemMainLocationBinding((LinearLayout) rootView, ivItemMainLocation,
          tvMoneyItemMainLocation, tvNameItemMainLocation);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
