package c.e.a.f;

import android.graphics.Bitmap;

/**
 * Stand-in for the slideshow engine's filter type: it changes a frame's pixels in place. One filter
 * may serve the preview and an export at once, so filters keep no state per frame.
 */
public abstract class c_2 {
    public abstract void apply(Bitmap frame, int timeMs);

    /** Maps every pixel's colour (the alpha is kept). */
    protected void map(Bitmap frame, java.util.function.IntUnaryOperator rgb) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        int[] pixels = new int[w * h];
        frame.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = (pixels[i] & 0xFF000000) | (rgb.applyAsInt(pixels[i]) & 0xFFFFFF);
        }
        frame.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
