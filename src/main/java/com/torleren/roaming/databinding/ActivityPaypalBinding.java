/*
 * Wraps a layout made of a single frame root with no looked-up children, so bind only checks and
 * casts the view it is given.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torleren.roaming.AppResources;

public final class ActivityPaypalBinding {
  private final FrameLayout rootView_;

  public final FrameLayout rootView;

  private ActivityPaypalBinding(FrameLayout rootView_, FrameLayout rootView) {
    this.rootView_ = rootView_;
    this.rootView = rootView;
  }

  public FrameLayout getRoot() {
    return rootView_;
  }

  public static ActivityPaypalBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPaypalBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_paypal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPaypalBinding bind(View rootView) {
    // A null view would pass the cast unnoticed, since casting null never throws, so it is
    // rejected here with the parameter name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout root = (FrameLayout) rootView;

    return new ActivityPaypalBinding((FrameLayout) rootView, root);
  }
}
