/*
 * Corner treatment that draws no visible curve, used on card corners that touch a side whose
 * shadow is hidden.
 */
package com.garberex.appcompat.cardView;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

class COUIEmptyCornerTreatment extends CornerTreatment {
    public COUIEmptyCornerTreatment() {
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation,
                              float size) {
        // Starts the path at (0, size × interpolation) and adds a zero-sweep arc from 180 degrees,
        // so the corner adds no curve.
        shapePath.reset(0.0f, size * interpolation, 180.0f, 0.0f);
        shapePath.addArc(0.0f, 0.0f, size * 2.0f * interpolation, size * 2.0f * interpolation,
                180.0f, 0.0f);
    }
}
