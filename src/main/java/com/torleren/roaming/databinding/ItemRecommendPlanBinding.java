/*
 * Wraps the item_recommend_plan layout: a BaseRecyclerView and a TextView inside a LinearLayout.
 * inflate builds the views and passes the root to bind. bind finds both children by the camel-case
 * IDs recommendRecycleView and tvRecommendAll and stores them in final fields. If either is
 * missing, it throws naming that ID.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemRecommendPlanBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under the ID recommendRecycleView and cast to BaseRecyclerView; a view of another type
   * there throws ClassCastException in bind.
   */
  @NonNull
  public final BaseRecyclerView recommendRecycleView;

  @NonNull
  public final TextView tvRecommendAll;

  private ItemRecommendPlanBinding(@NonNull LinearLayout rootView,
      @NonNull BaseRecyclerView recommendRecycleView, @NonNull TextView tvRecommendAll) {
    this.rootView = rootView;
    this.recommendRecycleView = recommendRecycleView;
    this.tvRecommendAll = tvRecommendAll;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching happens below, so bind receives the new
    // root and not the parent.
    View root = inflater.inflate(AppResources.layout.item_recommend_plan, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendPlanBinding bind(@NonNull View rootView) {
    int id;
    // The recycler is searched first, then the text view, and a null exits at once. If both are
    // missing, the message names recommendRecycleView only.
    missingId: {
      id = AppResources.id.recommendRecycleView;
      BaseRecyclerView recommendRecycleView =
          (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (recommendRecycleView == null) {
        break missingId;
      }

      id = AppResources.id.tvRecommendAll;
      TextView tvRecommendAll = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvRecommendAll == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ItemRecommendPlanBinding((LinearLayout) rootView, recommendRecycleView,
          tvRecommendAll);
    }
    // Converts the stopped-at ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
