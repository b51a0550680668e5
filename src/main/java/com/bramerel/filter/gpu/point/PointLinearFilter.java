package com.bramerel.filter.gpu.point;

import android.graphics.PointF;

import com.bramerel.filter.gpu.BitmapFilter;

/**
 * The second bitmap shown above and below a band: the image stays within startRadius of the
 * centre's row and gives way to the bitmap over rangeRadius.
 */
public class PointLinearFilter extends BitmapFilter {

    public PointLinearFilter(PointF center, float startRadius, float rangeRadius) {
        super(new MaskBlend("highp float distanceToCenter() { return abs(textureCoordinate.y - center.y); }",
                center, startRadius, rangeRadius));
    }
}
