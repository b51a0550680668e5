package com.bramerel.filter.model;

import com.bramerel.filter.gpu.GPUFilterItem;

/**
 * One filter of a group in the filter list.
 */
public class FilterItemData {
    private GPUFilterItem filterItem;

    public void setFilter(GPUFilterItem filterItem) {
        this.filterItem = filterItem;
    }

    public GPUFilterItem getFilterItem() {
        return filterItem;
    }
}
