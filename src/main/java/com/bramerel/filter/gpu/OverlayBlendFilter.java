package com.bramerel.filter.gpu;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.filters.GPUBitmapFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageMixBlendFilter;

/**
 * An overlay bitmap blended over the image at a strength (the intensity, 0 to 1): dissolved for
 * BLEND_DISSOLVE, laid over by its alpha for the other types.
 */
public class OverlayBlendFilter extends GPUBitmapFilter {

    public OverlayBlendFilter(FilterType type, Bitmap overlay) {
        super(type == FilterType.BLEND_DISSOLVE ? new GPUImageDissolveBlendFilter() : new GPUImageAlphaBlendFilter());
        ((GPUImageMixBlendFilter) delegate).setBitmap(overlay);
    }

    @Override
    public void setIntensity(float intensity) {
        ((GPUImageMixBlendFilter) delegate).setMix(intensity);
    }
}
