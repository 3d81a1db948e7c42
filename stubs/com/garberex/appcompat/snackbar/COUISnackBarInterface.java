package com.garberex.appcompat.snackbar;

// Stand-in for the vendor UI kit's snack bar contract and its listeners.

import android.animation.Animator;

public interface COUISnackBarInterface {
    interface OnShowListener {
        void onShow(COUISnackBarInterface snackBar);
    }

    interface OnShowAnimListener {
        void onAnimStart(COUISnackBarInterface snackBar, Animator animator);

        void onAnimEnd(COUISnackBarInterface snackBar, Animator animator);
    }

    interface OnDismissListener {
        void onDismiss(COUISnackBarInterface snackBar);
    }

    interface OnDismissAnimListener {
        void onAnimStart(COUISnackBarInterface snackBar, Animator animator);

        void onAnimEnd(COUISnackBarInterface snackBar, Animator animator);
    }

    void show();

    void dismiss();
}
