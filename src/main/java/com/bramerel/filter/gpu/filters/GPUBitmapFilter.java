/*
 * Gives a typed interface to the two-input delegate's second texture and its orientation. The
 * constructor accepts only a GPUImageTwoInputFilter, so every cast here holds.
 */
package com.bramerel.filter.gpu.filters;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.filter.gpu.gl.RotationMode;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A filter that combines the image with a second bitmap.
 */
public class GPUBitmapFilter extends ImageFilter {

    public GPUBitmapFilter(GPUImageTwoInputFilter delegate) {
        super(delegate);
    }

    public void setBitmap(Bitmap bitmap) {
        ((GPUImageTwoInputFilter) delegate).setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return ((GPUImageTwoInputFilter) delegate).getBitmap();
    }

    /**
     * RotationMode maps to GPUImage's Rotation by ordinal, so both enums must list their turns in
     * the same order.
     */
    public void setRotation(RotationMode rotation, boolean flipHorizontal, boolean flipVertical) {
        ((GPUImageTwoInputFilter) delegate).setRotation(rotation.toRotation(), flipHorizontal, flipVertical);
    }
}
