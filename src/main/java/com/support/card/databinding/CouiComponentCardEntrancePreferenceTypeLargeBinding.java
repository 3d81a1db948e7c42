/*
 * Binds the large card-entrance preference layout: a RelativeLayout root holding an icon, a
 * summary and a title, found by the platform icon, summary and title ids. inflate builds the
 * layout and passes the root to bind. bind returns a binding only when all three children exist;
 * otherwise it throws with the first missing id.
 */
package com.support.card.databinding;

import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garberex.appcompat.imageview.COUIRoundImageView;

import binding.ViewBinder;

public final class CouiComponentCardEntrancePreferenceTypeLargeBinding {
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, the same object that getRoot returns.
   */
  public final RelativeLayout cardEntrancePreferenceLayout;

  public final COUIRoundImageView icon;

  public final TextView summary;

  public final TextView title;

  private CouiComponentCardEntrancePreferenceTypeLargeBinding(RelativeLayout rootView,
      RelativeLayout cardEntrancePreferenceLayout, COUIRoundImageView icon, TextView summary,
      TextView title) {
    this.rootView = rootView;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  public RelativeLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardEntrancePreferenceTypeLargeBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardEntrancePreferenceTypeLargeBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied afterwards with addView, so a
    // true flag with a null parent fails there.
    View root = inflater.inflate(
        LayoutResIds.coui_component_card_entrance_preference_type_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardEntrancePreferenceTypeLargeBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Cast up front: a root that is not a RelativeLayout throws ClassCastException before the
      // children are checked.
      RelativeLayout cardEntrancePreferenceLayout = (RelativeLayout) rootView;

      id = android.R.id.icon;
      COUIRoundImageView icon = ViewBinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.summary;
      TextView summary = ViewBinder.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardEntrancePreferenceTypeLargeBinding((RelativeLayout) rootView,
          cardEntrancePreferenceLayout, icon, summary, title);
    }
    // Lookups run icon, summary, title; if only summary and title are missing, id is the summary
    // id, so the message names that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
