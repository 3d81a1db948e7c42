/*
 * Binds a toolbar layout whose LinearLayout root holds a back arrow image, a title and a bottom
 * divider view. The llToolbar field is the root itself, so getRoot and llToolbar return the same
 * object. bind checks the three children in order and reports the first missing one by resource
 * name.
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
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class CustomToolbbarLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBackArrow;

  @NonNull
  public final LinearLayout llToolbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBottomDivider;

  private CustomToolbbarLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBackArrow, @NonNull LinearLayout llToolbar, @NonNull TextView tvTitle,
      @NonNull View viewBottomDivider) {
    this.rootView = rootView;
    this.ivBackArrow = ivBackArrow;
    this.llToolbar = llToolbar;
    this.tvTitle = tvTitle;
    this.viewBottomDivider = viewBottomDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomToolbbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomToolbbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but no attach gives the root layout params for parent. With
    // attachToParent true, parent must be non-null.
    View root = inflater.inflate(AppResources.layout.custom_toolbbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomToolbbarLayoutBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      id = AppResources.id.iv_back_arrow;
      ImageView ivBackArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivBackArrow == null) {
        break missingId;
      }

      // Taken from rootView by cast instead of a lookup, because findChildViewById only searches
      // children. No id is set for it, so this step never takes the missing-id path, but a root
      // that is not a LinearLayout throws ClassCastException.
      LinearLayout llToolbar = (LinearLayout) rootView;

      id = AppResources.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The divider is kept as a plain View, so any view type with this id satisfies the lookup.
      id = AppResources.id.view_bottom_divider;
      View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomDivider == null) {
        break missingId;
      }

      return new CustomToolbbarLayoutBinding((LinearLayout) rootView, ivBackArrow, llToolbar, tvTitle, viewBottomDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
