package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library's StickerView: a FrameLayout that draws its children, then its
 * stickers, then (while D(true), the default) the border and corner handles of the selected
 * sticker. A touch on a handle goes to the handle's event; a touch on a sticker selects it
 * (listener f) and drags it; any other touch is left to the children. B sets the listener,
 * A(true) locks all stickers, z(true) keeps a dragged sticker inside the view. Of the listener,
 * only f (selected) and h (deleted, with its former index) are called.
 */
public class StickerView extends FrameLayout {
    private final List<h> stickers = new ArrayList<>();
    private final List<h> unplaced = new ArrayList<>();
    private final List<com.xiaopo.flying.sticker.b_2> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private b_2 listener;
    private h handling;
    private com.xiaopo.flying.sticker.b_2 touchedIcon;
    private boolean dragging;
    private boolean showBorder = true;
    private boolean locked;
    private boolean constrained;
    private float downX;
    private float downY;
    private PointF downCentre;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        iconRadius = 15 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void B(b_2 listener) {
        this.listener = listener;
    }

    public void setIcons(List<com.xiaopo.flying.sticker.b_2> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void A(boolean locked) {
        this.locked = locked;
    }

    public void z(boolean constrained) {
        this.constrained = constrained;
    }

    /** Shows or hides the border and handles of the selected sticker. */
    public void D(boolean show) {
        showBorder = show;
        invalidate();
    }

    /** Adds the sticker centred in the view, scaled down to fit if it is larger, and selects it. */
    public void a(h sticker) {
        stickers.add(sticker);
        handling = sticker;
        if (getWidth() > 0 && getHeight() > 0) {
            place(sticker);
        } else {
            unplaced.add(sticker);
        }
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public h q(int i) {
        return stickers.get(i);
    }

    /** Removes all stickers. */
    public void x() {
        stickers.clear();
        unplaced.clear();
        handling = null;
        invalidate();
    }

    private void place(h sticker) {
        float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.l()));
        Matrix matrix = sticker.p();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.l() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            for (h sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (h sticker : stickers) {
            sticker.render(canvas);
        }
        if (showBorder && handling != null && stickers.contains(handling)) {
            float[] c = handling.corners();
            Path border = new Path();
            border.moveTo(c[0], c[1]);
            border.lineTo(c[2], c[3]);
            border.lineTo(c[6], c[7]);
            border.lineTo(c[4], c[5]);
            border.close();
            canvas.drawPath(border, borderPaint);
            for (com.xiaopo.flying.sticker.b_2 icon : icons) {
                if (icon.gravity >= 0 && icon.gravity < 4) {
                    icon.draw(canvas, c[2 * icon.gravity], c[2 * icon.gravity + 1], iconRadius);
                }
            }
        }
    }

    private com.xiaopo.flying.sticker.b_2 findIcon(float x, float y) {
        if (!showBorder || handling == null || !stickers.contains(handling)) {
            return null;
        }
        float[] c = handling.corners();
        for (com.xiaopo.flying.sticker.b_2 icon : icons) {
            if (icon.gravity >= 0 && icon.gravity < 4
                    && Math.hypot(x - c[2 * icon.gravity], y - c[2 * icon.gravity + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private h findSticker(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    /** Takes only touches that land on a handle or a sticker; the rest go to the children. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !locked && ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && (findIcon(ev.getX(), ev.getY()) != null || findSticker(ev.getX(), ev.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(ev);
            case MotionEvent.ACTION_MOVE:
                if (touchedIcon != null) {
                    if (touchedIcon.event != null) {
                        touchedIcon.event.b(this, ev);
                    }
                } else if (dragging && handling != null) {
                    handling.p().set(downMatrix);
                    handling.p().postTranslate(ev.getX() - downX, ev.getY() - downY);
                    if (constrained) {
                        constrain(handling);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null && touchedIcon.event != null) {
                    touchedIcon.event.c(this, ev);
                }
                touchedIcon = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedIcon = null;
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchedIcon = findIcon(downX, downY);
        if (touchedIcon == null) {
            h sticker = findSticker(downX, downY);
            if (sticker == null) {
                return false;
            }
            handling = sticker;
            dragging = true;
        }
        downMatrix.set(handling.p());
        downCentre = handling.m();
        if (touchedIcon != null) {
            if (touchedIcon.event != null) {
                touchedIcon.event.a(this, ev);
            }
        } else if (listener != null) {
            listener.f(handling);
        }
        invalidate();
        return true;
    }

    private void constrain(h sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.l());
        sticker.p().mapRect(bounds);
        sticker.p().postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
    }

    private static float shift(float start, float end, int size) {
        if (end - start > size) {
            return size / 2f - (start + end) / 2;
        } else if (start < 0) {
            return -start;
        } else if (end > size) {
            return size - end;
        }
        return 0;
    }

    void removeCurrentSticker() {
        int index = stickers.indexOf(handling);
        if (index < 0) {
            return;
        }
        h removed = stickers.remove(index);
        unplaced.remove(removed);
        handling = null;
        invalidate();
        if (listener != null) {
            listener.h(removed, index);
        }
    }

    void flipCurrentSticker() {
        if (handling != null) {
            handling.flipped = !handling.flipped;
            invalidate();
        }
    }

    /** Scales and turns the selected sticker about its centre as the touch moves from where it went down. */
    void zoomAndRotateCurrentSticker(MotionEvent ev) {
        if (handling == null || downCentre == null) {
            return;
        }
        float oldDistance = (float) Math.hypot(downX - downCentre.x, downY - downCentre.y);
        if (oldDistance == 0) {
            return;
        }
        float scale = (float) Math.hypot(ev.getX() - downCentre.x, ev.getY() - downCentre.y) / oldDistance;
        float angle = (float) Math.toDegrees(Math.atan2(ev.getY() - downCentre.y, ev.getX() - downCentre.x)
                - Math.atan2(downY - downCentre.y, downX - downCentre.x));
        handling.p().set(downMatrix);
        handling.p().postScale(scale, scale, downCentre.x, downCentre.y);
        handling.p().postRotate(angle, downCentre.x, downCentre.y);
        invalidate();
    }

    /** The listener of sticker operations; only f (selected) and h (deleted) are called here. */
    public interface b_2 {
        void a(h sticker);

        void b(h sticker);

        void c(h sticker);

        void d(h sticker, int position);

        void e(h sticker);

        void f(h sticker);

        void g(h sticker);

        void h(h sticker, int position);
    }
}
