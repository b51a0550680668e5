package c.e.a;

import java.util.List;

/**
 * Stand-in for the slideshow engine's timeline: the slides of a photo source, one after another.
 */
public class a_2<T> {
    private final c.e.a.e.d_2 source;
    private final List<T> slides;
    private final int total;

    a_2(c.e.a.e.d_2 source, List<T> slides, int total) {
        this.source = source;
        this.slides = slides;
        this.total = total;
    }

    /** The length in ms. */
    public int d() {
        return total;
    }

    public c.e.a.e.d_2 f() {
        return source;
    }

    public List<T> slides() {
        return slides;
    }
}
