/*
 * Opens the video player activity on a generated clip, passing its path and title as extras. It
 * then checks how the activity uses the PlayerManager singleton, which holds players under integer
 * keys. The activity's player sits under its hashCode, so setPlaybackParameters for that key
 * succeeds while the activity lives and fails once it is destroyed. A player started directly
 * under another key has to be released by the test, because the singleton outlives it.
 */
package com.bramerel.videomaker.app.exo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.bramerel.videomaker.app.TestVideos;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static ActivityController<ExoPlayerActivity> open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("VIDEO_PATH", path).putExtra("VIDEO_TITLE", "clip");
        return Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup();
    }

    @Test
    public void playsTheVideoAndReleasesItsPlayer() throws Exception {
        File video = TestVideos.make(new File(folder.getRoot(), "clip.mp4"), 1);
        ActivityController<ExoPlayerActivity> controller = open(video.getPath());
        ExoPlayerActivity activity = controller.get();
        int key = activity.hashCode();

        assertFalse(activity.isFinishing());
        assertEquals("clip", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(PlayerManager.getInstance().setPlaybackParameters(key, 1f, 1f));

        // Running the lifecycle through pause, stop and destroy is what drops the player held
        // under this key.
        controller.pause().stop().destroy();
        assertFalse(PlayerManager.getInstance().setPlaybackParameters(key, 1f, 1f));
    }

    @Test
    public void aNewPlayerStartsAtTheRequestedPosition() throws Exception {
        File video = TestVideos.make(new File(folder.getRoot(), "clip.mp4"), 2);
        ExoPlayerActivity activity = open(video.getPath()).get();
        // Key -1 keeps this player apart from any activity's player; the requested start of 1500
        // ms must be the reported position.
        SimpleExoPlayer player = PlayerManager.getInstance().startPlayer(-1, activity,
                activity.findViewById(R.id.player_view), 0, false, 1500L,
                PlayerManager.buildMediaSource(activity, Uri.fromFile(video)));
        assertEquals(1500, player.getCurrentPosition());
        // Releasing -1 stops this player from leaking into later tests through the singleton.
        PlayerManager.getInstance().releasePlayer(-1);
    }

    @Test
    public void aMissingFileClosesThePlayer() {
        // With no file at the path, the activity finishes during setup.
        assertTrue(open("/nowhere/clip.mp4").get().isFinishing());
    }
}
