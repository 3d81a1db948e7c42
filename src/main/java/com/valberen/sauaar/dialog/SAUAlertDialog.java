/*
 * Update prompt dialog built with the COUI alert builder. createDialog must run first to create
 * the builder and dialog; until then show and setButtons do nothing. show composes the message
 * from base class fields, then adjusts the shown views.
 */
package com.valberen.sauaar.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.theme.COUIThemeOverlay;
import com.oplus.sauaar.R;
import com.valberen.sau.common.compatible.InternalSAUAlertDialog;

public class SAUAlertDialog extends InternalSAUAlertDialog {
    private COUIAlertDialogBuilder alertDialogBuilder;
    private AlertDialog alertDialog;

    public SAUAlertDialog(Context mContext) {
        super(mContext);
    }

    @Override
    public void show() {
        if (alertDialog != null && alertDialogBuilder != null) {
            alertDialogBuilder.setMessage(initDialog());
            alertDialog.setMessage(initDialog());
            alertDialog.show();
            // The message view exists only once the dialog is shown, hence the lookup after show.
            TextView message = alertDialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setFallbackLineSpacing(false);
            }
            alertDialogBuilder.updateViewAfterShown();
        }
    }

    /**
     * 将dialog内容拼接起来
     * @return  dialog内容
     */
    private String initDialog() {
        // With prompt "On mobile data", version "2.0", size "5 MB" and description "Fixes" the
        // result is "On mobile data\n2.0\n5 MB\nFixes"; an empty or null prompt drops the first
        // line.
        StringBuilder alertContent = new StringBuilder();
        if (!TextUtils.isEmpty(mNetworkPrompt)) {
            alertContent.append(mNetworkPrompt).append("\n");
        }
        alertContent.append(mVersionName).append("\n")
                .append(mSizeStr).append("\n")
                .append(mDescription);
        return alertContent.toString();
    }

    @Override
    public void createDialog(int mStyle) {
        // Wraps the caller's context in the COUI main theme and applies theme overlays before any
        // builder sees it.
        Context context = new ContextThemeWrapper(mContext,R.style.Theme_COUI_Main);
        COUIThemeOverlay.getInstance().applyThemeOverlays(context);

        // A style of 0 keeps the builder's default theme; any other value is passed on as the
        // theme.
        if (mStyle == 0) {
            alertDialogBuilder = new COUIAlertDialogBuilder(context);
        } else {
            alertDialogBuilder = new COUIAlertDialogBuilder(context, mStyle);
        }

        alertDialog = alertDialogBuilder.setTitle(R.string.sau_dialog_new_version).create();
        mOriginAlertDialog = alertDialog;
    }

    @Override
    public void setButtons(String textUpdate, String textCancel) {
        if (alertDialog != null) {
            // Both buttons get the listener from getButtonAction; its which argument,
            // BUTTON_NEGATIVE or BUTTON_POSITIVE, separates cancel from update.
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, textCancel, getButtonAction());
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, textUpdate, getButtonAction());
        }
    }
}
