/*
 * Base for a waiting dialog whose constructor loads the localized waiting message and passes it,
 * with the agent's theme style, to createDialog. The subclass assigns mDialog there, before its
 * own field initializers have run. show does nothing if mDialog stays null.
 */
package com.valberen.sau.common.compatible;

import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.valberen.sau.common.client.InternalSauSelfUpdateAgent;
import com.torleren.roaming.AppResources;

public abstract class InternalSauWaitProgressDialog {
    private static final String TAG = "SauWaitProgressDialog";

    protected AppCompatDialog mDialog;

    protected Context mContext;

    public InternalSauWaitProgressDialog(Context context) {
        mContext = context;
        String content = mContext.getResources().getString(AppResources.StringResources.waitingMessage);
        createDialog(InternalSauSelfUpdateAgent.getDialogThemeStyle(), content);
    }

    public abstract void createDialog(int themeStyle, String content);

    public void show() {
        Dialog dialog = mDialog;
        if (dialog != null) {
            dialog.show();
        }
    }
}
