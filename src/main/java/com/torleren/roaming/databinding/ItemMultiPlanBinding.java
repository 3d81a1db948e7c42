/*
 * Wraps the item_multi_plan layout. inflate builds the views and passes the root to bind, which
 * finds a RelativeLayout, a BaseRecyclerView and two text views by ID. It stores them in final
 * fields that callers use directly, with getRoot returning the outer LinearLayout. The object is
 * only built when all four lookups succeed; otherwise bind throws naming the first ID it could not
 * find.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemMultiPlanBinding {
  /**
   * Private; getRoot returns it, typed as the LinearLayout that bind cast the root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout rlMulti;

  @NonNull
  public final BaseRecyclerView rvMulti;

  @NonNull
  public final TextView tvAllMultiLocation;

  @NonNull
  public final TextView tvMultiTitle;

  private ItemMultiPlanBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout rlMulti,
      @NonNull BaseRecyclerView rvMulti, @NonNull TextView tvAllMultiLocation,
      @NonNull TextView tvMultiTitle) {
    this.rootView = rootView;
    this.rlMulti = rlMulti;
    this.rvMulti = rvMulti;
    this.tvAllMultiLocation = tvAllMultiLocation;
    this.tvMultiTitle = tvMultiTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMultiPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is detached and lacks container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMultiPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is left to the check below, so the
    // value passed to bind is the inflated root and not the parent.
    View root = inflater.inflate(AppResources.layout.item_multi_plan, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMultiPlanBinding bind(@NonNull View rootView) {
    // Declared before the block so the ID of the failed lookup survives the break.
    int id;
    // The four lookups run in order: rl_multi, rv_multi, tv_all_multi_location, tv_multi_title.
    // The first null exits. For example, a missing rv_multi stops the search before either text
    // view is looked up.
    missingId: {
      id = AppResources.id.rl_multi;
      RelativeLayout rlMulti = (RelativeLayout) ViewBinder.findChildViewById(rootView, id);
      if (rlMulti == null) {
        break missingId;
      }

      id = AppResources.id.rv_multi;
      // Fails with ClassCastException if the view with this ID is not a BaseRecyclerView.
      BaseRecyclerView rvMulti = (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (rvMulti == null) {
        break missingId;
      }

      id = AppResources.id.tv_all_multi_location;
      TextView tvAllMultiLocation = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvAllMultiLocation == null) {
        break missingId;
      }

      id = AppResources.id.tv_multi_title;
      TextView tvMultiTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvMultiTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException unless the top view is a LinearLayout.
      return new ItemMultiPlanBinding((LinearLayout) rootView, rlMulti, rvMulti, tvAllMultiLocation,
          tvMultiTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
