package com.bramerel.filter.gpu.gl;

import jp.co.cyberagent.android.gpuimage.util.Rotation;

/**
 * How the image is turned when it is drawn.
 */
public enum RotationMode {
    NORMAL,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270;

    public Rotation toRotation() {
        return Rotation.values()[ordinal()];
    }
}
