/*
 * Holds typed references to the activity_web layout: its CoordinatorLayout root, exposed both
 * through getRoot and as rootView, and the WebView with id wv. inflate inflates the layout and
 * passes the root to bind. bind casts the root, looks up the WebView, and throws a
 * NullPointerException naming wv when it is absent.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityWebBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final WebView wv;

  private ActivityWebBinding(@NonNull CoordinatorLayout root, @NonNull CoordinatorLayout rootView,
      @NonNull WebView wv) {
    this.root = root;
    this.rootView = rootView;
    this.wv = wv;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root doubles as the rootView field, so it is cast before any lookup; a root that is
      // not a CoordinatorLayout fails here with ClassCastException.
      CoordinatorLayout rootView1 = (CoordinatorLayout) rootView;

      id = AppResources.id.wv;
      WebView wv = (WebView) ViewBinder.findChildViewById(rootView, id);
      if (wv == null) {
        break missingId;
      }

      return new ActivityWebBinding((CoordinatorLayout) rootView, rootView1, wv);
    }
    // Only the wv lookup can break out of the block, so id always holds the wv id when this runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
