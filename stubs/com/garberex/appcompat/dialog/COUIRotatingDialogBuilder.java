package com.garberex.appcompat.dialog;

// Stand-in for the vendor UI kit's loading dialog builder: an AlertDialog.Builder whose dialog
// shows a loading animation (EffectiveAnimationView, id progress) above the title text.

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garberex.appcompat.R;

public class COUIRotatingDialogBuilder extends AlertDialog.Builder {
    private static final int BLUR_RADIUS = 40;

    private boolean mBlurBackgroundWindow = true;

    public COUIRotatingDialogBuilder(Context context, String title) {
        super(context);
        View content = LayoutInflater.from(context).inflate(R.layout.coui_rotating_dialog, null);
        ((TextView) content.findViewById(R.id.coui_rotating_title)).setText(title);
        setView(content);
        setCancelable(false);
    }

    /** Whether the window behind the dialog is blurred (where the platform supports it). */
    public void setBlurBackgroundWindow(boolean blur) {
        mBlurBackgroundWindow = blur;
    }

    @Override
    public AlertDialog create() {
        AlertDialog dialog = super.create();
        if (mBlurBackgroundWindow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && dialog.getWindow() != null) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            dialog.getWindow().getAttributes().setBlurBehindRadius(BLUR_RADIUS);
        }
        return dialog;
    }
}
