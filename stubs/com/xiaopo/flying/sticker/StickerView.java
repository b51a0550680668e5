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
 * stickers, then (while setShowBorder(true), the default) the border and corner handles of the
 * selected sticker. A touch on a handle goes to the handle's event; a touch on a sticker selects
 * it (onStickerTouchedDown) and drags it; any other touch is left to the children.
 * setLocked(true) locks all stickers, setConstrained(true) keeps a dragged sticker inside the
 * view. Of the listener, only onStickerTouchedDown and onStickerDeleted (with the sticker's former
 * index) are called.
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final List<Sticker> unplaced = new ArrayList<>();
    private final List<BitmapStickerIcon> icons = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float iconRadius;
    private OnStickerOperationListener listener;
    private Sticker handling;
    private BitmapStickerIcon touchedIcon;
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

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        this.icons.clear();
        this.icons.addAll(icons);
        invalidate();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Shows or hides the border and handles of the selected sticker. */
    public void setShowBorder(boolean show) {
        showBorder = show;
        invalidate();
    }

    /** Adds the sticker centred in the view, scaled down to fit if it is larger, and selects it. */
    public void addSticker(Sticker sticker) {
        // Adding a sticker tells the listener nothing here. The library's StickerView calls its
        // listener's onStickerAdded.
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

    public Sticker getSticker(int i) {
        return stickers.get(i);
    }

    /** Removes all stickers. */
    public void removeAllStickers() {
        stickers.clear();
        unplaced.clear();
        handling = null;
        invalidate();
    }

    private void place(Sticker sticker) {
        float scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2, (getHeight() - sticker.getHeight() * scale) / 2);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width > 0 && height > 0) {
            for (Sticker sticker : unplaced) {
                place(sticker);
            }
            unplaced.clear();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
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
            for (BitmapStickerIcon icon : icons) {
                if (icon.gravity >= 0 && icon.gravity < 4) {
                    icon.draw(canvas, c[2 * icon.gravity], c[2 * icon.gravity + 1], iconRadius);
                }
            }
        }
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (!showBorder || handling == null || !stickers.contains(handling)) {
            return null;
        }
        float[] c = handling.corners();
        for (BitmapStickerIcon icon : icons) {
            if (icon.gravity >= 0 && icon.gravity < 4
                    && Math.hypot(x - c[2 * icon.gravity], y - c[2 * icon.gravity + 1]) <= iconRadius) {
                return icon;
            }
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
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
                        touchedIcon.event.onActionMove(this, ev);
                    }
                } else if (dragging && handling != null) {
                    handling.getMatrix().set(downMatrix);
                    handling.getMatrix().postTranslate(ev.getX() - downX, ev.getY() - downY);
                    if (constrained) {
                        constrain(handling);
                    }
                    invalidate();
                }
                return true;
            // Lifting the finger calls no listener method here. The library's StickerView reports
            // onStickerClicked for a tap or onStickerDragFinished after a drag.
            case MotionEvent.ACTION_UP:
                if (touchedIcon != null && touchedIcon.event != null) {
                    touchedIcon.event.onActionUp(this, ev);
                }
                touchedIcon = null;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                touchedIcon = null;
                dragging = false;
                return true;
            // A second finger going down or up is swallowed here. Unlike the library's
            // StickerView, this stub has no two-finger zoom and rotate, and a two-finger move
            // still only drags by the first pointer, since getX and getY read pointer index 0.
            default:
                return true;
        }
    }

    private boolean onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchedIcon = findIcon(downX, downY);
        if (touchedIcon == null) {
            Sticker sticker = findSticker(downX, downY);
            if (sticker == null) {
                return false;
            }
            handling = sticker;
            dragging = true;
        }
        downMatrix.set(handling.getMatrix());
        downCentre = handling.getMappedCenterPoint();
        if (touchedIcon != null) {
            if (touchedIcon.event != null) {
                touchedIcon.event.onActionDown(this, ev);
            }
        } else if (listener != null) {
            listener.onStickerTouchedDown(handling);
        }
        invalidate();
        return true;
    }

    private void constrain(Sticker sticker) {
        RectF bounds = new RectF(0, 0, sticker.getWidth(), sticker.getHeight());
        sticker.getMatrix().mapRect(bounds);
        sticker.getMatrix().postTranslate(shift(bounds.left, bounds.right, getWidth()), shift(bounds.top, bounds.bottom, getHeight()));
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
        Sticker removed = stickers.remove(index);
        unplaced.remove(removed);
        handling = null;
        invalidate();
        if (listener != null) {
            listener.onStickerDeleted(removed, index);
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
        handling.getMatrix().set(downMatrix);
        handling.getMatrix().postScale(scale, scale, downCentre.x, downCentre.y);
        handling.getMatrix().postRotate(angle, downCentre.x, downCentre.y);
        invalidate();
    }

    /**
     * The listener of sticker operations; only onStickerTouchedDown and onStickerDeleted are called
     * here.
     */
    public interface OnStickerOperationListener {
        void a(Sticker sticker);

        void b(Sticker sticker);

        void c(Sticker sticker);

        void d(Sticker sticker, int position);

        void e(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void g(Sticker sticker);

        void onStickerDeleted(Sticker sticker, int position);
    }
}
