/*
 * Adds each listed filter in order, which is the order they run.
 */
package com.bramerel.filter.gpu;

import com.bramerel.filter.gpu.base.BaseFilter;
import com.bramerel.filter.gpu.filters.GPUFilter;
import com.bramerel.filter.gpu.filters.GPUFilterGroup;

import java.util.List;

/**
 * The photo editor's adjustments, applied one after another.
 */
public class FilterGroup extends GPUFilterGroup {

    public FilterGroup(List<BaseFilter> filters) {
        for (BaseFilter filter : filters) {
            addFilter(filter);
        }
    }

    public void addFilter(BaseFilter filter) {
        // The cast picks GPUFilterGroup's overload instead of recursing; an entry that is not a
        // GPUFilter throws ClassCastException.
        addFilter((GPUFilter) filter);
    }
}
