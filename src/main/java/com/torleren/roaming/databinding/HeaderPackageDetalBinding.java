/*
 * Binds the header_package_detal layout, a FrameLayout root with two TextViews, tv_location_name
 * and tv_mini_description. inflate produces the view tree and bind resolves the two children in
 * that order. It returns a binding holding both, or throws with the id of the first one not found.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class HeaderPackageDetalBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvLocationName;

  @NonNull
  public final TextView tvMiniDescription;

  private HeaderPackageDetalBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvLocationName, @NonNull TextView tvMiniDescription) {
    this.rootView = rootView;
    this.tvLocationName = tvLocationName;
    this.tvMiniDescription = tvMiniDescription;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPackageDetalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPackageDetalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater. The root is added afterwards instead, and that
    // path requires parent to be non-null.
    View root = inflater.inflate(AppResources.layout.header_package_detal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPackageDetalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.tv_location_name;
      TextView tvLocationName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvLocationName == null) {
        break missingId;
      }

      // id is overwritten before this second lookup, so if only tv_mini_description is absent the
      // error names it. A missing tv_location_name ends the block before this step.
      id = AppResources.id.tv_mini_description;
      TextView tvMiniDescription = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvMiniDescription == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, after both children have been found.
      return new HeaderPackageDetalBinding((FrameLayout) rootView, tvLocationName,
          tvMiniDescription);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
