/*
 * Loads the gpuimage-library native library at class load and declares a native YUV conversion.
 */
package com.bramerel.filter;

public class GPUImageNativeLibrary {

    static {
        System.loadLibrary("gpuimage-library");
    }

    public static native void YUVtoRBGA(byte[] yuv, int width, int height, int[] out);
}
