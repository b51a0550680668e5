package com.xiaopo.flying.sticker;

import android.view.MotionEvent;

/**
 * Stand-in for the sticker library's ZoomIconEvent (obfuscated to l): dragging the handle scales
 * and turns the selected sticker about its centre.
 */
public class l implements StickerIconEvent {
    @Override
    public void a(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void b(StickerView stickerView, MotionEvent event) {
        stickerView.zoomAndRotateCurrentSticker(event);
    }

    @Override
    public void c(StickerView stickerView, MotionEvent event) {
    }
}
