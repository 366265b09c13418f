/*
 * Fills caller-supplied objects with a drawable's current transform matrix and the area it should
 * draw.
 */
package com.template.util.image.drawable;

import android.graphics.Matrix;
import android.graphics.RectF;

public interface TransformCallback {
    /**
     * 获取当前变换矩阵
     */
    void getTransform(Matrix transform);

    /**
     * 实际需要绘制的区域
     */
    void getRootBounds(RectF bounds);
}
