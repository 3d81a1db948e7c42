/*
 * Wraps the protocol screen: an app bar with divider, a toolbar, a content column, a WebView, and
 * cancel and ok text views. Inflation goes through bind, which resolves seven children by id in
 * declaration order. It throws naming the first one not found, so a returned binding has every
 * child set.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.AppBarLayoutWithDivider;

import binding.ViewBinder;

public final class ActivityProtocolBinding {
  /**
   * The root is not exposed as a public field here, only through getRoot.
   */
  private final CoordinatorLayout rootView;

  public final AppBarLayoutWithDivider appbar;

  public final View dividerLine;

  public final LinearLayout llContent;

  public final COUIToolbar toolbar;

  public final TextView tvCancel;

  public final TextView tvOk;

  public final WebView wv;

  private ActivityProtocolBinding(CoordinatorLayout rootView,
      AppBarLayoutWithDivider appbar, View dividerLine,
      LinearLayout llContent, COUIToolbar toolbar, TextView tvCancel,
      TextView tvOk, WebView wv) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dividerLine = dividerLine;
    this.llContent = llContent;
    this.toolbar = toolbar;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.wv = wv;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityProtocolBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent while attachToRoot is false lets the inflater size the root from the parent's
   * layout params; the add is done separately when attachToParent is true, which then requires a
   * non-null parent.
   */
  public static ActivityProtocolBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_protocol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityProtocolBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.appbar;
      AppBarLayoutWithDivider appbar = (AppBarLayoutWithDivider) ViewBinder.findView(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = AppResources.id.divider_line;
      // No cast here: the divider may be any View subclass, so only its presence is checked.
      View dividerLine = ViewBinder.findView(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = AppResources.id.ll_content;
      LinearLayout llContent = (LinearLayout) ViewBinder.findView(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = AppResources.id.toolbar;
      COUIToolbar toolbar = (COUIToolbar) ViewBinder.findView(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = AppResources.id.tv_cancel;
      TextView tvCancel = (TextView) ViewBinder.findView(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = AppResources.id.tv_ok;
      TextView tvOk = (TextView) ViewBinder.findView(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The WebView is looked up last; because lookups stop at the first null, a missing toolbar
      // means tv_cancel, tv_ok and wv are never searched.
      id = AppResources.id.wv;
      WebView wv = (WebView) ViewBinder.findView(rootView, id);
      if (wv == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root that is not a CoordinatorLayout
      // throws ClassCastException only when every child was found.
      return new ActivityProtocolBinding((CoordinatorLayout) rootView, appbar, dividerLine,
          llContent, toolbar, tvCancel, tvOk, wv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
