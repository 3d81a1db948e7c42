/*
 * Wraps the about-screen layout, whose root FrameLayout doubles as the fragment container, so
 * inflate and bind yield one view under two names.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torleren.roaming.AppResources;

public final class ActivityAboutBinding {
  private final FrameLayout rootView;

  public final FrameLayout fragmentContainer;

  public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; attaching afterwards with addView lets bind work on the root
    // alone. Passing attachToParent true with a null parent throws.
    View root = inflater.inflate(AppResources.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAboutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAboutBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a FrameLayout; no child lookup is
    // needed.
    FrameLayout fragmentContainer = (FrameLayout) rootView;

    return new ActivityAboutBinding(fragmentContainer, fragmentContainer);
  }

  private ActivityAboutBinding(FrameLayout rootView, FrameLayout fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  public View getRoot() {
    return getRootView();
  }

  public FrameLayout getRootView() {
    return rootView;
  }
}
