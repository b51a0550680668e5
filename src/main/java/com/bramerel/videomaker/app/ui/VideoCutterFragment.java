/*
 * Lets the user pick a range of one video with the two handles of a timeline and saves that range
 * as a new file. newInstance packs the title and path into arguments, and onViewCreated reads
 * them, works out the source resolution, creates a main-thread Handler and then wires up the video
 * view, toolbar and timeline. Moving a handle pauses playback and seeks to it. The Save menu item
 * turns the handle positions into whole seconds, asks for a name, and runs an FFmpeg stream copy
 * on a background thread. That thread fills outputName and outputPath and posts success or failure
 * back through the handler, where the clip is recorded and a saved screen is shown.
 */
package com.bramerel.videomaker.app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoRepository;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.view.MyVideoView_Old;
import com.bramerel.videomaker.app.view.VideoControllerView;
import com.bramerel.videomaker.app.view.VideoTimelineView;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Also a Runnable: run() pauses playback and then seeks back to the left handle.
 */
public class VideoCutterFragment extends BackNavFragment implements Runnable {

    // const & static fields
    private static final String VIDEO_TITLE = "VIDEO_TITLE";
    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String VIDEO_PATH = "VIDEO_PATH";

    private String title;
    private String videoPath;

    private MyVideoView_Old videoView;
    private VideoTimelineView timelineView;
    private VideoControllerView controllerView;

    private Thread saveThread;
    private ProgressDialog progressDialog;

    /**
     * Created in onViewCreated on the main thread, so work posted from the save thread runs on the
     * UI thread.
     */
    private Handler handler;

    /**
     * Both set during a save and read later by onSaveSuccess, so they carry the result from the
     * worker thread to the posted callback.
     */
    private String outputPath;
    private String outputName;

    /**
     * Resolution of the source video, stored on the saved clip's record, since stream copy keeps
     * the same frame size.
     */
    private String resolution;

    public VideoCutterFragment() {
        saveThread = null;

        handler = null;
    }

