/*
 * Binds a RelativeLayout-rooted layout with two required text children: one under the platform
 * title id and one under an app id. inflate creates the tree and delegates to bind. bind casts the
 * root, looks up the platform id before the app id, and throws naming the first one that is
 * missing.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class PreferenceCategoryTextIconLeftBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Alias of rootView; bind sets both from the same cast root.
   */
  @NonNull
  public final RelativeLayout couiCategoryRoot;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvTextIcon;

  private PreferenceCategoryTextIconLeftBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout couiCategoryRoot, @NonNull TextView title,
      @NonNull TextView tvTextIcon) {
    this.rootView = rootView;
    this.couiCategoryRoot = couiCategoryRoot;
    this.title = title;
    this.tvTextIcon = tvTextIcon;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceCategoryTextIconLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceCategoryTextIconLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.preference_category_text_icon_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceCategoryTextIconLeftBinding bind(@NonNull View rootView) {
    RelativeLayout couiCategoryRoot = (RelativeLayout) rootView;

    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      // Mixes a platform id with an app id; both resolve through the same Resources lookup when a
      // failure is reported.
      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = AppResources.id.tv_text_icon;
      TextView tvTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (tvTextIcon == null) {
        break missingId;
      }

      return new PreferenceCategoryTextIconLeftBinding((RelativeLayout) rootView, couiCategoryRoot,
          title, tvTextIcon);
    }
    // If both children are absent, only the title id is reported, because the block is left at the
    // first failure and tv_text_icon is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
