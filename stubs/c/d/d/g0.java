package c.d.d;

import android.app.Activity;
import android.view.ViewGroup;

import c.d.d.q1.c_2;
import c.d.d.t1.l;

/**
 * Stand-in for the ad SDK's static facade. No ad network is reached: a banner load fails and no
 * interstitial is ever ready, unless a test sets {@link #fill}.
 */
public final class g0 {

    /** The ad units the SDK is initialised for. */
    public enum a_2 {
        INTERSTITIAL,
        BANNER
    }

    /** Set by tests alone: loads then succeed, as if the network had an ad to serve. */
    public static boolean fill;

    private static l interstitialListener;
    private static boolean interstitialReady;

    private g0() {
    }

    /** Initialises the SDK for the given units: nothing to set up without a network. */
    public static void c(Activity activity, String key, a_2... units) {
    }

    /** Creates a banner view of the given size. */
    public static h0 a(Activity activity, a0 size) {
        return new h0(activity);
    }

    /** Loads the banner; its listener hears the result. */
    public static void e(h0 banner) {
        if (fill) {
            banner.listener.n();
        } else {
            banner.listener.c(new c_2());
        }
    }

    /** Destroys the banner: it leaves its container. */
    public static void b(h0 banner) {
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    /** Sets the listener of interstitial events. */
    public static void g(l listener) {
        interstitialListener = listener;
    }

    /** Loads an interstitial; the listener hears whether one is ready. */
    public static void f() {
        interstitialReady = fill;
        if (fill) {
            interstitialListener.e();
        } else {
            interstitialListener.a(new c_2());
        }
    }

    /** Whether an interstitial is ready to show. */
    public static boolean d() {
        return interstitialReady;
    }

    /** Shows the ready interstitial, which the user then closes. */
    public static void h() {
        if (!interstitialReady) {
            interstitialListener.b(new c_2());
            return;
        }
        interstitialReady = false;
        interstitialListener.h();
        interstitialListener.i();
        interstitialListener.d();
    }
}
