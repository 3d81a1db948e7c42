/*
 * Copies view references from a row layout into the fields of a DataDomesticHolder and clears them
 * again; bind must run before the holder reads its fields, and unbind leaves every field null.
 */
package com.torleren.roaming.adapters.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class DataDomesticHolder$$ViewBinder<T extends DataDomesticHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each required id in source and assigns it to the matching field; a layout lacking any
   * of the six ids makes findRequiredView fail, so the row layout must contain them all.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_data_volume, "field 'tvDataVolume'");
    target.tvDataVolume = finder.castView(view, R.id.tv_data_volume, "field 'tvDataVolume'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tv_price, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
    target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
    // The two padding views are kept as plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.right_padding, "field 'rightPadding'");
    target.rightPadding = view;
    view = finder.findRequiredView(source, R.id.left_padding, "field 'leftPadding'");
    target.leftPadding = view;
    view = finder.findRequiredView(source, R.id.ll_data_plan, "field 'llDataPlan'");
    target.llDataPlan = finder.castView(view, R.id.ll_data_plan, "field 'llDataPlan'");
  }

  /**
   * Nulls all six view fields so the holder no longer keeps the views.
   */
  @Override public void unbind(T target) {
    target.tvDataVolume = null;
    target.tvPrice = null;
    target.tvOriginalPrice = null;
    target.rightPadding = null;
    target.leftPadding = null;
    target.llDataPlan = null;
  }
}
