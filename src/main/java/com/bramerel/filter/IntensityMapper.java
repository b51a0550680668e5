/*
 * Turns an integer setting, nominally 0 to 100, into a filter parameter by linear interpolation
 * between fixed bounds; every mapper delegates to lerp.
 */
package com.bramerel.filter;

public class IntensityMapper {

    public static float brightness(int value) {
        return lerp(value, -0.2f, 0.2f);
    }

    /**
     * Below 50 it uses the narrow range 0.8 to 1.2, from 50 up the wider 0.6 to 1.4, so 49 gives
     * 0.996 while 50 gives 1.0.
     */
    public static float saturation(int value) {
        if (value < 50) {
            return lerp(value, 0.8f, 1.2f);
        }
        return lerp(value, 0.6f, 1.4f);
    }

    public static float warmth(int value) {
        return lerp(value, -0.2f, 0.2f);
    }

    public static float contrast(int value) {
        return lerp(value, 0.0f, 2.0f);
    }

    public static float exposure(int value) {
        return lerp(value, 0.0f, 2.0f);
    }

    public static float vignette(int value) {
        return lerp(value, 0.0f, 1.0f);
    }

    /**
     * Falls as value rises: 0 gives 0.75, 100 gives 0.3.
     */
    public static float sharpen(int value) {
        return lerp(value, 0.75f, 0.3f);
    }

    /**
     * Maps 0..100 linearly from start to end. For example, lerp(50, 0.75, 0.3) = 0.525. Values outside
     * 0..100 extrapolate.
     */
    public static float lerp(int value, float start, float end) {
        return ((end - start) * value) / 100.0f + start;
    }

}
