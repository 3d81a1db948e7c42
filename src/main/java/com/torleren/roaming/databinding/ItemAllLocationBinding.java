/*
 * Binds the item_all_location layout: a LinearLayout root with tv_name and tv_price TextViews and
 * a view_divider. bind checks the three ids in that order and creates the binding only after all
 * of them are found. The first null result ends the labeled block and leads to a
 * NullPointerException naming that id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ItemAllLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final View viewDivider;

  private ItemAllLocationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull TextView tvPrice, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is handled below rather than by the inflater, so a true flag with a null parent
    // throws.
    View root = inflater.inflate(AppResources.layout.item_all_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllLocationBinding bind(@NonNull View rootView) {
    int id;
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

      id = AppResources.id.view_divider;
      // The divider is kept as a plain View with no cast, so any view type under view_divider
      // satisfies the binding.
      View viewDivider = ViewBinder.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemAllLocationBinding((LinearLayout) rootView, tvName, tvPrice, viewDivider);
    }
    // getResourceName turns the numeric id left in id into its resource name for the message. For
    // example, a layout that has tv_name but lacks tv_price reports tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
