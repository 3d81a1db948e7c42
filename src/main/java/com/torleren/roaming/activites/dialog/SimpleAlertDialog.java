/*
 * Shows a title-and-message alert as its own dialog activity. The static show overloads put any
 * non-empty strings into an intent built by DialogUtils and start it. initParams reads those
 * extras back into a ColorDialogParams for the base dialog activity. onNewIntent keeps the newer
 * intent so that initParams, when run afterwards, reads it instead of the launching one.
 */
package com.torleren.roaming.activites.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torleren.roaming.model.ColorDialogParams;
import com.torleren.roaming.utils.DialogUtils;

public class SimpleAlertDialog extends BaseDialogActivity {
    private static final String extra_message = "message";
    private static final String extra_title = "title";
    private Intent mIntent;

    public static void show(Context context, String title, String message) {
        Intent intent = DialogUtils.createColorDialogIntent(context, SimpleAlertDialog.class);
        // Null or empty strings are not stored, so initParams then gets null for that extra.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(extra_title, title);
        }
        if (!TextUtils.isEmpty(message)) {
            intent.putExtra(extra_message, message);
        }
        context.startActivity(intent);
    }

    public static void show(Context context, String title) {
        show(context, title, null);
    }

    public static void show(Context context, int titleId) {
        show(context, context.getString(titleId), null);
    }

    @Override
    public ColorDialogParams initParams() {
        // mIntent is set only by onNewIntent; until then the launching intent is used.
        Intent intent = mIntent;
        if (intent == null) {
            intent = getIntent();
        }
        String title = intent.getStringExtra(extra_title);
        String message = intent.getStringExtra(extra_message);
        return new ColorDialogParams(title, message);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stored before delegating, so the new extras are in place while the base class handles
        // the intent.
        mIntent = intent;
        super.onNewIntent(intent);
    }
}
