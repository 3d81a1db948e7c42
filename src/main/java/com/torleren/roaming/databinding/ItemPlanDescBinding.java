/*
 * Wraps the item_plan_desc layout: an ExpandableTextView for the description and a TextView for
 * the title inside a LinearLayout. inflate builds the views and passes the root to bind, which
 * looks up both children by ID. bind throws if either is missing.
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
import com.torleren.roaming.view.ExpandableTextView;

import binding.ViewBinder;

/**
 * @noinspection All
 */
public final class ItemPlanDescBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by ID and cast to ExpandableTextView; bind fails with ClassCastException if tv_desc is
   * another view type.
   */
  @NonNull
  public final ExpandableTextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private ItemPlanDescBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableTextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPlanDescBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPlanDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only. Attaching is done below so that bind gets the
    // inflated root.
    View root = inflater.inflate(AppResources.layout.item_plan_desc, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanDescBinding bind(@NonNull View rootView) {
    int id;
    // tv_desc is searched before tv_title. If both are missing, only tv_desc is named in the
    // message.
    missingId: {
      id = AppResources.id.tv_desc;
      ExpandableTextView tvDesc = (ExpandableTextView) ViewBinder.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = AppResources.id.tv_title;
      TextView tvTitle = (TextView) ViewBinder.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the top view is a LinearLayout.
      return new ItemPlanDescBinding((LinearLayout) rootView, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
