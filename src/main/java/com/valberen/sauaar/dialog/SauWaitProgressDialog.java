/*
 * Non-cancelable waiting dialog with a rotating animation, built with the COUI alert builder;
 * createDialog must run before show, which otherwise does nothing.
 */
package com.valberen.sauaar.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.oplus.anim.EffectiveAnimationView;
import com.oplus.sauaar.R;
import com.valberen.sau.common.compatible.InternalSauWaitProgressDialog;

public class SauWaitProgressDialog extends InternalSauWaitProgressDialog {
    private AlertDialog progressDialog;
    private COUIAlertDialogBuilder dialogBuilder;

    public SauWaitProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void createDialog(int mStyle, String content) {
        // Style 0 uses only the rotating dialog style; any other value is passed as the theme
        // together with it.
        if (mStyle == 0) {
            dialogBuilder = new COUIAlertDialogBuilder(mContext,R.style.COUIAlertDialog_Rotating);
        } else {
            dialogBuilder = new COUIAlertDialogBuilder(mContext, mStyle,R.style.COUIAlertDialog_Rotating);
        }

        progressDialog = dialogBuilder.setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(content)
                .setCancelable(false)
                .create();
        // Hands the dialog to the base class through its field.
        mDialog = progressDialog;
    }

    @Override
    public void show() {
        if(progressDialog != null){
            if(dialogBuilder != null){
                progressDialog.show();
                dialogBuilder.updateViewAfterShown();

                // Looked up after show and the builder's view update, since the animation view is
                // only reachable once the dialog is shown; a missing view is skipped.
                EffectiveAnimationView progressView =
                        progressDialog.findViewById(R.id.progress);
                if (progressView != null) {
                    progressView.playAnimation();
                }
            }
        }
    }
}
