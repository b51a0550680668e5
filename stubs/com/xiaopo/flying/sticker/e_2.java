package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's FlipHorizontallyEvent (obfuscated to e_2): lifting the
 * finger on the handle mirrors the selected sticker left to right.
 */
public class e_2 implements StickerIconEvent {
    @Override
    public void a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void b(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void c(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
