package com.cytalin.face.livenessdetectorsdk.utilities.algorithms;

import android.graphics.Rect;

/**
 * A face or card found in an image: its bounding box.
 */
public class DetectedRect {

    /**
     * Public and mutable; null until a caller assigns it.
     */
    public Rect rect;
}
