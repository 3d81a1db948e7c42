/*
 * Binds the instruction selector page, a ConstraintLayout root with one LinearLayout container
 * child found by this module's container id. bind throws and names that id when the child is
 * absent.
 */
package com.support.card.databinding;

import res.IdResIds;
import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import binding.ViewBinder;

public final class CouiComponentCardInstructionSelectorPageBinding {
  private final ConstraintLayout rootView;

  public final LinearLayout container;

  private CouiComponentCardInstructionSelectorPageBinding(ConstraintLayout rootView,
      LinearLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardInstructionSelectorPageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardInstructionSelectorPageBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done through addView and needs
    // parent to be non-null.
    View root = inflater.inflate(LayoutResIds.coui_component_card_instruction_selector_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardInstructionSelectorPageBinding bind(View rootView) {
    // With a single required child, the labeled break can only carry the container id.
    int id;
    missingId: {
      id = IdResIds.container;
      LinearLayout container = ViewBinder.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the container is found.
      return new CouiComponentCardInstructionSelectorPageBinding((ConstraintLayout) rootView,
          container);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
