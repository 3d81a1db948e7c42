/*
 * Binds one instruction selector row: a ConstraintLayout root that also serves as the selector
 * field, with an animation view, a radio button and a title inside. bind looks up anim_view, radio
 * and title in turn and casts the root between the second and third lookups. It throws with the
 * name of the first missing id.
 */
package com.support.card.databinding;

import res.IdResIds;
import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.oplus.anim.EffectiveAnimationView;

import binding.ViewBinder;

public final class CouiComponentCardInstructionSelectorBinding {
  private final ConstraintLayout rootView;

  public final EffectiveAnimationView animView;

  public final RadioButton radio;

  /**
   * Holds the root itself, so this field and getRoot return the same view.
   */
  public final ConstraintLayout selector;

  public final TextView title;

  private CouiComponentCardInstructionSelectorBinding(ConstraintLayout rootView,
      EffectiveAnimationView animView, RadioButton radio, ConstraintLayout selector,
      TextView title) {
    this.rootView = rootView;
    this.animView = animView;
    this.radio = radio;
    this.selector = selector;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardInstructionSelectorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardInstructionSelectorBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Detached inflate; addView attaches afterwards when attachToParent is true, which requires
    // parent to be non-null.
    View root = inflater.inflate(LayoutResIds.coui_component_card_instruction_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardInstructionSelectorBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = IdResIds.anim_view;
      EffectiveAnimationView animView = ViewBinder.findChildViewById(rootView, id);
      if (animView == null) {
        break missingId;
      }

      id = IdResIds.radio;
      RadioButton radio = ViewBinder.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      // No id is set for this step: a wrong root type throws ClassCastException here, only after
      // anim_view and radio were found.
      ConstraintLayout selector = (ConstraintLayout) rootView;

      id = IdResIds.title;
      TextView title = ViewBinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CouiComponentCardInstructionSelectorBinding((ConstraintLayout) rootView, animView,
          radio, selector, title);
    }
    // id is the last one assigned before the break, for example the radio id when animView exists
    // but the radio does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
