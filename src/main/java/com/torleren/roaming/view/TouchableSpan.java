/*
 * Clickable text span that draws in one of two colors depending on a pressed flag, and never
 * underlines.
 */
package com.torleren.roaming.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class TouchableSpan extends ClickableSpan {
    private boolean mIsPressed;
    private int mPressColor;
    private int mNormalColor;
    private Context context;


    public TouchableSpan(Context context, int mNormalColor, int mPressColor) {
        this.context = context;
        this.mNormalColor = mNormalColor;
        this.mPressColor = mPressColor;
    }

    /**
     * Only stores the flag; the color changes when the hosting text is redrawn and updateDrawState
     * runs again.
     */
    public void setPressed(boolean isSelected) {
        mIsPressed = isSelected;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after the default link styling, so these color and underline settings take
        // precedence over it.
        ds.setColor(mIsPressed ? mPressColor : mNormalColor);
        ds.setUnderlineText(false);
    }

    @Override
    public void onClick(View widget) {
    }

}
