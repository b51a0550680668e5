/*
 * Lists music files with album art, title, artist and duration, and can narrow the list by a title
 * search. Two lists are kept. musicFiles is the full set, and filteredMusic is what the rows show
 * and count. The Filter from getFilter always matches against the full set, and its published
 * result replaces filteredMusic and redraws every row. Taps pass the shown MediaFile to the
 * listener.
 */
package com.bramerel.videomaker.app.ui.adapters;

import android.content.Context;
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
import com.bramerel.videomaker.app.filter.MediaFile;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.List;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> implements Filterable {

    private final List<MediaFile> musicFiles;
    private final OnMusicClickListener listener;
    private final RequestOptions requestOptions;
    private final Context context;
    /**
     * Starts as the very list in musicFiles, so until a filter runs the rows show the caller's
     * list directly.
     */
    private List<MediaFile> filteredMusic;

    public MusicAdapter(Context context, List<MediaFile> musicList, OnMusicClickListener listener) {
        this.context = context;
        this.musicFiles = musicList;
        this.filteredMusic = musicList;
        this.listener = listener;
        // Album art is decoded at 250 by 250 pixels, with no crop set.
        this.requestOptions = new RequestOptions().override(250, 250);
    }

    private void onMusicItemClick(MediaFile music, View view) {
        listener.onMusicClick(music);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        // Indexes the filtered list, because row positions follow what is shown, not the full set.
        final MediaFile music = filteredMusic.get(position);
        
        Glide.with(context)
                .load(MediaHelper.getAlbumArtUri(music.albumId))
                .apply(requestOptions)
                .into(holder.thumbnail);
        
        holder.title.setText(music.title);
        holder.artist.setText(music.artist);
        holder.duration.setText(MediaHelper.formatDuration(music.duration));
        holder.itemView.setOnClickListener(v -> onMusicItemClick(music, v));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music, parent, false);
        return new MusicViewHolder(view);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return filteredMusic.size();
    }

    /**
     * A new Filter is made on each call. android.widget.Filter runs performFiltering on a worker
     * thread and publishResults on the main thread, so matching does not block the UI.
     */
    public Filter getFilter() {
        return new Filter() {
            protected FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                List<MediaFile> matches;
                // An empty query puts back the full list itself, not a copy.
                if (query.isEmpty()) {
                    matches = musicFiles;
                } else {
                    List<MediaFile> filteredList = new ArrayList<>();

                    for (MediaFile music : musicFiles) {
                        // Both sides are lowercased, so the match ignores case. For example, the
                        // query "LO" matches the title "Hello". Only the title is searched, never
                        // the artist.
                        if (music.title.toLowerCase().contains(query.toLowerCase())) {
                            filteredList.add(music);
                        }
                    }

                    matches = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = matches;
                return results;
            }

            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The shown list is swapped whole and every row is redrawn, since any number of
                // rows may have appeared or disappeared.
                filteredMusic = (ArrayList<MediaFile>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    public interface OnMusicClickListener {
        void onMusicClick(MediaFile music);
    }

    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView title;
        TextView artist;
        TextView duration;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.thumbnail = itemView.findViewById(R.id.music_thumbnail);
            this.title = itemView.findViewById(R.id.music_title);
            this.artist = itemView.findViewById(R.id.music_artist);
            this.duration = itemView.findViewById(R.id.music_duration);
        }
    }
}
