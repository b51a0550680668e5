package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.base.ImageFilter;
import com.bramerel.filter.gpu.filters.GPUFilter;

/**
 * Makes the filter of a FilterType and runs filters on bitmaps. NOFILTER is the plain filter; a
 * look is read by FilterLoader from the asset filter/&lt;TYPE&gt;.acv, which is the plain filter
 * when the asset is missing.
 */
public class GPUFilterUtils {

    public static Bitmap applyFilterSync(Context context, Bitmap bitmap, FilterType type) {
        return BitmapFilters.filterBitmap(bitmap, createFilter(context, type));
    }

    public static void startFilterTask(Bitmap bitmap, GPUFilter filter, BitmapResultListener listener) {
        FilterTask.startFilter(bitmap, filter, listener);
    }

    public static void applyFilter(Bitmap bitmap, GPUFilter filter, BitmapResultListener listener) {
        startFilterTask(bitmap, filter, listener);
    }

    /** The overlay filter of a blend type, over the given bitmap. */
    public static OverlayBlendFilter createFilter(Context context, FilterType type, Bitmap overlay) {
        return new OverlayBlendFilter(type, overlay);
    }

    public static GPUFilter createFilter(Context context, FilterType type) {
        if (type == FilterType.NOFILTER) {
            return new ImageFilter();
        }
        return FilterLoader.loadFromAsset(context, "filter/" + type.name() + ".acv");
    }
}
