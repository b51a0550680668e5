/*
 * Shows saved videos with title, formatted duration, resolution and a thumbnail from the file.
 * Items come from submitList and are diffed with the given DiffUtil callback, such as
 * VideoDiffCallback. Row taps and the more button pass the video at the row's current position to
 * VideoActionListener.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.util.List;

public class VideoListAdapter extends ListAdapter<Video, VideoListAdapter.VideoViewHolder> {

    private final Context context;
    private final RequestOptions glideOptions;

    private final VideoActionListener listener;

    public VideoListAdapter(Context context, DiffUtil.ItemCallback<Video> diffCallback, VideoActionListener listener) {
        super(diffCallback);
        this.context = context;
        this.listener = listener;

        // Thumbnails are decoded at 300 by 300, center-cropped.
        this.glideOptions = new RequestOptions().centerCrop().override(300, 300);
    }

    private void onItemClick(VideoViewHolder holder, View view) {
        // The item is looked up at tap time, so the listener gets the video now at that row.
        listener.onPlay(getItem(holder.getAdapterPosition()));
    }

    private void onMoreClick(VideoViewHolder holder, View view) {
        listener.onMore(getItem(holder.getAdapterPosition()));
    }

    @Override
    public void submitList(List<Video> videos) {
        // Only hands the list to ListAdapter, which diffs it against the current one.
        super.submitList(videos);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final Video video = getItem(position);

        holder.title.setText(video.title);
        holder.duration.setText(MediaHelper.formatDuration(video.duration));
        holder.resolution.setText(video.resolution);

        // The thumbnail is loaded from the video's file path through a file URI.
        Glide.with(context).load(Uri.fromFile(new File(video.path))).apply(glideOptions).into(holder.thumbnail);

        holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        holder.moreButton.setOnClickListener(view -> onMoreClick(holder, view));
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    public interface VideoActionListener {

        void onMore(Video video);

        void onPlay(Video video);

    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView duration;
        TextView resolution;

        ImageView thumbnail;
        View moreButton;

        public VideoViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            resolution = itemView.findViewById(R.id.resolution);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            moreButton = itemView.findViewById(R.id.btn_more);
        }
    }

    public static class VideoDiffCallback extends DiffUtil.ItemCallback<Video> {

        // videos with the same path are the same item
        @Override
        public boolean areItemsTheSame(Video oldItem, Video newItem) {
            // Identity is the file path, so two records with the same path count as one row.
            return oldItem.path.equals(newItem.path);
        }

        // contents match only for the same instance
        @Override
        public boolean areContentsTheSame(Video oldItem, Video newItem) {
            // Contents match only for the same object, so a new Video with the same path is always
            // rebound, while the row keeps its identity from the path.
            return oldItem == newItem;
        }
    }

}
