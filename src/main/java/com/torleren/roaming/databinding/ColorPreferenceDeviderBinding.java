/*
 * Same shape as the bottom divider binding but for the color_preference_devider layout: a holder
 * for a LinearLayout root with no child lookups, created through inflate or bind.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

public final class ColorPreferenceDeviderBinding {
  @NonNull
  private final LinearLayout rootView;

  private ColorPreferenceDeviderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPreferenceDeviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPreferenceDeviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.color_preference_devider, parent, false);
    // addView is called only when asked, because the inflater was told not to attach; parent must
    // be non-null in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPreferenceDeviderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    return new ColorPreferenceDeviderBinding((LinearLayout) rootView);
  }
}
