/*
 * Base for an update prompt dialog whose platform Dialog a subclass builds in createDialog, which
 * the constructor calls with the theme style from InternalSauSelfUpdateAgent. Callers then fill
 * the text fields through setters that prepend localized labels, pick a button pair with
 * setButtonType, register an OnButtonClickListener and call show. getButtonAction gives subclasses
 * a platform click listener that forwards the button code unchanged to that listener. Methods that
 * touch mOriginAlertDialog skip their work while it is null.
 */
package com.valberen.sau.common.compatible;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valberen.sau.common.client.InternalSauSelfUpdateAgent;
import com.torleren.roaming.AppResources;

public abstract class InternalSAUAlertDialog {
    /**
     * Prompt types for setNetworkPrompt, where TYPE_NO_PROMPT matches no case.
     */
    public static final int TYPE_NO_PROMPT = 0;

    public static final int TYPE_MOBILE_PROMPT = 1;

    public static final int TYPE_ALREADY_DOWNLOAD = 2;

    /**
     * Button pair types for setButtonType: the LATER types leave the dialog cancelable, and the
     * EXIT types make it non-cancelable.
     */
    public static final int TYPE_BUTTON_INSTALL_LATER = 6;

    public static final int TYPE_BUTTON_INSTALL_EXIT = 7;

    public static final int TYPE_BUTTON_DOWNLOAD_LATER = 8;

    public static final int TYPE_BUTTON_DOWNLOAD_EXIT = 9;

    private static final String TAG = "SAUAlertDialog";

    protected Context mContext;

    /**
     * The text fields start as empty strings, so they are not null before their setters run.
     */
    protected String mNetworkPrompt = "";

    protected String mSizeStr = "";

    protected String mVersionName = "";

    protected String mDescription = "";

    protected Dialog mOriginAlertDialog;

    public OnButtonClickListener mOnButtonClickListener;

    public InternalSAUAlertDialog(Context context) {
        mContext = context;
        // createDialog runs here, before subclass field initializers, so an override cannot use
        // values that the subclass's own fields are initialized with.
        initDialog();
    }

    private void initDialog() {
        createDialog(InternalSauSelfUpdateAgent.getDialogThemeStyle());
    }

    public abstract void createDialog(int themeStyle);

    public void dismiss() {
        if (mOriginAlertDialog != null) {
            mOriginAlertDialog.dismiss();
        }
    }

    /**
     * Each call makes a new listener that reads mOnButtonClickListener only when a button is
     * clicked, so the listener may be registered after the buttons are wired but must be set
     * before any click.
     */
    public DialogInterface.OnClickListener getButtonAction() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                mOnButtonClickListener.onClick(which);
            }
        };
    }

    public Dialog getDialog() {
        return mOriginAlertDialog;
    }

    /**
     * Passes the pair's localized labels to setButtons and sets cancelability. For example,
     * TYPE_BUTTON_INSTALL_LATER gives install and later labels and a cancelable dialog, while an
     * unknown type or a null dialog changes nothing.
     */
    public void setButtonType(int buttonType) {
        if (mOriginAlertDialog != null) {
            switch (buttonType) {
                case TYPE_BUTTON_INSTALL_LATER:
                    setButtons(mContext.getString(AppResources.StringResources.positiveInstall),
                            mContext.getString(AppResources.StringResources.negativeLater));
                    mOriginAlertDialog.setCancelable(true);
                    break;
                case TYPE_BUTTON_INSTALL_EXIT:
                    setButtons(mContext.getString(AppResources.StringResources.positiveInstallExit),
                            mContext.getString(AppResources.StringResources.negativeExit));
                    mOriginAlertDialog.setCancelable(false);
                    break;
                case TYPE_BUTTON_DOWNLOAD_LATER:
                    setButtons(mContext.getString(AppResources.StringResources.positiveDownload),
                            mContext.getString(AppResources.StringResources.negativeLater));
                    mOriginAlertDialog.setCancelable(true);
                    break;
                case TYPE_BUTTON_DOWNLOAD_EXIT:
                    setButtons(mContext.getString(AppResources.StringResources.positiveInstallExit),
                            mContext.getString(AppResources.StringResources.negativeExit));
                    mOriginAlertDialog.setCancelable(false);
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void setButtons(String strPositive, String strNegative);

    public void setNetworkPrompt(int promptType) {
        // Only the mobile and already-downloaded types replace mNetworkPrompt, and any other value
        // leaves the previous text in place.
        switch (promptType) {
            case TYPE_MOBILE_PROMPT:
                mNetworkPrompt = mContext.getString(AppResources.StringResources.mobileNetworkPrompt);
                break;
            case TYPE_ALREADY_DOWNLOAD:
                mNetworkPrompt = mContext.getString(AppResources.StringResources.alreadyDownloadedPrompt);
                break;
            default:
                break;
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        if (mOriginAlertDialog != null) {
            mOriginAlertDialog.setOnCancelListener(listener);
        }
    }

    public void setSizeStr(String sizeStr) {
        // The value is appended right after the label with no separator, so "12 MB" follows the
        // size label directly.
        mSizeStr = mContext.getString(AppResources.StringResources.sizeLabel) + sizeStr;
    }

    public void setUpdateDescription(String description) {
        // The newline puts the description body on the line below its title.
        mDescription = mContext.getString(AppResources.StringResources.descriptionTitle) + "\n"
                + description;
    }

    public void setVersionName(String versionName) {
        mVersionName = mContext.getString(AppResources.StringResources.versionLabel) + versionName;
    }

    public void show() {
        if (mOriginAlertDialog != null) {
            mOriginAlertDialog.show();
        }
    }

    /**
     * Callback for clicks on the dialog's buttons.
     */
    public interface OnButtonClickListener {
        void onClick(int which);
    }

}
