package com.torleren.roaming.view.delegate;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/**
 * Shared toolbar behaviour of the app's screens: the home (up) arrow of the action bar goes back.
 */
public class ActivityDelegate {
    private final Activity mActivity;
    private AppCompatDelegate mDelegate;

    public ActivityDelegate(Activity activity) {
        mActivity = activity;
    }

    public void onCreate(AppCompatDelegate delegate) {
        // Until this runs, onContentChanged finds no delegate and does nothing.
        mDelegate = delegate;
    }

    /**
     * A toolbar set as the action bar by the time the content is in place gets the up arrow.
     */
    public void onContentChanged() {
        ActionBar actionBar = mDelegate == null ? null : mDelegate.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == android.R.id.home) {
            // The up arrow goes through the same back handling as the system back button.
            mActivity.onBackPressed();
        }
    }
}
