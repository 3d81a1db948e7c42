/*
 * Binds the fragment_payment layout to typed references to its CoordinatorLayout root, a
 * PaymentView and a NestedScrollView. Both inflate overloads end in bind. bind looks up each child
 * by id in a fixed order and builds the binding only when every lookup returns a view; otherwise
 * it throws, naming the first missing id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.torleren.roaming.AppResources;
import com.torleren.roaming.view.PaymentView;

import binding.ViewBinder;

public final class FragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final PaymentView list;

  @NonNull
  public final NestedScrollView scrollView;

  private FragmentPaymentBinding(@NonNull CoordinatorLayout rootView, @NonNull PaymentView list,
      @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.list = list;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from it,
    // while the add happens below. If attachToParent is true and parent is null, addView throws.
    View root = inflater.inflate(AppResources.layout.fragment_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = AppResources.id.list;
      PaymentView list = (PaymentView) ViewBinder.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = AppResources.id.scroll_view;
      NestedScrollView scrollView = (NestedScrollView) ViewBinder.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new FragmentPaymentBinding((CoordinatorLayout) rootView, list, scrollView);
    }
    // id still holds the lookup that failed, because each step sets id before searching. If list
    // and scroll_view are both absent, only list is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
