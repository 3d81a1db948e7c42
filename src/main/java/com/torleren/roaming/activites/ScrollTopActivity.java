/*
 * Base screen that smoothly scrolls a subclass's list to the top when the status bar is tapped. It
 * creates the status-bar listener in onCreate, forwards pause and resume to it, and asks
 * getScrollView for the list on each tap.
 */
package com.torleren.roaming.activites;

import android.os.Bundle;
import android.widget.ListView;

import com.garberex.appcompat.statusbar.COUIStatusBarResponseUtil;
import com.torleren.roaming.utils.SmoothScrollToTopTask;

public abstract class ScrollTopActivity
        extends BaseActivity implements COUIStatusBarResponseUtil.StatusBarClickListener {
    private COUIStatusBarResponseUtil mStatusUtil;
    private SmoothScrollToTopTask mSmoothScrollToTopTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatusUtil = new COUIStatusBarResponseUtil(this);
        mStatusUtil.setStatusBarClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mStatusUtil.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mStatusUtil.onResume();
    }

    @Override
    public void onStatusBarClicked() {
        // Taps are ignored while another window holds focus.
        if (!hasWindowFocus()) {
            return;
        }

        ListView sv = getScrollView();
        if (sv == null) {
            return;
        }

        // The task is built once, around the first non-null list, and reused; a different list
        // later returned by getScrollView is not picked up.
        if (mSmoothScrollToTopTask == null) {
            mSmoothScrollToTopTask = new SmoothScrollToTopTask(sv);
        }
        mSmoothScrollToTopTask.start();
    }

    public abstract ListView getScrollView();
}
