/*
 * Binds the item_head_location layout: a LinearLayout root with a tv_name TextView and a
 * view_location_title_space view. bind finds them in that order and throws on the first one
 * missing, so a returned binding always carries both.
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

public final class ItemHeadLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View viewLocationTitleSpace;

  private ItemHeadLocationBinding(@NonNull LinearLayout rootView, @NonNull TextView tvName,
      @NonNull View viewLocationTitleSpace) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.viewLocationTitleSpace = viewLocationTitleSpace;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHeadLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHeadLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. The root is added below when asked, and that
    // requires parent to be non-null.
    View root = inflater.inflate(AppResources.layout.item_head_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHeadLocationBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.tv_name;
      TextView tvName = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = AppResources.id.view_location_title_space;
      // view_location_title_space is held as a plain View without a cast, so it accepts any view
      // type under that id.
      View viewLocationTitleSpace = ViewBinder.findChildViewById(rootView, id);
      if (viewLocationTitleSpace == null) {
        break missingId;
      }

      return new ItemHeadLocationBinding((LinearLayout) rootView, tvName, viewLocationTitleSpace);
    }
    // Since tv_name is checked first, its absence is reported even if view_location_title_space is
    // also missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
