package c.d.d.q1;

/**
 * Stand-in for the ad SDK's error, handed to the failure callbacks.
 */
public class c_2 {
}
