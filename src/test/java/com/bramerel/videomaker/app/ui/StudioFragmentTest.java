/*
 * Robolectric tests of the saved-videos screen. A video row is stored through VideoRepository (in
 * the first test also as a real file and a media store row), the screen is added to the activity's
 * content view, and its list row, play intent and delete flow are checked. The database singleton
 * is closed and cleared after each test.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.videomaker.photoslideshow.musicvideo.R;
import com.bramerel.videomaker.app.db.AppDatabase;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoRepository;
import com.bramerel.videomaker.app.exo.ExoPlayerActivity;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.TestMediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StudioFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Both tests insert through VideoRepository, so the instance is expected to be open here;
        // clearing it keeps the closed instance out of the static field.
        AppDatabase.INSTANCE.close();
        AppDatabase.INSTANCE = null;
    }

    private RecyclerView openStudio(AppCompatActivity activity) {
        // Added straight into android.R.id.content and committed now; the wait for exactly one row
        // relies on each test storing a single video.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StudioFragment()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        Await.until("the saved video is listed", () -> list.getChildCount() == 1);
        return list;
    }

    /**
     * Counts every row in the video table, not only those matching a path, which is enough because
     * this test adds just one.
     */
    private static int mediaStoreRows(Application application) {
        try (Cursor cursor = application.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void savedVideoPlaysAndIsDeletedWithItsFileAndMediaStoreRow() throws Exception {
        TestMediaStore.install();
        File file = new File(Environment.getExternalStorageDirectory(), "VideoMaker/trip.mp4");
        file.getParentFile().mkdirs();
        // Three bytes are enough for the file to exist, which is all the delete check needs.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // A duration of 65,000 ms is expected to show as 01:05.
        Video video = new Video("trip", file.getPath(), 65_000, "1280x720", 1L);
        // The video goes into both the media store and the database, so the delete can be checked
        // against both.
        MediaHelper.insertVideo(application, video);
        new VideoRepository(application).insert(video);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RecyclerView list = openStudio(activity);
        android.view.View row = list.getChildAt(0);
        assertEquals("trip", ((android.widget.TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("01:05", ((android.widget.TextView) row.findViewById(R.id.duration)).getText().toString());
        assertEquals("1280x720", ((android.widget.TextView) row.findViewById(R.id.resolution)).getText().toString());

        row.performClick();
        // Tapping the row is expected to start the player with the file's path and title as
        // extras.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(file.getPath(), play.getStringExtra("VIDEO_PATH"));
        assertEquals("trip", play.getStringExtra("VIDEO_TITLE"));

        // Delete takes two steps: the row's menu dialog, then a confirmation dialog whose positive
        // button deletes.
        row.findViewById(R.id.btn_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The file, its media store row and the list row are all expected to be gone; the list
        // empties asynchronously, so it is awaited.
        assertFalse(file.exists());
        assertEquals(0, mediaStoreRows(application));
        assertEquals("Video deleted", ShadowToast.getTextOfLatestToast());
        Await.until("the row is gone", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void tapOnAVideoWhoseFileIsGoneSaysSo() {
        // The row points at a path with no file behind it, and no media store is installed.
        new VideoRepository(application).insert(new Video("gone", "/nowhere/gone.mp4", 1000, "", 1L));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        openStudio(activity).getChildAt(0).performClick();

        assertEquals("This video no longer exists", ShadowToast.getTextOfLatestToast());
        // Only a toast is expected; no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
