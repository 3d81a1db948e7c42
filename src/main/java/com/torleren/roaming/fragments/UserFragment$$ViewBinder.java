/*
 * Connects the views of an inflated UserFragment layout to the fragment's fields, and clears them
 * again. bind looks up each of ten ids in source through the finder, casts the found view to the
 * field's type and stores it on target. The quoted text passed with each id names the field for
 * the finder's error messages. unbind nulls the same ten fields, so the fragment no longer holds
 * those views after its view is gone.
 */
package com.torleren.roaming.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torleren.roaming.R;

public class UserFragment$$ViewBinder<T extends UserFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * Every lookup is required, so an id absent from the layout stops binding with an exception
     * naming the field. The single view local is reused for each lookup.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.deviceid, "field 'deviceid'");
        target.deviceid = finder.castView(view, R.id.deviceid, "field 'deviceid'");
        view = finder.findRequiredView(source, R.id.vsim_pos, "field 'vsimPos'");
        target.vsimPos = finder.castView(view, R.id.vsim_pos, "field 'vsimPos'");
        view = finder.findRequiredView(source, R.id.tv_question, "field 'tv_question'");
        target.tv_question = finder.castView(view, R.id.tv_question, "field 'tv_question'");
        view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tv_protocol'");
        target.tv_protocol = finder.castView(view, R.id.tv_protocol, "field 'tv_protocol'");
        view = finder.findRequiredView(source, R.id.tv_feedback, "field 'tv_feedback'");
        target.tv_feedback = finder.castView(view, R.id.tv_feedback, "field 'tv_feedback'");
        view = finder.findRequiredView(source, R.id.tv_about, "field 'tv_about'");
        target.tv_about = finder.castView(view, R.id.tv_about, "field 'tv_about'");
        view = finder.findRequiredView(source, R.id.ll_deviceid, "field 'll_deviceid'");
        target.ll_deviceid = finder.castView(view, R.id.ll_deviceid, "field 'll_deviceid'");
        view = finder.findRequiredView(source, R.id.tv_international_order, "field 'tv_international_order'");
        target.tv_international_order = finder.castView(view, R.id.tv_international_order, "field 'tv_international_order'");
        view = finder.findRequiredView(source, R.id.tv_identitycell, "field 'tv_identitycell'");
        target.tv_identitycell = finder.castView(view, R.id.tv_identitycell, "field 'tv_identitycell'");
        // The id is udesk_online while the field is tv_udesk_online, so the description names the
        // field, not the id.
        view = finder.findRequiredView(source, R.id.udesk_online, "field 'tv_udesk_online'");
        target.tv_udesk_online = finder.castView(view, R.id.udesk_online, "field 'tv_udesk_online'");
    }

    /**
     * Must clear exactly the fields bind sets. A field bound above but not nulled here would keep
     * its view after unbind.
     */
    @Override public void unbind(T target) {
        target.deviceid = null;
        target.vsimPos = null;
        target.tv_question = null;
        target.tv_protocol = null;
        target.tv_feedback = null;
        target.tv_about = null;
        target.ll_deviceid = null;
        target.tv_international_order = null;
        target.tv_identitycell = null;
        target.tv_udesk_online = null;
    }
}
