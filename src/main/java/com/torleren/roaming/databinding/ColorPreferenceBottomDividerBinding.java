/*
 * Wraps the color_preference_bottom_divider layout, which has no bound children, so the binding
 * carries only its LinearLayout root. inflate inflates the layout, adds it to parent when asked,
 * and hands it to bind.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

public final class ColorPreferenceBottomDividerBinding {
  @NonNull
  private final LinearLayout rootView;

  private ColorPreferenceBottomDividerBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPreferenceBottomDividerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPreferenceBottomDividerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.color_preference_bottom_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPreferenceBottomDividerBinding bind(@NonNull View rootView) {
    // Unlike the bindings that look up children, this one checks the root for null explicitly, so
    // a null argument fails at once with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ColorPreferenceBottomDividerBinding((LinearLayout) rootView);
  }
}
