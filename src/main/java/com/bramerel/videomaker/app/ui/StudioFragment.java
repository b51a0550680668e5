/*
 * Shows the saved videos from an activity-scoped VideoViewModel and offers play, open-with, share,
 * info and delete for each. The list observes the view model's LiveData with the view's lifecycle,
 * so each change to the stored videos is submitted to the diffing adapter. The adapter calls
 * onPlay for a tap and onMore for the action menu, and each menu action dismisses the menu after
 * starting its work. Deleting goes through a confirmation dialog, then keeps the file, the
 * database row and the media store in step.
 */
package com.bramerel.videomaker.app.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoViewModel;
import com.bramerel.videomaker.app.exo.ExoPlayerActivity;
import com.bramerel.videomaker.app.media.FileUriHelper;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.ui.adapters.VideoListAdapter;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.util.List;

public class StudioFragment extends BackNavFragment implements VideoListAdapter.VideoActionListener {
    private VideoViewModel viewModel;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_studio, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClick);
        progressBar = view.findViewById(R.id.progress_bar);
        VideoListAdapter adapter = new VideoListAdapter(getContext(), new VideoListAdapter.VideoDiffCallback(), this);
        RecyclerView videoList = view.findViewById(R.id.rv_videos);
        videoList.setLayoutManager(new LinearLayoutManager(getContext()));
        videoList.setAdapter(adapter);
        // Scoped to the activity, so other fragments of the same activity get the same instance.
        // Observing with getViewLifecycleOwner stops updates once this view is destroyed.
        viewModel = new ViewModelProvider(requireActivity()).get(VideoViewModel.class);
        viewModel.getAllVideos().observe(getViewLifecycleOwner(), videos -> updateList(adapter, videos));
    }

    private void onBackClick(View v) {
        navigateBack();
    }

    /**
     * The spinner is hidden as soon as the first list arrives, even an empty one.
     */
    private void updateList(VideoListAdapter adapter, List videos) {
        adapter.submitList(videos);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPlay(Video video) {
        // A stored entry whose file is gone shows a toast instead of opening the player.
        if (!new File(video.path).exists()) {
            Toast.makeText(getContext(), R.string.msg_video_not_exist,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Path and title travel as extras named VIDEO_PATH and VIDEO_TITLE.
        Intent intent = new Intent(requireActivity(), ExoPlayerActivity.class);
        intent.putExtra("VIDEO_PATH", video.path);
        intent.putExtra("VIDEO_TITLE", video.title);
        startActivity(intent);
    }

    @Override
    public void onMore(Video video) {
        // Inflated with a null parent because the dialog supplies the container; the listeners are
        // set after show, and each captures the video and the dialog.
        View dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_video_action, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(dialogView);
        Dialog dialog = builder.create();
        dialog.show();
        dialogView.findViewById(R.id.btn_open_with).setOnClickListener(v -> onOpenWithClick(video, dialog, v));
        dialogView.findViewById(R.id.btn_delete).setOnClickListener(v -> onDeleteClick(video, dialog, v));
        dialogView.findViewById(R.id.btn_share).setOnClickListener(v -> onShareClick(video, dialog, v));
        dialogView.findViewById(R.id.btn_info).setOnClickListener(v -> onInfoClick(video, dialog, v));
    }

    private void onOpenWithClick(Video video, Dialog dialog, View v) {
        openWith(video);
        dialog.dismiss();
    }

    private void onDeleteClick(Video video, Dialog dialog, View v) {
        showDeleteDialog(video);
        dialog.dismiss();
    }

    private void onShareClick(Video video, Dialog dialog, View v) {
        MediaHelper.shareVideo(getContext(), video.path);
        dialog.dismiss();
    }

    private void onInfoClick(Video video, Dialog dialog, View v) {
        showInfoDialog(video);
        dialog.dismiss();
    }

    private void showDeleteDialog(Video video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.AlertDialogStyle);
        builder.setMessage(R.string.msg_delete_video);
        builder.setPositiveButton(R.string.delete, (dialog, which) -> deleteVideo(video, dialog, which));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    /**
     * Three outcomes. If the file exists and is deleted, the row and the media store entry are
     * removed. If the file exists but deleting fails, the row stays and a failure toast shows. If
     * the file is already gone, only the row is removed and success is reported.
     */
    private void deleteVideo(Video video, DialogInterface dialog, int which) {
        File file = new File(video.path);
        if (file.exists()) {
            if (file.delete()) {
                viewModel.delete(video);
                MediaHelper.removeVideoFromMediaStore(getContext(), video.path);
                Toast.makeText(requireActivity(), R.string.msg_delete_video_success,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(requireActivity(), R.string.msg_delete_video_fail,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            viewModel.delete(video);
            Toast.makeText(requireActivity(), R.string.msg_delete_video_success,
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void showInfoDialog(Video video) {
        // Title, formatted duration and path are separated by blank lines.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
        builder.setTitle(R.string.info);
        builder.setMessage(getString(R.string.title) + ": " + video.title + "\n\n"
                + getString(R.string.duration) + ": " + MediaHelper.formatDuration(video.duration) + "\n\n"
                + getString(R.string.path) + ": " + video.path);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    private void openWith(Video video) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The file is wrapped in a shareable URI, and the read grant lets the receiving app open
        // it.
        intent.setDataAndType(FileUriHelper.getShareUri(getContext(), new File(video.path)), "video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }
}
