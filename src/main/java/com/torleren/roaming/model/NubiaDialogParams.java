/*
 * Holds the text and callbacks for a dialog: a title, optional content, optional positive and
 * negative button labels with their click listeners, and an optional dismiss listener. Each
 * constructor fills one combination and leaves the rest null. There are no setters, so values are
 * fixed once built, and any getter's result may be null.
 */
package com.torleren.roaming.model;

import android.content.DialogInterface;

public class NubiaDialogParams {

    private String title;

    private String content;

    private String positiveStr;

    private String negativeStr;

    private DialogInterface.OnClickListener onPositiveClickListener;

    private DialogInterface.OnClickListener onNegativeClickListener;

    private DialogInterface.OnDismissListener onDismissListener;


    /**
     * The order is title, content, positive label, positive listener, negative label, negative
     * listener. Each label comes just before its listener, and the dismiss listener stays null.
     */
    public NubiaDialogParams(String title, String content, String positiveStr,
                             DialogInterface.OnClickListener onPositiveClickListener,
                             String negativeStr, DialogInterface.OnClickListener onNegativeClickListener) {
        this.title = title;
        this.content = content;
        this.positiveStr = positiveStr;
        this.negativeStr = negativeStr;
        this.onPositiveClickListener = onPositiveClickListener;
        this.onNegativeClickListener = onNegativeClickListener;
    }

    /**
     * Same as the full form but without content, which is passed on as null.
     */
    public NubiaDialogParams(String title, String positiveStr,
                             DialogInterface.OnClickListener onPositiveClickListener,
                             String negativeStr, DialogInterface.OnClickListener onNegativeClickListener) {
        this(title, null, positiveStr, onPositiveClickListener, negativeStr, onNegativeClickListener);
    }

    /**
     * Title only; every button, listener and content field stays null.
     */
    public NubiaDialogParams(String title) {
        this.title = title;
    }

    public NubiaDialogParams(String title, String content){
        this.title = title;
        this.content = content;
    }

    /**
     * For a dialog with text but no buttons, where only dismissal is reported.
     */
    public NubiaDialogParams(String title,String content,DialogInterface.OnDismissListener onDismissListener){
        this.title = title;
        this.content = content;
        this.onDismissListener = onDismissListener;
    }

    /**
     * Title plus dismiss listener, with no content and no buttons.
     */
    public NubiaDialogParams(String title,DialogInterface.OnDismissListener onDismissListener){
        this.title = title;
        this.onDismissListener = onDismissListener;
    }


    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPositiveStr() {
        return positiveStr;
    }


    public String getNegativeStr() {
        return negativeStr;
    }

    public DialogInterface.OnClickListener getOnPositiveClickListener() {
        return onPositiveClickListener;
    }

    public DialogInterface.OnClickListener getOnNegativeClickListener() {
        return onNegativeClickListener;
    }

    public DialogInterface.OnDismissListener getOnDismissListener() {
        return onDismissListener;
    }

}
