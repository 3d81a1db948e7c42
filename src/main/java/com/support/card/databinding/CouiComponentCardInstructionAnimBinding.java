/*
 * Binds the instruction animation layout and exposes its title text and its animation view under
 * this module's anim_title and anim_view ids. bind resolves the two children in that order and
 * only then casts the root to LinearLayout, so a missing child is reported before a wrong root
 * type would be.
 */
package com.support.card.databinding;

import res.IdResIds;
import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oplus.anim.EffectiveAnimationView;

import binding.ViewBinder;

public final class CouiComponentCardInstructionAnimBinding {
  private final LinearLayout rootView;

  public final TextView animTitle;

  public final EffectiveAnimationView animView;

  private CouiComponentCardInstructionAnimBinding(LinearLayout rootView, TextView animTitle,
      EffectiveAnimationView animView) {
    this.rootView = rootView;
    this.animTitle = animTitle;
    this.animView = animView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardInstructionAnimBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardInstructionAnimBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added by hand when requested; parent must be non-null in that case.
    View root = inflater.inflate(LayoutResIds.coui_component_card_instruction_anim, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardInstructionAnimBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set again before each lookup so the failure path below knows which child was absent.
      id = IdResIds.anim_title;
      TextView animTitle = ViewBinder.findChildViewById(rootView, id);
      if (animTitle == null) {
        break missingId;
      }

      id = IdResIds.anim_view;
      EffectiveAnimationView animView = ViewBinder.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      // The root cast happens only here, after both children were found.
      return new CouiComponentCardInstructionAnimBinding((LinearLayout) rootView, animTitle,
          animView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
