package com.bramerel.videomaker.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The play/pause overlay of a {@link MyVideoView_Old}: a tap anywhere on it starts or pauses the
 * video, and the icon in its middle shows what a tap will do.
 */
public class VideoControllerView extends FrameLayout {
    private final ImageView pausePlayIcon;
    private MyVideoView_Old videoView;

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pausePlayIcon = new ImageView(context);
        addView(pausePlayIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(this::togglePlayback);
    }

    public void setVideoView(MyVideoView_Old videoView) {
        this.videoView = videoView;
        updatePausePlay();
    }

    /** Shows the pause icon while the video plays, the play icon otherwise. */
    public void updatePausePlay() {
        pausePlayIcon.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    private void togglePlayback(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePausePlay();
    }
}
