/*
 * Builds and tears down the app's dialogs. Factory methods configure either an AlertDialog or a
 * NubiaCenterAlertDialog builder with a title, a message and buttons, taken from string resources,
 * plain strings or a NubiaDialogParams bundle. They return the created dialog for the caller to
 * show, except showConfirmationDialog, which shows its own. Shorter overloads delegate to fuller
 * ones and pass -1 for a message or title resource to mean leave it out. Other helpers dismiss a
 * dialog only while it is showing, centre a shown dialog's message text, and write a window
 * attribute through reflection.
 */
package com.torleren.roaming.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import androidx.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.nubia.commonui.app.AlertDialog;
import cn.nubia.commonui.app.NubiaCenterAlertDialog;

import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.R;
import com.torleren.roaming.model.NubiaDialogParams;

import java.lang.reflect.Field;

public class DialogUtil {
    private static final String LOG_TAG = "DialogUtil";

    /**
     * Value written into the window attribute field ignoreHomeMenuKey by ignoreHomeMenuKey().
     */
    private static final int WindowManager_LayoutParams_IGNORE_HOME_MENU_KEY = 1;

    /**
     * Progress dialog built from the dialog_loding_hor layout; isCancelable decides whether the
     * back key can dismiss it. dismissNubiaLoadingAlertDialog closes it without needing a null or
     * showing check at the call site.
     */
    public static NubiaCenterAlertDialog createLoadingAlertDialog(Context context, boolean isCancelable) {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(context);
        builder.setView(R.layout.dialog_loding_hor).setCancelable(isCancelable);
        return builder.create();
    }

    /**
     * Title-only dialog with a submit button and no dismiss listener; the overload chain passes
     * messageRes -1, so no message is set.
     */
    public static AlertDialog createAlertDialog(Context context, @StringRes int titleRes) {
        return createAlertDialog(context, titleRes, null);
    }

    /**
     * Counterpart of the AlertDialog overload below, built on NubiaCenterAlertDialog; messageRes
     * -1 leaves out the message.
     */
    public static NubiaCenterAlertDialog createNubiaDialog(Context context, @StringRes int titleRes,
                                                    DialogInterface.OnDismissListener listener) {
        return createAlertNubiaDialog(context, titleRes, -1, listener);
    }
    public static AlertDialog createAlertDialog(Context context, @StringRes int titleRes,
                                                DialogInterface.OnDismissListener listener) {
        return createAlertDialog(context, titleRes, -1, listener);
    }

    /**
     * Positive button labelled text_submit with no click listener of its own; the dismiss listener
     * runs whenever the dialog closes. Touching outside is blocked, while the back key is allowed.
     */
    public static AlertDialog createAlertDialog(Context context,
                                                @StringRes int titleRes, @StringRes int messageRes,
                                                DialogInterface.OnDismissListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes).setPositiveButton(context.getString(R.string.text_submit), null)
                .setOnDismissListener(listener);
        // Resource ids are positive, so a non-positive value such as the -1 passed by the shorter
        // overloads means no message.
        if (messageRes > 0) {
            builder.setMessage(messageRes);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);

