package com.garberex.appcompat.animation;

// Stand-in for the vendor UI kit's easing curve: a cubic Bezier PathInterpolator.

import android.view.animation.PathInterpolator;

public class COUIEaseInterpolator extends PathInterpolator {
    public COUIEaseInterpolator() {
        super(0.3f, 0f, 0.1f, 1f);
    }
}
