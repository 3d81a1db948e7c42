/*
 * Binds a layout whose root is a COUIShadowCardView holding a required image view and a required
 * text view. inflate builds the tree and passes it to bind. bind casts the root, then looks up
 * each child by id in order, and returns a complete instance or throws a NullPointerException
 * naming the first absent id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.cardView.COUIShadowCardView;
import com.torleren.roaming.AppResources;

public final class LayBannerItemCouiBinding {
  @NonNull
  private final COUIShadowCardView rootView;

  /**
   * The root view again, under the layout's own name; this field and getRoot return the same
   * object.
   */
  @NonNull
  public final COUIShadowCardView cardView;

  @NonNull
  public final ImageView ivImageBannerItem;

  @NonNull
  public final TextView tvGuide;

  private LayBannerItemCouiBinding(@NonNull COUIShadowCardView rootView,
      @NonNull COUIShadowCardView cardView, @NonNull ImageView ivImageBannerItem,
      @NonNull TextView tvGuide) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ivImageBannerItem = ivImageBannerItem;
    this.tvGuide = tvGuide;
  }

  @NonNull
  public COUIShadowCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayBannerItemCouiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayBannerItemCouiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.lay_banner_item_coui, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayBannerItemCouiBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root of another type throws ClassCastException even if
    // every child exists.
    COUIShadowCardView cardView = (COUIShadowCardView) rootView;

    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      id = AppResources.id.iv_image_banner_item;
      ImageView ivImageBannerItem = ViewBindings.findChildViewById(rootView, id);
      if (ivImageBannerItem == null) {
        break missingId;
      }

      id = AppResources.id.tv_guide;
      TextView tvGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvGuide == null) {
        break missingId;
      }

      return new LayBannerItemCouiBinding((COUIShadowCardView) rootView, cardView, ivImageBannerItem,
          tvGuide);
    }
    // id holds the lookup that failed; if the image is missing this names iv_image_banner_item,
    // and tv_guide is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
