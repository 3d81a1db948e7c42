/*
 * Binds seven views of TelePhoneActivity by resource id into its package-private fields, and
 * clears them again. bind looks up each id through the finder, which rejects a missing view using
 * the quoted field name in its message, and then casts the view to the field's type. unbind sets
 * the same seven fields to null, so the target must not use them afterwards until it is bound
 * again.
 */
package com.torleren.roaming.activites;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.roaming.R;
import com.torleren.roaming.view.TelePhoneText;

public class TelePhoneActivity$$ViewBinder<T extends TelePhoneActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup-then-cast pair reuses the one local view variable. A layout that lacks any of
   * these ids fails here at bind time, not later when the field is used.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_telephone, "field 'tv_telephone'");
    target.tv_telephone = finder.castView(view, R.id.tv_telephone, "field 'tv_telephone'");
    view = finder.findRequiredView(source, R.id.tv_getCheckCode, "field 'tv_getCheckCode'");
    target.tv_getCheckCode = finder.castView(view, R.id.tv_getCheckCode, "field 'tv_getCheckCode'");
    view = finder.findRequiredView(source, R.id.btn_go_protocol, "field 'btn_go_protocol'");
    target.btn_go_protocol = finder.castView(view, R.id.btn_go_protocol, "field 'btn_go_protocol'");
    view = finder.findRequiredView(source, R.id.ll_err, "field 'll_err'");
    target.ll_err = finder.castView(view, R.id.ll_err, "field 'll_err'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'");
    target.tv_close = finder.castView(view, R.id.tv_close, "field 'tv_close'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  @Override public void unbind(T target) {
    target.tv_telephone = null;
    target.tv_getCheckCode = null;
    target.btn_go_protocol = null;
    target.ll_err = null;
    target.tv_close = null;
    target.iv_back = null;
    target.tv_title = null;
  }
}
