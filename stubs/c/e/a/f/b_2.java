package c.e.a.f;

import android.graphics.Bitmap;

/**
 * Stand-in for the slideshow engine's grey filter: each pixel becomes its luminance.
 */
public class b_2 extends c_2 {
    @Override
    public void apply(Bitmap frame, int timeMs) {
        map(frame, c -> {
            int y = (299 * ((c >> 16) & 0xFF) + 587 * ((c >> 8) & 0xFF) + 114 * (c & 0xFF)) / 1000;
            return y << 16 | y << 8 | y;
        });
    }
}
