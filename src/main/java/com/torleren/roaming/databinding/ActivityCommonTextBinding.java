/*
 * Binds the common-text layout, a LinearLayout root holding one required TextView, giving callers
 * typed access to it.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torleren.roaming.AppResources;

import binding.ViewBinder;

public final class ActivityCommonTextBinding {
  private final LinearLayout rootView;

  public final TextView tvCommonContent;

  public static ActivityCommonTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The view is inflated unattached and added by hand when asked; a null parent with
    // attachToParent true throws.
    View root = inflater.inflate(AppResources.layout.activity_common_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityCommonTextBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityCommonTextBinding bind(View rootView) {
    int id;
    missingId: {
      id = AppResources.id.tv_common_content;
      // A null from the lookup counts as missing and leaves the labelled block, so control falls
      // through to the exception below instead of reaching the return.
      TextView tvCommonContent = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvCommonContent == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only once the text view is found.
      return new ActivityCommonTextBinding((LinearLayout) rootView, tvCommonContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  private ActivityCommonTextBinding(LinearLayout rootView, TextView tvCommonContent) {
    this.rootView = rootView;
    this.tvCommonContent = tvCommonContent;
  }

  public View getRoot() {
    return getRootView();
  }

  public LinearLayout getRootView() {
    return rootView;
  }
}
