package com.bramerel.filter.gpu.gl;

import android.graphics.Bitmap;

import com.bramerel.filter.gpu.render.FilterPipeline;

import jp.co.cyberagent.android.gpuimage.PixelBuffer;

/**
 * An off-screen GL surface of a given size that a pipeline renders into. Use it on the thread
 * that created it.
 */
public class OutputBuffer {
    private final PixelBuffer buffer;

    /** Throws IllegalStateException where EGL itself cannot be loaded (no GL on this machine). */
    public OutputBuffer(int width, int height) {
        try {
            buffer = new PixelBuffer(width, height);
        } catch (LinkageError e) {
            throw new IllegalStateException("EGL is not available", e);
        }
    }

    public void render(FilterPipeline pipeline) {
        buffer.setRenderer(pipeline);
    }

    public Bitmap getBitmap() {
        return buffer.getBitmap();
    }

    public void release() {
        buffer.destroy();
    }
}
