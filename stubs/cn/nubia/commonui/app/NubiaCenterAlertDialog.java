package cn.nubia.commonui.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;

/** Stands in for the vendor UI kit's centred alert dialog: an alert dialog whose window sits in the middle of the screen. */
public class NubiaCenterAlertDialog extends AlertDialog {

    protected NubiaCenterAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
    }

    public static class Builder extends DialogBuilder<Builder, NubiaCenterAlertDialog> {

        public Builder(Context context) {
            super(context);
        }

        @Override
        NubiaCenterAlertDialog newDialog(Context context) {
            return new NubiaCenterAlertDialog(context);
        }
    }
}
