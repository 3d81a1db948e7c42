/*
 * Wraps the main screen layout and hands out typed references to its content container and
 * navigation view. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated view to bind. Both paths end in bind, which resolves every required
 * child up front, so a broken layout fails at once rather than at first use.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garberex.appcompat.bottomnavigation.COUINavigationView;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityMainBinding {
  private final RelativeLayout rootView;

  public final FrameLayout fragmentContainer;

  public final COUINavigationView navigationLabel;

  /**
   * Same object as the root view returned by getRoot, exposed under the layout's own id name.
   */
  public final RelativeLayout rlRoot;

  private ActivityMainBinding(RelativeLayout rootView, FrameLayout fragmentContainer,
      COUINavigationView navigationLabel, RelativeLayout rlRoot) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.navigationLabel = navigationLabel;
    this.rlRoot = rlRoot;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static ActivityMainBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent only supplies layout parameters, then attaches
   * by hand; attachToParent true needs a non-null parent, otherwise addView throws.
   */
  public static ActivityMainBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMainBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBinder.findView(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = AppResources.id.navigation_label;
      COUINavigationView navigationLabel = (COUINavigationView) ViewBinder.findView(rootView, id);
      if (navigationLabel == null) {
        break missingId;
      }

      RelativeLayout rlRoot = (RelativeLayout) rootView;

      return new ActivityMainBinding((RelativeLayout) rootView, fragmentContainer, navigationLabel,
          rlRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
