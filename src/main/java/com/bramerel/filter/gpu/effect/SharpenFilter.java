/*
 * Wraps GPUImage's sharpen filter, which keeps the library's default sharpness until setSharpness
 * updates the delegate in place.
 */
package com.bramerel.filter.gpu.effect;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;

/**
 * Sharpens, -4 to 4; 0 changes nothing.
 */
public class SharpenFilter extends GPUFilter {

    public SharpenFilter() {
        super(new GPUImageSharpenFilter());
    }

    public void setSharpness(float sharpness) {
        ((GPUImageSharpenFilter) delegate).setSharpness(sharpness);
    }
}
