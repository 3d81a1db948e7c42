package cn.nubia.commonui.app;

import android.content.Context;

/** Stands in for the vendor UI kit's alert dialog: a platform AlertDialog. */
public class AlertDialog extends android.app.AlertDialog {

    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder extends DialogBuilder<Builder, AlertDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        AlertDialog newDialog(Context context) {
            return new AlertDialog(context);
        }
    }
}
