/*
 * Connects ItemTouchHelper gestures to an ItemTouchListener. A long-press drag reorders rows, a
 * swipe removes them, and the row holder is told when a gesture starts and ends. Every holder in
 * the attached list must implement ItemTouchViewHolder, because the start and end hooks cast to
 * it.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SwipeCallback extends ItemTouchHelper.Callback {
    private final ItemTouchListener listener;

    public SwipeCallback(ItemTouchListener listener) {
        this.listener = listener;
    }

    /**
     * In the idle state ItemTouchHelper passes a null holder, so the state check also keeps the
     * cast off null.
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The holder is told only when a drag or swipe begins.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // This only reports the position; removing the item is left to the listener.
        this.listener.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // onChildDraw lowers the alpha during a swipe. Resetting it to 1.0 here keeps a recycled
        // row, or one swiped back into place, from staying faded.
        viewHolder.itemView.setAlpha(1.0f);
        ((ItemTouchViewHolder) viewHolder).onItemClear();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drags go sideways, swipes up or down.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // While swiping, the row fades with distance, e.g. dX -150 on a 300 px row gives
        // alpha 0.5.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            View itemView = viewHolder.itemView;
            itemView.setAlpha(1.0f - (Math.abs(dX) / itemView.getWidth()));
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Refuses a move onto a row of another view type, so the dragged row stays where it is.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the move happened. The data itself is reordered
        // only by the listener.
        this.listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A drag starts on a long press anywhere on the row, with no handle needed.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
