/*
 * Binds the instruction preference card, whose ConstraintLayout root holds a page indicator and a
 * ViewPager2 pager. bind checks the indicator first and the pager second. It returns a binding
 * that holds the root twice, as rootView and as cardEntrancePreferenceLayout, plus both children.
 */
package com.support.card.databinding;

import res.IdResIds;
import res.LayoutResIds;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.indicator.COUIPageIndicator;

import binding.ViewBinder;

public final class CouiComponentCardInstructionPreferenceBinding {
  private final ConstraintLayout rootView;

  /**
   * Same view as rootView, assigned from the cast root in bind.
   */
  public final ConstraintLayout cardEntrancePreferenceLayout;

  public final COUIPageIndicator indicator;

  public final ViewPager2 pager;

  private CouiComponentCardInstructionPreferenceBinding(ConstraintLayout rootView,
      ConstraintLayout cardEntrancePreferenceLayout, COUIPageIndicator indicator,
      ViewPager2 pager) {
    this.rootView = rootView;
    this.cardEntrancePreferenceLayout = cardEntrancePreferenceLayout;
    this.indicator = indicator;
    this.pager = pager;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CouiComponentCardInstructionPreferenceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static CouiComponentCardInstructionPreferenceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately through addView; a true flag needs a non-null parent.
    View root = inflater.inflate(LayoutResIds.coui_component_card_instruction_preference, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static CouiComponentCardInstructionPreferenceBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Casting first means a root that is not a ConstraintLayout throws ClassCastException before
      // either lookup.
      ConstraintLayout cardEntrancePreferenceLayout = (ConstraintLayout) rootView;

      id = IdResIds.indicator;
      COUIPageIndicator indicator = ViewBinder.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = IdResIds.pager;
      ViewPager2 pager = ViewBinder.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new CouiComponentCardInstructionPreferenceBinding((ConstraintLayout) rootView,
          cardEntrancePreferenceLayout, indicator, pager);
    }
    // If the indicator is missing the pager is never looked up, so the message names the indicator
    // id even when both are gone.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
