/*
 * Callback that receives the row holder on which a drag should start.
 */
package com.bramerel.videomaker.app.ui.adapters;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
