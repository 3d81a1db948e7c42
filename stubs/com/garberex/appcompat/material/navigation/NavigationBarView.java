package com.garberex.appcompat.material.navigation;

// Stand-in for the vendor UI kit's navigation bar base: Material's NavigationBarView, whose item
// listener the kit's listener extends.

import android.content.Context;
import android.util.AttributeSet;

public abstract class NavigationBarView
        extends com.google.android.material.navigation.NavigationBarView {

    public interface OnItemSelectedListener
            extends com.google.android.material.navigation.NavigationBarView.OnItemSelectedListener {
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);
    }
}
