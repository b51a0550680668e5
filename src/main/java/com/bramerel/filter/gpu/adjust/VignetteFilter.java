package com.bramerel.filter.gpu.adjust;

import android.graphics.PointF;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * Darkens towards black from start to end, distances from the centre (0.5 is the edge's middle).
 */
public class VignetteFilter extends GPUFilter {

    public VignetteFilter(float start, float end) {
        super(new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0.0f, 0.0f, 0.0f}, start, end));
    }

    public void setVignetteStart(float start) {
        ((GPUImageVignetteFilter) delegate).setVignetteStart(start);
    }
}
