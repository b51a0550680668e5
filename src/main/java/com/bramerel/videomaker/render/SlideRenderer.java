/*
 * Draws one frame into a caller's bitmap: drawFrame picks the timeline element whose start time
 * covers timeMs, draws its photo or a transition into the following element's photo, passes the
 * bitmap to the filter, then paints the overlay on top. The private draw helpers share one Paint
 * whose alpha some steps change and later reset. The copying constructor takes the filter and
 * overlay but not the timeline, so a copy draws black plus filter and overlay until setTimeline is
 * called. requestFrame does nothing here; PreviewRenderer overrides it to forward to its view.
 */
package com.bramerel.videomaker.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Draws the slideshow frame at a time: the photo, the transition into the next one, the filter,
 * then the overlay at its alpha. The setters come from the UI thread while frames are drawn, so
 * every member is synchronized.
 */
public class SlideRenderer {
    /**
     * Read under the lock in drawFrame; null, or an empty slides() list, leaves the photo area
     * black.
     */
    private c.e.a.a_2<c.e.a.h.f_2> timeline;
    private c.e.a.f.c_2 filter;
    private Bitmap overlay;
    /**
     * Scaled by 255 and rounded for the paint, so 1 is opaque and 0.5 gives 128.
     */
    private float overlayAlpha = 1f;
    /**
     * Shared by every photo and overlay draw; its alpha is state that drawFrame and the
     * transitions set before each use.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    /**
     * Leaves timeline, filter and overlay null, so drawFrame gives a black frame until they are
     * set; PreviewRenderer builds on this constructor.
     */
    protected SlideRenderer() {
    }

    /** A renderer of its own (for an export) with the filter and overlay of another. */
    public SlideRenderer(SlideRenderer source) {
        // Locks the source so its filter, overlay and alpha are read as one set while its setters
        // may run on another thread.
        synchronized (source) {
            filter = source.filter;
            overlay = source.overlay;
            overlayAlpha = source.overlayAlpha;
        }
    }

    public synchronized void setTimeline(c.e.a.a_2<c.e.a.h.f_2> timeline) {
        this.timeline = timeline;
    }

    public synchronized c.e.a.a_2<c.e.a.h.f_2> getTimeline() {
        return timeline;
    }

    /** null: no filter. */
    public synchronized void setFilter(c.e.a.f.c_2 filter) {
        this.filter = filter;
    }

    /** null: no overlay. */
    public synchronized void setOverlay(Bitmap overlay, float alpha) {
        this.overlay = overlay;
        this.overlayAlpha = alpha;
    }

    public synchronized void setOverlayAlpha(float alpha) {
        this.overlayAlpha = alpha;
    }

    /** The player asks for the frame at timeMs to be shown; only a preview shows frames. */
    public void requestFrame(int timeMs) {
    }

    public synchronized void drawFrame(Bitmap target, int timeMs) {
        Canvas canvas = new Canvas(target);
        canvas.drawColor(Color.BLACK);
        RectF full = new RectF(0, 0, target.getWidth(), target.getHeight());
        List<c.e.a.h.f_2> slides = timeline == null ? null : timeline.slides();
        if (slides != null && !slides.isEmpty()) {
            int index = 0;
            // Advances to the last element whose start is at or below timeMs, relying on ascending
            // starts: with starts 0, 3000 and 6000 and timeMs 4500 it stops at index 1, and a
            // timeMs before the first start stays at 0.
            while (index < slides.size() - 1 && timeMs >= slides.get(index + 1).start) {
                index++;
            }
            c.e.a.h.f_2 slide = slides.get(index);
            // The transition fills the tail of the element's duration: start 3000, duration 3000
            // and transitionMs 1000 give 5000, and timeMs 5500 then yields progress 0.5.
            int transitionStart = slide.start + slide.duration - slide.transitionMs;
            // The overlay step of the previous frame leaves the paint at the overlay's alpha, so
            // photos would come out faded without this reset.
            paint.setAlpha(255);
            // The last element has no following photo, so it is always drawn whole.
            if (index < slides.size() - 1 && timeMs >= transitionStart) {
                // Math.min caps progress at 1 when timeMs runs past the element's end.
                float progress = Math.min(1f, (timeMs - transitionStart) / (float) slide.transitionMs);
                drawTransition(canvas, full, slide.source.bitmap(), slides.get(index + 1).source.bitmap(),
                        slide.transition, progress);
            } else {
                draw(canvas, slide.source.bitmap(), full);
            }
        }
        // The filter gets the target after the photos and transitions are drawn but before the
        // overlay, so the overlay is painted over whatever it does.
        if (filter != null) {
            filter.apply(target, timeMs);
        }
        if (overlay != null) {
            paint.setAlpha(Math.round(overlayAlpha * 255));
            canvas.drawBitmap(overlay, null, full, paint);
        }
    }

    private void draw(Canvas canvas, Bitmap photo, RectF dst) {
        if (photo != null) {
            canvas.drawBitmap(photo, null, dst, paint);
        }
    }

    /**
     * Offsets a copy, so the caller's rectangle stays unchanged for the second photo of the same
     * transition.
     */
    private void drawShifted(Canvas canvas, Bitmap photo, RectF full, float dx, float dy) {
        RectF dst = new RectF(full);
        dst.offset(dx, dy);
        draw(canvas, photo, dst);
    }

