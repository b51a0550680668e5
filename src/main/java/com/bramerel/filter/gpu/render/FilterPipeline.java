package com.bramerel.filter.gpu.render;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.filters.GPUFilter;
import com.bramerel.filter.gpu.gl.RotationMode;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * Draws an input bitmap through a filter.
 */
public class FilterPipeline extends GPUImageRenderer {
    private final GPUFilter filter;

    public FilterPipeline(GPUFilter filter) {
        super(filter);
        this.filter = filter;
    }

    /**
     * The filter may have been set up in another GL context (a preview's): it is destroyed so that
     * it is set up afresh in the context that renders it here.
     */
    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        filter.destroy();
        super.onSurfaceCreated(unused, config);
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
