package com.bramerel.filter.gpu.point;

import android.graphics.PointF;

import com.bramerel.filter.gpu.BitmapFilter;

/**
 * The second bitmap shown around a circle: the image stays inside startRadius of the centre and
 * gives way to the bitmap over rangeRadius.
 */
public class PointRadialFilter extends BitmapFilter {

    public PointRadialFilter(PointF center, float startRadius, float rangeRadius) {
        super(new MaskBlend("highp float distanceToCenter() { return distance(textureCoordinate, center); }",
                center, startRadius, rangeRadius));
    }
}
