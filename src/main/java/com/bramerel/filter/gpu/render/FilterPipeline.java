package com.bramerel.filter.gpu.render;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.filters.GPUFilter;
import com.bramerel.filter.gpu.gl.RotationMode;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * Draws an input bitmap through a filter.
 */
public class FilterPipeline extends GPUImageRenderer {

    public FilterPipeline(GPUFilter filter) {
        super(filter);
    }

    public void setInput(Bitmap bitmap, boolean recycle) {
        setImageBitmap(bitmap, recycle);
    }

    public void setRotation(RotationMode rotation, boolean flipHorizontal, boolean flipVertical) {
        setRotation(rotation.toRotation(), flipHorizontal, flipVertical);
    }

    public void destroy() {
        deleteImage();
    }
}
