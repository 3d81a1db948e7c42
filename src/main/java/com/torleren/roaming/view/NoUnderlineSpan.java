/*
 * A clickable span drawn without an underline, in a given color or the paint's link color, that
 * opens the phone dialer with its stored number when clicked.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

public class NoUnderlineSpan extends ClickableSpan {

    private Context mContext;
    // -1 means: use the paint's link color
    private int mColor = -1;
    private String mTelPhone;


    public NoUnderlineSpan(Context context,int color,String telPhone) {
        this.mContext = context;
        this.mColor = color;
        this.mTelPhone = telPhone;
    }
    /**
     * Leaves the number null and the color at -1, so clicks do nothing and the link color is used.
     */
    public NoUnderlineSpan() {

    }

    @Override
    public void onClick(@NonNull View widget) {
        if (TextUtils.isEmpty(mTelPhone)) {
            return;
        }
        Intent dial = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        dial.setData(Uri.parse("tel:" + mTelPhone));
        mContext.startActivity(dial);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        if (mColor != -1) {
            ds.setColor(mColor);
        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
