package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the sticker library's BitmapStickerIcon: a handle drawn at one
 * corner of the selected sticker (gravity 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right)
 * that passes its touches to its StickerIconEvent (set with setIconEvent).
 */
public class BitmapStickerIcon {
    final Drawable drawable;
    final int gravity;
    StickerIconEvent event;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        this.drawable = drawable;
        this.gravity = gravity;
    }

    public void setIconEvent(StickerIconEvent event) {
        this.event = event;
    }

    void draw(Canvas canvas, float x, float y, float radius) {
        if (drawable != null) {
            drawable.setBounds(Math.round(x - radius), Math.round(y - radius), Math.round(x + radius), Math.round(y + radius));
            drawable.draw(canvas);
        }
    }
}
