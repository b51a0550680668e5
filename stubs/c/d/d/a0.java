package c.d.d;

/**
 * Stand-in for the ad SDK's banner size.
 */
public class a0 {
    /** The standard banner. */
    public static final a0 f = new a0();

    private a0() {
    }
}
