package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the sticker library's DrawableSticker: a drawable at its
 * intrinsic size. A null drawable (or one with no intrinsic size) gives a 200 px square that
 * draws nothing, or the drawable stretched over it.
 */
public class DrawableSticker extends Sticker {
    private static final int DEFAULT_SIZE = 200;
    private final Drawable drawable;

    public DrawableSticker(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, getWidth(), getHeight());
        }
    }

    @Override
    public int getWidth() {
        return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : DEFAULT_SIZE;
    }

    @Override
    public int getHeight() {
        return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : DEFAULT_SIZE;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
