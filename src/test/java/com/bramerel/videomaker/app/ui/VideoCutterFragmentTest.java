/*
 * Robolectric tests that drive the video cutter screen from picking a video to saving a clip. Each
 * test makes a real short MP4 through TestVideos and registers its duration with the shadow
 * metadata retriever. It then opens the cutter, either by tapping the video in the list or by
 * adding the fragment directly, and works it through timeline drags, the toolbar Save action and
 * the name dialog. The full-path test checks the written clip three ways: its length with ffprobe,
 * its row through VideoViewModel, and its media store entry.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.TestVideos;
import com.bramerel.videomaker.app.db.AppDatabase;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoViewModel;
import com.bramerel.videomaker.app.media.TestMediaStore;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCutterFragmentTest {
    private final Application application = RuntimeEnvironment.getApplication();

    /**
     * Closes the shared database after every test and sets the static field back to null, so no
     * later code reaches a closed instance through it.
     */
    @After
    public void closeDatabase() {
        if (AppDatabase.INSTANCE != null) {
            AppDatabase.INSTANCE.close();
            AppDatabase.INSTANCE = null;
        }
    }

    /** A real 5 s video, its name with a space, the media store lists, whose length the metadata reader knows. */
    private static String makeVideo() throws Exception {
        // The file name contains a space, so the cutter's save path has to cope with it from the
        // source side too.
        String path = TestVideos.make(new File(Environment.getExternalStorageDirectory(), "DCIM/my beach.mp4"), 5).getPath();
        // The shadow retriever answers only for paths registered here. Registering 5000 ms makes
        // the cutter see a 5 s video, and the timeline positions asserted below follow from that
        // length.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        return path;
    }

    /**
     * findFragmentById gives the fragment most recently added to the main container, which is the
     * screen shown on top.
     */
    private static Fragment top(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    /**
     * Adds the cutter over the video list with commitNow, so its view exists as soon as this
     * returns; "beach" is the title it is given.
     */
    private static Fragment openCutter(String path) {
        AppCompatActivity activity = SelectVideoFragmentTest.openVideoList();
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main, VideoCutterFragment.newInstance("beach", path)).commitNow();
        return top(activity);
    }

    /** Taps Save and answers the name dialog; returns that dialog. */
    private static AlertDialog saveAs(Fragment cutter, String name) {
        ((Toolbar) cutter.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Tapping Save must have opened the name dialog, which is taken here as the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_text)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main thread before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Down, move and up share one timestamp and y = 10, so the whole jump from fromX to toX
     * arrives as a single move.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    /**
     * Runs ffprobe from the host PATH. With these flags its first output line is the bare
     * container duration in seconds, for example "2.000000".
     */
    private static double probeSeconds(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).start();
        try (BufferedReader output = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            return Double.parseDouble(output.readLine());
        }
    }

    @Test
    public void listedVideoIsCutFromSecondOneToThreeAndSavedUnderANameWithASpaceAndQuotes() throws Exception {
        TestMediaStore.install();
        String path = makeVideo();
        SelectVideoFragmentTest.addVideo(path, "beach.mp4", 1);
        AppCompatActivity activity = SelectVideoFragmentTest.openVideoList();
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        Await.until("the video is listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment cutter = top(activity);
        VideoView video = cutter.requireView().findViewById(R.id.video_view);
        View timeline = cutter.requireView().findViewById(R.id.video_timeline);
        // The drag positions below are fractions of the timeline width, so they mean nothing until
        // layout has given it a width.
        Await.until("the cutter is laid out", () -> timeline.getWidth() > 0);

        // Clicking the foreground starts playback, which the drag must then pause.
        cutter.requireView().findViewById(R.id.foreground_video).performClick();
        assertTrue(video.isPlaying());
        // Dragging the left edge to 20 % of the width sets the start at 0.2 × 5000 = 1000 ms. The
        // video is expected to pause and seek there.
        drag(timeline, 0, timeline.getWidth() * 0.2f);
        assertFalse(video.isPlaying());
        assertEquals(1000, video.getCurrentPosition());
        // Dragging the right edge back to 60 % gives 0.6 × 5000 = 3000 ms, so the selection is
        // 3000 − 1000 = 2000 ms.
        drag(timeline, timeline.getWidth(), timeline.getWidth() * 0.6f);
        assertEquals(3000, video.getCurrentPosition());
        // The name mixes a space and double quotes; the assertions below expect it in the file
        // name and title unchanged.
        saveAs(cutter, "beach \"cut\"");

        String clip = Environment.getExternalStorageDirectory() + "/VideoMaker/beach \"cut\".mp4";
        Await.until("the saved screen is on top", () -> top(activity) instanceof VideoSavedFragment);
        // The written clip must last the 2 s selection, allowing 0.2 s for encoder rounding.
        assertEquals(2.0, probeSeconds(clip), 0.2);
        LiveData<List<Video>> rows = new VideoViewModel(application).getAllVideos();
        // An empty observer keeps the LiveData active, so that its value can be polled below.
        rows.observeForever(videos -> { });
        Await.until("the clip's row is stored", () -> rows.getValue() != null && rows.getValue().size() == 1);
        assertEquals("beach \"cut\"", rows.getValue().get(0).title);
        assertEquals(clip, rows.getValue().get(0).path);
        // The stored duration is the selection length in ms, not the source's 5000.
        assertEquals(2000, rows.getValue().get(0).duration);
        try (Cursor cursor = application.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{clip}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            // date_added is in seconds since the epoch, so it is compared with the current time in
            // seconds, give or take 60.
            assertEquals(System.currentTimeMillis() / 1000, cursor.getLong(cursor.getColumnIndex("date_added")), 60);
        }
    }

    /**
     * A name of only spaces must count as empty: the toast appears, and the name dialog is still
     * the latest dialog, so no other dialog followed.
     */
    @Test
    public void emptyNameIsRefused() throws Exception {
        Fragment cutter = openCutter(makeVideo());

        AlertDialog nameDialog = saveAs(cutter, "  ");

        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
        assertSame(nameDialog, ShadowDialog.getLatestDialog());
    }

    /**
     * A file already sits at VideoMaker/taken.mp4, so saving under "taken" targets an existing
     * output path.
     */
    @Test
    public void cutIntoAnExistingNameShowsTheErrorDialog() throws Exception {
        TestMediaStore.install();
        Fragment cutter = openCutter(makeVideo());
        TestVideos.make(new File(Environment.getExternalStorageDirectory(), "VideoMaker/taken.mp4"), 1);

        AlertDialog nameDialog = saveAs(cutter, "taken");

        // Waits for a new AlertDialog that is not the name dialog, since the save reports its
        // failure asynchronously.
        Await.until("an error is shown", () -> ShadowDialog.getLatestDialog() != nameDialog
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Could not save the video", message.getText().toString());
        // After the failure the cutter stays on top; no saved screen replaces it.
        assertSame(cutter, top(cutter.requireActivity()));
    }

    /**
     * This path has no registered metadata, so its length reads as zero. Save then refuses with a
     * toast before any name dialog appears.
     */
    @Test
    public void videoWhoseLengthCannotBeReadIsNotCut() {
        Fragment cutter = openCutter("/sdcard/DCIM/unknown.mp4");

        ((Toolbar) cutter.requireView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);

        assertEquals("The selected duration is zero", ShadowToast.getTextOfLatestToast());
    }
}
