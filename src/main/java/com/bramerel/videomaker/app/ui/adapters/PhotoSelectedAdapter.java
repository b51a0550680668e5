/*
 * Shows the chosen photos as thumbnails the user can remove with a button or a swipe and reorder
 * by dragging. It keeps the list passed in and edits it in place, and each removal is reported to
 * OnPhotoRemovedListener with the removed item. Drag requests go to an OnStartDragListener set
 * separately, while the ItemTouchListener methods are called by a touch callback such as
 * PhotoItemTouchCallback.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.videomaker.app.filter.ItemTag;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.Collections;
import java.util.List;

public class PhotoSelectedAdapter extends RecyclerView.Adapter<PhotoSelectedAdapter.PhotoViewHolder> implements ItemTouchListener {

    private final Context context;
    private List<ItemTag> photos;
    private final RequestOptions glideOptions;

    private OnPhotoRemovedListener listener;
    private OnStartDragListener dragListener;

    public PhotoSelectedAdapter(Context context, List<ItemTag> photos, OnPhotoRemovedListener listener) {
        this.context = context;
        // The caller's list is kept by reference, so removals and moves here change the caller's
        // list.
        this.photos = photos;

        // Thumbnails are decoded at 300 by 300, center-cropped, to keep memory low.
        this.glideOptions = new RequestOptions().override(300, 300).centerCrop();

        this.listener = listener;
    }


    private void onRemoveClicked(PhotoViewHolder holder, View view) {
        final int position = holder.getAdapterPosition();

        // The position can be stale once the item has gone, so out-of-range taps are ignored.
        if (position < photos.size() && position >= 0) {
            // remove the photo from list
            final ItemTag photo = photos.remove(position);
            // and notify the change
            notifyItemRemoved(position);
            // notify the listener
            listener.onPhotoRemoved(photo);
        }
    }

    private boolean onLongPressed(PhotoViewHolder holder, View view) {
        // setDragListener must have been called before any long press.
        dragListener.onStartDrag(holder);
        // false leaves the long click unconsumed.
        return false;
    }

    public void setDragListener(OnStartDragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        // The image is loaded from the item's label field.
        Glide.with(context).load(photos.get(position).label)
                .apply(glideOptions)
                .into(holder.image);

        // remove button
        holder.removeButton.setOnClickListener(view -> onRemoveClicked(holder, view));
        holder.image.setOnLongClickListener(view -> onLongPressed(holder, view));
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_selected, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onItemDismiss(int position) {
        final ItemTag photo = photos.remove(position);
        notifyItemRemoved(position);
        listener.onPhotoRemoved(photo);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The two entries trade places; for one-step moves this equals a move, for example [A, B,
        // C] with 0 to 1 becomes [B, A, C].
        Collections.swap(photos, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    // Provide a reference to the views for each data photo item
    public static class PhotoViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        ImageView image;
        View removeButton;
        View selectedOverlay;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            removeButton = itemView.findViewById(R.id.btn_remove);
            selectedOverlay = itemView.findViewById(R.id.selected);
        }

        @Override
        public void onItemClear() {
            selectedOverlay.setVisibility(View.GONE);
        }

        @Override
        public void onItemSelected() {
            selectedOverlay.setVisibility(View.VISIBLE);
        }
    }

    public interface OnPhotoRemovedListener {

        void onPhotoRemoved(ItemTag photo);

    }

}
