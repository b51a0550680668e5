/*
 * Shows photo paths as thumbnails the user can reorder by dragging and remove, keeping at least
 * two. It edits the given path list in place, and getPaths returns that same list, so the caller
 * reads the final order from it. Long presses ask the OnStartDragListener to begin a drag, and the
 * ItemTouchListener methods apply moves and swipes.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class PhotoSortAdapter extends RecyclerView.Adapter<PhotoSortAdapter.PhotoSortViewHolder> implements ItemTouchListener {

    // Provide a reference to the views for each data item
    public static class PhotoSortViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

        ImageView image;
        View selectView;
        ImageView removeButton;

        PhotoSortViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image_view);
            selectView = itemView.findViewById(R.id.select_view);

            removeButton = itemView.findViewById(R.id.btn_remove);
        }

        @Override
        public void onItemSelected() {
            selectView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onItemClear() {
            selectView.setVisibility(View.GONE);
        }
    }

    private final Context context;
    /**
     * Shared with the caller; all reorders and removals are done on this list.
     */
    private final List<String> paths;
    private final RequestOptions glideOptions;
    private final OnStartDragListener dragListener;

    public PhotoSortAdapter(Context context, List<String> paths, OnStartDragListener dragListener) {
        this.context = context;
        this.paths = paths;
        this.dragListener = dragListener;

        this.glideOptions = new RequestOptions().centerCrop().override(300, 300);
    }

    private void onRemoveClicked(PhotoSortViewHolder holder, View view) {
        final int position = holder.getAdapterPosition();
        // The remove button refuses below three paths, so it never leaves fewer than two: 3 paths
        // can go to 2, at 2 only a toast appears.
        if (paths.size() > 2) {
            // Guards against a stale holder position.
            if (position >= 0 && position < paths.size()) {
                paths.remove(position);
                notifyItemRemoved(position);
            }
        } else {
            Toast.makeText(this.context, R.string.msg_not_enough_photo, Toast.LENGTH_SHORT).show();
        }
    }

    private boolean onLongPressed(PhotoSortViewHolder holder, View view) {
        dragListener.onStartDrag(holder);
        // false leaves the long click unconsumed.
        return false;
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public void onBindViewHolder(PhotoSortViewHolder holder, int position) {
        Glide.with(context).load(paths.get(position))
                .apply(glideOptions)
                .into(holder.image);

        // remove button
        holder.removeButton.setOnClickListener(view -> onRemoveClicked(holder, view));

        holder.image.setOnLongClickListener(view -> onLongPressed(holder, view));
    }

    @Override
    public PhotoSortViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_sort, parent, false);
        return new PhotoSortViewHolder(view);
    }

    @Override
    public void onItemDismiss(int position) {
        paths.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one path by shifting the ones between. Example: [A, B, C, D] from 0 to 2 shifts B
        // and C left and gives [B, C, A, D]; from 3 to 1 shifts B and C right and gives [A, D, B,
        // C].
        final String path = paths.get(fromPosition);
        if (toPosition > fromPosition) {
            for (int i = fromPosition + 1; i <= toPosition; i++) {
                paths.set(i - 1, paths.get(i));
            }
        } else {
            for (int i = fromPosition - 1; i >= toPosition; i--) {
                paths.set(i + 1, paths.get(i));
            }
        }

        // The saved path lands in the slot freed by the shift.
        paths.set(toPosition, path);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public interface OnStartDragListener {
        /**
         * Called when a view is requesting a start of a drag.
         *
         * @param viewHolder The holder of the view to drag.
         */
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

}
