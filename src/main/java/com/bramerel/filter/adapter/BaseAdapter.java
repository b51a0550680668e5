/*
 * Flattens groups and their children into RecyclerView rows. groups keeps each group's node in
 * data order, while rows holds what is shown, with an expanded group's children placed right after
 * it. Group holders report taps through onExpand and onCollapse, which edit rows and notify the
 * exact range that changed. Binding and index lookups then read rows.
 */
package com.bramerel.filter.adapter;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.adapter.tree.TreeNode;
import com.bramerel.filter.adapter.tree.TreeSource;
import com.bramerel.filter.panel.ToolPanel;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows groups, each followed by its children while it is expanded. Subclasses create and bind
 * the group (icon) and child (item) holders.
 */
public abstract class BaseAdapter<P extends TreeSource<C>, C, PVH extends ExpandableViewHolder, CVH extends ItemViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ExpandableViewHolder.ExpandListener {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;
    private static final String KEY_EXPANDED = "expanded_groups";

    /**
     * Fixed after construction; an index here is the group index passed to bindIcon, bindItem,
     * saveState and the listener.
     */
    private final List<TreeNode<P, C>> groups = new ArrayList<>();
    /** The rows as shown: every group, and the children of the expanded ones. */
    private final List<TreeNode<P, C>> rows = new ArrayList<>();
    private ToolPanel.ToolPanelItemListener listener;

    /**
     * Only group nodes go into rows at first, so row 0 is a group, which stops groupRow's backward
     * walk.
     */
    public BaseAdapter(List<P> data) {
        for (P group : data) {
            TreeNode<P, C> node = new TreeNode<>(group);
            groups.add(node);
            rows.add(node);
        }
    }

    public abstract CVH createItemHolder(ViewGroup parent, int viewType);

    public abstract PVH createIconHolder(ViewGroup parent, int viewType);

    public abstract void bindItem(CVH holder, int groupPos, int childPos, C item);

    public abstract void bindIcon(PVH holder, int groupPos, P group);

    /** Told the index of a group when it opens. */
    public void setListener(ToolPanel.ToolPanelItemListener listener) {
        this.listener = listener;
    }

    /** Puts the indexes of the open groups into state; a null state is ignored. */
    public void saveState(Bundle state) {
        if (state == null) {
            return;
        }
        ArrayList<Integer> expanded = new ArrayList<>();
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).isExpanded()) {
                expanded.add(i);
            }
        }
        state.putIntegerArrayList(KEY_EXPANDED, expanded);
    }

    /**
     * Walks back to the group row that heads this row. With rows [G0, G1, c0, c1, G2] and G1 open,
     * position 3 steps to 2, then 1, and returns 1.
     */
    private int groupRow(int position) {
        while (!rows.get(position).isWrapped()) {
            position--;
        }
        return position;
    }

    public int getGroupIndex(int position) {
        return groups.indexOf(rows.get(groupRow(position)));
    }

    /** The index of the child within its group; -1 for a group row. */
    public int getChildIndex(int position) {
        // In that example, position 3 gives 3 - 1 - 1 = 1, the second child.
        return position - groupRow(position) - 1;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).isWrapped() ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only group holders get this adapter as their expand listener.
        if (viewType == TYPE_GROUP) {
            PVH holder = createIconHolder(parent, viewType);
            holder.setListener(this);
            return holder;
        }
        return createItemHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TreeNode<P, C> row = rows.get(position);
        if (row.isWrapped()) {
            PVH groupHolder = (PVH) holder;
            // Sets the holder's group, adapter and expanded state before bindIcon, so a recycled
            // holder reflects its new row.
            groupHolder.node = row.getElement();
            groupHolder.adapter = this;
            groupHolder.setExpanded(row.isExpanded());
            bindIcon(groupHolder, getGroupIndex(position), row.getElement());
        } else {
            CVH itemHolder = (CVH) holder;
            itemHolder.item = row.getPayload();
            itemHolder.adapter = this;
            bindItem(itemHolder, getGroupIndex(position), getChildIndex(position), row.getPayload());
        }
    }

    @Override
    public void onExpand(int position) {
        TreeNode<P, C> group = rows.get(position);
        // The group is already open; returning here keeps a repeated tap from inserting its
        // children twice.
        if (group.isExpanded()) {
            return;
        }
        group.setExpanded(true);
        List<TreeNode<P, C>> children = group.getChildren();
        // Children sit right after the group, the contiguous block that groupRow, getChildIndex
        // and onCollapse assume.
        rows.addAll(position + 1, children);
        notifyItemRangeInserted(position + 1, children.size());
        if (listener != null) {
            // Reports the index in groups, not the row position, which shifts as other groups open
            // and close.
            listener.onTabChanged(groups.indexOf(group));
        }
    }

    @Override
    public void onCollapse(int position) {
        TreeNode<P, C> group = rows.get(position);
        if (!group.isExpanded()) {
            return;
        }
        group.setExpanded(false);
        int count = group.getChildren().size();
        // Clearing the subList view drops exactly the block onExpand inserted, from rows itself.
        rows.subList(position + 1, position + 1 + count).clear();
        notifyItemRangeRemoved(position + 1, count);
    }
}
