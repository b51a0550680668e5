/*
 * Row holder that flips between expanded and collapsed on each click. onClick picks collapse or
 * expand from the current flag. Each one updates the flag, calls setHighlighted with the opposite
 * value and reports the binding adapter position to an optional listener. Clicks reach onClick
 * only after bindClickListener has been called.
 */
package com.bramerel.filter.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.filter.adapter.tree.TreeSource;

public class ExpandableViewHolder<P extends TreeSource<C>, C> extends RecyclerView.ViewHolder implements View.OnClickListener {

    private boolean expanded = false;
    private ExpandListener listener;
    //Parent of the items in adapter displayed by this
    P node;
    BaseAdapter adapter;

    public ExpandableViewHolder(View view) {
        super(view);
    }

    protected void collapse(){
        setExpanded(false);
        setHighlighted(true);
        // If the holder is not bound, getBindingAdapterPosition returns RecyclerView.NO_POSITION
        // (-1), and that value is passed on unchanged.
        if(listener != null) listener.onCollapse(getBindingAdapterPosition());
    }

    protected void expand(){
        setExpanded(true);
        setHighlighted(false);
        if(listener != null) listener.onExpand(getBindingAdapterPosition());
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Empty hook that subclasses can override; it receives true on collapse and false on expand.
     */
    public void setHighlighted(boolean open){}

    public void bindClickListener(){
        this.itemView.setOnClickListener(this);
    }



    /**
     * Always true here; a subclass can override this to mark rows that should not toggle.
     */
    public boolean isExpandable(){ return true;}


    void setListener(ExpandListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(expanded) collapse();
        else expand();
    }

    interface  ExpandListener {
        void onCollapse(int pos);
        void onExpand(int pos);
    }

}
