/*
 * Debounces clicks on views, menu items and preferences. A click passes only when more than 500 ms
 * have gone by since the last accepted click of any instance.
 */
package com.torleren.roaming.interfaces;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import androidx.preference.Preference;

/**
 * 处理Clicking Shaking（连点两次或三次）等问题
 */
public abstract class OnAntiShakeClickListener implements View.OnClickListener, MenuItem.OnMenuItemClickListener, Preference.OnPreferenceClickListener {

    private static final long ANTI_SHAKE_TIME_DEFAULT = 500L;
    /**
     * Static, so an accepted click on one listener suppresses clicks on every other listener for
     * the window.
     */
    private static long sLastClickTime;

    public abstract void onAntiShakeClick(View v);
    public void onAntiShakeMenuClick(MenuItem item) {}
    public void onAntiShakePreferenceClick(Preference preference) {}

    @Override
    public void onClick(View v) {
        if (check()) {
            onAntiShakeClick(v);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (check()) {
            onAntiShakeMenuClick(item);
        }
        // Returns true even when the click is dropped, so the event still counts as handled.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (check()) {
            onAntiShakePreferenceClick(preference);
        }
        return true;
    }

    private boolean check() {
        long now = SystemClock.elapsedRealtime();
        // Dropped clicks leave the timestamp alone: after an accepted click at 1000, a click at
        // 1400 is ignored and one at 1501 passes.
        if (Math.abs(now - sLastClickTime) > ANTI_SHAKE_TIME_DEFAULT) {
            sLastClickTime = now;
            return true;
        }
        return false;
    }
}
