package com.bramerel.filter.gpu;

import android.graphics.Bitmap;

/**
 * An entry of a filter list or collection, with its picture (an overlay's texture).
 */
public class GPUFilterBase {
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
