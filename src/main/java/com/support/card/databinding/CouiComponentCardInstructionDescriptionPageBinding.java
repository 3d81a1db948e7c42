/*
 * Binds the instruction description page: a ConstraintLayout root holding an animation container,
 * a scrollable content container, a summary text with its own container, and a title. bind
 * resolves the five children by this module's ids, one after another, and returns the binding only
 * when all are present. Any gap ends the labeled block and becomes a NullPointerException naming
 * that id.
 */
package com.support.card.databinding;

import res.IdResIds;
import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.card.COUIMutableSizeScrollView;

import binding.ViewBinder;

public final class CouiComponentCardInstructionDescriptionPageBinding {
  /**
   * This is not a public field; callers reach it through getRoot.
   */
  private final ConstraintLayout rootView;

  public final LinearLayout animContainer;

  public final COUIMutableSizeScrollView contentContainer;

  public final TextView summary;

  public final LinearLayout summaryContainer;

  public final TextView title;

  private CouiComponentCardInstructionDescriptionPageBinding(ConstraintLayout rootView,
      LinearLayout animContainer, COUIMutableSizeScrollView contentContainer, TextView summary,
      LinearLayout summaryContainer, TextView title) {
    this.rootView = rootView;
    this.animContainer = animContainer;
    this.contentContainer = contentContainer;
    this.summary = summary;
    this.summaryContainer = summaryContainer;
    this.title = title;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardInstructionDescriptionPageBinding inflate(
      LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardInstructionDescriptionPageBinding inflate(
      LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without attaching; addView below does the attaching
    // and fails with a null parent.
    View root = inflater.inflate(
        LayoutResIds.coui_component_card_instruction_description_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardInstructionDescriptionPageBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The order of the checks decides which id the error names: anim_container,
      // content_container, summary, summary_container, then title.
      id = IdResIds.anim_container;
      LinearLayout animContainer = ViewBinder.findChildViewById(rootView, id);
      if (animContainer == null) {
        break missingId;
      }

      id = IdResIds.content_container;
      COUIMutableSizeScrollView contentContainer = ViewBinder.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = IdResIds.summary;
      TextView summary = ViewBinder.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = IdResIds.summary_container;
      LinearLayout summaryContainer = ViewBinder.findChildViewById(rootView, id);
      if (summaryContainer == null) {
        break missingId;
      }

      id = IdResIds.title;
      TextView title = ViewBinder.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The ConstraintLayout cast waits until this point, so a wrong root type shows up only after
      // every child lookup succeeds.
      return new CouiComponentCardInstructionDescriptionPageBinding((ConstraintLayout) rootView,
          animContainer, contentContainer, summary, summaryContainer, title);
    }
    // Example: if summary_container and title are both absent, the chain stops at
    // summary_container and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
