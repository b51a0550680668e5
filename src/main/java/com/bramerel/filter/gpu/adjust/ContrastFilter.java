package com.bramerel.filter.gpu.adjust;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;

/**
 * Scales the contrast, 0 to 4; 1 changes nothing.
 */
public class ContrastFilter extends GPUFilter {

    /** GPUImage's contrast takes one value; the editor passes 1 for the other two. */
    public ContrastFilter(float contrast, float second, float third) {
        super(new GPUImageContrastFilter(contrast));
    }

    public void setContrast(float contrast) {
        ((GPUImageContrastFilter) delegate).setContrast(contrast);
    }
}
