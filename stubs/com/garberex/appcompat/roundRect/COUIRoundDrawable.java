package com.garberex.appcompat.roundRect;

// Stand-in for the vendor UI kit's rounded-rectangle drawable: a GradientDrawable.

import android.graphics.drawable.GradientDrawable;

public class COUIRoundDrawable extends GradientDrawable {
    public COUIRoundDrawable() {
        setShape(RECTANGLE);
    }

    public void setRadius(float radius) {
        setCornerRadius(radius);
    }

    public void setFillColor(int color) {
        setColor(color);
    }
}
