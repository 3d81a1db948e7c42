/*
 * Wraps an inflated button-preference card layout and gives typed access to its LinearLayout root,
 * its icon and its title. Both inflate overloads end in bind, which finds each child by the
 * platform icon and title ids and fails with the name of the first one that is absent.
 */
package com.support.card.databinding;

import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import binding.ViewBinder;

public final class CouiComponentCardButtonPreferenceBinding {
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView: bind casts the root view into this field rather than
   * finding a child.
   */
  public final LinearLayout cardEntrancePreferenceLayout;

  public final ImageView icon;

  public final TextView title;

  private CouiComponentCardButtonPreferenceBinding(LinearLayout rootView,
      LinearLayout cardEntrancePreferenceLayout, ImageView icon, TextView title) {
    this.rootView = rootView;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.icon = icon;
    this.title = title;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardButtonPreferenceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardButtonPreferenceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent only supplies layout parameters; addView
    // below does the attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(LayoutResIds.coui_component_card_button_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardButtonPreferenceBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any child lookup.
      LinearLayout cardEntrancePreferenceLayout = (LinearLayout) rootView;

      id = android.R.id.icon;
      ImageView icon = ViewBinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardButtonPreferenceBinding((LinearLayout) rootView,
          cardEntrancePreferenceLayout, icon, title);
    }
    // id still holds the lookup that failed; the icon is tried first, so if both children are
    // absent the message names the icon id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
