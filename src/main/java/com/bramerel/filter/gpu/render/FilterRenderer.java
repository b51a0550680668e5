package com.bramerel.filter.gpu.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import com.bramerel.filter.gpu.BitmapFilters;
import com.bramerel.filter.gpu.filters.GPUFilter;

import java.io.File;
import java.io.FileNotFoundException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;

/**
 * Draws an image through a filter on a GLSurfaceView.
 */
public class FilterRenderer {

    public enum ScaleType {
        CENTER_INSIDE,
        CENTER_CROP
    }

    private final Context context;
    private GPUFilter filter = new GPUFilter();
    private final GPUImageRenderer renderer = new GPUImageRenderer(filter);
    private GLSurfaceView surfaceView;
    private Bitmap image;

    public FilterRenderer(Context context) {
        this.context = context;
    }

    /** Renders on view with GL ES 2; preserveContext keeps the GL context while it is paused. */
    public void setGLSurfaceView(GLSurfaceView view, boolean preserveContext) {
        surfaceView = view;
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        view.getHolder().setFormat(PixelFormat.RGBA_8888);
        view.setPreserveEGLContextOnPause(preserveContext);
        view.setRenderer(renderer);
        view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        view.requestRender();
    }

    public void setScaleType(ScaleType scaleType) {
        renderer.setScaleType(GPUImage.ScaleType.valueOf(scaleType.name()));
    }

    public void setFilter(GPUFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public void setImageUri(Uri uri) {
        try {
            setImageBitmap(BitmapFactory.decodeStream(context.getContentResolver().openInputStream(uri)));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setImageFile(File file) {
        setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /** Fits the image again after the view's size or ratio changed. */
    public void updateRatio() {
        if (image != null) {
            renderer.setImageBitmap(image, false);
        }
        requestRender();
    }

    /**
     * The image drawn through the filter, rendered off-screen at the image's size. The filter is
     * then set again so the view's GL context sets it up anew.
     */
    public Bitmap getRenderedBitmap() {
        Bitmap rendered = BitmapFilters.filterBitmapSafe(image, filter, false);
        renderer.setFilter(filter);
        requestRender();
        return rendered;
    }

    private void requestRender() {
        if (surfaceView != null) {
            surfaceView.requestRender();
        }
    }
}
