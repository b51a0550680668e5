package c.e.a.l;

import android.content.res.Resources;

/**
 * Stand-in for the slideshow engine's resource holder: the app hands it its Resources at start,
 * and the filters read their assets through it.
 */
public class a_2 {
    private static final a_2 INSTANCE = new a_2();
    private Resources resources;

    public static a_2 c() {
        return INSTANCE;
    }

    public void d(Resources resources) {
        this.resources = resources;
    }

    public Resources b() {
        return resources;
    }
}
