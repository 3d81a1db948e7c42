/*
 * Shows one alert dialog as the whole content of an activity, built from the parameters each
 * subclass returns from initParams. onCreate registers the activity with ActivityCacheManager, may
 * bind the SoftSimController service, then creates, shows and hands the dialog to onShowDialog.
 * Dismissing the dialog runs the caller's dismiss listener and then finishes the activity after a
 * delay. A later intent reuses the open dialog and only refreshes its title and message.
 */
package com.torleren.roaming.activites.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.torleren.masterbase.core.controller.SoftSimController;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.model.ColorDialogParams;
import com.torleren.roaming.utils.ActivityCacheManager;
import com.torleren.roaming.utils.DialogUtils;
import com.torleren.roaming.utils.Global;
import com.torleren.roaming.utils.ThreadManager;

public abstract class BaseDialogActivity extends Activity {
    private static final String TAG = "BaseDialogActivity";
    private static final int DELAY = 210;

    /**
     * Stays null when onCreate returns early or DialogUtils yields no dialog, which is why
     * onDestroy and onNewIntent check it.
     */
    private AlertDialog mAlertDialog;

    public abstract ColorDialogParams initParams();

    public boolean isClearTop() {
        return true;
    }

    public boolean isCancelable() {
        return false;
    }

    public boolean bindVcos() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCacheManager.add(this);
        LogUtil.d(TAG, "onCreate " + this);
        // Binding runs before the finishing check, so it also happens when the activity then
        // returns without a dialog.
        if (bindVcos()) {
            SoftSimController softSimController = Global.getMasterConsole().getSoftSimController();
            if (!softSimController.isServiceBound()) {
                softSimController.bindService();
            }
        }

        if (isFinishing() || isDestroyed()) {
            LogUtil.d(TAG, "isFinishing = " + isFinishing() + " isDestroyed = " + isDestroyed());
            return;
        }

        final ColorDialogParams dialogParams = initParams();
        mAlertDialog = DialogUtils.createAlertDialog(this, dialogParams, isCancelable());
        // With no dialog the activity would stay open and blank, so it closes itself.
        if (mAlertDialog == null) {
            finish();
            return;
        }

        mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's own listener runs first; the activity's delayed finish is queued
                // after it.
                DialogInterface.OnDismissListener dismissListener = dialogParams.getOnDismissListener();
                if (dismissListener != null) {
                    dismissListener.onDismiss(dialog);
                }

                // 对话框关闭后延迟结束 Activity
                ThreadManager.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may already be closing, for example through onDestroy, so
                        // finish is not called twice.
                        if (!isFinishing() && !isDestroyed()) {
                            finish();
                        }
                    }
                }, DELAY);
            }
        });
        DialogUtils.ignoreHomeMenuKey(mAlertDialog);
        mAlertDialog.show();
        DialogUtils.makeMessageCenter(mAlertDialog);
        onShowDialog(mAlertDialog);
    }

    public void onShowDialog(AlertDialog alertDialog) {

    }

    @Override
    public void onDestroy() {
        ActivityCacheManager.remove(this);
        LogUtil.d(TAG, "onDestroy " + this);
        // Dismissing here also fires the dismiss listener, whose delayed finish is then skipped by
        // its state check.
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void startActivity(Intent intent) {
        // Clears any activities above the target if it is already in the task.
        if (isClearTop()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        super.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set first so a subclass reading getIntent inside initParams sees the new intent.
        setIntent(intent);
        if (mAlertDialog != null && !isFinishing()) {
            ColorDialogParams dialogParams = initParams();
            if (dialogParams != null) {
                // Buttons and listeners keep the values from the first parameters.
                mAlertDialog.setMessage(dialogParams.getContent());
                mAlertDialog.setTitle(dialogParams.getTitle());
            }
        }
    }
}