    private void setupVideoView(View rootView) {
        videoView = rootView.findViewById(R.id.video_view);
        // The foreground view is also the controller found below, so the play/pause overlay and
        // the controller are one view.
        videoView.setDependentView(rootView.findViewById(R.id.foreground_video));

        videoView.setVideoPath(videoPath);

        videoView.setMediaListener(new MyVideoView_Old.MediaListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long progress) {

            }

            @Override
            public void onComplete() {

            }
        });

        // The first frame is prepared only after the player reports ready; see onVideoPrepared.
        videoView.setOnPreparedListener(this::onVideoPrepared);

        controllerView = rootView.findViewById(R.id.foreground_video);
        controllerView.setVideoView(videoView);
    }

    private void setupToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(this::onBackClicked);
        toolbar.setOnMenuItemClickListener(this::onMenuItemClicked);
    }

    private void setupTimeline(View rootView) {
        timelineView = rootView.findViewById(R.id.video_timeline);
        // Cleared before the path is set so the handles and thumbnails start fresh for this video.
        timelineView.reset();

        timelineView.setVideoPath(videoPath);

        timelineView.setOnProgressChangeListener(this::onProgressChanged);
    }

    private void onBackClicked(View view) {
        navigateBack();
    }

    /*
    menu listener
     */
    private boolean onMenuItemClicked(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.menu_save) { // save
            // Playback is paused first so the controller's play/pause icon matches while the
            // dialog is open.
            videoView.pause();
            controllerView.updatePausePlay();

            // Handle progress times video length (in milliseconds, as seekToLeftHandle also uses
            // it) divided by 1000 and rounded gives whole seconds. Example: left 0.25 and right
            // 0.5 of a 10000 ms video give 2.5 s rounded to 3, and 5, so durationS is 2.
            final int startTimeS = Math.round(timelineView.getLeftProgress() * timelineView.getVideoLength() / 1000f);
            final int endTimeS = Math.round(timelineView.getRightProgress() * timelineView.getVideoLength() / 1000f);
            final int durationS = endTimeS - startTimeS;

            // Rounding can merge close handles: left 0.10 and right 0.14 of 10000 ms both round to
            // 1 s, giving 0 and only a toast.
            if (durationS <= 0) {
                Toast.makeText(getContext(), getString(R.string.msg_video_duration_is_zero), Toast.LENGTH_LONG).show();
            } else {
                showSaveDialog(startTimeS, durationS);
            }

            return true;
        }

        return false;
    }

    private void onProgressChanged(boolean leftChanged, long progress) {
        // A handle drag stops playback so the shown frame stays on the handle position.
        if (videoView.isPlaying()) {
            videoView.pause();
            controllerView.updatePausePlay();
        }

        // progress is used as a millisecond position and narrowed to int for seekTo.
        videoView.seekTo((int) progress);
    }

    private void onVideoPrepared(MediaPlayer mediaPlayer) {
        // The handle listener is switched off around the start/pause pair and switched back on
        // afterwards, so whatever it gates is not fired by this pair.
        videoView.setHandleListener(false);
        videoView.start();
        videoView.pause();
        videoView.setHandleListener(true);
    }

    private void onSaveNameConfirmed(EditText editText, int startTimeS, int durationS, DialogInterface dialogInterface, int which) {
        // The name is trimmed, so a name of only spaces counts as empty; the dialog closes either
        // way, and an empty name just shows a toast and saves nothing.
        final String videoName = editText.getText().toString().trim();

        if (TextUtils.isEmpty(videoName)) {
            Toast.makeText(getActivity(), getString(R.string.msg_title_empty), Toast.LENGTH_SHORT).show();
        } else {
            saveClip(videoName, startTimeS, durationS);
        }
    }

    @Override
    public void run() {
        videoView.pause();

        final Handler handler = new Handler();
        // The seek is posted rather than run at once, so it happens after the pause has been
        // handled on this thread's looper.
        handler.post(this::seekToLeftHandle);
    }

    private void seekToLeftHandle() {
        // Fraction times length gives milliseconds; for example 0.25 of 10000 ms seeks to 2500.
        videoView.seekTo((int) (timelineView.getLeftProgress() * timelineView.getVideoLength()));
    }

    public static VideoCutterFragment newInstance(String title, String videoPath) {
        VideoCutterFragment videoCutterFragment = new VideoCutterFragment();

        Bundle args = new Bundle();
        args.putString(VIDEO_TITLE, title);
        args.putString(VIDEO_PATH, videoPath);
        videoCutterFragment.setArguments(args);

        return videoCutterFragment;
    }

    private void showSaveDialog(int startTimeS, int durationS) {
        long millis = System.currentTimeMillis();

        // Default name from the current time in a fixed yyyyMMdd_HHmmss pattern; Locale.US keeps
        // the digits ASCII so the name is a plain file name.
        outputName = String.format("Video_%s", new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(millis));

        View contentView = View.inflate(getContext(), R.layout.dialog_edit, null);
        EditText editText = contentView.findViewById(R.id.edit_text);
        editText.setText(outputName);
        editText.setSelection(outputName.length());
        // selectAll overrides the cursor set just before, so typing replaces the whole default
        // name.
        editText.selectAll();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.save_video);
        alertDialogBuilder.setView(contentView);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, (dialogInterface, which) -> this.onSaveNameConfirmed(editText, startTimeS, durationS, dialogInterface, which));
        alertDialogBuilder.setNegativeButton(android.R.string.cancel, null);

        Dialog dialog = alertDialogBuilder.create();
        // The window can be null before showing; if present, the keyboard opens at once for
        // editing the name.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    private void saveClip(String videoName, int startTimeS, int durationS) {
        // The confirmed name replaces the default kept in outputName, and the save thread builds
        // the path from it.
        outputName = videoName;

        // a progress dialog
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.progress_dialog_saving));
        // Not cancelable, so the user cannot leave the screen while FFmpeg is writing.
        progressDialog.setCancelable(false);
        progressDialog.show();

        saveThread = new Thread() {
            @Override
            public void run() {
                // The extension, dot included, is taken from the source path, so the clip keeps
                // the source container format.
                final String extension = videoPath.substring(videoPath.lastIndexOf("."));
                outputPath = MediaHelper.getAppDirectory() + File.separator + outputName + extension;
                // The app directory is created if needed before FFmpeg writes into it.
                new File(MediaHelper.getAppDirectory()).mkdirs();

                // cut the video
                final String[] cmd = {"-ss", String.valueOf(startTimeS), "-i", videoPath, "-t", String.valueOf(durationS), "-c", "copy", outputPath};

                // results are handled on the handler's thread
                if (FFmpeg.execute(cmd) == 0) {
                    progressDialog.dismiss();
                    handler.post(() -> onSaveSuccess(durationS));
                } else {
                    progressDialog.dismiss();
                    handler.post(() -> onSaveError());
                }
            }

            private void onSaveSuccess(int duration) {
                // Duration is stored in milliseconds, for example 2 s becomes 2000.
                final Video video = new Video(
                        outputName,
                        outputPath,
                        duration * 1000,
                        resolution,
                        System.currentTimeMillis()
                );

                VideoRepository videoRepository = new VideoRepository(getActivity().getApplication());
                videoRepository.insert(video);

                MediaHelper.insertVideo(getContext(), video);

                // broadcast new media added
                getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(outputPath))));

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // add rather than replace keeps this fragment beneath the saved screen, so back
                // returns to the cutter.
                transaction.add(R.id.layout_main, VideoSavedFragment.newInstance(outputPath, outputName));
                transaction.addToBackStack(null);
                transaction.commit();
            }

            private void onSaveError() {
                showErrorDialog(getString(R.string.msg_save_video_error));
            }
        };

        saveThread.start();
    }

    private void showErrorDialog(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle);
        alertDialogBuilder.setTitle(R.string.error);
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setPositiveButton(android.R.string.ok, null);
        alertDialogBuilder.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_cutter, container, false);
    }

    @Override
    public void onDestroy() {
        // Only the reference is dropped and any open progress dialog is dismissed so it does not
        // outlive the screen.
        saveThread = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops playback and resyncs the controller's icon.
        videoView.pause();
        controllerView.updatePausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fields are read before the setup calls because setupVideoView and setupTimeline use
        // videoPath and setupToolbar uses title.
        title = getArguments().getString(VIDEO_TITLE);
        videoPath = getArguments().getString(VIDEO_PATH);
        resolution = MediaHelper.getVideoResolution(videoPath);

        handler = new Handler();

        setupVideoView(view);
        setupToolbar(view);
        setupTimeline(view);
    }

}
