/*
 * Builds, styles and shows the app's dialogs, and starts the dialog-style activities. Most methods
 * configure a COUIAlertDialogBuilder, call show() to get a live AlertDialog, and then adjust it:
 * outside touches usually do not dismiss it, and many dialogs pass their window to
 * Utils.disableStatusBar. The createAlertDialog overloads fill in defaults (-1 or 0 for "no
 * message", null listeners) and funnel into a few String-based versions. Loading dialogs also get
 * reflective text sizing and a window-attach listener that drives their progress animation.
 * showSimpleDialog falls back to SimpleAlertDialog when the context is not an Activity, and
 * showActivityDialog starts an activity only when OprRomUpdateUtils allows that dialog type.
 */
package com.torleren.roaming.utils;

import com.torleren.roaming.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.dialog.COUIAlertDialogBuilder;
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder;
import com.garberex.appcompat.dialog.adapter.ChoiceListAdapter;
import com.oplus.anim.EffectiveAnimationView;
import com.torleren.masterbase.lite.util.LogUtil;
import com.torleren.roaming.AppResources;
import com.torleren.roaming.activites.dialog.BaseDialogActivity;
import com.torleren.roaming.activites.dialog.SimpleAlertDialog;
import com.torleren.roaming.model.ColorDialogParams;

import java.lang.reflect.Field;

public class DialogUtils {

    /**
     * Int written into the "ignoreHomeMenuKey" layout field by ignoreHomeMenuKey; the method
     * writes this value only when such a public int field exists.
     */
    private static final int WindowManager_LayoutParams_IGNORE_HOME_MENU_KEY = 1;
    private static final String LOG_TAG = "DialogUtils";

    /**
     * 显示没有可订套餐的弹窗
     */
    public static void showNoArriveDialog(Context context, DialogInterface.OnClickListener listener) {
        // Cancelable with the back key; the negative button has a null listener, so pressing it
        // only closes the dialog.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(AppResources.string.xyy_enable_plan_title)
                .setMessage(AppResources.string.xyy_enable_plan_tips)
                .setCancelable(true)
                .setPositiveButton(AppResources.string.text_order_open, listener)
                .setNegativeButton(AppResources.string.text_cancel, null);

        builder.show().show();
    }

