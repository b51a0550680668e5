package c.e.a.l;

import android.util.Log;

/**
 * Stand-in for the slideshow engine's logger.
 */
public class f_2 {
    public static void c(String tag, String message) {
        Log.d(tag, message);
    }
}
