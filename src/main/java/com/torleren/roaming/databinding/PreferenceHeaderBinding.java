/*
 * Binds a layout that is a single FrameLayout with no required children; bind checks and casts the
 * root and exposes it twice, as the root and as a named field.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;

public final class PreferenceHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as rootView; bind casts the root once and stores it in both fields.
   */
  @NonNull
  public final FrameLayout preferenceHeader;

  private PreferenceHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout preferenceHeader) {
    this.rootView = rootView;
    this.preferenceHeader = preferenceHeader;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferenceHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.preference_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferenceHeaderBinding bind(@NonNull View rootView) {
    // Annotations are not checked at runtime, so this test turns a null root into a
    // NullPointerException naming the parameter instead of a binding that holds nulls.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout preferenceHeader = (FrameLayout) rootView;

    return new PreferenceHeaderBinding((FrameLayout) rootView, preferenceHeader);
  }
}
