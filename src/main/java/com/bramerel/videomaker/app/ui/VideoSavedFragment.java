/*
 * Result screen shown after a video is saved. It reads the file path and title from its arguments,
 * shows a thumbnail, and offers buttons to play the video or share it to a fixed app or any app.
 * Going back, whether by the toolbar arrow or the system back key (both reach navigateBack), may
 * show an interstitial before popping. The toolbar's home item instead clears the temp folder and
 * returns straight to the home screen.
 */
package com.bramerel.videomaker.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bramerel.videomaker.app.exo.ExoPlayerActivity;
import com.bramerel.videomaker.app.media.AdHelper;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;

public class VideoSavedFragment extends BackNavFragment implements View.OnClickListener {

    private String videoPath;
    private String videoTitle;

    private void onNavigationClick(View view) {
        navigateBack();
    }

    /**
     * Popping to "Home" with flag 0 removes every entry above home and keeps home itself.
     * Returning false reports the menu click as not consumed.
     */
    private boolean onMenuItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_home) {
            MediaHelper.clearTempFolder();
            requireActivity().getSupportFragmentManager().popBackStack("Home", 0);
            AdHelper.showInterstitialIfDue();
        }
        return false;
    }

    /**
     * Values are stored in the arguments bundle so that they survive the fragment being recreated.
     */
    public static VideoSavedFragment newInstance(String videoPath, String videoTitle) {
        Bundle args = new Bundle();
        args.putString("VIDEO_PATH", videoPath);
        args.putString("VIDEO_TITLE", videoTitle);
        VideoSavedFragment fragment = new VideoSavedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_saved, container, false);
    }

    @Override
    public void navigateBack() {
        // The ad check comes before the pop, while this screen is still the top of the back stack.
        AdHelper.showInterstitialIfDue();
        super.navigateBack();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this::onNavigationClick);
        toolbar.setOnMenuItemClickListener(this::onMenuItemSelected);

        // Without arguments, videoPath and videoTitle stay null and no thumbnail is loaded.
        if (getArguments() != null) {
            videoPath = getArguments().getString("VIDEO_PATH");
            videoTitle = getArguments().getString("VIDEO_TITLE");

            ImageView thumbImageView = view.findViewById(R.id.video_thumbnail);
            // Glide decodes a frame of the local video file to use as the thumbnail.
            Glide.with(getContext()).load(new File(videoPath)).into(thumbImageView);
        }

        view.findViewById(R.id.btn_play).setOnClickListener(this);
        view.findViewById(R.id.btn_youtube).setOnClickListener(this);
        view.findViewById(R.id.btn_facebook).setOnClickListener(this);
        view.findViewById(R.id.btn_messenger).setOnClickListener(this);
        view.findViewById(R.id.btn_instagram).setOnClickListener(this);
        view.findViewById(R.id.btn_twitter).setOnClickListener(this);
        view.findViewById(R.id.btn_other).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_play:
                // The player gets the same extra keys that this fragment reads from its own
                // arguments.
                Intent playIntent = new Intent(requireActivity(), ExoPlayerActivity.class);
                playIntent.putExtra("VIDEO_PATH", videoPath);
                playIntent.putExtra("VIDEO_TITLE", videoTitle);
                startActivity(playIntent);
                break;
            case R.id.btn_youtube:
                // Each named button shares to one fixed app package, while btn_other uses
                // shareVideo with no package.
                MediaHelper.shareVideoToPackage(getContext(), videoPath, "com.google.android.youtube");
                break;
            case R.id.btn_facebook:
                MediaHelper.shareVideoToPackage(getContext(), videoPath, "com.facebook.katana");
                break;
            case R.id.btn_messenger:
                MediaHelper.shareVideoToPackage(getContext(), videoPath, "com.facebook.orca");
                break;
            case R.id.btn_instagram:
                MediaHelper.shareVideoToPackage(getContext(), videoPath, "com.instagram.android");
                break;
            case R.id.btn_twitter:
                MediaHelper.shareVideoToPackage(getContext(), videoPath, "com.twitter.android");
                break;
            case R.id.btn_other:
                MediaHelper.shareVideo(getContext(), videoPath);
                break;
        }
    }
}
