package com.garberex.appcompat.statement;

// Stand-in for the vendor UI kit's statement scroll view: a plain android.widget.ScrollView.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class COUIMaxHeightScrollView extends ScrollView {
    public COUIMaxHeightScrollView(Context context) {
        super(context);
    }

    public COUIMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
