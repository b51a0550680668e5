/*
 * Lists saved videos with title, duration, resolution and a thumbnail, supports a title search,
 * and reports taps. The full list is kept in videos and the shown one in filteredVideos, and every
 * bind and count reads the shown one. The Filter from getFilter matches against the full list, and
 * its published result replaces the shown list and redraws every row.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> implements Filterable {

    private final OnVideoClickListener listener;
    private final RequestOptions requestOptions;
    private Context context;
    /**
     * Starts as the very list in videos, until a filter publishes a result.
     */
    private List<Video> filteredVideos;
    private List<Video> videos;

    public VideoAdapter(Context context, List<Video> videoList, OnVideoClickListener listener) {
        this.context = context;
        this.videos = videoList;
        this.filteredVideos = videoList;
        this.listener = listener;
        // Glide decodes each thumbnail center-cropped at 300 by 300 pixels, with one shared set of
        // options.
        this.requestOptions = new RequestOptions().centerCrop().override(300, 300);
    }

    private void onVideoItemClick(Video video, View view) {
        listener.onVideoClick(video);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final Video video = filteredVideos.get(position);
        holder.title.setText(video.title);
        holder.duration.setText(MediaHelper.formatDuration(video.duration));
        holder.resolution.setText(video.resolution);
        // Glide gets a file Uri for the video path and decodes a frame from it as the thumbnail.
        Glide.with(context).load(Uri.fromFile(new File(video.path))).apply(requestOptions).into(holder.thumbnail);
        holder.itemView.setOnClickListener(v -> onVideoItemClick(video, v));
        // The overflow button is hidden on every row.
        holder.moreButton.setVisibility(View.GONE);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return filteredVideos.size();
    }

    @Override
    public Filter getFilter() {
        // A new Filter is made per call. Matching runs on a worker thread, and publishing runs on
        // the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                List<Video> matches;
                if (query.isEmpty()) {
                    // An empty query gives back the full list itself, not a copy.
                    matches = videos;
                } else {
                    List<Video> filteredList = new ArrayList<>();
                    for (Video video : videos) {
                        // The match ignores case and checks only the title. For example, "trip"
                        // matches "Summer Trip".
                        if (video.title.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(video);
                        }
                    }
                    matches = filteredList;
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list is replaced whole and every row is redrawn.
                filteredVideos = (ArrayList<Video>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnVideoClickListener {
        void onVideoClick(Video video);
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
}
