package com.garberex.appcompat.cardview;

// Stand-in for the vendor UI kit's card view: a plain android.widget.FrameLayout.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class COUICardView extends FrameLayout {
    public COUICardView(Context context) {
        super(context);
    }

    public COUICardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
