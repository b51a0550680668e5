package c.e.a.k;

/**
 * Stand-in for the slideshow engine's player events; they arrive on the main thread.
 */
public class a_2 {
    public interface a_3 {
        /** Playback of a prepared timeline starts for the first time. */
        void o();

        /** The position, in ms. */
        void T(int positionMs);

        /** Playback resumed. */
        void x();

        /** Playback paused. */
        void f0();

        /** The end was reached. */
        void e0();
    }
}