    private void drawScaled(Canvas canvas, Bitmap photo, RectF full, float scale) {
        // Half-extents of a rectangle centred on full: scale 0.5 on 400x300 gives 100 by 75, so
        // the photo covers 100 to 300 across and 75 to 225 down.
        float w = full.width() * scale / 2;
        float h = full.height() * scale / 2;
        draw(canvas, photo, new RectF(full.centerX() - w, full.centerY() - h, full.centerX() + w, full.centerY() + h));
    }

    /** Shows next through the clip, drawn over current. */
    private void reveal(Canvas canvas, Bitmap current, Bitmap next, RectF full, Path clip) {
        draw(canvas, current, full);
        // save and restore keep the clip from outliving this call, so the overlay drawn later
        // still covers the whole frame.
        canvas.save();
        canvas.clipPath(clip);
        draw(canvas, next, full);
        canvas.restore();
    }

    private void drawTransition(Canvas canvas, RectF full, Bitmap current, Bitmap next, c.e.a.b_2.b_3 type, float p) {
        float w = full.width();
        float h = full.height();
        // Only the WINDOW cases fill this path; they break out of the switch to reveal, while
        // every other case draws and returns.
        Path clip = new Path();
        switch (type) {
            case LEFT_RIGHT_TRANS:
                // Both photos slide right together: with p 0.25 and width 400, current starts at x
                // 100 and next at -300, so their edges meet at 100.
                drawShifted(canvas, current, full, p * w, 0);
                drawShifted(canvas, next, full, (p - 1) * w, 0);
                return;
            case RIGHT_LEFT_TRANS:
                drawShifted(canvas, current, full, -p * w, 0);
                drawShifted(canvas, next, full, (1 - p) * w, 0);
                return;
            case TOP_BOTTOM_TRANS:
                drawShifted(canvas, current, full, 0, p * h);
                drawShifted(canvas, next, full, 0, (p - 1) * h);
                return;
            case BOTTOM_TOP_TRANS:
                drawShifted(canvas, current, full, 0, -p * h);
                drawShifted(canvas, next, full, 0, (1 - p) * h);
                return;
            case SCALE_TRANS:
                // The current photo shrinks away to the left while the next one comes in.
                draw(canvas, next, full);
                drawShifted(canvas, current, new RectF(0, 0, w * (1 - p), h), 0, 0);
                return;
            case GRADIENT:
                draw(canvas, current, full);
                // next goes over current with alpha rising from 0 to 255, a cross-fade; the reset
                // afterwards keeps later draws opaque.
                paint.setAlpha(Math.round(p * 255));
                draw(canvas, next, full);
                paint.setAlpha(255);
                return;
            case THAW:
                // The current photo melts down and fades out over the next one.
                draw(canvas, next, full);
                paint.setAlpha(Math.round((1 - p) * 255));
                drawShifted(canvas, current, full, 0, p * h / 2);
                paint.setAlpha(255);
                return;
            case SCALE:
                draw(canvas, current, full);
                // next grows from nothing at the centre to full size at p 1, drawn over an
                // unchanged current.
                drawScaled(canvas, next, full, p);
                return;
            case WINDOW:
                // A rectangle centred on the frame, empty at p 0 and the whole frame at p 1.
                clip.addRect(w / 2 * (1 - p), h / 2 * (1 - p), w / 2 * (1 + p), h / 2 * (1 + p), Path.Direction.CW);
                break;
            case WINDOW1:
                for (int i = 0; i < 6; i++) {
                    // Six vertical strips, each growing rightward from the left edge of its sixth
                    // of the width until they meet at p 1.
                    clip.addRect(i * w / 6, 0, i * w / 6 + p * w / 6, h, Path.Direction.CW);
                }
                break;
            case WINDOW2:
                for (int i = 0; i < 6; i++) {
                    // The same as WINDOW1 turned sideways: six horizontal bands, each growing
                    // downward within its sixth of the height.
                    clip.addRect(0, i * h / 6, w, i * h / 6 + p * h / 6, Path.Direction.CW);
                }
                break;
            case WINDOW3:
                // The radius is p times half the diagonal, so at p 1 the circle reaches the
                // corners and not just the edges.
                clip.addCircle(w / 2, h / 2, p * (float) Math.hypot(w, h) / 2, Path.Direction.CW);
                break;
            case WINDOW4:
                clip.addRect(w / 2 * (1 - p), 0, w / 2 * (1 + p), h, Path.Direction.CW);
                break;
            case WINDOW5:
                clip.addRect(0, h / 2 * (1 - p), w, h / 2 * (1 + p), Path.Direction.CW);
                break;
            case WINDOW6:
                // A 4x4 grid: i % 4 is the column and i / 4 the row, so i 5 is column 1, row 1,
                // centred at 1.5 quarters of w and h; each square's half-size p*w/8 reaches its
                // full cell, w/4 wide, at p 1.
                for (int i = 0; i < 16; i++) {
                    float cx = (i % 4 + 0.5f) * w / 4;
                    float cy = (i / 4 + 0.5f) * h / 4;
                    clip.addRect(cx - p * w / 8, cy - p * h / 8, cx + p * w / 8, cy + p * h / 8, Path.Direction.CW);
                }
                break;
            default:
                // Any other type cuts straight from current to next at the halfway point.
                draw(canvas, p < 0.5f ? current : next, full);
                return;
        }
        reveal(canvas, current, next, full, clip);
    }
}
