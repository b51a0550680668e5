package com.bramerel.filter.callback;

import android.graphics.Bitmap;

/**
 * Receives a filter item's rendered bitmap, which is null while none is ready.
 */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
