/*
 * Row hooks that SwipeCallback calls when a drag or swipe starts and ends.
 */
package com.bramerel.videomaker.app.ui.adapters;

public interface ItemTouchViewHolder {
    void onItemClear();

    void onItemSelected();
}
