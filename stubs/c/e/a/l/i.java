package c.e.a.l;

import android.graphics.Bitmap;

/**
 * Stand-in for the slideshow engine's bitmap helper: scaling to an exact size (null stays null).
 */
public class i {
    public static Bitmap b(Bitmap source, int width, int height) {
        return source == null ? null : Bitmap.createScaledBitmap(source, width, height, true);
    }
}
