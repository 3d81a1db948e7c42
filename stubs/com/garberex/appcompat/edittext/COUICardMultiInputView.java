package com.garberex.appcompat.edittext;

// Stand-in for the vendor UI kit's multi-line input card: a plain android.widget.LinearLayout.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class COUICardMultiInputView extends LinearLayout {
    public COUICardMultiInputView(Context context) {
        super(context);
    }

    public COUICardMultiInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
