package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Stand-in for SimpleCropView's CropImageView: shows a bitmap fitted to the view with a crop
 * frame over it and the rest dimmed. Each CropMode sets the frame to the largest centred rectangle
 * of its ratio (FREE: the whole image). Dragging inside the frame moves it; dragging a corner
 * resizes it, keeping the ratio unless FREE. getCroppedBitmap returns the framed region of the
 * bitmap, in its own pixels.
 */
public class CropImageView extends AppCompatImageView {
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;
    private final RectF frame = new RectF();
    private final RectF downFrame = new RectF();
    private Bitmap bitmap;
    private CropMode mode = CropMode.FREE;
    private int corner = -1;
    private boolean moving;
    private float downX;
    private float downY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
    }

    public void setCropMode(CropMode mode) {
        this.mode = mode;
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    /** The framed region of the bitmap, or null with no bitmap. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        int left = Math.min(Math.max(Math.round(frame.left), 0), bitmap.getWidth() - 1);
        int top = Math.min(Math.max(Math.round(frame.top), 0), bitmap.getHeight() - 1);
        int right = Math.max(Math.min(Math.round(frame.right), bitmap.getWidth()), left + 1);
        int bottom = Math.max(Math.min(Math.round(frame.bottom), bitmap.getHeight()), top + 1);
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
        } else {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (mode.ratio > 0) {
                h = Math.min(h, w / mode.ratio);
                w = h * mode.ratio;
            }
            frame.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                    (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        }
        invalidate();
    }

    /** Maps bitmap pixels to view coordinates. */
    private Matrix bitmapToView() {
        Matrix matrix = new Matrix();
        Drawable drawable = getDrawable();
        if (bitmap != null && drawable != null) {
            matrix.setScale(drawable.getIntrinsicWidth() / (float) bitmap.getWidth(),
                    drawable.getIntrinsicHeight() / (float) bitmap.getHeight());
            matrix.postConcat(getImageMatrix());
            matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        }
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix toView = bitmapToView();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF shown = new RectF();
        toView.mapRect(image);
        toView.mapRect(shown, frame);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        outside.addRect(shown, Path.Direction.CW);
        // Only the dimmed outside and a plain white outline are drawn. SimpleCropView's own view
        // also draws corner handles and guide lines by default, and this stub never draws them.
        canvas.drawPath(outside, dimPaint);
        canvas.drawRect(shown, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (bitmap == null) {
            return false;
        }
        Matrix toView = bitmapToView();
        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        float[] point = {ev.getX(), ev.getY()};
        toBitmap.mapPoints(point);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = point[0];
                downY = point[1];
                downFrame.set(frame);
                corner = cornerAt(ev.getX(), ev.getY(), toView);
                moving = corner < 0 && frame.contains(downX, downY);
                return corner >= 0 || moving;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(point[0], point[1]);
                } else if (moving) {
                    frame.set(downFrame);
                    frame.offset(Math.min(Math.max(point[0] - downX, -downFrame.left), bitmap.getWidth() - downFrame.right),
                            Math.min(Math.max(point[1] - downY, -downFrame.top), bitmap.getHeight() - downFrame.bottom));
                }
                invalidate();
                return true;
            default:
                corner = -1;
                moving = false;
                return true;
        }
    }

    /** The corner (0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right) near the touch, or -1. */
    private int cornerAt(float x, float y, Matrix toView) {
        float[] corners = {frame.left, frame.top, frame.right, frame.top, frame.left, frame.bottom, frame.right, frame.bottom};
        toView.mapPoints(corners);
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the dragged corner to (x, y) in bitmap pixels, the opposite corner staying put. */
    private void resize(float x, float y) {
        boolean left = corner == 0 || corner == 2;
        boolean top = corner < 2;
        float anchorX = left ? downFrame.right : downFrame.left;
        float anchorY = top ? downFrame.bottom : downFrame.top;
        float roomX = left ? anchorX : bitmap.getWidth() - anchorX;
        float roomY = top ? anchorY : bitmap.getHeight() - anchorY;
        // The smallest frame side is a tenth of the bitmap's shorter side, in bitmap pixels, and
        // at least 1. SimpleCropView instead takes its minimum frame size in dp, from its
        // scv_min_frame_size setting.
        float min = Math.max(1, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f);
        float w = Math.min(Math.max(left ? anchorX - x : x - anchorX, min), roomX);
        float h = Math.min(Math.max(top ? anchorY - y : y - anchorY, min), roomY);
        if (mode.ratio > 0) {
            h = Math.min(w / mode.ratio, roomY);
            w = h * mode.ratio;
        }
        frame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }

    public enum CropMode {
        /**
         * This stub has only six modes. SimpleCropView's CropMode also has FIT_IMAGE, CUSTOM,
         * CIRCLE and CIRCLE_SQUARE.
         */
        FREE(0), SQUARE(1), RATIO_3_4(3 / 4f), RATIO_4_3(4 / 3f), RATIO_9_16(9 / 16f), RATIO_16_9(16 / 9f);

        /** Width over height; 0 for FREE. */
        final float ratio;

        CropMode(float ratio) {
            this.ratio = ratio;
        }
    }
}
