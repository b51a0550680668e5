/*
 * Lists the device's videos with search and sort, and opens the chosen one in the video cutter,
 * picked either from the list or from a system file picker. Videos load on a background task into
 * a list shared with VideoAdapter. Both the search box and the sort menu go through the adapter's
 * filter, so the shown list follows the current query and order. The pick button stays hidden
 * until loading ends, and a picked file's URI is turned into a path and a title before the cutter
 * opens.
 */
package com.bramerel.videomaker.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.media.AdHelper;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.UriPathResolver;
import com.bramerel.videomaker.app.ui.adapters.VideoAdapter;
import com.videomaker.photoslideshow.musicvideo.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectVideoFragment extends BackNavFragment {
    /**
     * Shared with VideoAdapter; filled in LoadVideosTask and reordered in place by the sort menu.
     */
    private List<Video> videos;
    private VideoAdapter videoAdapter;
    private ProgressBar progressBar;
    private SearchView searchView;
    private FloatingActionButton pickFab;

    public static SelectVideoFragment newInstance() {
        return new SelectVideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_video, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Search focus is cleared both on resume and before going back, so the box is not left
        // focused.
        searchView.clearFocus();
    }

    @Override
    public void navigateBack() {
        searchView.clearFocus();
        super.navigateBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClick);
        searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Both typing and submitting refilter with the whole query; returning false leaves
        // SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                videoAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                videoAdapter.getFilter().filter(query);
                return false;
            }
        });
        progressBar = view.findViewById(R.id.progress_bar);
        pickFab = view.findViewById(R.id.btn_pick_file);
        pickFab.setOnClickListener(this::pickVideoFile);
        // Hidden until LoadVideosTask finishes.
        pickFab.hide();
        videos = new ArrayList<>();
        videoAdapter = new VideoAdapter(getContext(), videos, this::openVideo);
        RecyclerView videoList = view.findViewById(R.id.rv_videos);
        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        videoList.setAdapter(videoAdapter);
        new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onNavigationClick(View v) {
        navigateBack();
    }

    /**
     * Each sort choice sets Video's two static flags, which all Video instances share. The full
     * list is then sorted by Video's natural ordering, and the current query is reapplied so the
     * filtered view follows the new order. False is returned for every item.
     */
    private boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
                // Opens the sort submenu only
                return false;
            case R.id.menu_sort_by_title_az:
                Video.sortByDate = 0;
                Video.sortDescending = 0;
                break;
            case R.id.menu_sort_by_title_za:
                Video.sortByDate = 0;
                Video.sortDescending = 1;
                break;
            case R.id.menu_sort_by_time_asc:
                Video.sortByDate = 1;
                Video.sortDescending = 0;
                break;
            case R.id.menu_sort_by_time_desc:
                Video.sortByDate = 1;
                Video.sortDescending = 1;
                break;
        }
        Collections.sort(videos);
        videoAdapter.getFilter().filter(searchView.getQuery());
        return false;
    }

    private void pickVideoFile(View v) {
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Request code 12 is the one onActivityResult checks.
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_music)), 12);
    }

    private void openVideo(Video video) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.layout_main, VideoCutterFragment.newInstance(video.title, video.path));
        transaction.addToBackStack(null);
        transaction.commit();
        AdHelper.showInterstitialIfDue();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other requests and cancelled picks are ignored.
        if (requestCode != 12 || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null || data.getData() == null || data.getData().getPath() == null) {
            Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The resolver is asked for a storage path first. An empty answer means a local copy is
        // made through getCachedFilePath, and if either call throws, videoPath stays null.
        String videoPath = null;
        try {
            String uriPath = data.getData().getPath();
            if (!UriPathResolver.toStoragePath(uriPath).equals("")) {
                videoPath = UriPathResolver.toStoragePath(uriPath);
            } else {
                videoPath = UriPathResolver.getCachedFilePath(requireContext(), data.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception from here on, including one from the title fallback in the inner catch,
        // ends in the outer catch. That catch shows the unsupported-file toast instead of opening
        // the cutter.
        try {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            String title;
            // If metadata can't be read or has no title, the title falls back to the file name
            // after the last "/". For example, "/storage/x/clip.mp4" gives "clip.mp4". A path
            // with no "/" is used whole.
            try {
                metadataRetriever.setDataSource(videoPath);
                title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                if (title == null) title = videoPath.substring(videoPath.lastIndexOf("/") + 1);
                // The retriever is released on both the success path and the failure path.
                metadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
                metadataRetriever.release();
                title = videoPath.substring(videoPath.lastIndexOf("/") + 1);
            }
            // Added on top and put on the back stack, so back returns to this list.
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.layout_main, VideoCutterFragment.newInstance(title, videoPath));
            transaction.addToBackStack(null);
            transaction.commit();
        } catch (Exception e) {
            Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Loads the videos off the UI thread; the result is appended, the spinner is hidden and the
     * pick button is shown.
     */
    private class LoadVideosTask extends AsyncTask<Void, Void, List<Video>> {
        @Override
        protected List<Video> doInBackground(Void... params) {
            return MediaHelper.loadVideos(getContext());
        }

        @Override
        protected void onPostExecute(List<Video> allVideos) {
            super.onPostExecute(allVideos);
            // The list shared with the adapter changes only here, on the UI thread.
            videos.addAll(allVideos);
            progressBar.setVisibility(View.GONE);
            videoAdapter.notifyDataSetChanged();
            pickFab.show();
        }
    }
}
