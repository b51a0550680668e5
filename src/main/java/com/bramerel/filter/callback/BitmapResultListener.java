package com.bramerel.filter.callback;

import android.graphics.Bitmap;

/**
 * Receives the bitmap a filter pass produced.
 */
public interface BitmapResultListener {
    void onResult(Bitmap bitmap);
}
