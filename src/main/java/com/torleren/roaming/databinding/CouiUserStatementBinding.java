/*
 * Binds the user statement layout, a LinearLayout root holding a CircleIndicator and a ViewPager2,
 * and gives callers typed references to both. Inflation always passes through bind, which finds
 * the two children by app ids and fails with the missing id's resource name if either is absent.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.banner.CircleIndicator;

public final class CouiUserStatementBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleIndicator indicator2;

  @NonNull
  public final ViewPager2 viewpager2;

  private CouiUserStatementBinding(@NonNull LinearLayout rootView,
      @NonNull CircleIndicator indicator2, @NonNull ViewPager2 viewpager2) {
    this.rootView = rootView;
    this.indicator2 = indicator2;
    this.viewpager2 = viewpager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiUserStatementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiUserStatementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent.
    // When attachToParent is true, parent must not be null or addView throws.
    View root = inflater.inflate(AppResources.layout.coui_user_statement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiUserStatementBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    // findChildViewById searches only below rootView and returns null when rootView is not a
    // ViewGroup, so in that case the first lookup fails and the message names indicator2.
    missingId: {
      id = AppResources.id.indicator2;
      CircleIndicator indicator2 = ViewBindings.findChildViewById(rootView, id);
      if (indicator2 == null) {
        break missingId;
      }

      id = AppResources.id.viewpager2;
      ViewPager2 viewpager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewpager2 == null) {
        break missingId;
      }

      return new CouiUserStatementBinding((LinearLayout) rootView, indicator2, viewpager2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
