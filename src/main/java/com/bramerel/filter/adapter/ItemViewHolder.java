/*
 * Row holder for a child item that turns its binding adapter position into group and child indexes
 * through the adapter set on it.
 */
package com.bramerel.filter.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<C> extends RecyclerView.ViewHolder {

    C item;
    BaseAdapter adapter;

    public ItemViewHolder(View view) {
        super(view);
    }



    public int getGroupPosition(){
        int pos = getBindingAdapterPosition();
        // Returns -1 when no adapter is set or the holder is not bound, so callers must check for
        // it before using the index.
        if(adapter != null && pos != RecyclerView.NO_POSITION)
        return adapter.getGroupIndex(pos);
        else return -1;
    }

    public int getChildPosition(){
        int pos = getBindingAdapterPosition();
        if(adapter != null && pos != RecyclerView.NO_POSITION)
            return adapter.getChildIndex(pos);
        else return -1;
    }

}
