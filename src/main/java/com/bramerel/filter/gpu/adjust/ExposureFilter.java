package com.bramerel.filter.gpu.adjust;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;

/**
 * Multiplies the light by the exposure, 0 to 2; 1 changes nothing.
 */
public class ExposureFilter extends GPUFilter {

    public ExposureFilter(float exposure) {
        super(new GPUImageExposureFilter(stops(exposure)));
    }

    public void setExposure(float exposure) {
        ((GPUImageExposureFilter) delegate).setExposure(stops(exposure));
    }

    /** GPUImage's exposure is in stops: the light is multiplied by 2 to its power. */
    private static float stops(float exposure) {
        return (float) (Math.log(exposure) / Math.log(2));
    }
}
