/*
 * Connects FeedbackActivity's four annotated view fields to the views with matching ids, and
 * clears them on unbind. findRequiredView looks up each view in source, and castView converts it
 * to the field's type. The quoted field names label the error ButterKnife reports when a view is
 * absent.
 */
package com.torleren.roaming.activites;

import android.view.View;

import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ed_content, "field 'contentEdit'");
    target.contentEdit = finder.castView(view, R.id.ed_content, "field 'contentEdit'");
    view = finder.findRequiredView(source, R.id.ed_email, "field 'emailEdit'");
    target.emailEdit = finder.castView(view, R.id.ed_email, "field 'emailEdit'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'submitBtn'");
    target.submitBtn = finder.castView(view, R.id.btn_submit, "field 'submitBtn'");
    view = finder.findRequiredView(source, R.id.tv_content_length, "field 'contentLengthText'");
    target.contentLengthText = finder.castView(view, R.id.tv_content_length, "field 'contentLengthText'");
  }

  /**
   * Setting the fields to null releases the views when the binding is torn down.
   */
  @Override public void unbind(T target) {
    target.contentEdit = null;
    target.emailEdit = null;
    target.submitBtn = null;
    target.contentLengthText = null;
  }
}
