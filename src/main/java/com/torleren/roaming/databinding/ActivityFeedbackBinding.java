/*
 * Binds the feedback layout, whose FrameLayout root is itself the fragment container and which
 * must contain a second FrameLayout with the fragment_pre id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityFeedbackBinding {
  private final FrameLayout rootView;

  public final FrameLayout fragmentContainer;

  public final FrameLayout fragmentPre;

  public static ActivityFeedbackBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // A null parent with attachToParent true makes addView throw.
    View root = inflater.inflate(AppResources.layout.activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityFeedbackBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityFeedbackBinding bind(View rootView) {
    int id;
    missingId: {
      // The root serves as fragmentContainer without any lookup, so only fragment_pre can be
      // reported missing; a root that is not a FrameLayout throws ClassCastException here, before
      // that check.
      FrameLayout fragmentContainer = (FrameLayout) rootView;

      id = AppResources.id.fragment_pre;
      FrameLayout fragmentPre = (FrameLayout) ViewBinder.findChildViewById(rootView, id);
      if (fragmentPre == null) {
        break missingId;
      }

      // Passing the root twice fills both rootView and fragmentContainer with the same object.
      return new ActivityFeedbackBinding(fragmentContainer, fragmentContainer, fragmentPre);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityFeedbackBinding(FrameLayout rootView, FrameLayout fragmentContainer,
      FrameLayout fragmentPre) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.fragmentPre = fragmentPre;
  }

  public View getRoot() {
    return getRootView();
  }

  public FrameLayout getRootView() {
    return rootView;
  }
}
