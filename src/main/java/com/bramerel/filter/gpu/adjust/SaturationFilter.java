/*
 * Wraps GPUImage's saturation filter, starting at the given value; setSaturation updates the
 * delegate in place, so one instance can follow a slider.
 */
package com.bramerel.filter.gpu.adjust;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;

/**
 * Scales the saturation, 0 (grey) to 2; 1 changes nothing.
 */
public class SaturationFilter extends GPUFilter {

    public SaturationFilter(float saturation) {
        super(new GPUImageSaturationFilter(saturation));
    }

    public void setSaturation(float saturation) {
        ((GPUImageSaturationFilter) delegate).setSaturation(saturation);
    }
}
