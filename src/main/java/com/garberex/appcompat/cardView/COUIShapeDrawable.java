/*
 * Material shape drawable that stores an integer offset and applies it as the shadow's vertical
 * offset just before each draw, so a value given to setOffset takes effect on the next draw rather
 * than immediately.
 */
package com.garberex.appcompat.cardView;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

class COUIShapeDrawable extends MaterialShapeDrawable {
    int mOffset = 0;

    public COUIShapeDrawable(ShapeAppearanceModel shapeAppearanceModel) {
        super(shapeAppearanceModel);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void draw(Canvas canvas) {
        setShadowVerticalOffset(mOffset);
        super.draw(canvas);
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }
}
