/*
 * Binds the view_toolbar layout, whose root is an AppBarLayoutWithDivider exposed as appbar, to
 * its divider view and COUIToolbar. bind checks each child right after looking it up and, on the
 * first null, leaves the labelled block to throw a NullPointerException naming that ID.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.AppBarLayoutWithDivider;

import binding.ViewBinder;

/**
 * @noinspection ALL
 */
public final class ViewToolbarBinding {
  @NonNull
  public final AppBarLayoutWithDivider appbar;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final COUIToolbar toolbar;

  /**
   * Same object as appbar; getRoot returns it.
   */
  @NonNull
  private final AppBarLayoutWithDivider rootView;

  private ViewToolbarBinding(@NonNull AppBarLayoutWithDivider rootView,
      @NonNull AppBarLayoutWithDivider appbar, @NonNull View dividerLine,
      @NonNull COUIToolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dividerLine = dividerLine;
    this.toolbar = toolbar;
  }

  @NonNull
  public AppBarLayoutWithDivider getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach is deferred to addView below so that the layout root, not parent, comes back for
    // bind; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(AppResources.layout.view_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs first, so a root of another type throws ClassCastException before
      // either lookup.
      AppBarLayoutWithDivider appbar = (AppBarLayoutWithDivider) rootView;
      id = AppResources.id.divider_line;
      View dividerLine = ViewBinder.findChildViewById(rootView, id);
      // Breaking at once instead of nesting gives the same result: id is still divider_line here,
      // so the message names it.
      if (dividerLine == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      COUIToolbar toolbar = (COUIToolbar) ViewBinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        // id now holds the toolbar ID, so a missing toolbar is the one reported even though the
        // divider was found.
        break missingId;
      }

      return new ViewToolbarBinding((AppBarLayoutWithDivider) rootView, appbar, dividerLine, toolbar);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
