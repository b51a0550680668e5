/*
 * The thumbs are stored as fractions from 0 to 1 of the range. normalize and denormalize convert
 * them to and from values of type T, so setting a new range keeps the fractions and changes the
 * values they stand for. setRangeValues must come before either value setter, since normalize
 * reads both ends; touches are ignored until it is called. Drawing and touch share one mapping
 * from fraction to x, inset by the thumb radius at each end.
 */
package com.bramerel.videomaker.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs choosing a range between the range's ends. Only the user's drags reach
 * the listener (all along when notifyWhileDragging is set, else when the finger lifts); the
 * setters move the thumbs quietly. A range whose end is not above its start selects nothing.
 */
public class RangeSeekBar<T extends Number> extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * This is 10 dp in pixels. It is also the track's inset at each end, so a thumb at 0 or 1 is
     * drawn whole.
     */
    private final float thumbRadius;
    private T absoluteMin;
    private T absoluteMax;
    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Null while no drag is active. Otherwise it is true or false for the thumb the current
     * gesture moves.
     */
    private Boolean draggingMin;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        // Clamped so the min thumb never passes the max one. E.g. with max at 0.4, a value at 0.7
        // sets min to 0.4.
        normalizedMin = Math.min(normalize(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value), normalizedMin);
        invalidate();
    }

    private double span() {
        return absoluteMax.doubleValue() - absoluteMin.doubleValue();
    }

    private double normalize(T value) {
        // A range of zero or less maps every value to 0. Otherwise values outside the range clamp
        // to 0 or 1; e.g. with range 10..20, 15 gives 0.5 and 25 gives 1.
        return span() <= 0 ? 0d : Math.max(0d, Math.min(1d, (value.doubleValue() - absoluteMin.doubleValue()) / span()));
    }

    @SuppressWarnings("unchecked")
    private T denormalize(double normalized) {
        // Integer and Long ranges are rounded; e.g. range 0..10 at 0.34 gives 3.4, returned as
        // Integer 3. Any other Number type comes back as a Double.
        double value = absoluteMin.doubleValue() + normalized * Math.max(0d, span());
        if (absoluteMin instanceof Integer) {
            return (T) Integer.valueOf((int) Math.round(value));
        } else if (absoluteMin instanceof Long) {
            return (T) Long.valueOf(Math.round(value));
        }
        return (T) Double.valueOf(value);
    }

    private float toX(double normalized) {
        // Maps 0 to thumbRadius and 1 to width minus thumbRadius. E.g. with width 220 and radius
        // 10, 0.5 lands at x 110.
        return (float) (thumbRadius + normalized * (getWidth() - 2 * thumbRadius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.GRAY);
        // Drawn in this order so the selected segment covers the gray track and the thumbs sit on
        // top of both.
        canvas.drawLine(toX(0), y, toX(1), y, paint);
        paint.setColor(0xFFFF4081);
        canvas.drawLine(toX(normalizedMin), y, toX(normalizedMax), y, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(toX(normalizedMin), y, thumbRadius, paint);
        canvas.drawCircle(toX(normalizedMax), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Also rejects a view too narrow to have any track between the insets, where the division
        // below would be by zero or a negative number.
        if (!isEnabled() || absoluteMin == null || getWidth() <= 2 * thumbRadius) {
            return false;
        }
        // The inverse of toX, clamped so a finger past either end pins the thumb at that end.
        double normalized = Math.max(0d, Math.min(1d, (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius)));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb is taken; on a tie, the one on the finger's side.
                double toMin = Math.abs(normalized - normalizedMin);
                double toMax = Math.abs(normalized - normalizedMax);
                draggingMin = toMin < toMax || (toMin == toMax && normalized <= normalizedMin);
                // Keeps a scrolling parent from taking over the gesture once a thumb is grabbed.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A move with no down on this view before it is not handled.
                if (draggingMin == null) {
                    return false;
                }
                if (draggingMin) {
                    normalizedMin = Math.min(normalized, normalizedMax);
                } else {
                    normalizedMax = Math.max(normalized, normalizedMin);
                }
                invalidate();
                if (notifyWhileDragging) {
                    notifyListener();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Notifies once when a drag ends, even if notifyWhileDragging already sent the
                // same values. An up with no drag notifies no one.
                if (draggingMin != null) {
                    draggingMin = null;
                    notifyListener();
                }
                return true;
            default:
                return false;
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, denormalize(normalizedMin), denormalize(normalizedMax));
        }
    }

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }
}
