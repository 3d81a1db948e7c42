/*
 * Binds the color_preference_header layout, whose FrameLayout root is exposed twice: privately
 * through getRoot and publicly as colorPreferenceHeader. inflate inflates the layout, attaches it
 * when asked, and then calls bind, which builds the holder without any child lookups.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

public final class ColorPreferenceHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout colorPreferenceHeader;

  private ColorPreferenceHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout colorPreferenceHeader) {
    this.rootView = rootView;
    this.colorPreferenceHeader = colorPreferenceHeader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.color_preference_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPreferenceHeaderBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView, before the cast is reached.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is made for colorPreferenceHeader because it is the root itself, so both fields
    // hold the same object and no missing-view error can occur.
    FrameLayout colorPreferenceHeader = (FrameLayout) rootView;
    return new ColorPreferenceHeaderBinding((FrameLayout) rootView, colorPreferenceHeader);
  }
}
