package com.garberex.appcompat.indicator;

// Stand-in for the vendor UI kit's page indicator: a plain android.view.View.

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class COUIPageIndicator extends View {
    public COUIPageIndicator(Context context) {
        super(context);
    }

    public COUIPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
