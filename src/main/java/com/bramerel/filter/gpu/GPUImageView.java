/*
 * A GLSurfaceView that displays an image through a FilterRenderer and can force a fixed aspect
 * ratio. The image and filter setters forward to the renderer, which draws with center-inside
 * scaling. setRatio stores a width-to-height ratio that onMeasure uses to size the view, then
 * tells the renderer to update for it.
 */
package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.bramerel.filter.gpu.filters.GPUFilter;
import com.bramerel.filter.gpu.render.FilterRenderer;

import java.io.File;

public class GPUImageView extends GLSurfaceView {
    private GPUFilter filter;
    public FilterRenderer renderer;
    /**
     * Width divided by height; 0 leaves measuring to GLSurfaceView.
     */
    private float ratio = 0.0f;

    public GPUImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setupRenderer();
    }

    private void setupRenderer() {
        renderer = new FilterRenderer(getContext());
        renderer.setGLSurfaceView(this, false);
        renderer.setScaleType(FilterRenderer.ScaleType.CENTER_INSIDE);
    }


    public Bitmap getBitmap() {
        return renderer.getRenderedBitmap();
    }

    public GPUFilter getFilter() {
        return filter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (ratio == 0.0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int newWidth;
            int newHeight;
            final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

            // Fits the ratio inside the given sizes. With ratio 1.5 in 900x1200, the result is
            // 900x600 because 600 < 1200. In 900x400, the height wins and the width becomes
            // round(400*1.5) = 600.
            if (widthSize / ratio < heightSize) {
                newWidth = widthSize;
                newHeight = Math.round(newWidth / ratio);
            } else {
                newHeight = heightSize;
                newWidth = Math.round(newHeight * ratio);
            }

            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        }
    }

    public void setFilter(final GPUFilter filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        // Asks for a redraw so the new filter shows without waiting for another render request.
        requestRender();
    }


    public void setFilterNotRecycle(final GPUFilter filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        requestRender();
    }

    public void setImage(final Bitmap bitmap) {
        renderer.setImageBitmap(bitmap);
    }

    public void setRatio(final float ratio) {
        this.ratio = ratio;
        // The new ratio only takes effect on the next measure pass, which requestLayout triggers.
        requestLayout();
        renderer.updateRatio();
    }

    public void setImage(final Uri uri) {
        renderer.setImageUri(uri);
    }

    public void setImage(final File file) {
        renderer.setImageFile(file);
    }

}
