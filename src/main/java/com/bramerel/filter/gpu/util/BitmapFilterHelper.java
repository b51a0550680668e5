package com.bramerel.filter.gpu.util;

import android.graphics.Bitmap;

public class BitmapFilterHelper {

    /**
     * Scales the bitmap up or down, keeping its aspect ratio, to the largest size that fits in
     * maxWidth x maxHeight.
     */
    public static Bitmap scaleToFit(Bitmap bitmap, int maxWidth, int maxHeight) {
        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Same as scaleToFit: the bitmap resized to fit in width x height. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleToFit(bitmap, width, height);
    }
}
