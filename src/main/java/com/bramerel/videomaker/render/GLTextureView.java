package com.bramerel.videomaker.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the frames its renderer draws, at the view's size. Between onPause and onResume it draws
 * nothing new; onResume draws the last asked-for frame again.
 */
public class GLTextureView extends View {
    private SlideRenderer renderer;
    private Bitmap frame;
    private boolean paused;
    private int frameTime;

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(SlideRenderer renderer) {
        this.renderer = renderer;
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender(frameTime);
    }

    /** Draws the frame at timeMs, unless paused or not laid out yet. */
    public void requestRender(int timeMs) {
        frameTime = timeMs;
        if (paused || renderer == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != getWidth() || frame.getHeight() != getHeight()) {
            frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        renderer.drawFrame(frame, timeMs);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
    }
}
