package com.bramerel.filter.adapter.tree;

import java.util.List;

/**
 * Marks that the data item is part of a hierarchical tree data source.
 */
public interface TreeSource<C> {
    /**
     * TreeNode makes one leaf per element, in list order.
     */
    List<C> getChildren();
    boolean hasChildren();
}
