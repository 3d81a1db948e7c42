/*
 * Shows a dialog with no title as a full-width sheet at the bottom, reapplies that layout from the
 * saved flag on each start, and slides it down over 200 ms before the real dismiss.
 */
package com.garberex.appcompat.panel;

// Stand-in for the vendor UI kit's bottom sheet: an AppCompatDialog at the bottom of the screen,
// full width, that can slide out when dismissed.

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

public class COUIBottomSheetDialog extends AppCompatDialog {
    private static final long SLIDE_OUT_MS = 200L;
    private boolean mMaxHeight;

    public COUIBottomSheetDialog(Context context) {
        super(context);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Lays the window at the bottom, full width; maxHeight makes it fill the screen height. */
    protected void updateWindowLayout(boolean maxHeight) {
        mMaxHeight = maxHeight;
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    maxHeight ? WindowManager.LayoutParams.MATCH_PARENT
                            : WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Lays the window out again once its decor is made (a floating window's wraps its content). */
    @Override
    protected void onStart() {
        super.onStart();
        updateWindowLayout(mMaxHeight);
    }

    /** Dismisses after the sheet has slid down, as the kit's sheet does. */
    @Override
    public void dismiss() {
        dismiss(true);
    }

    /** Dismisses, sliding the sheet down first when withAnim is true. */
    public void dismiss(boolean withAnim) {
        View decor = getWindow() == null ? null : getWindow().getDecorView();
        if (!withAnim || decor == null || !isShowing()) {
            super.dismiss();
            return;
        }
        decor.animate().translationY(decor.getHeight()).setDuration(SLIDE_OUT_MS)
                .withEndAction(super::dismiss).start();
    }
}
