package com.bramerel.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import com.bramerel.filter.callback.BitmapCallback;

/**
 * A filter of a given type, to be run on a source bitmap.
 */
public class GPUFilterItem extends GPUFilterBase {
    Context context;
    private FilterType filterType = FilterType.NOFILTER;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }

    /** The plain item renders nothing, so it keeps no source; FilterProcessor does. */
    public void setSourceBitmap(Bitmap sourceBitmap) {
    }

    /** Hands over this item's picture; subclasses render the source through the filter. */
    public void runFilter(BitmapCallback callback) {
        callback.onBitmapReady(getBitmap());
    }
}
