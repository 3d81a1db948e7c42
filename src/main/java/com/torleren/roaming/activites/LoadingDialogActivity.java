package com.torleren.roaming.activites;

import android.annotation.SuppressLint;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.utils.DialogUtils;

import java.lang.ref.WeakReference;

/**
 * Base activity that shows a single loading dialog and can dismiss it later from a main-thread
 * Handler. All show overloads lead to the three-argument version. Its first int is used as a
 * string resource id for the title, and its second int as a delay in milliseconds before the
 * dialog closes. A pending DelayRunnable calls dismissLoadingDialog, which skips closing if the
 * activity is finishing or destroyed, or if no dialog is showing. onDestroy clears any pending
 * runnables.
 */
@SuppressLint("Registered")
public class LoadingDialogActivity extends BaseActivity {
    private static final String TAG = "LoadingDialogActivity";

    /**
     * Null until the first show. A dialog that is already showing is retitled rather than rebuilt.
     */
    public AlertDialog mLoadingDialog;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    private String mTitle;

    /**
     * Has the same value as TIME_OUT_DEFAULT, so the default passed from the shorter overloads
     * means "no automatic dismissal" at the check below.
     */
    private static final int TITLE_RES_DEFAULT = -1;

    public static final int TIME_OUT_DEFAULT = -1;

    public void showLoadingDialog() {
        showLoadingDialog(TIME_OUT_DEFAULT);
    }

    public void showLoadingDialog(int timeout) {
        showLoadingDialog(timeout, TITLE_RES_DEFAULT);
    }

    public void showLoadingDialog(int timeout, OnClickListener listener) {
        showLoadingDialog(timeout, TITLE_RES_DEFAULT, listener);
    }

    @SuppressLint("ResourceType")
    public void showLoadingDialog(int timeout, int titleResId) {
        showLoadingDialog(timeout, titleResId, null);
    }

    @SuppressLint("ResourceType")
    public void showLoadingDialog(int timeout, int titleResId, OnClickListener listener) {
        if (isFinishing() || isDestroyed()) {
            // No effect when activity is finishing or destroyed
            LogUtil.e(TAG, "activity not running");
            return;
        }
        // Any positive value is passed to getString as a resource id. Zero or -1 falls back to the
        // standard loading text.
        if (timeout > 0) {
            mTitle = getString(timeout);
        } else {
            mTitle = getString(AppResources.string.tip_loading);
        }
        if (!isShowingLoadingDialog()) {
            if (listener == null) {
                mLoadingDialog = DialogUtils.createLoadingDialog(this, mTitle);
            } else {
                mLoadingDialog = DialogUtils.createLoadingAlertDialog(this, mTitle, listener);
            }
        } else {
            mLoadingDialog.setTitle(mTitle);
        }
        // Any value other than -1 is a delay in ms; for example, 3000 dismisses the dialog 3
        // seconds later. Earlier callbacks are removed first, so only the latest timer stays
        // pending. This also cancels a pending dismissLoadingDialogDelay.
        if (titleResId != TIME_OUT_DEFAULT) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new DelayRunnable(this), titleResId);
        }
    }

    public void dismissLoadingDialog() {
        if (isFinishing() || isDestroyed() || !isShowingLoadingDialog()) {
            return;
        }
        mLoadingDialog.dismiss();
    }

    public void dismissLoadingDialogDelay() {
        if (isFinishing() || isDestroyed() || !isShowingLoadingDialog()) {
            return;
        }
        // Uses a fixed 500 ms and keeps earlier callbacks, so an earlier timer can still fire
        // first.
        mHandler.postDelayed(new DelayRunnable(this), 500);
    }


    public boolean isShowingLoadingDialog() {
        return mLoadingDialog != null && mLoadingDialog.isShowing();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending dismissals are dropped so none run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    public static class DelayRunnable implements Runnable {

        /**
         * A weak reference so a queued runnable does not keep a finished activity in memory.
         */
        private final WeakReference<LoadingDialogActivity> mReference;

        public DelayRunnable(LoadingDialogActivity activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LoadingDialogActivity activity = mReference.get();
            if (activity != null) {
                activity.dismissLoadingDialog();
            }
        }
    }
}
