package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Stand-in for the sticker library's Sticker: something of a given size drawn through its own
 * matrix, at its own alpha, optionally mirrored about its centre.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private int alpha = 255;
    boolean flipped;

    /** The live matrix used for drawing; callers change it in place. */
    public Matrix getMatrix() {
        return matrix;
    }

    /** The centre of the sticker in view coordinates. */
    public PointF getMappedCenterPoint() {
        float[] centre = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(centre);
        return new PointF(centre[0], centre[1]);
    }

    public int getAlpha() {
        return alpha;
    }

    public Sticker setAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public abstract int getWidth();

    public abstract int getHeight();

    /** Draws the sticker in its own coordinates, (0, 0) to (getWidth(), getHeight()). */
    public abstract void draw(Canvas canvas);

    void render(Canvas canvas) {
        int count = canvas.save();
        canvas.concat(matrix);
        if (flipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        if (alpha < 255) {
            canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), alpha);
        }
        draw(canvas);
        canvas.restoreToCount(count);
    }

    /** The corners top-left, top-right, bottom-left, bottom-right in view coordinates (x, y pairs). */
    float[] corners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return new RectF(0, 0, getWidth(), getHeight()).contains(point[0], point[1]);
    }
}