    public static void showNotReadyDialog(Context context, DialogInterface.OnClickListener listener) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        // The message is phone_pay_not_ready formatted with the phone_pay text as its argument, so
        // the payment name appears inside the sentence.
        builder.setTitle(AppResources.string.tips_roaming_xy)
                .setMessage(context.getString(AppResources.string.phone_pay_not_ready,
                        context.getString(AppResources.string.phone_pay)))
                .setCancelable(true)
                .setPositiveButton(AppResources.string.add_bank_card, listener)
                .setNegativeButton(AppResources.string.text_cancel, null);
        Dialog alertDialog = builder.show();
        // The back key can still cancel (setCancelable(true)), but a tap outside the dialog no
        // longer closes it, so the user has to choose a button or press back.
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.show();
    }

    public static void showAppNotInstallDialog(Context context, String message, DialogInterface.OnClickListener listener) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(AppResources.string.tips_roaming_xy)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(AppResources.string.install, listener)
                .setNegativeButton(AppResources.string.text_cancel, null);

        Dialog dialog = builder.show();
        // Same touch rule as showNotReadyDialog: back cancels, but taps outside do not; only the
        // positive button reaches the caller's listener.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    public static void showTsmNotInstallDialog(Context context, DialogInterface.OnClickListener listener) {
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(AppResources.string.tips_roaming_xy)
                .setMessage(AppResources.string.tsm_uninstall)
                .setCancelable(true)
                .setPositiveButton(AppResources.string.install, listener)
                .setNegativeButton(AppResources.string.text_cancel, null);

        Dialog dialog = builder.show();
        // Identical to showAppNotInstallDialog except that the message is the fixed tsm_uninstall
        // string.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * Each constant carries a fixed int (1 to 4) exposed through getValue; showActivityDialog
     * hands the constant itself to OprRomUpdateUtils.isShowDialogAllowed.
     */
    public enum DialogType {
        RECOMMEND_DIALOG(1),
        ARRIVE_DIALOG(2),
        TIME_LIMIT_DIALOG(3),
        DATA_LIMIT_DIALOG(4);

        private int mValue;

        DialogType(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Sizes in dip that updateLoadingStyle applies to the loading dialog title (18) and to its
     * three buttons (16).
     */
    private static final int TEXT_SIZE_DIALOG_TITLE = 18;
    private static final int TEXT_SIZE_DIALOG_BUTTON = 16;

    /**
     * Nothing is started on the calling thread; the work is posted through
     * ThreadManager.runOnOriginalThread.
     */
    public static void showActivityDialog(Context context, Intent intent, DialogType type) {
        ThreadManager.getInstance().runOnOriginalThread(new Runnable() {
            @Override
            public void run() {
                // The permission check runs inside the posted runnable, so it reflects the state
                // when the runnable executes, not when showActivityDialog was called; a refusal
                // drops the intent silently.
                if (!OprRomUpdateUtils.isShowDialogAllowed(type)) {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Must be called after the dialog has been shown, because AlertDialog.getButton returns views
     * only once the dialog has been created.
     */
    private static void updateLoadingStyle(AlertDialog loading) {
        try {
            // the dialog's controller field is looked up by its shrunk name
            Field fAlert = AlertDialog.class.getDeclaredField("a");
            fAlert.setAccessible(true);
            // Reflection walks from the dialog to its controller and then to that controller's
            // "mTitleView" field; a missing field, a wrong type or a null value leaves the title
            // at its theme size.
            Object a = fAlert.get(loading);
            if (a != null) {
                Field fTitleView = a.getClass().getDeclaredField("mTitleView");
                fTitleView.setAccessible(true);
                TextView titleView = (TextView) fTitleView.get(a);
                if (titleView != null) {
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIALOG_TITLE);
                }
            }
        } catch (Exception ignored) {
        }

        // Button sizing sits outside the try block, so it runs even when the title lookup failed.
        loading.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIALOG_BUTTON);
        loading.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIALOG_BUTTON);
        loading.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE_DIALOG_BUTTON);
    }

    /**
     * Thin wrapper so each builder method can hand its dialog's window to Utils.disableStatusBar
     * in one call.
     */
    private static void disableStatusBar(Dialog dialog) {
        Window window = dialog.getWindow();
        Utils.disableStatusBar(window);
    }

    /**
     * Title-only dialog: passes a null dismiss listener, which in turn becomes msgRes -1, so the
     * result has a title and one OK button and no message.
     */
    public static AlertDialog createAlertDialog(Context context, int titleRes) {
        return createAlertDialog(context, titleRes, null);
    }

    public static AlertDialog createAlertDialog(Context context,
                                                int titleRes,
                                                DialogInterface.OnDismissListener dismissListener) {
        // -1 is the "no message" marker; the final overload sets a message only when msgRes > 0.
        return createAlertDialog(context, titleRes, -1, dismissListener);
    }

    public static AlertDialog createAlertDialog(Context context, int titleRes, int msgRes) {
        return createAlertDialog(context, titleRes, msgRes, null);
    }

    public static AlertDialog createAlertDialog(Context context,
                                                String title) {
        return createAlertDialog(context, title, null);
    }

    public static AlertDialog createAlertDialog(Context context,
                                                String title,
                                                DialogInterface.OnDismissListener dismissListener) {
        // String-title chain: the same -1 marker means only the title and the OK button are shown.
        return createAlertDialog(context, title, -1, dismissListener);
    }

    public static AlertDialog createAlertDialog(Context context, int titleRes, int msgRes,
                                                DialogInterface.OnDismissListener dismissListener) {
        // Resolves the title resource to text here, so every int-title overload ends in the
        // String-title implementation below.
        return createAlertDialog(context, context.getString(titleRes), msgRes, dismissListener);
    }

    @SuppressLint("ResourceType")
    public static AlertDialog createAlertDialog(Context context, String title, int msgRes,
                                                DialogInterface.OnDismissListener dismissListener) {
        // The OK button has a null click listener, so pressing it only dismisses the dialog;
        // callers react through dismissListener, which fires on every dismissal, including
        // back-key cancels.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(title)
                .setPositiveButton(context.getString(AppResources.string.text_ok), null)
                .setOnDismissListener(dismissListener);

        // Example: createAlertDialog(ctx, R.string.x) arrives here with msgRes -1, so setMessage
        // is skipped; any positive id is set as the message.
        if (msgRes > 0) {
            builder.setMessage(msgRes);
        }

        // show() both builds and displays the dialog, so the window adjustments below apply to a
        // dialog that is already visible, and the returned dialog does not need another show()
        // call.
        AlertDialog alertDialog = builder.show();

        disableStatusBar(alertDialog);

        // Back-key cancel stays on while outside taps are ignored; this pair is repeated in the
        // two-button createAlertDialog below.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        return alertDialog;
    }

    public static void showSimpleDialog(Context context, int titleRes, int msgRes) {
        // Only an Activity context can host the AlertDialog window directly; any other context
        // goes through SimpleAlertDialog with both resources resolved to strings.
        if (context instanceof Activity) {
            AlertDialog alertDialog = createAlertDialog(context, titleRes, msgRes);
            alertDialog.show();
        } else {
            SimpleAlertDialog.show(context, context.getString(titleRes),
                    context.getString(msgRes));
        }
    }

    public static void showSimpleDialog(Context context, String msg) {
        if (context instanceof Activity) {
            // With an Activity context, msg is passed as the title argument, so the text shows as
            // the dialog title with no message body; the SimpleAlertDialog branch receives it as a
            // message.
            AlertDialog alertDialog = createAlertDialog(context, msg);
            alertDialog.show();
        } else {
            SimpleAlertDialog.show(context, msg);
        }
    }

    /**
     * Does not check the context type; every call goes through SimpleAlertDialog.
     */
    public static void showSimpleDialog(Context context, String title, String msg) {
        SimpleAlertDialog.show(context, title, msg);
    }

    /**
     * Resolves the resource once, then follows the same Activity and non-Activity split as
     * showSimpleDialog(Context, String), including showing the text as the title in the Activity
     * branch.
     */
    public static void showSimpleDialog(Context context, int msgRes) {
        String msg = context.getString(msgRes);

        if (context instanceof Activity) {
            AlertDialog alertDialog = createAlertDialog(context, msg);
            alertDialog.show();
        } else {
            SimpleAlertDialog.show(context, msg);
        }
    }

    /**
     * Callback for showDeveloperDialog; it receives the dialog's EditText so the caller can read
     * what was typed.
     */
    public interface OnDeveloperClickListener {
        void onClick(EditText et);
    }

    /**
     * The positive "OK" button calls neutralClick and the negative "Cancel" button calls
     * negativeClick; either may be null, and the dialog is not cancelable, so only these buttons
     * close it.
     */
    public static void showDeveloperDialog(Context context, String title, final OnDeveloperClickListener neutralClick, final OnDeveloperClickListener negativeClick) {
        // Inflated with a null parent, because the view becomes the dialog's content through
        // setView; the layout must contain a view with the id edit, which is passed to both
        // callbacks.
        View v = LayoutInflater.from(context).inflate(AppResources.layout.developer_input, null);
        final EditText et = v.findViewById(AppResources.id.edit);
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        Dialog dialog = builder.setTitle(title)
                .setView(v)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (neutralClick != null) {
                            neutralClick.onClick(et);
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeClick != null) {
                            negativeClick.onClick(et);
                        }
                    }
                }).create();
        dialog.show();
    }

    public static AlertDialog createAlertDialog(Context context, int titleRes,
                                                int positiveMsg, DialogInterface.OnClickListener okListener, int negativeMsg,
                                                DialogInterface.OnClickListener cancelListener) {
        // Passes 0 as msgRes, which the next overload treats as "no message", giving a title plus
        // positive and negative buttons.
        return createAlertDialog(context, titleRes, 0, positiveMsg, okListener,
                negativeMsg, cancelListener);

    }

    @SuppressLint("ResourceType")
    public static AlertDialog createAlertDialog(Context context, int titleRes,
                                                int msgRes, int positiveMsg, DialogInterface.OnClickListener okListener, int negativeMsg,
                                                DialogInterface.OnClickListener cancelListener) {

        // msg stays null unless msgRes > 0; the String overload skips setMessage for null or empty
        // text.
        String msg = null;
        if (msgRes > 0) {
            msg = context.getString(msgRes);
        }
        return createAlertDialog(context, context.getString(titleRes), msg, positiveMsg,
                okListener, negativeMsg, cancelListener, null);

    }

    public static AlertDialog createAlertDialog(Context context, String title, String msg, int positiveMsg,
                                                DialogInterface.OnClickListener okListener,
                                                int negativeMsg, DialogInterface.OnClickListener cancelListener) {
        return createAlertDialog(context, title, msg, positiveMsg, okListener,
                negativeMsg, cancelListener, null);
    }

    public static AlertDialog createAlertDialog(Context context, String title, String msg, int positiveMsg,
                                                DialogInterface.OnClickListener okListener,
                                                int negativeMsg, DialogInterface.OnClickListener cancelListener,
                                                DialogInterface.OnDismissListener dismissListener) {
        // Button labels are resource ids here, while title and message are already strings; this
        // is the common endpoint of the two-button overloads.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(title)
                .setPositiveButton(positiveMsg, okListener)
                .setNegativeButton(negativeMsg, cancelListener);

        // TextUtils.isEmpty treats both null and "" as empty, so either one produces a dialog
        // without a message area.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        AlertDialog alertDialog = builder.show();

        // The status-bar call runs after show(), while the window exists; it runs on every dialog
        // built here.
        disableStatusBar(alertDialog);

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
        return alertDialog;
    }

    /**
     * Unlike the overload above, the message and both button texts are set unconditionally, and
     * the caller decides cancelability.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String msg,
                                                String positiveBtnText, DialogInterface.OnClickListener okListener,
                                                String negativeBtnText, DialogInterface.OnClickListener cancelListener,
                                                boolean cancelable, boolean isFreeOrder) {

        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveBtnText, okListener)
                .setNegativeButton(negativeBtnText, cancelListener);
        AlertDialog mColorAlertDialog = builder.show();

        // isFreeOrder true is the only case that leaves the status bar untouched; every other
        // caller gets disableStatusBar.
        if (!isFreeOrder) {
            disableStatusBar(mColorAlertDialog);
        }

        mColorAlertDialog.setCanceledOnTouchOutside(false);
        // cancelable controls only the back key; outside taps are always ignored because of the
        // line above.
        mColorAlertDialog.setCancelable(cancelable);

        return mColorAlertDialog;
    }

    public static void makeMessageCenter(AlertDialog dialog) {
    }

    /**
     * Unpacks a ColorDialogParams into the String-based overload; a null params object gives a
     * null dialog, so callers must check the result.
     */
    public static AlertDialog createAlertDialog(Context context, ColorDialogParams dialogParams, boolean cancelable) {

        if (dialogParams == null) {
            return null;
        }

        String title = dialogParams.getTitle();
        String msg = dialogParams.getContent();
        String positiveBtnText = dialogParams.getPositiveStr();
        String negativeBtnText = dialogParams.getNegativeStr();
        boolean isFreeOrder = dialogParams.getIsFreeOrder();

        DialogInterface.OnClickListener okListener = dialogParams.getOnPositiveClickListener();
        DialogInterface.OnClickListener cancelListener = dialogParams.getOnNegativeClickListener();

        // When both button texts are null or empty, the positive button gets the OK string so the
        // dialog has a labeled button; if only one text is present, both are passed through as
        // they are.
        if (TextUtils.isEmpty(positiveBtnText) && TextUtils.isEmpty(negativeBtnText)) {
            positiveBtnText = context.getString(AppResources.string.text_ok);
        }

        return DialogUtils.createAlertDialog(context, title, msg, positiveBtnText, okListener, negativeBtnText, cancelListener, cancelable, isFreeOrder);
    }

    /**
     * Starts the activity built by createColorDialogIntent, so the flags and the
     * ActivityCacheManager call below apply here too.
     */
    public static void showColorDialog(Context context, Class<? extends BaseDialogActivity> dialogActivity) {
        context.startActivity(createColorDialogIntent(context, dialogActivity));
    }

    public static Intent createColorDialogIntent(Context context, Class<? extends BaseDialogActivity> dialogActivity) {
        Intent intent = new Intent(context, dialogActivity);
        // NEW_TASK allows this intent to be started from a non-Activity context;
        // EXCLUDE_FROM_RECENTS keeps the dialog activity out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // Building the intent alone calls ActivityCacheManager.finish for BaseDialogActivity, even
        // if the caller never starts it; showColorDialog relies on this running before its
        // startActivity.
        ActivityCacheManager.finish(BaseDialogActivity.class);
        return intent;
    }

    /**
     * 功能描述: 为eLoading 添加动画监听
     */
    public static void addOnWindowAttachListener(AlertDialog alertDialog) {

        // Assumes the dialog's decor view holds a view with id progress that is an
        // EffectiveAnimationView; otherwise the cast or the listener call below throws.
        EffectiveAnimationView eLoading = (EffectiveAnimationView) alertDialog.getWindow().
                getDecorView().findViewById(R.id.progress);

        // Ties the animation to the window: it plays when the window is attached and pauses when
        // it is detached, so a dismissed loading dialog does not keep animating.
        eLoading.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {
                eLoading.playAnimation();
            }

            @Override
            public void onWindowDetached() {
                eLoading.pauseAnimation();
            }
        });
    }

    public static AlertDialog createBottomDialogWithSingleBtnATip(Context context, String title, String msg, String positiveBtnMsg,
                                                                  DialogInterface.OnClickListener okListener, String negativeBtnMsg,
                                                                  DialogInterface.OnClickListener cancelListener) {
        // Defaults hasColorBasicDialog to true, so the confirm action goes on the neutral button.
        return createBottomDialogWithSingleBtnATip(context, title, msg, positiveBtnMsg, okListener,
                negativeBtnMsg, cancelListener, true);
    }

    /**
     * 功能描述: 创建自定义AlertDialog
     *
     * @param: context:上下文
     * @param: title:标题
     * @param: msg:正文
     * @param: positiveBtnMsg:确定按钮文案
     * @param: okListener:确定监听
     * @param: negativeBtnMsg:取消按钮文案
     * @param: cancelListener:取消监听
     * @param: hasColorBasicDialog:确定按钮是否作为中性按钮
     * @return: AlertDialog
     */
    public static AlertDialog createBottomDialogWithSingleBtnATip(Context context, String title, String msg, String positiveBtnMsg,
                                                                  DialogInterface.OnClickListener okListener, String negativeBtnMsg,
                                                                  DialogInterface.OnClickListener cancelListener, boolean hasColorBasicDialog) {
        // Not cancelable at all: back and outside taps are both ignored, so only the buttons close
        // this dialog.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setCancelable(false)
                .setNegativeButton(negativeBtnMsg, cancelListener);

        // The same okListener and label go either to the neutral button (true) or to the positive
        // button (false); the negative button is always set.
        if (hasColorBasicDialog) {
            builder.setNeutralButton(positiveBtnMsg, okListener);
        } else {
            builder.setPositiveButton(positiveBtnMsg, okListener);
        }

        // Title and message are each optional; a null or empty value leaves that area out instead
        // of showing a blank line.
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }


        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * 功能描述:展示带提示的底部弹出框
     *
     * @param: context:上下文
     * @param: title:提示文案
     * @param: items:各个按钮文案
     * @param: listener:按钮监听
     * @param: negativeBtnMsg:取消按钮文案
     * @param: cancelListener:取消监听
     * @return: AlertDialog
     */
    public static AlertDialog createBottomDialogWithMultiBtnATip(Context context, String title, CharSequence[] items,
                                                                 DialogInterface.OnClickListener listener, String negativeBtnMsg,
                                                                 DialogInterface.OnClickListener cancelListener) {
        // The title argument is set as the message, above the item list; a tap on an item reports
        // its index to listener, and back can cancel, but outside taps cannot.
        AlertDialog alertDialog = new COUIAlertDialogBuilder(context, AppResources.style.AppDialogAlertTheme)
                .setCancelable(true)
                .setMessage(title)
                .setItems(items, listener)
                .setNegativeButton(negativeBtnMsg, cancelListener)
                .show();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * 功能描述:创建带单选列表的居中AlertDialog
     *
     * @param: context:上下文
     * @param: title:标题
     * @param: msg:正文
     * @param: listAdapter:单选列表
     * @param: onItemClik:item事件
     * @param: negativeBtnTxt:取消按钮文案
     * @param: positiveBtnTxt:确定按钮文案
     * @param: onCancelClick:取消事件
     * @param: onOKClick:确定事件
     * @return: AlertDialog
     */
    public static AlertDialog createCenterDialogWithMultiChoiceItemsATip(Context context,
                                                                         String title,
                                                                         String msg,
                                                                         ChoiceListAdapter listAdapter,
                                                                         DialogInterface.OnClickListener onItemClik,
                                                                         String negativeBtnTxt,
                                                                         String positiveBtnTxt,
                                                                         DialogInterface.OnClickListener onCancelClick,
                                                                         DialogInterface.OnClickListener onOKClick) {

        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context, AppResources.style.AppDialogAlertTheme);
        // setSingleChoiceItems is given checked index 0, so the first adapter item starts
        // selected.
        builder.setCancelable(true)
                .setTitle(title)
                .setMessage(msg)
                .setSingleChoiceItems(listAdapter, 0, onItemClik)
                .setPositiveButton(positiveBtnTxt, onOKClick)
                .setNegativeButton(negativeBtnTxt, onCancelClick);

        AlertDialog tipsDialog = builder.show();
        tipsDialog.setCanceledOnTouchOutside(false);
        return tipsDialog;
    }

    /**
     * 构建单独的loading dialog
     *
     * @param context 上下文
     * @param title   加载时显示的文字
     * @return dialog
     */
    public static AlertDialog createLoadingDialog(Context context, String title) {
        // Uses the rotating builder with the title as its text; background blur is turned off, and
        // outside taps are blocked after show().
        COUIRotatingDialogBuilder loadingDialogBuilder = new COUIRotatingDialogBuilder(context, title);
        loadingDialogBuilder.setBlurBackgroundWindow(false);
        AlertDialog loading = loadingDialogBuilder.show();
        loading.setCanceledOnTouchOutside(false);

        // Added after show() so the decor view and its progress view exist when they are looked
        // up.
        addOnWindowAttachListener(loading);

        return loading;
    }

    /**
     * 支持标准 Loading Dialog 的创建
     */
    public static AlertDialog createLoadingAlertDialog(Context context) {
        // Default title is the tip_loading string, with no button.
        return createLoadingAlertDialog(context, context.getString(AppResources.string.tip_loading));
    }

    /**
     * 支持标准 Loading Dialog 的创建
     */
    public static AlertDialog createLoadingAlertDialog(Context context, String title) {
        // Null okListener means the next overload adds no button.
        return createLoadingAlertDialog(context, title, null);
    }

    /**
     * 支持标准 Loading Dialog 的创建
     * <p>
     * okListener 不为空时添加确定按钮
     */
    public static AlertDialog createLoadingAlertDialog(Context context, String title,
                                                       DialogInterface.OnClickListener okListener) {
        // The dialog is not cancelable, so a loading dialog without okListener can only be closed
        // by code, usually dismissLoadingAlertDialog.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context, R.style.COUIAlertDialog_Rotating);
        builder.setCancelable(false);
        builder.setTitle(title);
        // okListener is wrapped, so the OK button exists only when a listener is given and each
        // click is forwarded with the same dialog and which values.
        if (okListener != null) {
            builder.setPositiveButton(AppResources.string.text_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    okListener.onClick(dialog, which);
                }
            });
        }
        // Show first, then style: updateLoadingStyle needs the created dialog for getButton, and
        // the attach listener needs the decor view.
        AlertDialog loading = builder.show();

        updateLoadingStyle(loading);

        loading.setCanceledOnTouchOutside(false);

        disableStatusBar(loading);
        addOnWindowAttachListener(loading);
        return loading;
    }

    /**
     * Accepts null so callers can dismiss unconditionally, even when no loading dialog was
     * created.
     */
    public static void dismissLoadingAlertDialog(AlertDialog alertDialog) {
        if (alertDialog == null) {
            return;
        }

        alertDialog.dismiss();
    }

    /**
     * Returns without changes when the window or its attributes are null.
     */
    public static void ignoreHomeMenuKey(AlertDialog loading) {
        Window window = loading.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (layoutParams == null) {
            return;
        }
        try {
            Class<? extends WindowManager.LayoutParams> layoutParamsClass = layoutParams.getClass();
            // getField finds only public fields, inherited ones included; when the layout params
            // class has no such field, NoSuchFieldException is logged below.
            Field ignoreHomeMenuKeyField = layoutParamsClass.getField("ignoreHomeMenuKey");
            if (ignoreHomeMenuKeyField == null) {
                return;
            }
            Class<?> ignoreHomeMenuKeyFieldType = ignoreHomeMenuKeyField.getType();
            // The value is written only when the field is a primitive int; any other type leaves
            // the params unchanged.
            if (ignoreHomeMenuKeyFieldType != int.class) {
                return;
            }
            ignoreHomeMenuKeyField.setInt(layoutParams, WindowManager_LayoutParams_IGNORE_HOME_MENU_KEY);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LogUtil.e(LOG_TAG, "ignoreHomeMenuKey: " + e.getMessage());
        }
        // setAttributes sits outside the try, so the params are written back to the window even
        // when the field lookup failed.
        window.setAttributes(layoutParams);
    }

    @SuppressLint("ResourceType")
    public static void showIllegalVersionUninstallDialog(final Context context, int contentId) {
        // A null context or a contentId of zero or less shows nothing.
        if (context == null || contentId <= 0) {
            return;
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(AppResources.string.tips_roaming_xy)
                .setMessage(contentId)
                .setPositiveButton(
                        context.getString(AppResources.string.go_uninstall),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Opens the system app-details screen for this package, using a
                                // "package" scheme URI built from getPackageName, where the user
                                // can uninstall.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                context.startActivity(intent);

                                // Both buttons end with ActivityCacheManager.finishAll(false), so
                                // after either choice the app finishes its cached activities.
                                ActivityCacheManager.finishAll(false);
                            }
                        })
                .setNegativeButton(
                        context.getString(AppResources.string.text_exit),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCacheManager.finishAll(false);
                            }
                        });

        Dialog dialog = builder.show();

        disableStatusBar(dialog);

        // Neither outside taps nor back close this dialog, so the only ways out are the two
        // buttons, and both finish the activities.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    public static void showPilotTimeOverDialog(Context context) {
        showSimpleDialog(context, AppResources.string.tips_pilot_expire);
    }

    public static void showRTServiceUpdateDialog(Context context) {
        showSimpleDialog(context, AppResources.string.update_service_title, AppResources.string.tips_rt_service_update);
    }

    @SuppressLint("ResourceType")
    public static void showIllegalVersionDialog(final Context context, int contentId) {
        // Same guard as the uninstall dialog; here contentId becomes the title and no message is
        // set.
        if (context == null || contentId <= 0) {
            return;
        }
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(contentId)
                .setPositiveButton(
                        context.getString(AppResources.string.text_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                ActivityCacheManager.finishAll(false);
                            }
                        });

        // create() builds the dialog without showing it, so the status bar and cancel settings are
        // in place before show() displays it.
        Dialog dialog = builder.create();

        disableStatusBar(dialog);

        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @SuppressLint("ResourceType")
    public static AlertDialog showCOUIAlertDialog(Context context, int titleRes, CharSequence message, int positiveRes, DialogInterface.OnClickListener positiveClick,
                                                  int negativeRes, DialogInterface.OnClickListener negativeClick, DialogInterface.OnCancelListener cancelClick) {
        // Every part is optional: a titleRes, positiveRes or negativeRes of zero or less, an empty
        // message or a null cancelClick leaves that part off.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);

        if (titleRes > 0) {
            builder.setTitle(titleRes);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setMessage(message);
        }
        if (positiveRes > 0) {
            builder.setPositiveButton(positiveRes, positiveClick);
        }
        if (negativeRes > 0) {
            builder.setNegativeButton(negativeRes, negativeClick);
        }
        // cancelClick fires when the dialog is canceled, for example with the back key; button
        // presses go to positiveClick and negativeClick instead.
        if (cancelClick != null) {
            builder.setOnCancelListener(cancelClick);
        }
        AlertDialog alertDialog = builder.show();
        alertDialog.setCanceledOnTouchOutside(false);
        return alertDialog;
    }

    /**
     * 卫星拨号信息弹框
     *
     * @param context         上下文
     * @param title           标题
     * @param message         内容
     * @param positiveClick   确定点击事件
     * @return Dialog
     */
    @SuppressLint("ResourceType")
    public static AlertDialog createSatelliteCallAlertDialog(Context context, String title, String message,
                                                             DialogInterface.OnClickListener positiveClick) {
        // Single-button dialog using the xyy_weixin_tip_button label; there is no negative button,
        // so the positive button is the only way to close it once back is disabled below.
        COUIAlertDialogBuilder builder = new COUIAlertDialogBuilder(context);
        builder.setTitle(title)
                .setPositiveButton(context.getString(AppResources.string.xyy_weixin_tip_button), positiveClick);
        builder.setMessage(message);

        AlertDialog mSendPhoneNumberDialog = builder.show();
        // Status bar handling and outside-touch blocking follow the same post-show order as the
        // other createAlertDialog variants.
        DialogUtils.disableStatusBar(mSendPhoneNumberDialog);
        mSendPhoneNumberDialog.setCanceledOnTouchOutside(false);

        // disable back key press
        mSendPhoneNumberDialog.setCancelable(false);
        return mSendPhoneNumberDialog;
    }
}
