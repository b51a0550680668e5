package com.bramerel.filter.gpu.adjust;

import com.bramerel.filter.gpu.filters.GPUFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Makes the image warmer (above 0) or cooler (below 0); 0.1 moves the white balance 1000 K.
 */
public class WarmthFilter extends GPUFilter {

    public WarmthFilter(float warmth) {
        super(new GPUImageWhiteBalanceFilter(temperature(warmth), 0.0f));
    }

    public void setWarmth(float warmth) {
        ((GPUImageWhiteBalanceFilter) delegate).setTemperature(temperature(warmth));
    }

    private static float temperature(float warmth) {
        return 5000.0f + warmth * 10000.0f;
    }
}
