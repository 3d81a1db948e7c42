package com.garberex.appcompat.dialog;

// Stand-in for the vendor UI kit's dialog builder: an AndroidX AlertDialog.Builder that can bring
// the message of a shown dialog up to date with the builder and shows a message above a list of
// items; with the COUIAlertDialog.Rotating style it builds the loading dialog (animation with id
// progress above the title).

import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.R;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {
    private AlertDialog mDialog;
    private CharSequence mMessage;
    private TextView mRotatingTitle;
    private boolean mHasItems;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        if (themeResId == R.style.COUIAlertDialog_Rotating) {
            View content = LayoutInflater.from(getContext()).inflate(R.layout.coui_rotating_dialog,
                    null);
            mRotatingTitle = content.findViewById(R.id.coui_rotating_title);
            setView(content);
        }
    }

    /** Builds with themeResId over a context styled by styleResId. */
    public COUIAlertDialogBuilder(Context context, int themeResId, int styleResId) {
        super(new ContextThemeWrapper(context, styleResId), themeResId);
    }

    /** The loading dialog shows its title under the animation. */
    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        if (mRotatingTitle != null) {
            mRotatingTitle.setText(title);
            return this;
        }
        return super.setTitle(title);
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        return setTitle(getContext().getText(titleId));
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
    public AlertDialog.Builder setItems(CharSequence[] items,
            DialogInterface.OnClickListener listener) {
        mHasItems = items != null;
        return super.setItems(items, listener);
    }

    /** A message with items heads the list (an AlertDialog message alone would hide the list). */
    @Override
    public AlertDialog create() {
        if (mHasItems && mMessage != null) {
            TextView header = new TextView(getContext());
            int padding = Math.round(20 * getContext().getResources().getDisplayMetrics().density);
            header.setPadding(padding, padding, padding, padding / 2);
            header.setText(mMessage);
            setCustomTitle(header);
            super.setMessage(null);
        }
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
