/*
 * Binds the SIM card selection dialog layout, a LinearLayout root with a detail TextView and two
 * SIM title TextViews. The dialog field is the root view itself, so dialog and getRoot refer to
 * the same object. bind checks goto_detial, sim_1_title and sim_2_title in that order and names
 * the first missing one.
 */
package com.torleren.roaming.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torleren.roaming.AppResources;

public final class DialogSelectSimCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView gotoDetial;

  @NonNull
  public final TextView sim1Title;

  @NonNull
  public final TextView sim2Title;

  private DialogSelectSimCardBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dialog,
      @NonNull TextView gotoDetial, @NonNull TextView sim1Title, @NonNull TextView sim2Title) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.gotoDetial = gotoDetial;
    this.sim1Title = sim1Title;
    this.sim2Title = sim2Title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectSimCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectSimCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens here, after inflation, so bind always receives the inflated root even when
    // attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(AppResources.layout.dialog_select_sim_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectSimCardBinding bind(@NonNull View rootView) {
    // Each lookup sets id first, so a missing view breaks out with its id.
    int id;
    missingId: {
      // The root is cast rather than looked up, since findChildViewById searches only descendants.
      // This runs before id is first set, so a root of the wrong type throws ClassCastException
      // instead of the missing-view exception.
      LinearLayout dialog = (LinearLayout) rootView;

      id = AppResources.id.goto_detial;
      TextView gotoDetial = ViewBindings.findChildViewById(rootView, id);
      if (gotoDetial == null) {
        break missingId;
      }

      id = AppResources.id.sim_1_title;
      TextView sim1Title = ViewBindings.findChildViewById(rootView, id);
      if (sim1Title == null) {
        break missingId;
      }

      // Example: with goto_detial and sim_1_title present but sim_2_title absent, id holds
      // sim_2_title at the break and the message ends in id/sim_2_title.
      id = AppResources.id.sim_2_title;
      TextView sim2Title = ViewBindings.findChildViewById(rootView, id);
      if (sim2Title == null) {
        break missingId;
      }

      return new DialogSelectSimCardBinding((LinearLayout) rootView, dialog, gotoDetial, sim1Title, sim2Title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
