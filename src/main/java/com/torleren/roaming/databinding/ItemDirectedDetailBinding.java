/*
 * Binds the item_directed_detail layout, a LinearLayout root with an ImageView, iv_app_icon, and
 * two TextViews, tv_app_desc and tv_app_name. bind searches for the three in that order. It either
 * returns a binding holding all of them or throws a NullPointerException carrying the resource
 * name of the first absent id.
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
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ItemDirectedDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final TextView tvAppDesc;

  @NonNull
  public final TextView tvAppName;

  private ItemDirectedDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAppIcon, @NonNull TextView tvAppDesc, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.ivAppIcon = ivAppIcon;
    this.tvAppDesc = tvAppDesc;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDirectedDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDirectedDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the inflater uses the parent only for layout parameters. Adding to it is done
    // separately and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.item_directed_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDirectedDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.iv_app_icon;
      // Each lookup result is cast to its declared type, so a view of the wrong class under one of
      // these ids throws ClassCastException instead of giving the missing-id message.
      ImageView ivAppIcon = (ImageView) ViewBinder.findChildViewById(rootView, id);
      if (ivAppIcon == null) {
        break missingId;
      }

      id = AppResources.id.tv_app_desc;
      TextView tvAppDesc = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvAppDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_app_name;
      TextView tvAppName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // The constructor is private, so bind is the only path that creates a binding, and all three
      // references are non-null once it returns.
      return new ItemDirectedDetailBinding((LinearLayout) rootView, ivAppIcon, tvAppDesc,
          tvAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
