/*
 * Binds the payment screen's views to fields of a PaymentActivity and wires its click handlers,
 * then clears those fields again on unbind. bind looks up each view by resource id through the
 * ButterKnife Finder, which fails when a required view is missing, and casts it to the field's
 * declared type; the quoted text only names the field or method in that failure. The Alipay row,
 * the WeChat row and the submit button also get click listeners that call back into the activity.
 * unbind nulls the same fourteen fields, so the activity keeps no view references after it.
 */
package com.torleren.roaming.activites;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torleren.roaming.R;

public class PaymentActivity$$ViewBinder<T extends com.torleren.roaming.activites.PaymentActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once with the activity as both target and source. One local view variable is reused for
   * every lookup, so each listener attaches to the view found just before it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_location, "field 'mLocationText'");
    target.mLocationText = finder.castView(view, R.id.tv_location, "field 'mLocationText'");
    view = finder.findRequiredView(source, R.id.tv_total_money, "field 'mTotalMoneyText'");
    target.mTotalMoneyText = finder.castView(view, R.id.tv_total_money, "field 'mTotalMoneyText'");
    view = finder.findRequiredView(source, R.id.alipay_tv, "field 'mAlipayText'");
    target.mAlipayText = finder.castView(view, R.id.alipay_tv, "field 'mAlipayText'");
    view = finder.findRequiredView(source, R.id.wechat_tv, "field 'mWechatText'");
    target.mWechatText = finder.castView(view, R.id.wechat_tv, "field 'mWechatText'");
    // The two row fields are typed View, so the found view is stored directly with no cast.
    view = finder.findRequiredView(source, R.id.alipay_row, "field 'mAlipayRow' and method 'chooseAliPay'");
    target.mAlipayRow = view;
    // DebouncingOnClickListener suppresses repeated clicks in quick succession, so a fast double
    // tap on a row or on submit runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseAliPay();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_row, "field 'mWechatRow' and method 'chooseWechart'");
    target.mWechatRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.chooseWechart();
      }
    });
    view = finder.findRequiredView(source, R.id.rb_wechat, "field 'mWechatRadio'");
    target.mWechatRadio = finder.castView(view, R.id.rb_wechat, "field 'mWechatRadio'");
    view = finder.findRequiredView(source, R.id.rb_alipay, "field 'mAlipayRadio'");
    target.mAlipayRadio = finder.castView(view, R.id.rb_alipay, "field 'mAlipayRadio'");
    // The submit view is cast for the TextView field, but the listener below goes on the uncast
    // view, which is the same object.
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'mSubmitButton' and method 'submit'");
    target.mSubmitButton = finder.castView(view, R.id.tv_submit, "field 'mSubmitButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.submit();
      }
    });
    view = finder.findRequiredView(source, R.id.img_flag, "field 'mFlagImage'");
    target.mFlagImage = finder.castView(view, R.id.img_flag, "field 'mFlagImage'");
    view = finder.findRequiredView(source, R.id.tv_package_name, "field 'mPackageNameText'");
    target.mPackageNameText = finder.castView(view, R.id.tv_package_name, "field 'mPackageNameText'");
    view = finder.findRequiredView(source, R.id.tv_package_type, "field 'mPackageTypeText'");
    target.mPackageTypeText = finder.castView(view, R.id.tv_package_type, "field 'mPackageTypeText'");
    view = finder.findRequiredView(source, R.id.rl_back, "field 'rl_back'");
    target.rl_back = finder.castView(view, R.id.rl_back, "field 'rl_back'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
    target.tv_title = finder.castView(view, R.id.tv_title, "field 'tv_title'");
  }

  /**
   * Must list the same fields that bind sets; any field left out here would keep its view
   * referenced after unbind.
   */
  @Override public void unbind(T target) {
    target.mLocationText = null;
    target.mTotalMoneyText = null;
    target.mAlipayText = null;
    target.mWechatText = null;
    target.mAlipayRow = null;
    target.mWechatRow = null;
    target.mWechatRadio = null;
    target.mAlipayRadio = null;
    target.mSubmitButton = null;
    target.mFlagImage = null;
    target.mPackageNameText = null;
    target.mPackageTypeText = null;
    target.rl_back = null;
    target.tv_title = null;
  }
}
