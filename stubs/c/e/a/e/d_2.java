package c.e.a.e;

import java.util.List;

/**
 * Stand-in for the slideshow engine's list source: the photos in their order.
 */
public class d_2 {
    private final List<b_2> sources;

    public d_2(List<b_2> sources) {
        this.sources = sources;
    }

    public List<b_2> a() {
        return sources;
    }
}
