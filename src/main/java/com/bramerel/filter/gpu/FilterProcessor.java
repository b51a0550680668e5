/*
 * A filter item that caches the filtered version of its source bitmap and recomputes it on demand.
 * applyFilterAsync builds a GPU filter for a type, scales the intensity and runs the filter
 * through GPUFilterUtils' task. runFilter starts that task when there is no live cached result,
 * and the result is stored through ResultForwarder. Changing the type, the source or the intensity
 * clears the cache, so the next runFilter filters again.
 */
package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bramerel.filter.callback.BitmapCallback;
import com.bramerel.filter.callback.BitmapResultListener;
import com.bramerel.filter.gpu.filters.GPUFilter;

public class FilterProcessor extends GPUFilterItem {

    private int intensity = 100;

    private FilterType filterType = FilterType.NOFILTER;

    private Bitmap sourceBitmap = null;
    private Bitmap resultBitmap = null;

    public static void applyFilterAsync(Context context, Bitmap bitmap, FilterType filterType, int intensity, BitmapResultListener callback) {
        Log.d("asyncFilterForType ", "4444444  " + bitmap + "__" + GPUFilterUtils.createFilter(context, filterType));
        GPUFilter filter = GPUFilterUtils.createFilter(context, filterType);
        // Intensity is a percentage: 100 becomes 1.0 and 50 becomes 0.5.
        filter.setIntensity(intensity / 100.0f);
        GPUFilterUtils.startFilterTask(bitmap, filter, callback);
    }

    @Override
    public void runFilter(final BitmapCallback forwardCallback) {
        if(resultBitmap == null || resultBitmap.isRecycled()) {
            try {
                // Locks on the source bitmap; if the source is null this throws
                // NullPointerException, which the catch only logs.
                synchronized (sourceBitmap) {
                    applyFilterAsync(context, sourceBitmap, filterType, intensity, new ResultForwarder(forwardCallback));
                }
            } catch (Throwable t) {
                Log.e("asyncFilterForType ", "filter failed for " + filterType, t);
            }
        }

        Log.d("asyncFilterForType ", " " + sourceBitmap + "__" + filterType + "___" + intensity);
        // Called right away with the cached result, which is null when a task was just started.
        // The forwarder calls the same callback again when the filtered bitmap arrives.
        forwardCallback.onBitmapReady(resultBitmap);
    }

    @Override
    public FilterType getFilterType() {
        super.getFilterType();
        return filterType;
    }

    @Override
    public void setFilterType(FilterType filterType) {
        super.setFilterType(filterType);
        this.filterType = filterType;
        resultBitmap = null;
    }

    @Override
    public void setSourceBitmap(Bitmap sourceBitmap) {
        super.setSourceBitmap(sourceBitmap);
        this.sourceBitmap = sourceBitmap;
        resultBitmap = null;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        resultBitmap = null;
    }

    class ResultForwarder implements BitmapResultListener {
        private BitmapCallback callback;

        ResultForwarder(BitmapCallback forwardCallback) {
            callback = forwardCallback;
        }

        @Override
        public void onResult(Bitmap bitmap) {
            resultBitmap = bitmap;
            callback.onBitmapReady(resultBitmap);
        }
    }
}
