/*
 * Keeps its own list of added filters beside the GPUImageFilterGroup delegate that actually chains
 * them.
 */
package com.bramerel.filter.gpu.filters;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Runs its filters one after another.
 */
public class GPUFilterGroup extends GPUFilter {
    private final List<GPUFilter> filters = new ArrayList<>();

    public GPUFilterGroup() {
        super(new GPUImageFilterGroup());
    }

    public void addFilter(GPUFilter filter) {
        filters.add(filter);
        ((GPUImageFilterGroup) delegate).addFilter(filter);
    }

    /**
     * Returns the list itself; adding to it directly does not reach the delegate, so use
     * addFilter.
     */
    public List<GPUFilter> getFilters() {
        return filters;
    }
}
