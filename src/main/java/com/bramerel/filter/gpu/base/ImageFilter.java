package com.bramerel.filter.gpu.base;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A filter made from a description (a curve, a table, an image); the plain one changes nothing.
 */
public class ImageFilter extends GPUFilter {

    public ImageFilter() {
    }

    public ImageFilter(GPUImageFilter delegate) {
        super(delegate);
    }
}
