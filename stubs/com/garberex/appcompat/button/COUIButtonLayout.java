package com.garberex.appcompat.button;

// Stand-in for the vendor UI kit's button row: a LinearLayout.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUIButtonLayout extends LinearLayout {
    public COUIButtonLayout(Context context) {
        super(context);
    }

    public COUIButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
