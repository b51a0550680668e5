package c.e.a.e;

import android.graphics.Bitmap;

/**
 * Stand-in for the slideshow engine's source type: one picture, loaded when first asked for.
 */
public abstract class b_2 {
    private Bitmap bitmap;

    protected abstract Bitmap load();

    public synchronized Bitmap bitmap() {
        if (bitmap == null) {
            bitmap = load();
        }
        return bitmap;
    }

    public synchronized void release() {
        bitmap = null;
    }
}
