/*
 * Lets the user pick an audio track, preview it, trim it to a start–end window and hand the result
 * to a listener. When the view is created, the device's tracks load in the background into a list
 * shared with the adapter. A tapped row, or a file chosen in the system picker, goes to playMusic,
 * which resets the range to the whole track and starts the MediaPlayer. The range bar and the four
 * step buttons keep startTime and endTime (milliseconds) in step with the labels, and a handler
 * task pauses playback at endTime. Confirming either passes the original path on or runs FFmpeg on
 * a worker thread to write the trimmed clip, then navigates back.
 */
package com.bramerel.videomaker.app.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.videomaker.app.filter.MediaFile;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.UriPathResolver;
import com.bramerel.videomaker.app.ui.adapters.MusicAdapter;
import com.bramerel.videomaker.app.view.RangeSeekBar;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicSelectFragment extends BackNavFragment implements MusicAdapter.OnMusicClickListener, View.OnClickListener {

    private SearchView searchView;
    private ProgressBar progressBar;
    private MusicAdapter musicAdapter;
    /**
     * Backing list handed to MusicAdapter; it starts empty and is filled once by
     * LoadMusicTask.onPostExecute on the UI thread.
     */
    private List<MediaFile> musicList;
    private View playingLayout;
    private TextView musicTitleView;
    private ImageView playPauseButton;
    private RangeSeekBar<Integer> rangeSeekBar;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView durationView;

    /**
     * Created in onViewCreated and released in onDestroy; every playback method assumes it exists,
     * so none of them may run before the view is created.
     */
    private MediaPlayer mediaPlayer;

    private MusicSelectListener selectListener;

    /**
     * Selected window in milliseconds, the unit MediaPlayer.seekTo uses; the code keeps 0 <=
     * startTime <= endTime <= maxDuration.
     */
    private int startTime;
    private int endTime;
    /**
     * Track length reported by MediaHelper.getAudioDuration, used as the upper bound of the range
     * bar and of endTime.
     */
    private int maxDuration;

    private final Handler handler = new Handler();
    /**
     * Polls the play position every 500 ms while a preview runs, so playback can stop at the
     * chosen end instead of running to the end of the file.
     */
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer.getCurrentPosition() >= endTime) {
                pausePlayback();
                // Marks that the window was played through, so the next startPlayback rewinds to
                // startTime instead of resuming from endTime.
                playbackEnded = true;
                handler.removeCallbacks(this);
            } else {
                handler.postDelayed(this, 500);
            }
        }
    };
    private ProgressDialog progressDialog;
    /**
     * Set by progressRunnable and cleared by playMusic and startPlayback; it decides whether
     * resuming seeks back to startTime and restarts polling.
     */
    private boolean playbackEnded = false;
    private MediaFile selectedMusic;
    /**
     * True after prepare fails or the player reports an error; while set, startPlayback and
     * cutAndSaveMusic refuse to act, and only a successful playMusic clears it.
     */
    private boolean playerError = false;

    /**
     * The listener is kept in a field and is what cutAndSaveMusic later calls with the chosen path
     * and title.
     */
    public static MusicSelectFragment newInstance(MusicSelectListener selectListener) {
        MusicSelectFragment fragment = new MusicSelectFragment();
        fragment.selectListener = selectListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the temp directory that the FFmpeg output is written to, plus an empty .nomedia
        // file, the Android marker that keeps the media scanner from indexing the temporary clips.
        String musicDir = MediaHelper.getTempDirectory();
        File dir = new File(musicDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File noMediaFile = new File(musicDir, ".nomedia");
        if (!noMediaFile.exists()) {
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_music, container, false);
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before the player is released, because progressRunnable reads
        // mediaPlayer and must not fire on a released instance.
        handler.removeCallbacks(progressRunnable);

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }

        mediaPlayer.reset();
        mediaPlayer.release();
        super.onDestroy();
    }

    @Override
    public void onMusicClick(MediaFile music) {
        playMusic(music);
    }

    @Override
    public void onResume() {
        super.onResume();
        searchView.clearFocus();
    }

    @Override
    public void onPause() {
        // Pauses the preview when the fragment leaves the foreground; it does not resume on its
        // own in onResume.
        pausePlayback();
        super.onPause();
    }

    @Override
    public void navigateBack() {
        try {
            searchView.clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.navigateBack();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);

        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        // Both submitting and typing run the adapter's filter, so the list narrows on every
        // keystroke; returning false leaves the SearchView's default handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                musicAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                musicAdapter.getFilter().filter(newText);
                return false;
            }
        });

        progressBar = view.findViewById(R.id.progress_bar);

        musicList = new ArrayList<>();
        musicAdapter = new MusicAdapter(getContext(), musicList, this);
        RecyclerView rvMusic = view.findViewById(R.id.rv_music);
        rvMusic.setLayoutManager(new LinearLayoutManager(getContext()));
        rvMusic.setAdapter(musicAdapter);

        playingLayout = view.findViewById(R.id.layout_music_playing);
        musicTitleView = view.findViewById(R.id.music_title);
        playPauseButton = view.findViewById(R.id.btn_play_pause);
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);

        rangeSeekBar = view.findViewById(R.id.ranger_seek_bar);
        rangeSeekBar.setNotifyWhileDragging(true);
        rangeSeekBar.setOnRangeSeekBarChangeListener(this::onRangeChanged);

        startTimeView = view.findViewById(R.id.start_time);
        endTimeView = view.findViewById(R.id.end_time);
        durationView = view.findViewById(R.id.text_duration);

        view.findViewById(R.id.btn_select_music).setOnClickListener(this::onSelectMusicClicked);
        view.findViewById(R.id.btn_minus_start).setOnClickListener(this);
        view.findViewById(R.id.btn_minus_end).setOnClickListener(this);
        view.findViewById(R.id.btn_plus_start).setOnClickListener(this);
        view.findViewById(R.id.btn_plus_end).setOnClickListener(this);

        // Completion only resets the button icon; stopping at a custom end point is handled by
        // progressRunnable.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this::onPlaybackCompleted);

        // Runs on the thread pool executor so the track query does not wait behind other
        // AsyncTasks.
        new LoadMusicTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onBackClicked(View view) {
        navigateBack();
    }

    private boolean onMenuItemClicked(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_add) {
            Intent intent = new Intent();
            intent.setType("audio/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 11 is the one onActivityResult checks for the picked file.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_music)), 11);
        }
        return false;
    }

    /**
     * Switches the preview to a new track. Order matters: polling is stopped first so the old
     * runnable cannot pause the new track, and setupRange resets the window to the whole track
     * before prepare. The prepare call is synchronous, and on IOException the error flag blocks
     * later play and save.
     */
    void playMusic(MediaFile music) {
        if (TextUtils.isEmpty(music.path)) {
            return;
        }
        searchView.clearFocus();
        handler.removeCallbacks(progressRunnable);
        playbackEnded = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            playPauseButton.setImageResource(R.drawable.ic_play);
        }

        selectedMusic = music;
        if (playingLayout.getVisibility() != View.VISIBLE) {
            playingLayout.setVisibility(View.VISIBLE);
        }

        musicTitleView.setText(music.title);
        setupRange(music.path);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(music.path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // The error listener returns false, so MediaPlayer also calls the completion listener,
            // which resets the play icon.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlaybackError(mp, what, extra));
            playerError = false;
            playPauseButton.setImageResource(R.drawable.ic_pause);
            handler.postDelayed(progressRunnable, 500);
        } catch (IOException e) {
            playerError = true;
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void onPlayPauseClicked(View view) {
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    private void pausePlayback() {
        mediaPlayer.pause();
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    /**
     * Resumes the preview. It does nothing for an empty window; after the window has been played
     * through it seeks back to startTime and restarts polling, because progressRunnable stopped
     * rescheduling itself.
     */
    private void startPlayback() {
        if (playerError) {
            Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
            return;
        }

        if (endTime - startTime == 0) {
            return;
        }

        if (playbackEnded) {
            mediaPlayer.seekTo(startTime);
            playbackEnded = false;
            mediaPlayer.start();
            handler.postDelayed(progressRunnable, 500);
        } else {
            mediaPlayer.start();
        }
        playPauseButton.setImageResource(R.drawable.ic_pause);
    }

    /**
     * Resets the selection to the full track, for example 0 to 215000 ms, and updates the bar and
     * all three labels to match.
     */
    private void setupRange(String musicPath) {
        maxDuration = MediaHelper.getAudioDuration(musicPath);
        rangeSeekBar.setRangeValues(0, maxDuration);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSelectedMaxValue(maxDuration);

        startTime = 0;
        endTime = maxDuration;

        startTimeView.setText("00:00");
        endTimeView.setText(MediaHelper.formatDuration(maxDuration));
        durationView.setText(MediaHelper.formatDuration(maxDuration));
    }

    /**
     * Called while the bar is dragged. Unchanged values return early so repeated reports do not
     * pause and seek again. Otherwise playback pauses, the labels update and the player seeks to
     * the new start.
     */
    private void onRangeChanged(RangeSeekBar bar, Integer min, Integer max) {
        if (startTime == min && endTime == max) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        startTime = min;
        endTime = max;
        startTimeView.setText(MediaHelper.formatDuration(startTime));
        endTimeView.setText(MediaHelper.formatDuration(endTime));
        durationView.setText(MediaHelper.formatDuration(endTime - startTime));
        mediaPlayer.seekTo(startTime);
        if (max - min == 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Steps one bound by one second and clamps it so the window stays valid; for example,
     * startTime 500 minus 1000 gives -500, which clamps to 0. Playback is paused first, and the
     * player ends up at startTime.
     */
    @Override
    public void onClick(View v) {
        if (mediaPlayer.isPlaying()) {
            pausePlayback();
        }
        switch (v.getId()) {
            case R.id.btn_minus_start:
                startTime -= 1000;
                if (startTime < 0) {
                    startTime = 0;
                }
                rangeSeekBar.setSelectedMinValue(startTime);
                startTimeView.setText(MediaHelper.formatDuration(startTime));
                mediaPlayer.seekTo(startTime);
                break;

            case R.id.btn_plus_start:
                startTime += 1000;
                // Caps the start at the end so the window never goes negative; a result equal to
                // endTime gives the zero-length warning below.
                if (startTime > endTime) {
                    startTime = endTime;
                }
                rangeSeekBar.setSelectedMinValue(startTime);
                startTimeView.setText(MediaHelper.formatDuration(startTime));
                mediaPlayer.seekTo(startTime);
                break;

            case R.id.btn_minus_end:
                // Moves endTime one second later, no further than maxDuration.
                endTime += 1000;
                if (endTime > maxDuration) {
                    endTime = maxDuration;
                }
                rangeSeekBar.setSelectedMaxValue(endTime);
                endTimeView.setText(MediaHelper.formatDuration(endTime));
                break;

            case R.id.btn_plus_end:
                // Moves endTime one second earlier, no earlier than startTime.
                endTime -= 1000;
                if (endTime < startTime) {
                    endTime = startTime;
                }
                rangeSeekBar.setSelectedMaxValue(endTime);
                endTimeView.setText(MediaHelper.formatDuration(endTime));
                break;
        }
        durationView.setText(MediaHelper.formatDuration(endTime - startTime));
        mediaPlayer.seekTo(startTime);
        if (endTime - startTime == 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
        }
    }

    private void onSelectMusicClicked(View view) {
        cutAndSaveMusic();
    }

    /**
     * Validates the window, then either reuses the file as is or cuts it with FFmpeg into the temp
     * directory and reports the new path.
     */
    private void cutAndSaveMusic() {
        if (playerError) {
            Toast.makeText(requireContext(), R.string.msg_music_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (endTime - startTime <= 0) {
            Toast.makeText(requireContext(), R.string.msg_music_duration_equal_0, Toast.LENGTH_SHORT).show();
            return;
        }
        pausePlayback();

        // Whole-track case: when the window length equals the player's own duration, the file is
        // passed on uncut, and no dialog or FFmpeg run is started.
        if (endTime - startTime == mediaPlayer.getDuration()) {
            selectListener.onMusicCreated(selectedMusic.path, selectedMusic.title);
            navigateBack();
            return;
        }

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.progress_dialog_saving));
        progressDialog.setCancelable(false);
        progressDialog.show();

        String musicPath = selectedMusic.path;

        // A file name without an extension is written as MP3.
        int dot = musicPath.lastIndexOf(".");
        // The dot only counts if it falls after the last slash; for "/music/song.m4a" the
        // extension is ".m4a", so the output is temp_music.m4a.
        String musicExt = dot > musicPath.lastIndexOf("/") ? musicPath.substring(dot) : ".mp3";
        boolean isFlacFormat = musicPath.endsWith(".flac");

        // The output always has the same name, so each save overwrites the previous clip; "-y" in
        // the arguments lets FFmpeg replace it.
        String outPath = MediaHelper.getTempDirectory() + File.separator + "temp_music" + (isFlacFormat ? ".mp3" : musicExt);

        final String[] args;

        // FFmpeg receives whole seconds by integer division; start 12300 and end 95500 give "-ss
        // 12" and "-t 83", so fractions of a second are dropped from both.
        int duration = (endTime - startTime) / 1000;

        // FLAC is re-encoded to MP3, other formats are cut without re-encoding
        if (isFlacFormat) {
            args = new String[]{"-i", selectedMusic.path, "-ss", "" + startTime / 1000,
                    "-t", "" + duration,
                    "-b:a", "320k", "-ar", "44100", "-y", outPath};
        } else {
            args = new String[]{"-i", selectedMusic.path, "-ss", "" + startTime / 1000,
                    "-t", "" + duration,
                    "-c", "copy", "-y", outPath};
        }

        // FFmpeg.execute blocks until it finishes, so it runs on a separate thread; a return code
        // of 0 means success.
        new Thread() {
            @Override
            public void run() {
                if (FFmpeg.execute(args) == 0) {
                    progressDialog.dismiss();
                    getActivity().runOnUiThread(() -> {
                        selectListener.onMusicCreated(outPath, selectedMusic.title);
                    });
                    navigateBack();
                } else {
                    progressDialog.dismiss();
                    getActivity().runOnUiThread(() -> {
                        Toast.makeText(getContext(), R.string.msg_save_music_error, Toast.LENGTH_SHORT).show();
                    });
                }
            }
        }.start();
    }

    private void onPlaybackCompleted(MediaPlayer mediaPlayer) {
        playPauseButton.setImageResource(R.drawable.ic_play);
    }

    private boolean onPlaybackError(MediaPlayer mediaPlayer, int what, int extra) {
        playerError = true;
        Toast.makeText(requireContext(), R.string.msg_cannot_play_music, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the file picked through the chooser started in onMenuItemClicked, matched by
        // request code 11.
        if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null && data.getData().getPath() != null) {
                String filePath;
                try {
                    String uriPath = data.getData().getPath();
                    // A URI path that maps to a storage path is used directly; an empty result
                    // means the content is read through getCachedFilePath instead.
                    if (!UriPathResolver.toStoragePath(uriPath).equals("")) {
                        filePath = UriPathResolver.toStoragePath(uriPath);
                    } else {
                        filePath = UriPathResolver.getCachedFilePath(requireContext(), data.getData());
                    }
                } catch (Exception e) {
                    filePath = null;
                    e.printStackTrace();
                }

                try {
                    // Picked files with these extensions, or with no resolvable path, are rejected
                    // before any playback is tried.
                    if (filePath == null
                            || filePath.endsWith(".ac3")
                            || filePath.endsWith(".amr")
                            || filePath.endsWith(".ape")
                            || filePath.endsWith(".mp4")
                            || filePath.endsWith(".avi")
                            || filePath.endsWith(".flv")
                            || filePath.endsWith(".3gp")
                            || filePath.endsWith(".mkv")) {
                        Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    String musicTitle;
                    int duration;
                    try {
                        retriever.setDataSource(filePath);
                        musicTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        // With no title tag, the file name after the last slash is used, for
                        // example "clip.mp3" for "/sdcard/Music/clip.mp3".
                        if (musicTitle == null) musicTitle = filePath.substring(filePath.lastIndexOf("/") + 1);
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                        retriever.release();
                        musicTitle = filePath.substring(filePath.lastIndexOf("/") + 1);
                        // If the metadata cannot be read, the track keeps its file name and gets
                        // duration 0, and playMusic still tries to play it.
                        duration = 0;
                    }
                    playMusic(new MediaFile(-1L, musicTitle, filePath, duration));
                } catch (Exception ex) {
                    Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(requireContext(), getString(R.string.msg_not_support_this_file), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Queries the device's audio tracks off the UI thread and hands them to the adapter once
     * loading finishes.
     */
    private class LoadMusicTask extends AsyncTask<Void, Void, List<MediaFile>> {

        @Override
        protected List<MediaFile> doInBackground(Void... voids) {
            // Reads the tracks off the UI thread. The list shared with the adapter is filled and
            // the adapter refreshed only afterwards, on the UI thread.
            return MediaHelper.loadAudioTracks(getContext());
        }

        @Override
        protected void onPostExecute(List<MediaFile> tracks) {
            super.onPostExecute(tracks);
            // Runs on the UI thread, so changing the adapter's list here and then calling
            // notifyDataSetChanged keeps the RecyclerView consistent.
            musicList.addAll(tracks);
            progressBar.setVisibility(View.GONE);
            musicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives either the original track path or the path of the trimmed temp file, together with
     * the track title.
     */
    public interface MusicSelectListener {
        void onMusicCreated(String musicPath, String musicName);
    }
}
