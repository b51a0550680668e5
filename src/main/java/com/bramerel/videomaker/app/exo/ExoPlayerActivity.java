/*
 * Checks the path extra, builds the screen and starts playback through the shared PlayerManager,
 * using this activity's hashCode as the key. onPause and onDestroy pass the same key to pause and
 * then release that player, so every call must use this instance's hashCode.
 */
package com.bramerel.videomaker.app.exo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;

/**
 * Plays the video file given as extra VIDEO_PATH, titled VIDEO_TITLE. The title bar shows and
 * hides with the player's controller.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("VIDEO_PATH");
        // A missing extra or a file that no longer exists closes the activity before any layout is
        // inflated or any player is started.
        if (path == null || !new File(path).exists()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_exo_player);
        View titleBar = findViewById(R.id.title_bar);
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("VIDEO_TITLE"));
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        ExoPlayerView playerView = findViewById(R.id.player_view);
        playerView.setOnControllerVisibilityListener(
                visible -> titleBar.setVisibility(visible ? View.VISIBLE : View.GONE));
        // The media source is built from a file URI of the path that was just checked.
        PlayerManager.getInstance().startPlayer(hashCode(), this, playerView, 0, true, 0L,
                PlayerManager.buildMediaSource(this, Uri.fromFile(new File(path))));
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().pausePlayer(hashCode());
    }

    @Override
    protected void onDestroy() {
        // This releases the player started under this key in onCreate; onPause only pauses it.
        PlayerManager.getInstance().releasePlayer(hashCode());
        super.onDestroy();
    }
}
