package com.bramerel.videomaker.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;

/**
 * The cutter's range bar: a strip of frames of the video with a left and a right handle. The
 * handles' places are fractions of the width (0 at the left edge, 1 at the right one); dragging
 * one tells the listener the time under it.
 */
public class VideoTimelineView extends View {
    private static final int FRAME_COUNT = 10;

    private final Bitmap[] frames = new Bitmap[FRAME_COUNT];
    private final Paint handlePaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final RectF rect = new RectF();
    private final float handleWidth;
    private final int frameHeight;

    private float leftProgress;
    private float rightProgress = 1f;
    private long videoLength;
    private Boolean draggingLeft;
    private OnProgressChangeListener listener;

    public VideoTimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        handleWidth = 12 * density;
        frameHeight = Math.round(64 * density);
        handlePaint.setColor(Color.WHITE);
        dimPaint.setColor(0x99000000);
    }

    /** Clears the frames and puts the handles at both ends. */
    public void reset() {
        for (int i = 0; i < FRAME_COUNT; i++) {
            frames[i] = null;
        }
        leftProgress = 0f;
        rightProgress = 1f;
        invalidate();
    }

    /** Reads the video's length now, and its frames for the strip on a worker thread. */
    public void setVideoPath(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            videoLength = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            videoLength = 0;
            release(retriever);
            return;
        }
        new Thread(() -> loadFrames(retriever)).start();
    }

    private void loadFrames(MediaMetadataRetriever retriever) {
        for (int i = 0; i < FRAME_COUNT; i++) {
            // The frame in the middle of each slot, in microseconds.
            Bitmap frame = retriever.getFrameAtTime(videoLength * 1000 * (2 * i + 1) / (2 * FRAME_COUNT));
            if (frame != null) {
                int width = Math.max(1, frame.getWidth() * frameHeight / frame.getHeight());
                Bitmap scaled = Bitmap.createScaledBitmap(frame, width, frameHeight, true);
                int slot = i;
                post(() -> {
                    frames[slot] = scaled;
                    invalidate();
                });
            }
        }
        release(retriever);
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /** The video's length in milliseconds; 0 when it could not be read. */
    public long getVideoLength() {
        return videoLength;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        float slotWidth = (float) width / FRAME_COUNT;
        for (int i = 0; i < FRAME_COUNT; i++) {
            if (frames[i] != null) {
                rect.set(i * slotWidth, 0, (i + 1) * slotWidth, height);
                canvas.drawBitmap(frames[i], null, rect, null);
            }
        }
        float leftX = leftProgress * width;
        float rightX = rightProgress * width;
        canvas.drawRect(0, 0, leftX, height, dimPaint);
        canvas.drawRect(rightX, 0, width, height, dimPaint);
        // The handles lie inside the chosen range, each against its own edge.
        canvas.drawRect(leftX, 0, leftX + handleWidth, height, handlePaint);
        canvas.drawRect(rightX - handleWidth, 0, rightX, height, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float progress = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer handle is taken; between the two, the one on the finger's side.
                draggingLeft = Math.abs(progress - leftProgress) < Math.abs(progress - rightProgress)
                        || (progress < leftProgress);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingLeft == null) {
                    return false;
                }
                if (draggingLeft) {
                    leftProgress = Math.min(progress, rightProgress);
                } else {
                    rightProgress = Math.max(progress, leftProgress);
                }
                if (listener != null) {
                    listener.onProgressChange(draggingLeft, (long) ((draggingLeft ? leftProgress : rightProgress) * videoLength));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                draggingLeft = null;
                return true;
            default:
                return false;
        }
    }

    public interface OnProgressChangeListener {
        void onProgressChange(boolean leftHandle, long progress);
    }
}
