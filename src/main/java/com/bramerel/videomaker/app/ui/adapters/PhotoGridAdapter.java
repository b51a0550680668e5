/*
 * Binds a list of ItemTag entries to cells inflated from a layout. Glide loads each entry's label
 * as the image source through one shared request, and the badge shows the entry's order. The list
 * is held by reference, not copied, so each bind shows what the caller's list holds at that
 * moment. Taps go straight to the listener.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.filter.ItemTag;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

/**
 * The photo grid of the picker. A tap reports the position; a badge shows how many times the
 * photo is picked (ItemTag.order), when it is picked at all.
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {
    private final Context context;
    private final List<ItemTag> photos;
    private final OnItemPositionListener listener;
    /**
     * One shared request, so every thumbnail is decoded at 300x300 and center-cropped, whatever
     * the photo's own size.
     */
    private final RequestOptions requestOptions = new RequestOptions().override(300, 300).centerCrop();

    public PhotoGridAdapter(Context context, List<ItemTag> photos, OnItemPositionListener listener) {
        this.context = context;
        this.photos = photos;
        this.listener = listener;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_grid, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        ItemTag photo = photos.get(position);
        Glide.with(context).load(photo.label).apply(requestOptions).into(holder.image);
        // An order of 0 or below hides the badge. The text is still set on every bind, so a
        // recycled cell never keeps a number from an earlier photo.
        holder.order.setVisibility(photo.order > 0 ? View.VISIBLE : View.GONE);
        holder.order.setText(String.valueOf(photo.order));
        // The position is read at tap time, so it follows any inserts or removals made since
        // binding. The listener is called without a null check, so it must be non-null.
        holder.itemView.setOnClickListener(v -> listener.onPosition(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    /**
     * Looks up the image and badge views once per holder, so binding does not search the view tree
     * again.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView order;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
            order = itemView.findViewById(R.id.text_order);
        }
    }
}
