package com.bramerel.filter.gpu;

/**
 * A set of filter entries.
 */
public interface FilterCollection {
    int getCount();
}
