/*
 * Builds a two-input shader whose distanceToCenter() function is supplied by the caller and
 * spliced in at the %s before main(). The centre and radii are fixed at construction and written
 * to uniforms once the program exists.
 */
package com.bramerel.filter.gpu.point;

import android.graphics.PointF;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * Shows the image near the centre and the second bitmap away from it: the mask rises from 0 to 1
 * as the distance that the shader's distanceToCenter() measures goes from startRadius to
 * startRadius + rangeRadius (in texture coordinates).
 */
class MaskBlend extends GPUImageTwoInputFilter {
    /**
     * The mask is smoothstep of the distance. With startRadius 0.2 and rangeRadius 0.1, a distance
     * of 0.25 gives 0.5, an equal mix of image and bitmap, and 0.3 or more shows only the bitmap.
     * rangeRadius must be above 0, since GLSL leaves smoothstep undefined when its edges are
     * equal.
     */
    private static final String SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "varying highp vec2 textureCoordinate2;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform highp vec2 center;\n"
            + "uniform highp float startRadius;\n"
            + "uniform highp float rangeRadius;\n"
            + "%s\n"
            + "void main() {\n"
            + "    lowp vec4 base = texture2D(inputImageTexture, textureCoordinate);\n"
            + "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2);\n"
            + "    lowp float mask = smoothstep(startRadius, startRadius + rangeRadius, distanceToCenter());\n"
            + "    gl_FragColor = mix(base, overlay, mask);\n"
            + "}";

    private final PointF center;
    private final float startRadius;
    private final float rangeRadius;

    MaskBlend(String distanceFunction, PointF center, float startRadius, float rangeRadius) {
        super(String.format(SHADER, distanceFunction));
        this.center = center;
        this.startRadius = startRadius;
        this.rangeRadius = rangeRadius;
    }

    @Override
    public void onInitialized() {
        // super compiles and links the program first; the uniform locations only exist after that.
        super.onInitialized();
        setPoint(GLES20.glGetUniformLocation(getProgram(), "center"), center);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "startRadius"), startRadius);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "rangeRadius"), rangeRadius);
    }
}
