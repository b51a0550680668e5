/*
 * Receives row removals and reorderings by adapter position from SwipeCallback.
 */
package com.bramerel.videomaker.app.ui.adapters;

public interface ItemTouchListener {
    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
