/*
 * Base fragment that keeps its host activity for the IUIHolder contract, gives launched intents a
 * default action-bar title and lets MainActivity supply transition animations. The activity
 * reference is set in onAttach, so anything called before attach sees null.
 */
package com.torleren.roaming.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.torleren.masterbase.lite.util.proxycallback.IUIHolder;
import com.torleren.roaming.MainActivity;
import com.torleren.roaming.AppResources;

public class BaseFragment extends Fragment implements IUIHolder {
    public Activity mActivity;

    @Override
    public Activity getContext() {
        return mActivity;
    }

    /**
     * Returns false before attach, while mActivity is still null, and otherwise reports whether
     * the activity is destroyed.
     */
    @Override
    public boolean isFinished() {
        if (mActivity == null) {
            return false;
        } else {
            return mActivity.isDestroyed();
        }
    }

    /**
     * Default hook for key events; returning false leaves the event unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void startActivity(Intent intent) {
        if (intent != null) {
            // A missing extra reads as 0, so both an absent id and a non-positive id get the back
            // string as the title; a null intent is dropped without starting anything.
            int titleIdInt = intent.getIntExtra("actionbar_title_id", 0);
            if (titleIdInt <= 0) {
                intent.putExtra("actionbar_title_id", AppResources.string.back);
            }
            super.startActivity(intent);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (mActivity instanceof MainActivity) {
            return ((MainActivity) mActivity).loadFragmentAnimation(enter);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    public void onNewIntent(Intent intent) {

    }

    public void updateUI() {
    }
}
