/*
 * Copies the optional details view into TextViewHolder and clears it again.
 */
package com.torleren.roaming.adapters.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class TextViewHolder$$ViewBinder<T extends TextViewHolder>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view is optional, so a layout without this id leaves tvDataDetails null instead of
    // failing.
    view = finder.findOptionalView(source, R.id.tv_data_datails, null);
    target.tvDataDetails = (TextView) finder.castView(view, R.id.tv_data_datails, "field 'tvDataDetails'");
  }

  @Override public void unbind(T target) {
    target.tvDataDetails = null;
  }
}
