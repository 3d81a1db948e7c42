/*
 * Wraps the payment result screen, giving typed access to its action button and content container.
 * Both inflate overloads funnel into bind, which looks up each required child by id. It either
 * returns a binding with both children set or throws naming the first missing id.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.garberex.appcompat.button.COUIButton;
import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityPayResultBinding {
  /**
   * Root view returned by getRoot; the public rootView field holds the same object under the
   * layout's id name.
   */
  private final RelativeLayout rootView_;

  public final COUIButton btnPayResult;

  public final FrameLayout fragmentContainer;

  public final RelativeLayout rootView;

  private ActivityPayResultBinding(RelativeLayout rootView_, COUIButton btnPayResult,
      FrameLayout fragmentContainer, RelativeLayout rootView) {
    this.rootView_ = rootView_;
    this.btnPayResult = btnPayResult;
    this.fragmentContainer = fragmentContainer;
    this.rootView = rootView;
  }

  public RelativeLayout getRoot() {
    return rootView_;
  }

  public static ActivityPayResultBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityPayResultBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(AppResources.layout.activity_pay_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPayResultBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    missingId: {
      id = AppResources.id.btn_pay_result;
      COUIButton btnPayResult = (COUIButton) ViewBinder.findView(rootView, id);
      if (btnPayResult == null) {
        break missingId;
      }

      id = AppResources.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) ViewBinder.findView(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The cast runs only after both children are found, so a root of the wrong type surfaces as
      // ClassCastException, not as a missing-id error.
      RelativeLayout root = (RelativeLayout) rootView;

      return new ActivityPayResultBinding((RelativeLayout) rootView, btnPayResult, fragmentContainer, root);
    }
    // getResourceName turns the numeric id into its package-qualified type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
