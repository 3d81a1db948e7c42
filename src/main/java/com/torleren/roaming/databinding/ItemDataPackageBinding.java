/*
 * Binds the item_data_package layout: a FrameLayout root holding a BaseRecyclerView,
 * rv_item_data_package, and a TextView, tv_title_item_data_package_type. The inflate overloads
 * pass the inflated root to bind. bind finds the recycler view first and the TextView second, and
 * returns a binding only when both exist.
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
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

public final class ItemDataPackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BaseRecyclerView rvItemDataPackage;

  @NonNull
  public final TextView tvTitleItemDataPackageType;

  private ItemDataPackageBinding(@NonNull FrameLayout rootView,
      @NonNull BaseRecyclerView rvItemDataPackage,
      @NonNull TextView tvTitleItemDataPackageType) {
    this.rootView = rootView;
    this.rvItemDataPackage = rvItemDataPackage;
    this.tvTitleItemDataPackageType = tvTitleItemDataPackageType;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDataPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDataPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters to the inflater but the root is not attached there.
    // When attachToParent is true the root is added by hand, and parent must not be null.
    View root = inflater.inflate(AppResources.layout.item_data_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDataPackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.rv_item_data_package;
      BaseRecyclerView rvItemDataPackage =
          (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (rvItemDataPackage == null) {
        break missingId;
      }

      // This is reached only after the recycler view was found, so a failure from here on always
      // reports this TextView's id.
      id = AppResources.id.tv_title_item_data_package_type;
      TextView tvTitleItemDataPackageType = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvTitleItemDataPackageType == null) {
        break missingId;
      }

      return new ItemDataPackageBinding((FrameLayout) rootView, rvItemDataPackage,
          tvTitleItemDataPackageType);
    }
    // The name for the id held in id is looked up only on failure, so a successful bind does no
    // resource-name lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
