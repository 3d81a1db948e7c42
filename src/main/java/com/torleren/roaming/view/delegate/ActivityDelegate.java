package com.torleren.roaming.view.delegate;

import android.app.Activity;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatDelegate;

import com.torleren.roaming.activites.BaseActivity;

/**
 * Shared screen behaviour driven by the screen's {@link ActivityConfig}: the title from the intent
 * and the up button.
 */
public class ActivityDelegate {

    private final Activity mActivity;
    private final ActivityConfig mConfig;
    private AppCompatDelegate mDelegate;

    public ActivityDelegate(Activity activity) {
        mActivity = activity;
        mConfig = activity instanceof ActivityConfig ? (ActivityConfig) activity : null;
    }

    public void onCreate(AppCompatDelegate delegate) {
        mDelegate = delegate;
    }

    /**
     * Sets the title given by the intent extra {@link BaseActivity#ACTIONBAR_TITLE} (a string
     * resource id), when the screen wants it.
     */
    public void onContentChanged() {
        if (mConfig == null || !mConfig.isTitleNeedUpdate()) {
            return;
        }
        int titleId = mActivity.getIntent().getIntExtra(BaseActivity.ACTIONBAR_TITLE, 0);
        if (titleId != 0) {
            mActivity.setTitle(titleId);
            if (mDelegate != null && mDelegate.getSupportActionBar() != null) {
                mDelegate.getSupportActionBar().setTitle(titleId);
            }
        }
    }

    /**
     * The up button closes the screen like the back key.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && mConfig != null
                && mConfig.isHomeAsUpEnabled()) {
            mActivity.onBackPressed();
            return true;
        }
        return false;
    }
}
