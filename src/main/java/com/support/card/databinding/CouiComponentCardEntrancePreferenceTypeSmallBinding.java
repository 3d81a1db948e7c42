/*
 * Binds the small card-entrance preference layout. It has the same three children as the large
 * variant (icon, summary and title under the platform ids) but a LinearLayout root. inflate
 * creates the view tree from the layout resource and passes it to bind, which checks the children
 * in a fixed order and throws with the resource name of the first one missing.
 */
package com.support.card.databinding;

import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.imageview.COUIRoundImageView;

import binding.ViewBinder;

public final class CouiComponentCardEntrancePreferenceTypeSmallBinding {
  private final LinearLayout rootView;

  /**
   * Aliases rootView; no child lookup backs this field.
   */
  public final LinearLayout cardEntrancePreferenceLayout;

  public final COUIRoundImageView icon;

  public final TextView summary;

  public final TextView title;

  private CouiComponentCardEntrancePreferenceTypeSmallBinding(LinearLayout rootView,
      LinearLayout cardEntrancePreferenceLayout, COUIRoundImageView icon, TextView summary,
      TextView title) {
    this.rootView = rootView;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.summary = summary;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardEntrancePreferenceTypeSmallBinding inflate(
      LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardEntrancePreferenceTypeSmallBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(
        LayoutResIds.coui_component_card_entrance_preference_type_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardEntrancePreferenceTypeSmallBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root of another type fails here with ClassCastException, before any missing-view error
      // can occur.
      LinearLayout cardEntrancePreferenceLayout = (LinearLayout) rootView;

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

      return new CouiComponentCardEntrancePreferenceTypeSmallBinding((LinearLayout) rootView,
          cardEntrancePreferenceLayout, icon, summary, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
