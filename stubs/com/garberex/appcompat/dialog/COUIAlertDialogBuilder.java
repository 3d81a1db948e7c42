package com.garberex.appcompat.dialog;

// Stand-in for the vendor UI kit's dialog builder: an AndroidX AlertDialog.Builder that can bring
// the message of a shown dialog up to date with the builder.

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    private AlertDialog mDialog;
    private CharSequence mMessage;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** Builds with themeResId over a context styled by styleResId. */
    public COUIAlertDialogBuilder(Context context, int themeResId, int styleResId) {
        super(new ContextThemeWrapper(context, styleResId), themeResId);
    }

    @Override
    public AlertDialog.Builder setMessage(CharSequence message) {
        mMessage = message;
        return super.setMessage(message);
    }

    @Override
    public AlertDialog.Builder setMessage(int messageId) {
        mMessage = getContext().getText(messageId);
        return super.setMessage(messageId);
    }

    @Override
    public AlertDialog create() {
        mDialog = super.create();
        return mDialog;
    }

    /** After the last built dialog is shown: puts the builder's current message into it. */
    public void updateViewAfterShown() {
        if (mDialog == null || !mDialog.isShowing() || mMessage == null) {
            return;
        }
        TextView message = mDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.setText(mMessage);
        }
    }
}
