package com.garberex.appcompat.bottomnavigation;

// Stand-in for the vendor UI kit's bottom tab bar: Material's BottomNavigationView (items from
// the layout's app:menu).

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class COUINavigationView extends BottomNavigationView {
    public COUINavigationView(Context context) {
        super(context);
    }

    public COUINavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
