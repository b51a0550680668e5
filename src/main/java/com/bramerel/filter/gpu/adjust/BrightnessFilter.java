/*
 * Wraps GPUImage's brightness filter; setBrightness changes the delegate's value in place, so the
 * same filter can follow a slider.
 */
package com.bramerel.filter.gpu.adjust;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;

/**
 * Adds brightness, -1 to 1; 0 changes nothing.
 */
public class BrightnessFilter extends GPUFilter {

    public BrightnessFilter(float brightness) {
        super(new GPUImageBrightnessFilter(brightness));
    }

    public void setBrightness(float brightness) {
        ((GPUImageBrightnessFilter) delegate).setBrightness(brightness);
    }
}
