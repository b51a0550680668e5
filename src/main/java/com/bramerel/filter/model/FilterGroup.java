/*
 * Keeps one group's icon path and its filter list, and hands that list out as the children of a
 * tree node, with hasChildren true only when the list is non-empty.
 */
package com.bramerel.filter.model;

import com.bramerel.filter.adapter.tree.TreeSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the filter list: its icon (an asset path) and its filters.
 */
public class FilterGroup implements TreeSource<FilterItemData> {
    private List<FilterItemData> items = new ArrayList<>();
    private String assetPath;

    /**
     * The list is kept as given, not copied, so later changes to it show through getChildren; it
     * must not be null, since hasChildren calls isEmpty on it.
     */
    public void setItems(List<FilterItemData> items) {
        this.items = items;
    }

    public void setIconPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getAssetPath() {
        return assetPath;
    }

    @Override
    public List<FilterItemData> getChildren() {
        return items;
    }

    @Override
    public boolean hasChildren() {
        return !items.isEmpty();
    }
}
