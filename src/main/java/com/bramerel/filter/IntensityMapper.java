package com.bramerel.filter;

public class IntensityMapper {

    public static float brightness(int i) {
        return lerp(i, -0.2f, 0.2f);
    }

    /**
     * Below 50 a narrower range is used: 49 gives 0.996, while 50 gives 1.0.
     */
    public static float saturation(int i) {
        if (i < 50) {
            return lerp(i, 0.8f, 1.2f);
        }
        return lerp(i, 0.6f, 1.4f);
    }

    public static float warmth(int i) {
        return lerp(i, -0.2f, 0.2f);
    }

    public static float contrast(int i) {
        return lerp(i, 0.0f, 2.0f);
    }

    public static float exposure(int i) {
        return lerp(i, 0.0f, 2.0f);
    }

    public static float vignette(int i) {
        return lerp(i, 0.0f, 1.0f);
    }

    /**
     * Falls as i rises: 0 gives 0.75, 100 gives 0.3.
     */
    public static float sharpen(int i) {
        return lerp(i, 0.75f, 0.3f);
    }

    /**
     * Maps 0..100 linearly from f to f2. For example, lerp(50, 0.75, 0.3) = 0.525. Values outside
     * 0..100 extrapolate.
     */
    public static float lerp(int i, float f, float f2) {
        return ((f2 - f) * ((float) i)) / 100.0f + f;
    }

}
