/*
 * Abstract fragment that listens for status-bar clicks through COUIStatusBarResponseUtil. It
 * creates the helper in onCreate and forwards pause and resume to it; subclasses override
 * onStatusBarClicked to react.
 */
package com.torleren.roaming.fragments;

import android.os.Bundle;

import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil;
import com.torleren.roaming.utils.SmoothScrollToTopTask;

public abstract class ScrollTopFragment extends BaseFragment
        implements COUIStatusBarResponseUtil.StatusBarClickListener {
    private COUIStatusBarResponseUtil mStatusUtil;
    private SmoothScrollToTopTask mSmoothScrollToTopTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusUtil = new COUIStatusBarResponseUtil(getActivity());
        mStatusUtil.setStatusBarClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helper is created in onCreate, so it exists before any pause or resume reaches it.
        mStatusUtil.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStatusUtil.onResume();
    }

    @Override
    public void onStatusBarClicked() {

    }
}
