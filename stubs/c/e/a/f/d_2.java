package c.e.a.f;

import android.graphics.Bitmap;

/**
 * Stand-in for the slideshow engine's Kuwahara filter, which no screen offers: it leaves the frame
 * as it is.
 */
public class d_2 extends c_2 {
    @Override
    public void apply(Bitmap frame, int timeMs) {
    }
}
