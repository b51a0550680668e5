package c.e.a;

import c.e.a.h.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the slideshow engine's timeline factory and its transition types.
 */
public class b_2 {
    public enum b_3 {
        RANDOM, LEFT_RIGHT_TRANS, RIGHT_LEFT_TRANS, TOP_BOTTOM_TRANS, BOTTOM_TOP_TRANS, SCALE_TRANS,
        WINDOW, WINDOW1, WINDOW2, WINDOW3, WINDOW4, WINDOW5, WINDOW6, GRADIENT, THAW, SCALE
    }

    private static final Random RANDOM = new Random();

    /**
     * Each photo shows for perPhotoMs; the last second of it (half of it when shorter) is the
     * transition into the next photo. RANDOM picks another type for each slide.
     */
    public static a_2<f_2> c(c.e.a.e.d_2 source, b_3 transition, int perPhotoMs) {
        List<f_2> slides = new ArrayList<>();
        List<c.e.a.e.b_2> photos = source.a();
        for (int i = 0; i < photos.size(); i++) {
            b_3 type = transition;
            if (type == b_3.RANDOM) {
                type = b_3.values()[1 + RANDOM.nextInt(b_3.values().length - 1)];
            }
            slides.add(new f_2(photos.get(i), i * perPhotoMs, perPhotoMs, type, Math.min(1000, perPhotoMs / 2)));
        }
        return new a_2<>(source, slides, photos.size() * perPhotoMs);
    }
}
