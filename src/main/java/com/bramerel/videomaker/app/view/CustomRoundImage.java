/*
 * Clips the image view's drawing to a rounded rectangle the size of the view. The corner radius is
 * 8 dp, converted to pixels once in the constructor.
 */
package com.bramerel.videomaker.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image with rounded corners.
 */
public class CustomRoundImage extends AppCompatImageView {
    private final Path clip = new Path();
    private final float radius;

    public CustomRoundImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw from the current size, so it still fits after a
        // resize; reset drops the previous rectangle first. Clipping before super.onDraw limits
        // the image to the shape.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
