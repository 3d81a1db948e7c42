package com.garberex.appcompat.card;

// Stand-in for the vendor UI kit's card scroll view: a plain android.widget.ScrollView.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class COUIMutableSizeScrollView extends ScrollView {
    public COUIMutableSizeScrollView(Context context) {
        super(context);
    }

    public COUIMutableSizeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
