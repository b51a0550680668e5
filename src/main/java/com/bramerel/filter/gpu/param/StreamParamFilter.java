package com.bramerel.filter.gpu.param;

import com.bramerel.filter.gpu.stream.StreamFilter;

/**
 * Tone curves applied at a strength: 0 leaves the image as it is, 1 applies the curves fully.
 */
public class StreamParamFilter extends StreamFilter {

    public void setBlend(float blend) {
        this.blend = blend;
        applyCurves();
    }
}
