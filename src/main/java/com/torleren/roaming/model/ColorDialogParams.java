/*
 * Carries the settings for one dialog: title, body text, positive and negative button labels with
 * their click listeners, an optional dismiss listener and a free-order flag. Each constructor
 * fills only the fields it takes and leaves the rest null or false, so a caller of the getters
 * must expect null for any part that was not supplied. The object is built once and then read.
 * Only the free-order flag can change later, through a setter that returns the same object for
 * chaining.
 */
package com.torleren.roaming.model;

import android.content.DialogInterface;

public class ColorDialogParams {
    private DialogInterface.OnClickListener mOnPositiveClickListener;
    private String mPositiveStr;
    private DialogInterface.OnClickListener mOnNegativeClickListener;
    private String mNegativeStr;
    private DialogInterface.OnDismissListener mOnDismissListener;

    private String mTitle;
    private String mContent;

    private boolean mIsFreeOrder;

    public ColorDialogParams(String title, String content, String positiveStr, DialogInterface.OnClickListener onPositiveClickListener,
                             String negativeStr, DialogInterface.OnClickListener onNegativeClickListener) {
        this.mTitle = title;
        this.mContent = content;
        this.mPositiveStr = positiveStr;
        this.mNegativeStr = negativeStr;
        this.mOnPositiveClickListener = onPositiveClickListener;
        this.mOnNegativeClickListener = onNegativeClickListener;
    }

    /**
     * Delegates with a null content, so a dialog built this way has a title and both buttons but
     * no body text.
     */
    public ColorDialogParams(String title, String positiveStr, DialogInterface.OnClickListener onPositiveClickListener,
                             String negativeStr, DialogInterface.OnClickListener onNegativeClickListener) {
        this(title, null, positiveStr, onPositiveClickListener, negativeStr, onNegativeClickListener);
    }

    /**
     * Keeps only the positive listener; both labels and the negative listener stay null. A bare
     * null third argument matches both this and the dismiss-listener overload, and will not
     * compile without a cast.
     */
    public ColorDialogParams(String title, String content, DialogInterface.OnClickListener onPositiveClickListener) {
        this(title, content, null, onPositiveClickListener, null, null);
    }

    public ColorDialogParams(String title, String content, DialogInterface.OnDismissListener OnDismissListener) {
        this.mTitle = title;
        this.mContent = content;
        this.mOnDismissListener = OnDismissListener;
    }

    public ColorDialogParams(String title, DialogInterface.OnDismissListener OnDismissListener) {
        this.mTitle = title;
        this.mOnDismissListener = OnDismissListener;
    }

    public ColorDialogParams(String title) {
        this.mTitle = title;
    }

    public ColorDialogParams(String title, String content) {
        this.mTitle = title;
        this.mContent = content;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public DialogInterface.OnClickListener getOnPositiveClickListener() {
        return mOnPositiveClickListener;
    }

    public String getPositiveStr() {
        return mPositiveStr;
    }

    public DialogInterface.OnClickListener getOnNegativeClickListener() {
        return mOnNegativeClickListener;
    }

    public String getNegativeStr() {
        return mNegativeStr;
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return mOnDismissListener;
    }

    public boolean getIsFreeOrder() {
        return mIsFreeOrder;
    }

    /**
     * Returns this, so it can be chained onto a constructor call.
     */
    public ColorDialogParams setFreeOrder(boolean freeOrder) {
        mIsFreeOrder = freeOrder;
        return this;
    }
}
