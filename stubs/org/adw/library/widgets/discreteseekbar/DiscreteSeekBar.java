/*
 * Draws a track, a filled part up to the value and a round thumb, turns touch x into a value
 * within [min, max], and reports each change through the listener.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the DiscreteSeekBar library's slider: a horizontal bar whose value runs from min to
 * max (0 to 100 until set). Dragging it reports onProgressChanged(this, value, true) between
 * onStartTrackingTouch and onStopTrackingTouch; setProgress, setMin and setMax report a change of
 * value with fromUser false.
 */
public class DiscreteSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbRadius;
    private int min;
    private int max = 100;
    private int value;
    private OnProgressChangeListener listener;

    /**
     * Unlike the library's slider, this stub reads none of the library's own XML attributes for
     * range, value or colours, so the grey track and teal progress set below always apply.
     */
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackPaint.setColor(0xFFBDBDBD);
        trackPaint.setStrokeWidth(2 * density);
        progressPaint.setColor(0xFF009688);
        progressPaint.setStrokeWidth(3 * density);
    }

    public void setMin(int min) {
        this.min = min;
        max = Math.max(max, min);
        update(value, false);
    }

    public void setMax(int max) {
        this.max = max;
        min = Math.min(min, max);
        update(value, false);
    }

    /** Sets the value, kept within [min, max]. */
    public void setProgress(int value) {
        update(value, false);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    private void update(int newValue, boolean fromUser) {
        newValue = Math.max(min, Math.min(max, newValue));
        if (newValue != value) {
            value = newValue;
            invalidate();
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
        }
    }

    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackLength() {
        return Math.max(1, getWidth() - getPaddingRight() - thumbRadius - trackStart());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(4 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = trackStart() + (max == min ? 0 : trackLength() * (value - min) / (max - min));
        canvas.drawLine(trackStart(), y, trackStart() + trackLength(), y, trackPaint);
        canvas.drawLine(trackStart(), y, thumbX, y, progressPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            update(min + Math.round((event.getX() - trackStart()) / trackLength() * (max - min)), true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
        }
        return true;
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
