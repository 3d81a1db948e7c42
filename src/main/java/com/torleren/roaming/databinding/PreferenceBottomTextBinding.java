/*
 * Binds a RelativeLayout-rooted layout with one required child under the platform title id. With
 * only one child, bind checks it directly instead of using a labeled block, and throws naming
 * android:id/title when it is absent.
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

public final class PreferenceBottomTextBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView, exposed under the layout's own name.
   */
  @NonNull
  public final RelativeLayout couiCategoryRoot;

  @NonNull
  public final TextView title;

  private PreferenceBottomTextBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout couiCategoryRoot, @NonNull TextView title) {
    this.rootView = rootView;
    this.couiCategoryRoot = couiCategoryRoot;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceBottomTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceBottomTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.preference_bottom_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceBottomTextBinding bind(@NonNull View rootView) {
    // The root cast runs first, so a wrong root type fails with ClassCastException before the
    // title lookup.
    RelativeLayout couiCategoryRoot = (RelativeLayout) rootView;

    TextView title = ViewBindings.findChildViewById(rootView, android.R.id.title);
    if (title == null) {
      // Resolves the name from the platform id, giving a message such as Missing required view
      // with ID: android:id/title.
      String missingId = rootView.getResources().getResourceName(android.R.id.title);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new PreferenceBottomTextBinding((RelativeLayout) rootView, couiCategoryRoot, title);
  }
}
