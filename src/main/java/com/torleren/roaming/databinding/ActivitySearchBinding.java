/*
 * Wraps the search screen, with typed references to its app bar, divider, toolbar, animated search
 * view and the foreground view for results. bind looks up each of the five children by id in order
 * and builds the binding only if all exist; otherwise it throws naming the first missing id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.searchview.COUISearchViewAnimate;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.SearchForegroundView;

import binding.ViewBinder;

public final class ActivitySearchBinding {
  private final CoordinatorLayout rootView;

  /**
   * Typed as the plain AppBarLayout, so a layout using a subclass still binds, but subclass
   * methods need a cast.
   */
  public final AppBarLayout appbar;

  public final View dividerLine;

  public final SearchForegroundView foregroundResult;

  public final COUISearchViewAnimate searchView;

  public final COUIToolbar toolbar;

  private ActivitySearchBinding(CoordinatorLayout rootView, AppBarLayout appbar, View dividerLine,
      SearchForegroundView foregroundResult, COUISearchViewAnimate searchView,
      COUIToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dividerLine = dividerLine;
    this.foregroundResult = foregroundResult;
    this.searchView = searchView;
    this.toolbar = toolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivitySearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivitySearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added afterwards only if asked; a null parent with
    // attachToParent true fails in addView.
    View root = inflater.inflate(AppResources.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySearchBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.appbar;
      AppBarLayout appbar = (AppBarLayout) ViewBinder.findView(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = AppResources.id.divider_line;
      View dividerLine = ViewBinder.findView(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = AppResources.id.foreground_result;
      SearchForegroundView foregroundResult = (SearchForegroundView) ViewBinder.findView(rootView, id);
      if (foregroundResult == null) {
        break missingId;
      }

      // The id is named searchView in the resources, unlike the snake_case ids around it, so
      // renaming it in the layout means changing this line.
      id = AppResources.id.searchView;
      COUISearchViewAnimate searchView = (COUISearchViewAnimate) ViewBinder.findView(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      COUIToolbar toolbar = (COUIToolbar) ViewBinder.findView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root cast happens after every lookup; a root that is not a CoordinatorLayout throws
      // ClassCastException rather than the missing-id error.
      return new ActivitySearchBinding((CoordinatorLayout) rootView, appbar, dividerLine,
          foregroundResult, searchView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
