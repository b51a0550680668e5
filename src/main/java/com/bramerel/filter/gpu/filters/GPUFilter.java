package com.bramerel.filter.gpu.filters;

import com.bramerel.filter.gpu.base.BaseFilter;

import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * A GPU filter. Without a delegate it draws the image unchanged; with one, the served GPUImage
 * filter does the drawing and this one forwards its life cycle to it.
 */
public class GPUFilter extends BaseFilter {
    protected final GPUImageFilter delegate;

    public GPUFilter() {
        this(null);
    }

    public GPUFilter(GPUImageFilter delegate) {
        this.delegate = delegate;
    }

    /** Sets how strongly the filter applies, 0 to 1; filters without such a setting ignore it. */
    public void setIntensity(float intensity) {
    }

    @Override
    public void onInit() {
        if (delegate == null) {
            super.onInit();
        } else {
            delegate.ifNeedInit();
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (delegate != null) {
            delegate.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        if (delegate == null) {
            super.onDraw(textureId, cubeBuffer, textureBuffer);
        } else {
            delegate.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.destroy();
        }
    }
}
