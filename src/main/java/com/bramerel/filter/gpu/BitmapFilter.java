package com.bramerel.filter.gpu;

import com.bramerel.filter.gpu.filters.GPUBitmapFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A second bitmap blended over the image: normally, or by the given blend.
 */
public class BitmapFilter extends GPUBitmapFilter {

    public BitmapFilter() {
        this(new GPUImageNormalBlendFilter());
    }

    public BitmapFilter(GPUImageTwoInputFilter blend) {
        super(blend);
    }
}
