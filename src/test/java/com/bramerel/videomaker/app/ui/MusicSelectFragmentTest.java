/*
 * Tests the music picker fragment, hosted through SlideshowTest helpers. Tracks are real mp3 files
 * listed through TestMediaStore; the tests choose them, trim them with the range bar and buttons,
 * and get the cut file back through the callback passed to newInstance. The last test starts from
 * the slideshow editor: it opens the picker there, feeds a file back from a chooser, and shows and
 * then removes the track. Results that arrive later are waited for with Await.until.
 */
package com.bramerel.videomaker.app.ui;

import static com.bramerel.videomaker.app.ui.SlideshowTest.click;
import static com.bramerel.videomaker.app.ui.SlideshowTest.host;
import static com.bramerel.videomaker.app.ui.SlideshowTest.item;
import static com.bramerel.videomaker.app.ui.SlideshowTest.openEditor;
import static com.bramerel.videomaker.app.ui.SlideshowTest.photo;
import static com.bramerel.videomaker.app.ui.SlideshowTest.probe;
import static com.bramerel.videomaker.app.ui.SlideshowTest.text;
import static com.bramerel.videomaker.app.ui.SlideshowTest.top;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.media.TestMediaStore;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicSelectFragmentTest {
    /**
     * Stays null until the callback fires, which the waits rely on.
     */
    private String pickedPath;
    private String pickedName;

    /** A real mp3 (no title tag) that the media store lists and the player and metadata reader know. */
    private static String track(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH. It renders a sine tone of the given length as mp3, with stdin
        // on /dev/null so it cannot wait for input, and it must exit with code 0.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds,
                "-f", "mp3", file.getPath()).redirectInput(new File("/dev/null")).start();
        assertEquals(0, ffmpeg.waitFor());
        String ms = String.valueOf(seconds * 1000);
        // Robolectric does not decode media, so the duration in milliseconds is registered with
        // the shadow retriever and player for this path; a 5 s track gives "5000".
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, ms);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        // The row has a display name but no title, so the name is the only label the picker can
        // show.
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("_display_name", name);
        values.put("duration", ms);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    private AppCompatActivity open() {
        return host(MusicSelectFragment.newInstance((path, name) -> {
            pickedPath = path;
            pickedName = name;
        }));
    }

    /**
     * Sends one down, one move and one up at y = 10 with equal timestamps, moving the touch from
     * fromX to toX in a single step.
     */
    private static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void searchedTrackIsTrimmedToTheChosenRange() throws Exception {
        TestMediaStore.install();
        track("beep.mp3", 5);
        track("tune.mp3", 2);
        AppCompatActivity activity = open();
        View screen = top(activity).requireView();
        RecyclerView list = screen.findViewById(R.id.rv_music);
        Await.until("the tracks are listed", () -> list.getChildCount() == 2);
        ((SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView()).setQuery("bee", false);
        Await.until("the match is shown", () -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        assertEquals("00:05", text(screen, R.id.end_time));

        View bar = screen.findViewById(R.id.ranger_seek_bar);
        // thumb is 10 dp in pixels, taken as the thumb's width at each end; the usable track is
        // the bar width minus two thumbs. Dragging the left thumb 20% along it on a 5 s track
        // moves the start to 1 s, shown as 00:01.
        float thumb = 10 * bar.getResources().getDisplayMetrics().density;
        drag(bar, thumb, thumb + 0.2f * (bar.getWidth() - 2 * thumb));
        click(screen.findViewById(R.id.btn_plus_end));
        assertEquals("00:01", text(screen, R.id.start_time));
        // The file handed back is checked with probe to last the shown 3 s, within 0.1 s.
        assertEquals("00:03", text(screen, R.id.text_duration));
        click(screen.findViewById(R.id.btn_select_music));

        Await.until("the cut track is handed back and the screen closed", () -> pickedPath != null && top(activity) == null);
        assertEquals("beep.mp3", pickedName);
        assertEquals(3.0, Double.parseDouble(probe(pickedPath, "format=duration").get(0)), 0.1);
    }

    @Test
    public void rangeOfATrackWithoutAnExtensionIsSaved() throws Exception {
        TestMediaStore.install();
        // A name with no extension must still yield a cut file. Here a 3 s track with one
        // btn_plus_end press comes back at 2 s.
        track("beep", 3);
        AppCompatActivity activity = open();
        View screen = top(activity).requireView();
        RecyclerView list = screen.findViewById(R.id.rv_music);
        Await.until("the track is listed", () -> list.getChildCount() == 1);
        click(list.getChildAt(0));
        click(screen.findViewById(R.id.btn_plus_end));
        click(screen.findViewById(R.id.btn_select_music));

        Await.until("the cut track is handed back", () -> pickedPath != null);
        assertEquals(2.0, Double.parseDouble(probe(pickedPath, "format=duration").get(0)), 0.1);
    }

    @Test
    public void fileWithoutATitleIsPickedForTheEditorUnderItsNameAndRemovedAgain() throws Exception {
        TestMediaStore.install();
        String path = track("untitled.mp3", 2);
        View editor = openEditor(photo("Camera", "red", 0xFFFF0000), photo("Camera", "blue", 0xFF0000FF));
        AppCompatActivity activity = (AppCompatActivity) editor.getContext();
        // The fourth tool in the editor opens the music panel, whose add button opens the picker.
        click(item(editor, R.id.rv_tools, 3));
        click(editor.findViewById(R.id.btn_add_music));
        View screen = top(activity).requireView();

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_add, 0);
        // action_add starts a chooser, whose result is faked with a file URI; the title shown is
        // the file name because the track has no title.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
        assertEquals("untitled.mp3", text(screen, R.id.music_title));
        click(screen.findViewById(R.id.btn_select_music));
        // The editor's own view is back on top and now shows the file name as the music name.
        Await.until("the editor is back on top", () -> top(activity).getView() == editor);
        assertEquals("untitled.mp3", text(editor, R.id.music_name));

        // Removing the music restores the "Default music" label and hides the remove button.
        click(editor.findViewById(R.id.btn_remove_music));
        assertEquals("Default music", text(editor, R.id.music_name));
        assertEquals(View.GONE, editor.findViewById(R.id.btn_remove_music).getVisibility());
    }
}
