/*
 * Binds the advertisement layout: a CoordinatorLayout root holding a progress bar and a WebView,
 * each found by id and checked for presence. The root is exposed both through getRootView and as
 * the public rootView field, which hold the same object.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.garberex.appcompat.progressbar.COUIHorizontalProgressBar;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityAdvertisementBinding {
  private final CoordinatorLayout rootView_;

  public final COUIHorizontalProgressBar progressBar;

  public final CoordinatorLayout rootView;

  public final WebView wv;

  public static ActivityAdvertisementBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_advertisement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAdvertisementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityAdvertisementBinding bind(View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out of the labelled block leaves id naming the
    // first missing view, which goes into the exception message.
    missingId: {
      id = AppResources.id.progress_bar;
      COUIHorizontalProgressBar progressBar = (COUIHorizontalProgressBar) ViewBinder.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast only after the progress bar is found; a root that is not a
      // CoordinatorLayout throws ClassCastException.
      CoordinatorLayout rootView2 = (CoordinatorLayout) rootView;

      id = AppResources.id.wv;
      WebView wv = (WebView) ViewBinder.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      return new ActivityAdvertisementBinding(rootView2, progressBar, rootView2, wv);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityAdvertisementBinding(CoordinatorLayout rootView_,
      COUIHorizontalProgressBar progressBar, CoordinatorLayout rootView, WebView wv) {
    this.rootView_ = rootView_;
    this.progressBar = progressBar;
    this.rootView = rootView;
    this.wv = wv;
  }

  public View getRoot() {
    return getRootView();
  }

  public CoordinatorLayout getRootView() {
    return rootView_;
  }
}
