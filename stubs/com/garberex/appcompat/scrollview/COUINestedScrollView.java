package com.garberex.appcompat.scrollview;

// Stand-in for the vendor UI kit's nested scroll view: a plain androidx.core.widget.NestedScrollView.

import android.content.Context;
import android.util.AttributeSet;
import androidx.core.widget.NestedScrollView;

public class COUINestedScrollView extends NestedScrollView {
    public COUINestedScrollView(Context context) {
        super(context);
    }

    public COUINestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
