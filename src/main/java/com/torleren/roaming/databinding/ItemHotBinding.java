/*
 * Binds the item_hot layout, whose root is a COUICardView holding an ImageView, iv_hot, and two
 * TextViews, tv_hot_name and tv_hot_price. The card is exposed both through getRoot and through
 * the public cvHot field, which are the same object. bind checks the three children in that order
 * and builds the binding only when all are found.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garberex.appcompat.cardview.COUICardView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ItemHotBinding implements ViewBinding {
  @NonNull
  private final COUICardView rootView;

  @NonNull
  public final COUICardView cvHot;

  @NonNull
  public final ImageView ivHot;

  @NonNull
  public final TextView tvHotName;

  @NonNull
  public final TextView tvHotPrice;

  private ItemHotBinding(@NonNull COUICardView rootView, @NonNull COUICardView cvHot,
      @NonNull ImageView ivHot, @NonNull TextView tvHotName, @NonNull TextView tvHotPrice) {
    this.rootView = rootView;
    this.cvHot = cvHot;
    this.ivHot = ivHot;
    this.tvHotName = tvHotName;
    this.tvHotPrice = tvHotPrice;
  }

  @Override
  @NonNull
  public COUICardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.item_hot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHotBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // cvHot is the root cast directly rather than a child lookup, so it never triggers the
      // missing-id path. A root of another type throws ClassCastException here, before any child
      // is searched.
      COUICardView cvHot = (COUICardView) rootView;

      id = AppResources.id.iv_hot;
      ImageView ivHot = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivHot == null) {
        break missingId;
      }

      id = AppResources.id.tv_hot_name;
      TextView tvHotName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvHotName == null) {
        break missingId;
      }

      id = AppResources.id.tv_hot_price;
      TextView tvHotPrice = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvHotPrice == null) {
        break missingId;
      }

      return new ItemHotBinding((COUICardView) rootView, cvHot, ivHot, tvHotName, tvHotPrice);
    }
    // For example, a card with iv_hot and tv_hot_name but no tv_hot_price leaves id set to
    // tv_hot_price, and that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
