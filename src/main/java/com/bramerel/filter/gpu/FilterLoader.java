/*
 * Builds ImageFilter instances from app assets, a single color or a given filter class, by
 * creating a stream, param or bitmap filter and feeding it data opened through the context's
 * AssetManager. Every method except loadPointFilter starts with a plain ImageFilter as its result.
 * That result is replaced only once setup completes, so a caught failure prints its stack trace
 * and returns the fallback. The methods keep no shared state and can be called in any order.
 */
package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.filter.gpu.param.StreamParamFilter;
import com.bramerel.filter.gpu.point.PointLinearFilter;
import com.bramerel.filter.gpu.point.PointRadialFilter;
import com.bramerel.filter.gpu.stream.StreamFilter;

import java.io.IOException;
import java.io.InputStream;

public class FilterLoader {
    /**
     * Only IOException is caught, covering both opening the asset and loadStream.
     */
    public static ImageFilter loadFromAsset(Context context, String path) {
        StreamFilter streamFilter;
        ImageFilter filter = new ImageFilter();
        try {
            streamFilter = new StreamFilter();
            streamFilter.loadStream(context.getResources().getAssets().open(path));
            // The assignment runs only after loadStream returns, so a StreamFilter whose load
            // threw is never returned.
            filter = streamFilter;
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter loadParamFromAsset(Context context, String path, float blend) {

        ImageFilter filter = new ImageFilter();
        try {
            StreamParamFilter streamFilter = new StreamParamFilter();
            streamFilter.loadStream(context.getResources().getAssets().open(path));
            // The blend is set after the data has loaded and is passed through unchanged.
            streamFilter.setBlend(blend);
            filter = streamFilter;
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter loadParamFromAssetClass(Context context, String path, float blend, Class<? extends StreamParamFilter> filterClass) {

        ImageFilter filter = new ImageFilter();
        try {
            // newInstance needs an accessible no-argument constructor. Reflective failures such as
            // InstantiationException or IllegalAccessException fall into the broad catch and leave
            // the fallback.
            StreamParamFilter streamFilter = filterClass.newInstance();
            streamFilter.loadStream(context.getResources().getAssets().open(path));
            streamFilter.setBlend(blend);
            filter = streamFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter loadStreamFromAssetClass(Context context, String path, Class<? extends StreamFilter> filterClass) {
        ImageFilter filter = new ImageFilter();
        try {
            StreamFilter streamFilter = filterClass.newInstance();
            streamFilter.loadStream(context.getResources().getAssets().open(path));
            filter = streamFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter createFromColor(Context context, int color, Class<? extends BitmapFilter> filterClass) {
        ImageFilter filter = new ImageFilter();
        try {
            BitmapFilter bitmapFilter = filterClass.newInstance();
            // Wraps the one color int in a 1x1 bitmap, so the filter's map holds a single pixel.
            // ARGB_4444 keeps 4 bits per channel, so nearby values such as red 0x80 and 0x8F can
            // store the same level.
            Bitmap mapBitmap = Bitmap.createBitmap(new int[]{color}, 1, 1, Bitmap.Config.ARGB_4444);
            bitmapFilter.setBitmap(mapBitmap);
            filter = bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter createInstance(Context context, Class<? extends BitmapFilter> filterClass) {
        ImageFilter filter = new ImageFilter();
        try {
            // The new instance gets no bitmap here.
            filter = filterClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter loadBitmapFromAssetClass(Context context, Class<? extends BitmapFilter> filterClass, String path) {
        ImageFilter filter = new ImageFilter();
        try {
            BitmapFilter bitmapFilter = filterClass.newInstance();
            Bitmap mapBitmap;
            // try-with-resources closes the asset stream as soon as decoding finishes, before
            // setBitmap runs.
            try (InputStream in = context.getResources().getAssets().open(path)) {
                mapBitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null for data it cannot decode. Returning here skips setBitmap,
            // and the new BitmapFilter instance is dropped in favor of the fallback.
            if (mapBitmap == null) {
                return filter;
            }
            bitmapFilter.setBitmap(mapBitmap);
            filter = bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    public static ImageFilter loadDatFromAsset(Context context, String path) {
        StreamFilter streamFilter;
        ImageFilter filter = new ImageFilter();
        try {
            streamFilter = new StreamFilter();
            streamFilter.loadDatStream(context.getResources().getAssets().open(path));
            // The "dat" format tag is set only after loadDatStream has read the asset without an
            // IOException.
            streamFilter.setFormat("dat");
            filter = streamFilter;
        } catch (IOException ioEx) {
            ioEx.printStackTrace();
        }

        return filter;
    }

    /**
     * Same steps as loadBitmapFromAssetClass, with the path and class arguments in the other
     * order.
     */
    public static ImageFilter loadBitmapFromAsset(Context context, String path, Class<? extends BitmapFilter> filterClass) {
        ImageFilter filter = new ImageFilter();
        try {
            BitmapFilter bitmapFilter = filterClass.newInstance();
            Bitmap mapBitmap;
            try (InputStream in = context.getResources().getAssets().open(path)) {
                mapBitmap = BitmapFactory.decodeStream(in);
            }
            if (mapBitmap == null) {
                return filter;
            }
            bitmapFilter.setBitmap(mapBitmap);
            filter = bitmapFilter;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return filter;
    }

    // Returns null if the point filter cannot be set up.
    public static ImageFilter loadPointFilter(Context context, String path, PointF centerPoint, float startRadius, float rangeRadius, Class<? extends BitmapFilter> filterClass) {
        // Starts as null, unlike the other factories, so a caught failure below returns null
        // rather than a plain ImageFilter.
        ImageFilter filter = null;

        Bitmap mapBitmap = null;
        // An asset that cannot be opened is only logged here. mapBitmap then stays null,
        // construction continues, and setBitmap below receives that null.
        try (InputStream in = context.getResources().getAssets().open(path)) {
            mapBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The comparison is by class identity. A subclass of PointRadialFilter or
            // PointLinearFilter therefore takes the else branch and gets a plain ImageFilter, and
            // the decoded bitmap goes unused.
            if (filterClass == PointRadialFilter.class) {
                BitmapFilter pointFilter = new PointRadialFilter(centerPoint, startRadius, rangeRadius);
                pointFilter.setBitmap(mapBitmap);
                filter = pointFilter;
            } else if (filterClass == PointLinearFilter.class) {
                BitmapFilter pointFilter = new PointLinearFilter(centerPoint, startRadius, rangeRadius);
                pointFilter.setBitmap(mapBitmap);
                filter = pointFilter;
            } else {
                filter = new ImageFilter();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from construction or setBitmap resets the result, even if a filter was
            // already assigned.
            filter = null;
        }

        return filter;

    }
}
