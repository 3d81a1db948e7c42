/*
 * Declares four hooks a dialog caller implements: dismiss, cancel, positive click and negative
 * click.
 */
package com.valberen.sau.common.compatible;

public interface DialogCallback {
    void onDismiss();

    void onCancel();

    void onPositiveClick();

    void onNegativeClick();
}
