/*
 * Shows photos from file paths as center-cropped thumbnails, and reports the tapped row's position
 * to the listener. The path list is read on every bind and count.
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
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {

    private final OnItemPositionListener listener;
    private final RequestOptions requestOptions;
    private Context context;
    /**
     * Kept by reference, so changes by the caller show only after the adapter is notified.
     */
    private List<String> photoPaths;

    public PhotoAdapter(Context context, List<String> paths, OnItemPositionListener listener) {
        this.context = context;
        this.photoPaths = paths;
        // Glide decodes each photo at 300 by 300 pixels, center-cropped, with one shared set of
        // options.
        this.requestOptions = new RequestOptions().override(300, 300).centerCrop();
        this.listener = listener;
    }

    private void onPhotoClick(PhotoViewHolder holder, View view) {
        // The position is read at tap time, so it reflects moves made after binding. A holder
        // detached from the data reports RecyclerView.NO_POSITION here.
        listener.onPosition(holder.getAdapterPosition());
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {
        Glide.with(context).load(photoPaths.get(position)).apply(requestOptions).into(holder.image);
        holder.image.setOnClickListener(v -> onPhotoClick(holder, v));
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_photo, parent, false);
        return new PhotoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_view);
        }
    }
}
