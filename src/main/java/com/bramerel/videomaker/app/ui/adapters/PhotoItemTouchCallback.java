/*
 * Plugs drag and swipe gestures of a list into an ItemTouchListener, which updates the data and
 * adapter, and into ItemTouchViewHolder holders, which show and hide their selected look.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Every holder passed in must implement ItemTouchViewHolder, since the callbacks cast to it.
 */
public class PhotoItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public PhotoItemTouchCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // We only want the active item
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemSelected();
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    // the item was swiped away
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The listener removes the item at the holder's current position.
        listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    // restore the view when the interaction ends
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Undoes the fade set in onChildDraw, since recycled views keep their alpha.
        viewHolder.itemView.setAlpha(1.0f);

        ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
        itemViewHolder.onItemClear();
    }

    // drag in every direction, no swipe flags
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Moves are limited to items of the same view type; returning false leaves the list
        // unchanged.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // Notify the adapter of the move
        listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());

        // true tells the helper the move was applied, so it keeps tracking the drag from the new
        // position.
        return true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Fade out the view as it is swiped out of the parent's bounds
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // Alpha falls linearly with horizontal offset; dX of half the width gives 0.5, a full
            // width gives 0.
            final float alpha = 1.0f - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
        }
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press on the item starts a drag; the adapters' own long-click handlers also
        // request one.
        return true;
    }
}
