package com.bramerel.filter.gpu.stream;

import android.graphics.PointF;

import com.bramerel.filter.gpu.base.ImageFilter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;

/**
 * Tone curves read from a stream: a Photoshop curve file (.acv: a version, a curve count, then
 * per curve a point count and its points as output/input pairs of 0..255, composite first, then
 * red, green, blue) or a table (.dat: 256 output values each for red, green and blue).
 */
public class StreamFilter extends ImageFilter {
    private static final int CHANNELS = 4;
    /** Control points per channel: composite, red, green, blue; null leaves a channel as it is. */
    private final PointF[][] curves = new PointF[CHANNELS][];
    protected float blend = 1.0f;
    private String format = "acv";

    public StreamFilter() {
        super(new GPUImageToneCurveFilter());
    }

    public void loadStream(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(stream)) {
            in.readShort();
            int count = in.readShort();
            if (count < 1) {
                throw new IOException("No curve in the stream");
            }
            for (int c = 0; c < count; c++) {
                PointF[] points = new PointF[in.readShort()];
                for (int p = 0; p < points.length; p++) {
                    float y = in.readShort() / 255.0f;
                    points[p] = new PointF(in.readShort() / 255.0f, y);
                }
                if (c < CHANNELS) {
                    curves[c] = points;
                }
            }
        }
        applyCurves();
    }

    public void loadDatStream(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(stream)) {
            for (int c = 1; c < CHANNELS; c++) {
                byte[] table = new byte[256];
                in.readFully(table);
                curves[c] = new PointF[256];
                for (int i = 0; i < 256; i++) {
                    curves[c][i] = new PointF(i / 255.0f, (table[i] & 0xff) / 255.0f);
                }
            }
        }
        applyCurves();
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /** Hands the curves to the tone curve filter, each output mixed with its input by blend. */
    protected void applyCurves() {
        GPUImageToneCurveFilter toneCurve = (GPUImageToneCurveFilter) delegate;
        PointF[][] blended = new PointF[CHANNELS][];
        for (int c = 0; c < CHANNELS; c++) {
            PointF[] points = curves[c] == null
                    ? new PointF[]{new PointF(0, 0), new PointF(1, 1)} : curves[c];
            blended[c] = new PointF[points.length];
            for (int p = 0; p < points.length; p++) {
                blended[c][p] = new PointF(points[p].x, points[p].x + blend * (points[p].y - points[p].x));
            }
        }
        toneCurve.setRgbCompositeControlPoints(blended[0]);
        toneCurve.setRedControlPoints(blended[1]);
        toneCurve.setGreenControlPoints(blended[2]);
        toneCurve.setBlueControlPoints(blended[3]);
    }
}