        return alertDialog;
    }
    /**
     * Mirror of the AlertDialog factory above on NubiaCenterAlertDialog, with the same message
     * rule and the same outside-touch and back-key settings.
     */
    public static NubiaCenterAlertDialog createAlertNubiaDialog(Context context,
                                                                @StringRes int titleRes, @StringRes int messageRes,
                                                                DialogInterface.OnDismissListener listener) {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(context)
                .setTitle(titleRes).setPositiveButton(context.getString(R.string.text_submit), null)
                .setOnDismissListener(listener);
        if (messageRes > 0) {
            builder.setMessage(messageRes);
        }

        NubiaCenterAlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);

        return alertDialog;
    }

    /**
     * Two-button dialog whose title, message and button labels all come from resources; every part
     * is set unconditionally, and cancel behaviour is left at the builder's default.
     */
    public static AlertDialog createAlertDialog(Context context,
                                                @StringRes int titleRes, @StringRes int messageRes,
                                                @StringRes int positiveRes, DialogInterface.OnClickListener pListener,
                                                @StringRes int negativeRes, DialogInterface.OnClickListener nListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(positiveRes, pListener)
                .setNegativeButton(negativeRes, nListener);

        return builder.create();
    }
    /**
     * Same as above, but the message is a ready string, for text built at run time.
     */
    public static AlertDialog createAlertDialog(Context context, @StringRes int titleRes, String message,
                                                @StringRes int positiveRes, DialogInterface.OnClickListener pListener,
                                                @StringRes int negativeRes, DialogInterface.OnClickListener nListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(titleRes)
                .setMessage(message)
                .setPositiveButton(positiveRes, pListener)
                .setNegativeButton(negativeRes, nListener);

        return builder.create();
    }

    /**
     * Delegates with titleId -1, so the dialog shows no title.
     */
    public static void showConfirmationDialog(Context context, @StringRes int message,
                                              DialogInterface.OnClickListener listener) {
        showConfirmationDialog(context, -1, message, listener);
    }

    /**
     * Shows a list with one row holding the message text, plus a Cancel button with no listener;
     * the row click goes to listener. Nothing is returned, so the caller keeps no reference to the
     * shown dialog.
     */
    public static void showConfirmationDialog(Context context, int titleId, @StringRes int message,
                                              DialogInterface.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setNegativeButton(android.R.string.cancel, null)
                .setAdapter(
                        new ArrayAdapter<>(context, R.layout.item_dialog_nubia,
                                new CharSequence[]{context.getString(message)}),
                        listener);
        // Same positive-id rule as messageRes: the -1 from the short overload means no title.
        if (titleId > 0) {
            builder.setTitle(titleId);
        }
        builder.show();

    }

    /**
     * A null or already hidden dialog is left alone, so this can be called on every teardown path,
     * even more than once.
     */
    public static void dismissLoadingAlertDialog(AlertDialog alertDialog) {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
    public static void dismissNubiaLoadingAlertDialog(NubiaCenterAlertDialog alertDialog) {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Delegates to Utils.disableStatusBar with this dialog's window.
     */
    private static void disableStatusBar(Dialog alertDialog) {
        Utils.disableStatusBar(alertDialog.getWindow());
    }

    /**
     * The field is looked up by name at run time, so it only takes effect where
     * WindowManager.LayoutParams declares a public int field called ignoreHomeMenuKey; when the
     * type is not int, nothing is written.
     */
    @SuppressWarnings("WeakerAccess")
    public static void ignoreHomeMenuKey(Dialog alertDialog) {
        Window dialogWindow = alertDialog.getWindow();
        if (null != dialogWindow) {
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            if (params != null) {
                try {
                    Field field =  params.getClass().getField("ignoreHomeMenuKey");
                    if (field == null) {
                        return;
                    }
                    Class<?> type = field.getType();
                    if (type != int.class) {
                        return;
                    }
                    field.setInt(params, WindowManager_LayoutParams_IGNORE_HOME_MENU_KEY);

                } catch (NoSuchFieldException | IllegalAccessException e) {
                    LogUtil.e(LOG_TAG, "ignoreHomeMenuKey: ", e);
                }

                // Pushes the params back to the window; this also runs after a caught lookup
                // exception, though not after the early returns above.
                dialogWindow.setAttributes(params);
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing; the view with id android.R.id.message is centred
     * only when it is a TextView.
     */
    public static void makeMessageCenter(Dialog alertDialog) {
        if (alertDialog != null && alertDialog.isShowing()) {
            View messageView = alertDialog.findViewById(android.R.id.message);

            if (messageView instanceof TextView) {
                ((TextView) messageView).setGravity(Gravity.CENTER);
            }
        }
    }

    /**
     * 点击其他区域不消失
     */
    public static AlertDialog createAlertDialog(Context context, NubiaDialogParams param, boolean cancelable) {
        AlertDialog nuDialog = null;

        // A null param yields a null dialog, so callers must check the result before showing it.
        if (param != null) {
            String titleStr = param.getTitle();
            String contentStr = param.getContent();
            String positiveStr = param.getPositiveStr();
            String negativeStr = param.getNegativeStr();
            DialogInterface.OnClickListener onPositiveClickListener = param.getOnPositiveClickListener();
            DialogInterface.OnClickListener onNegativeClickListener = param.getOnNegativeClickListener();
            // When both button texts are empty, the positive label falls back to text_isee. For
            // example, with both strings empty the dialog gets one text_isee button bound to
            // onPositiveClickListener.
            if (TextUtils.isEmpty(positiveStr) && TextUtils.isEmpty(negativeStr)) {
                positiveStr = context.getString(R.string.text_isee);
            }
            // cancelable reaches setCancelable in the overload below, which also always blocks
            // outside touches.
            nuDialog = createAlertDialog(context, titleStr, contentStr,
                    positiveStr, onPositiveClickListener, negativeStr, onNegativeClickListener,
                    cancelable);
        }

        return nuDialog;
    }

    /**
     * can dismiss with touching out of dialog as well as clicking back button
     */
    public static AlertDialog createCancelableAlertDialog(Context context, String message,
                                                          String pText, DialogInterface.OnClickListener pListener,
                                                          String nNeuText, DialogInterface.OnClickListener nNeuListener,
                                                          String nText, DialogInterface.OnClickListener nListener) {
        // Three buttons from plain strings; setCancelable(true) lets the back key close the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(pText, pListener)
                .setNegativeButton(nText, nListener)
                .setNeutralButton(nNeuText, nNeuListener);

        return builder.create();
    }

    /**
     * 使用自定义弹框。点击其他区域不消失
     *
     * @param cancelTouchoutside 是否可按返回键取消
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String pText, DialogInterface.OnClickListener pListener,
                                                String nText, DialogInterface.OnClickListener nListener, boolean cancelTouchoutside) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title).setMessage(message)
                .setPositiveButton(pText, pListener)
                .setNegativeButton(nText, nListener);

        AlertDialog alertDialog1 = builder.create();
        // Outside touches never close this dialog; the back key closes it only when
        // cancelTouchoutside is true.
        alertDialog1.setCanceledOnTouchOutside(false);
        alertDialog1.setCancelable(cancelTouchoutside);

        return alertDialog1;
    }
}
