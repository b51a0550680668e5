package c.d.d.t1;

import c.d.d.q1.c_2;

/**
 * Stand-in for the ad SDK's banner listener.
 */
public interface a_2 {
    /** The banner failed to load. */
    void c(c_2 error);

    /** Any other banner event. */
    void m();

    /** The banner loaded. */
    void n();
}
