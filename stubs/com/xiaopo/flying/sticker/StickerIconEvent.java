package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's StickerIconEvent: what a sticker handle does when touched
 * down (a), moved (b) and lifted (c).
 */
public interface StickerIconEvent {
    void a(StickerView stickerView, MotionEvent event);

    void b(StickerView stickerView, MotionEvent event);

    void c(StickerView stickerView, MotionEvent event);
}
