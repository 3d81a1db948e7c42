package com.garberex.appcompat.cardView;

import com.google.android.material.shape.EdgeTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * Edge treatment whose path is a single point, so the edge contributes no shadow outline.
 */
class COUIEmptyEdgeTreatment extends EdgeTreatment {
    /**
     * 空实现，用于隐藏阴影
     */
    public COUIEmptyEdgeTreatment() {
    }

    /**
     * 获取空的阴影
     *
     * @param length        长度
     * @param center        中心点
     * @param interpolation 插值器
     * @param shapePath     阴影路径
     */
    @Override
    public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
        // Only resets to a point near the centre; no line is added along the edge length.
        shapePath.reset(center, 0.001f, 180.0f, 0.0f);
    }
}
