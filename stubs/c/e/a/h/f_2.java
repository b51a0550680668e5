package c.e.a.h;

import c.e.a.b_2;

/**
 * Stand-in for the slideshow engine's slide: a photo from start for duration ms, whose last
 * transitionMs are the transition into the next slide.
 */
public class f_2 {
    public final c.e.a.e.b_2 source;
    public final int start;
    public final int duration;
    public final b_2.b_3 transition;
    public final int transitionMs;

    public f_2(c.e.a.e.b_2 source, int start, int duration, b_2.b_3 transition, int transitionMs) {
        this.source = source;
        this.start = start;
        this.duration = duration;
        this.transition = transition;
        this.transitionMs = transitionMs;
    }
}
