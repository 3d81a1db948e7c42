package com.garberex.appcompat.chip;

// Stand-in for the vendor UI kit's chip: a plain android.widget.CheckBox.

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class COUIChip extends CheckBox {
    public COUIChip(Context context) {
        super(context);
    }

    public COUIChip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
