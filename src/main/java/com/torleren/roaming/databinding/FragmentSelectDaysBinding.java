/*
 * Binds the fragment_select_days layout, whose CoordinatorLayout root must contain a
 * BaseRecyclerView under select_days_lv. Either inflate overload inflates the layout and hands the
 * root to bind, which does the single lookup and throws if it comes back null.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.BaseRecyclerView;

import binding.ViewBinder;

public final class FragmentSelectDaysBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BaseRecyclerView selectDaysLv;

  private FragmentSelectDaysBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BaseRecyclerView selectDaysLv) {
    this.rootView = rootView;
    this.selectDaysLv = selectDaysLv;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectDaysBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectDaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to inflate only as a source of layout parameters. Attaching is done by
    // hand below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(AppResources.layout.fragment_select_days, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectDaysBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.select_days_lv;
      BaseRecyclerView selectDaysLv = (BaseRecyclerView) ViewBinder.findChildViewById(rootView, id);
      if (selectDaysLv == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // CoordinatorLayout, even when the child was found.
      return new FragmentSelectDaysBinding((CoordinatorLayout) rootView, selectDaysLv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
