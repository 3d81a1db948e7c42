/*
 * Wires the twelve views used by DataVolumeHolder from its row layout into the holder's fields and
 * clears them again. bind assigns each view by id and casts it to the field's widget type; unbind
 * nulls the same twelve fields. The holder's code reads these fields, so bind must have run first.
 */
package com.torleren.roaming.adapters.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gigamole.library.ArcProgressStackView;
import com.torleren.roaming.R;
import com.torleren.roaming.view.RightTipTextView;

public class DataVolumeHolder$$ViewBinder<T extends DataVolumeHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required: if the layout lacks any of these ids, findRequiredView fails before
   * later fields are set, and the description string names the field in that error.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The remaining-data view is cast to RightTipTextView, the custom widget whose corner text the
    // holder sets.
    view = finder.findRequiredView(source, R.id.tv_remain_data, "field 'tvRemainData'");
    target.tvRemainData = (RightTipTextView) finder.castView(view, R.id.tv_remain_data, "field 'tvRemainData'");
    view = finder.findRequiredView(source, R.id.tv_uesd_data, "field 'tvUesdData'");
    target.tvUesdData = (TextView) finder.castView(view, R.id.tv_uesd_data, "field 'tvUesdData'");
    view = finder.findRequiredView(source, R.id.tv_history_remain, "field 'tvHistoryRemain'");
    target.tvHistoryRemain = (TextView) finder.castView(view, R.id.tv_history_remain, "field 'tvHistoryRemain'");
    view = finder.findRequiredView(source, R.id.tv_enable, "field 'tvEnable'");
    target.tvEnable = (TextView) finder.castView(view, R.id.tv_enable, "field 'tvEnable'");
    view = finder.findRequiredView(source, R.id.tv_remain_volume, "field 'tvRemainVolume'");
    target.tvRemainVolume = (TextView) finder.castView(view, R.id.tv_remain_volume, "field 'tvRemainVolume'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvStatus = (TextView) finder.castView(view, R.id.tv_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.ll_used_data, "field 'llUsedData'");
    target.llUsedData = (LinearLayout) finder.castView(view, R.id.ll_used_data, "field 'llUsedData'");
    view = finder.findRequiredView(source, R.id.ll_history_remain, "field 'llHistoryRemain'");
    target.llHistoryRemain = (LinearLayout) finder.castView(view, R.id.ll_history_remain, "field 'llHistoryRemain'");
    // The id progress fills progressStackView, the arc widget whose first model the holder
    // animates.
    view = finder.findRequiredView(source, R.id.progress, "field 'progressStackView'");
    target.progressStackView = (ArcProgressStackView) finder.castView(view, R.id.progress, "field 'progressStackView'");
    view = finder.findRequiredView(source, R.id.iv_load_anim, "field 'ivLoadAnim'");
    target.ivLoadAnim = (ImageView) finder.castView(view, R.id.iv_load_anim, "field 'ivLoadAnim'");
    view = finder.findRequiredView(source, R.id.tv_load_content, "field 'tvLoadContent'");
    target.tvLoadContent = (TextView) finder.castView(view, R.id.tv_load_content, "field 'tvLoadContent'");
    // llProgress is the container whose background the holder switches between the normal and gray
    // drawables.
    view = finder.findRequiredView(source, R.id.ll_progress, "field 'llProgress'");
    target.llProgress = (LinearLayout) finder.castView(view, R.id.ll_progress, "field 'llProgress'");
  }

  /**
   * Nulls the same fields bind set, dropping the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.tvRemainData = null;
    target.tvUesdData = null;
    target.tvHistoryRemain = null;
    target.tvEnable = null;
    target.tvRemainVolume = null;
    target.tvStatus = null;
    target.llUsedData = null;
    target.llHistoryRemain = null;
    target.progressStackView = null;
    target.ivLoadAnim = null;
    target.tvLoadContent = null;
    target.llProgress = null;
  }
}
