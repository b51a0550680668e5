package com.bramerel.videomaker.app.filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter group with a name and a list of tags that starts empty. Sorting orders groups by name.
 */
public class FilterCategory implements Comparable<FilterCategory> {
    public String name;
    public List<ItemTag> items;

    /**
     * id and thumbPath are accepted but not stored.
     */
    public FilterCategory(long id, String name, String thumbPath) {
        this.name = name;
        this.items = new ArrayList<>();
    }

    @Override
    public int compareTo(FilterCategory filterCategory) {
        // Plain String ordering, so it is case-sensitive, and a null name on either side throws
        // NullPointerException.
        return name.compareTo(filterCategory.name);
    }
}
