/*
 * An adapter for a two-level filter list. Each FilterGroup becomes a header with an asset icon,
 * and each FilterItemData becomes a row whose preview comes from running its filter item. Both
 * layouts are inflated with the adapter's own inflater. Clicks on a row's preview reach
 * ItemClickListener as the group position and the child position.
 */
package com.bramerel.filter.iconlist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.filter.LayoutIds;
import com.bramerel.filter.adapter.BaseAdapter;
import com.bramerel.filter.model.FilterGroup;
import com.bramerel.filter.model.FilterItemData;

import java.util.List;

public class FilterIconAdapter extends BaseAdapter<FilterGroup, FilterItemData, AssetIconHolder, BorderIconHolder> {
	private Context context;
	private LayoutInflater inflater;

    private ItemClickListener itemClickListener;

    public FilterIconAdapter(Context context, List<FilterGroup> groups) {
        super(groups);

        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BorderIconHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.filterListLayout, parent, false);

        return new BorderIconHolder(view);
    }

    @Override
    public AssetIconHolder createIconHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutIds.groupLayout, parent, false);

        return new AssetIconHolder(context, view );
    }

    @Override
    public void bindItem(final BorderIconHolder holder, int groupPos, int childPos, FilterItemData item) {
        // Each bind starts a filter run for the row and replaces the click listener, so a reused
        // holder reports its new item.
        holder.applyFilter(item.getFilterItem());
        holder.borderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener is set, clicks are ignored.
                if (itemClickListener != null) {
                    try {
                        // Positions are read from the holder at click time, not from the groupPos
                        // and childPos captured at bind, so they stay current. The group position
                        // goes first and the child second, as FilterFragment reads them.
                        itemClickListener.onItemClick(holder.getGroupPosition(), holder.getChildPosition());
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // A stale position that runs past the data is printed, and the click is
                        // dropped.
                        e.printStackTrace();
                    }

                }

            }
        });
    }
    
    @Override
    public void bindIcon(AssetIconHolder holder, int groupPos, FilterGroup groupData) {
        holder.loadAsset(groupData.getAssetPath());
    }

    /**
     * Returns the adapter so the call can be chained after construction.
     */
    public FilterIconAdapter setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
    
    /* Public API */
    
    public interface ItemClickListener {
        void onItemClick(int group, int item);
    }


}
