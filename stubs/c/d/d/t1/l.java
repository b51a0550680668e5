package c.d.d.t1;

import c.d.d.q1.c_2;

/**
 * Stand-in for the ad SDK's interstitial listener.
 */
public interface l {
    /** Load failed. */
    void a(c_2 error);

    /** Show failed. */
    void b(c_2 error);

    /** Closed. */
    void d();

    /** Ready. */
    void e();

    /** Opened. */
    void h();

    /** Shown. */
    void i();

    /** Clicked. */
    void k();
}
