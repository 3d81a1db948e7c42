/*
 * Builds the app's modal dialogs: the CTA prompt, a permission prompt with custom text, a loading
 * dialog, a pilot activation prompt, a generic two-button alert and a single-button notice. CTA
 * acceptance is stored through SpSetting. Accepting it also starts ShortcutEngine before the
 * caller's callback runs. The two showPermissionDialog overloads show their dialogs at once, while
 * the create methods return dialogs that the caller must show.
 */
package com.torleren.roaming.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.roaming.R;
import com.torleren.roaming.shortcut.ShortcutEngine;

public class CATUtil {
    /**
     * Reads the stored flag that the CTA dialog's accept button sets.
     */
    public static boolean isAcceptedCTA() {
        return SpSetting.isAcceptedCTA();
    }

    public static void showPermissionDialog(final Context context, final Runnable afterAccept) {
        NubiaCenterAlertDialog.Builder pBuilder = new NubiaCenterAlertDialog.Builder(context);
        pBuilder.setTitle(R.string.cta_title);
        pBuilder.setView(R.layout.view_nubia_cta_alterdialog);
        pBuilder.setPositiveButton(R.string.cta_accept, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Acceptance is saved first. Then the shortcut engine is started with the app-wide
                // Global.sContext rather than the dialog's context, and only after that does the
                // caller's follow-up run.
                SpSetting.acceptCTA();
                ShortcutEngine.init(Global.sContext);
                if (afterAccept != null) {
                    afterAccept.run();
                }
            }

        });
        pBuilder.setNegativeButton(R.string.cta_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining closes every cached activity and then the given one; because of the
                // cast, context must be an Activity.
                ActivityCacheManager.finishAll(false);
                ((Activity) context).finish();
            }
        });
        // The dialog is made non-cancelable below, so this listener runs only if cancel() is
        // called in code, and then it acts like declining.
        pBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface anInterface) {
                ActivityCacheManager.finishAll(false);
                ((Activity) context).finish();
            }
        });
        NubiaCenterAlertDialog ctaDialog = pBuilder.create();
        // Neither outside touches nor the back key can dismiss it, so the user has to pick a
        // button.
        ctaDialog.setCanceledOnTouchOutside(false);
        ctaDialog.setCancelable(false);
        ctaDialog.show();
    }

    /**
     * Shows a prompt whose body is the given message in a custom view. The caller's listeners
     * decide what each button does, and the user can only close the dialog with a button.
     */
    public static void showPermissionDialog(final Context context, final String message, DialogInterface.OnClickListener positiveClick,
                                            DialogInterface.OnClickListener negativeClick, boolean backDismiss) {
        NubiaCenterAlertDialog.Builder pBuilder = new NubiaCenterAlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The view is inflated with a null parent, so layout params from the XML root are not
        // applied.
        View permissionView = inflater.inflate(R.layout.view_permissions_content, null);
        TextView permissionContent = (TextView) permissionView.findViewById(R.id.permission_content);
        permissionContent.setText(message);
        pBuilder.setView(permissionView);
        pBuilder.setNegativeButton(R.string.permission_cancel, negativeClick);
        pBuilder.setPositiveButton(R.string.permission_enable, positiveClick);
        NubiaCenterAlertDialog ctaDialog = pBuilder.create();
        ctaDialog.setCanceledOnTouchOutside(false);
        ctaDialog.setCancelable(false);
        ctaDialog.show();
    }

    public static NubiaCenterAlertDialog createLoadingVerAlertDialog(Context context) {
        NubiaCenterAlertDialog.Builder pBuilder = new NubiaCenterAlertDialog.Builder(context);
        // The dialog is not cancelable and is not shown here, so the caller must show it and
        // dismiss it.
        pBuilder.setView(R.layout.dialog_loding_ver).setCancelable(false);
        NubiaCenterAlertDialog ctaDialog = pBuilder.create();
        ctaDialog.setCanceledOnTouchOutside(false);
        return ctaDialog;
    }

    public static NubiaCenterAlertDialog createPossiblePilotDialog(final Context context, DialogInterface.OnClickListener pListener,
                                                                   DialogInterface.OnClickListener nListener, DialogInterface.OnCancelListener cancelListener) {
        NubiaCenterAlertDialog.Builder pBuilder = new NubiaCenterAlertDialog.Builder(context);
        pBuilder.setTitle(R.string.pilot_title).setMessage(R.string.pilot_content).setPositiveButton(R.string.active, pListener).setNegativeButton(R.string.text_cancel, nListener);
        // Unlike the other builders, this one sets no cancelable or outside-touch behavior, so
        // those keep the dialog's defaults.
        pBuilder.setOnCancelListener(cancelListener);
        return pBuilder.create();
    }

    public static NubiaCenterAlertDialog createAlertDialog(Context context, String title, String message, String positiveStr, DialogInterface.OnClickListener positiveClick, String negativeStr, DialogInterface.OnClickListener negativeClick, boolean backDismiss) {
        NubiaCenterAlertDialog alertDialog = new NubiaCenterAlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(positiveStr, positiveClick).setNegativeButton(negativeStr, negativeClick).create();

        // The status-bar setting is applied to the dialog's window before the dialog is returned.
        disableStatusBar(alertDialog);

        alertDialog.setCanceledOnTouchOutside(false);
        // backDismiss decides whether the back key may dismiss the dialog; outside touches never
        // do.
        alertDialog.setCancelable(backDismiss);
        return alertDialog;
    }

    public static NubiaCenterAlertDialog createCancelDialog(Context context, @StringRes int title, @StringRes int message, @StringRes int positiveStr, DialogInterface.OnClickListener positiveClick) {
        // Only a positive button is added, and together with setCancelable(false) below, it is the
        // user's only way to close the dialog.
        NubiaCenterAlertDialog alertDialog = new NubiaCenterAlertDialog.Builder(context).setPositiveButton(positiveStr, positiveClick).create();
        // A value of 0 skips the title or the message, since real resource ids are positive: a
        // title of 0 with a valid message id gives a dialog that has only a message.
        if (title > 0) {
            alertDialog.setTitle(context.getString(title));
        }
        if (message > 0) {
            alertDialog.setMessage(context.getString(message));
        }

        disableStatusBar(alertDialog);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        return alertDialog;
    }

    private static void disableStatusBar(NubiaCenterAlertDialog dialog) {
        Utils.disableStatusBar(dialog.getWindow());
    }
}
