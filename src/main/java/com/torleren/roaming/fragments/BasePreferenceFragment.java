/*
 * Preference fragment base that manages one loading dialog and tints the app bar and toolbar with
 * the theme background once the view is built. onCreateView stores the host activity, and the
 * dialog methods read that field, so they must run after the view has been created. Subclasses
 * override getTitle to name their screen.
 */
package com.torleren.roaming.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.garberex.appcompat.preference.COUIPreferenceWithAppbarFragment;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.activites.BaseActivity;
import com.torleren.roaming.utils.DialogUtils;

import preferenceres.Ids;
import themeattr.ThemeAttrs;

public class BasePreferenceFragment extends COUIPreferenceWithAppbarFragment {
    private static final String TAG = "BasePreferenceFragment";
    private static final int TITLE_RES_DEFAULT = -1;
    public AlertDialog mLoadingDialog;
    private String mTitle;
    public FragmentActivity mBasePreferenceFragmentActivity;
    public BasePreferenceFragment() {
    }
    public void showLoadingDialog() {
        // Passing -1 takes the non-positive branch below, so the dialog is created without a
        // title.
        showLoadingDialog(-1);
    }
    @SuppressLint({"ResourceType"})
    public void showLoadingDialog(int titleResId) {
        // For a host that is finishing or destroyed, no dialog is created and the call only logs.
        if (this.mBasePreferenceFragmentActivity.isFinishing() || this.mBasePreferenceFragmentActivity.isDestroyed()) {
            LogUtil.e(TAG, "activity not running");
            return;
        }

        if (titleResId > 0) {
            this.mTitle = this.getString(titleResId);
        } else {
            this.mTitle = null;
        }

        // A dialog that is already showing is kept, so repeated calls don't stack dialogs; the new
        // title is stored but not applied to it.
        if (!this.isShowingLoadingDialog()) {
            this.mLoadingDialog = DialogUtils.createLoadingAlertDialog(this.mBasePreferenceFragmentActivity, this.mTitle);
        }

    }

    public void dismissLoadingDialog() {
        // Dismissal needs a live host and a showing dialog; otherwise the call does nothing and
        // mLoadingDialog keeps its old reference.
        if (!this.mBasePreferenceFragmentActivity.isFinishing() && !this.mBasePreferenceFragmentActivity.isDestroyed() && this.isShowingLoadingDialog()) {
            this.mLoadingDialog.dismiss();
        }

    }

    @Override
    public String getTitle() {
        return null;
    }

    public boolean isShowingLoadingDialog() {
        return this.mLoadingDialog != null && this.mLoadingDialog.isShowing();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // These early returns leave mBasePreferenceFragmentActivity unset when the parent built no
        // view or the fragment has no activity.
        if (layout == null) {
            return null;
        } else {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return null;
            } else {
                AppBarLayout appBarLayout = layout.findViewById(Ids.appBarLayout);
                COUIToolbar bar = layout.findViewById(Ids.toolbar);
                this.mBasePreferenceFragmentActivity = activity;
                if (appBarLayout != null) {
                    appBarLayout.setBackgroundColor(COUIContextUtil.getAttrColor(activity, ThemeAttrs.backgroundColor));
                }

                if (bar != null) {
                    bar.setBackgroundColor(COUIContextUtil.getAttrColor(activity, ThemeAttrs.backgroundColor));
                }

                // Only hosts that are a BaseActivity also get the layout passed to
                // setTaskBarStatus.
                if (this.mBasePreferenceFragmentActivity instanceof BaseActivity) {
                    ((BaseActivity) activity).setTaskBarStatus(layout);
                }

                return layout;
            }
        }
    }
}
