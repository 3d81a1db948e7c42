/*
 * Binds a RelativeLayout-rooted layout with six required children: a plain view, an empty-state
 * view, a list, a RelativeLayout container, a FrameLayout and a second RelativeLayout. inflate
 * builds the tree and passes it to bind. bind checks the children one at a time in declaration
 * order and returns only once all six are non-null; otherwise it throws naming the first missing
 * id. The root has no separate public field, so getRoot is the only way to reach it.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.emptyview.COUIEmptyStateView;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

public final class LaySearchForegroundBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final COUIEmptyStateView img;

  @NonNull
  public final BaseRecyclerView listSearch;

  @NonNull
  public final RelativeLayout llNoContentSearch;

  @NonNull
  public final FrameLayout loadingSearch;

  @NonNull
  public final RelativeLayout rlSearch;

  private LaySearchForegroundBinding(@NonNull RelativeLayout rootView, @NonNull View divider,
      @NonNull COUIEmptyStateView img, @NonNull BaseRecyclerView listSearch,
      @NonNull RelativeLayout llNoContentSearch, @NonNull FrameLayout loadingSearch,
      @NonNull RelativeLayout rlSearch) {
    this.rootView = rootView;
    this.divider = divider;
    this.img = img;
    this.listSearch = listSearch;
    this.llNoContentSearch = llNoContentSearch;
    this.loadingSearch = loadingSearch;
    this.rlSearch = rlSearch;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LaySearchForegroundBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LaySearchForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only contributes layout params here; attachToParent on the next line decides
    // whether the parent receives the view.
    View root = inflater.inflate(AppResources.layout.lay_search_foreground, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LaySearchForegroundBinding bind(@NonNull View rootView) {
    int id;
    // Leaving the block early reports the id of the first missing view.
    missingId: {
      id = AppResources.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = AppResources.id.img;
      COUIEmptyStateView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = AppResources.id.list_search;
      // The generic lookup is cast to BaseRecyclerView on assignment, so a view of another class
      // under this id throws ClassCastException instead of leaving the block.
      BaseRecyclerView listSearch = ViewBindings.findChildViewById(rootView, id);
      if (listSearch == null) {
        break missingId;
      }

      id = AppResources.id.ll_no_content_search;
      RelativeLayout llNoContentSearch = ViewBindings.findChildViewById(rootView, id);
      if (llNoContentSearch == null) {
        break missingId;
      }

      id = AppResources.id.loading_search;
      FrameLayout loadingSearch = ViewBindings.findChildViewById(rootView, id);
      if (loadingSearch == null) {
        break missingId;
      }

      id = AppResources.id.rl_search;
      RelativeLayout rlSearch = ViewBindings.findChildViewById(rootView, id);
      if (rlSearch == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all six children are found.
      return new LaySearchForegroundBinding((RelativeLayout) rootView, divider, img, listSearch,
          llNoContentSearch, loadingSearch, rlSearch);
    }
    // If loading_search is absent, the first four ids pass, id is left at loading_search and
    // rl_search is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
