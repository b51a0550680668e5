/*
 * Lists filter categories as folders, each with a thumbnail, a name and an item count, and passes
 * the tapped category to a listener. Both the thumbnail and the count are read from the category's
 * items list at bind time.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.videomaker.app.filter.FilterCategory;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private final Context context;
    /**
     * Kept by reference, so rows reflect the caller's list, but changes show only after the
     * adapter is notified.
     */
    private final List<FilterCategory> folders;
    private final OnFolderClickListener listener;
    private final RequestOptions requestOptions;

    public FolderAdapter(Context context, List<FilterCategory> folderList, OnFolderClickListener listener) {
        this.context = context;
        this.folders = folderList;
        this.listener = listener;
        // Glide decodes each thumbnail center-cropped at 300 by 300 pixels. The options are built
        // once and shared by every bind.
        this.requestOptions = new RequestOptions().centerCrop().override(300, 300);
    }

    private void onFolderItemClick(FilterCategory folder, View view) {
        listener.onFolderClick(folder);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final FilterCategory folder = folders.get(position);
        // Each folder needs at least one item. The first item's path is the thumbnail source, and
        // an empty list throws IndexOutOfBoundsException.
        Glide.with(context).load(folder.items.get(0).label).apply(requestOptions).into(holder.thumbnail);
        holder.name.setText(folder.name);
        // The count is the raw size of the items list, with no filtering.
        holder.count.setText(String.valueOf(folder.items.size()));
        // The whole category object goes to the listener, not its position.
        holder.itemView.setOnClickListener(v -> onFolderItemClick(folder, v));
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_folder, parent, false);
        return new FolderViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public interface OnFolderClickListener {
        void onFolderClick(FilterCategory folder);
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;
        TextView count;

        public FolderViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.folder_thumbnail);
            name = itemView.findViewById(R.id.folder_name);
            count = itemView.findViewById(R.id.total_image);
        }
    }
}
