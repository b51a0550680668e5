/*
 * End-to-end Robolectric tests of the photo slideshow flow: the picker, the editor, the photo
 * sorter and the leave-editor dialog. Photos are written as solid-colour PNGs and registered in a
 * test media store, screens are hosted by id in a bare activity, and each click is followed by
 * idling the main looper so posted work runs before the next check. Saved videos are inspected by
 * running the ffprobe and ffmpeg command-line tools, so both must be on the PATH. The preview is
 * checked by drawing its view into a bitmap under native graphics mode. The Room database
 * singleton is closed after each test.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.db.AppDatabase;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.db.VideoViewModel;
import com.bramerel.videomaker.app.editphoto.EditImageActivity;
import com.bramerel.videomaker.app.media.MediaHelper;
import com.bramerel.videomaker.app.media.TestMediaStore;
import com.bramerel.videomaker.app.ui.adapters.ItemTouchListener;
import com.bramerel.videomaker.app.ui.adapters.SwipeCallback;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

    @After
    public void closeDatabase() {
        // Not every test opens the database (the sorter test never does), so INSTANCE may be null
        // here; it is cleared after closing so the closed instance is not left in the static
        // field.
        if (AppDatabase.INSTANCE != null) {
            AppDatabase.INSTANCE.close();
            AppDatabase.INSTANCE = null;
        }
    }

    /** A plain-coloured PNG photo in DCIM/folder, listed by the media store. */
    static String photo(String folder, String name, int color) throws Exception {
        // Writes DCIM/<folder>/<name>.png on external storage, a 64x36 (16:9) image filled with
        // one colour; PNG is lossless, so the quality argument has no effect.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name + ".png");
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        // Photos from the same folder share a bucket id (the folder name's hash), and
        // bucket_display_name is the label the folder list shows; the returned path is what the
        // editor takes.
        values.put("bucket_id", folder.hashCode());
        values.put("bucket_display_name", folder);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getPath();
    }

    /** An activity whose content is the R.id.layout_main container, showing the fragment. */
    static AppCompatActivity host(Fragment fragment) {
        // addToBackStack lets back navigation pop the hosted screen, and the idle runs the
        // asynchronous commit before the caller looks at the fragment.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // As MainActivity does at start: the engine's filters read their assets through it.
        c.e.a.l.a_2.c().d(activity.getResources());
        FrameLayout main = new FrameLayout(activity);
        main.setId(R.id.layout_main);
        activity.setContentView(main);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.layout_main, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Fragment top(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_main);
    }

    /**
     * A view holder exists only for a row that has been laid out, so the list is scrolled to the
     * position and then awaited until findViewHolderForAdapterPosition stops returning null.
     */
    static View item(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.scrollToPosition(position);
        Await.until("item " + position + " is shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** ffprobe's answer for the entries asked, one value a line. */
    static List<String> probe(String path, String entries) throws Exception {
        // The writer options default=nw=1:nk=1 drop section wrappers and keys, so only values are
        // printed, one per line in stream order; asking "stream=width,height,codec_type" of a
        // video with a sound track gives video, 854, 480, audio. Only standard output is read,
        // until it closes.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries,
                "-of", "default=nw=1:nk=1", path).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader out = new BufferedReader(new InputStreamReader(probe.getInputStream()))) {
            for (String line = out.readLine(); line != null; line = out.readLine()) lines.add(line);
        }
        return lines;
    }

    /** The average colour of the left and the right half of the frame at the time: r, g, b, r, g, b. */
    private static int[] halves(String path, String seconds) throws Exception {
        // Seeks to the given time, decodes one frame and scales it to 2x1 with area averaging, so
        // each output pixel is the mean of one half; rgb24 raw output is then exactly 6 bytes,
        // left r,g,b then right r,g,b. Standard input is /dev/null so ffmpeg never waits on it.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", seconds, "-i", path, "-frames:v", "1",
                "-vf", "scale=2:1:flags=area", "-f", "rawvideo", "-pix_fmt", "rgb24", "-")
                .redirectInput(new File("/dev/null")).start();
        byte[] rgb = ffmpeg.getInputStream().readAllBytes();
        int[] colours = new int[6];
        // Masking with 0xFF turns Java's signed bytes into 0..255, so 0xFF reads as 255, not -1.
        for (int i = 0; i < 6; i++) colours[i] = rgb[i] & 0xFF;
        return colours;
    }

    /** The colour in the middle of the preview. */
    private static int shown(View editor) {
        // Draws the preview into a bitmap of its own size and returns the centre pixel as an ARGB
        // int, so an opaque red slide reads as 0xFFFF0000.
        View preview = editor.findViewById(R.id.gl_texture);
        Bitmap bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static View openEditor(String... photos) {
        // The varargs are copied into an ArrayList for the factory; the wait on the progress bar
        // makes callers start with a playing preview.
        AppCompatActivity activity = host(EditorFragment.newInstance(new ArrayList<>(List.of(photos))));
        View editor = top(activity).requireView();
        Await.until("the preview plays", () -> editor.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return editor;
    }

    /** Saves at 480p and waits for the saved screen; returns the video's path. */
    private static String save(View editor) {
        AppCompatActivity activity = (AppCompatActivity) editor.getContext();
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.export_480p));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("ExportingDialog"));
        waitForExport(activity);
        return ((VideoSavedFragment) top(activity)).requireArguments().getString("VIDEO_PATH");
    }

    private static void waitForExport(AppCompatActivity activity) {
        // Retries the wait up to 12 times, swallowing each timeout but the twelfth, so an export
        // may take up to twelve Await timeouts; the loop ends as soon as the saved screen is on
        // top.
        for (int i = 1; !(top(activity) instanceof VideoSavedFragment); i++) {
            try {
                Await.until("the video is saved", () -> top(activity) instanceof VideoSavedFragment);
            } catch (AssertionError e) {
                if (i == 12) throw e;
            }
        }
    }

    @Test
    public void pickedPhotosAreSavedWithTheTransitionFilterOverlayAndMusic() throws Exception {
        TestMediaStore.install();
        photo("Screenshots", "yellow", 0xFFFFFF00);
        photo("Camera", "blue", 0xFF0000FF);
        photo("Camera", "red", 0xFFFF0000);
        photo("Camera", "green", 0xFF00FF00);
        AppCompatActivity activity = host(SelectPhotoFragment.newInstance());
        View picker = top(activity).requireView();
        // Four photos in two folders: one in Screenshots, three in Camera.
        Await.until("the photos are listed", () -> ((RecyclerView) picker.findViewById(R.id.rv_photos)).getAdapter().getItemCount() == 4);
        picker.findViewById(R.id.toolbar_layout).performClick();
        RecyclerView folders = picker.findViewById(R.id.rv_folders);
        // Three entries: "Recent" first, then one per bucket, with Camera second.
        Await.until("the folders are shown", () -> folders.getChildCount() == 3);
        assertEquals("Recent", text(folders.getChildAt(0), R.id.folder_name));
        assertEquals("Camera", text(folders.getChildAt(1), R.id.folder_name));
        // Choosing Camera narrows the grid to its three photos, which are then picked in order.
        click(item(picker, R.id.rv_folders, 1));
        for (int i = 0; i < 3; i++) click(item(picker, R.id.rv_photos, i));
        // Three picked out of a limit of 30.
        assertEquals("3/30 Photos", text(picker, R.id.text_photo_selected));
        // Next is pressed only once the default music file exists in the temp directory and is
        // non-empty.
        Await.until("the default music is copied", () -> new File(MediaHelper.getTempDirectory(), "music_default.mp3").length() > 0);
        click(picker.findViewById(R.id.btn_next));

        View editor = top(activity).requireView();
        // Three photos at 3 s each give the 00:09 total.
        Await.until("the preview plays", () -> text(editor, R.id.text_total_duration).equals("00:09"));
        // Tool 1 opens the filter list and tool 2 the overlay list; the overlay is chosen by
        // tapping its image view.
        click(item(editor, R.id.rv_transitions, 1));
        click(item(editor, R.id.rv_tools, 1));
        click(item(editor, R.id.rv_filters, 2));
        click(item(editor, R.id.rv_tools, 2));
        click(item(editor, R.id.rv_overlays, 1).findViewById(R.id.overlay_img));
        String video = save(editor);
        // The name is the app directory, "VM_", 8 digits, "_", 6 digits and ".mp4".
        assertTrue(video.matches(MediaHelper.getAppDirectory() + "/VM_\\d{8}_\\d{6}\\.mp4"));
        // A 480p export of the default ratio is 854x480 and has an audio stream after the video
        // one; only the first four values are compared.
        assertEquals(List.of("video", "854", "480", "audio"), probe(video, "stream=width,height,codec_type").subList(0, 4));
        assertEquals(9.0, Double.parseDouble(probe(video, "format=duration").get(0)), 0.2);
        // Second 1: the green photo, grey through the filter, with the red overlay on it.
        int[] first = halves(video, "1");
        // first[1] and first[2] are the left half's green and blue: close together means grey, and
        // red above green by more than 60 is the overlay's tint.
        assertTrue(Math.abs(first[1] - first[2]) < 12 && first[0] - first[1] > 60);
        // Second 2.5: half way through the slide from the left, the next (red) photo is on the left.
        int[] sliding = halves(video, "2.5");
        // Only the left half changes: its green drops by over 20 while the right half's green
        // (index 4) stays within 12.
        assertTrue(first[1] - sliding[1] > 20 && Math.abs(first[4] - sliding[4]) < 12);
        LiveData<List<Video>> rows = new VideoViewModel(RuntimeEnvironment.getApplication()).getAllVideos();
        // LiveData from the view model is only filled while observed, so a no-op observer is
        // attached.
        rows.observeForever(videos -> { });
        Await.until("the row is stored", () -> rows.getValue() != null && rows.getValue().size() == 1);
        assertEquals(video, rows.getValue().get(0).path);
        assertEquals("854x480", rows.getValue().get(0).resolution);
        // The saved file is also expected in the media store, as exactly one row whose _data is
        // its path.
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, "_data=?", new String[]{video}, null)) {
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void previewPlaysAndPausesAndDurationAndRatioChangeTheTotalAndTheSize() throws Exception {
        TestMediaStore.install();
        View editor = openEditor(photo("Camera", "red", 0xFFFF0000), photo("Camera", "blue", 0xFF0000FF));
        // Two photos at 3 s each show 00:06.
        assertEquals("00:06", text(editor, R.id.text_total_duration));
        // After 1.5 s of playback the position shows 00:01, and the centre pixel is still the
        // first (red) photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("00:01", text(editor, R.id.text_duration));
        assertEquals(0xFFFF0000, shown(editor));
        // Pausing means two more seconds of looper time leave the position at 00:01.
        click(editor.findViewById(R.id.btn_play_pause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:01", text(editor, R.id.text_duration));

        // Tool 4 opens the per-photo durations; item 1 makes each photo 4 s, so 2 x 4 = 00:08.
        click(item(editor, R.id.rv_tools, 4));
        click(item(editor, R.id.rv_durations, 1));
        Await.until("the total is 2 x 4 s", () -> text(editor, R.id.text_total_duration).equals("00:08"));
        // Tool 5 opens the ratios; 1:1 is expected to make the preview square.
        click(item(editor, R.id.rv_tools, 5));
        click(editor.findViewById(R.id.ratio_1_1));
        View preview = editor.findViewById(R.id.gl_texture);
        Await.until("the preview is square", () -> preview.getWidth() == preview.getHeight());
        String video = save(editor);

        // At 1:1 the 480p export is 480x480; here the whole output list is compared.
        assertEquals(List.of("480", "480"), probe(video, "stream=width,height"));
        assertEquals(8.0, Double.parseDouble(probe(video, "format=duration").get(0)), 0.2);
    }

    @Test
    public void overlayOpacityStaysWhenThePreviewIsRebuilt() throws Exception {
        TestMediaStore.install();
        View editor = openEditor(photo("Camera", "blue", 0xFF0000FF), photo("Camera", "green", 0xFF00FF00));
        click(item(editor, R.id.rv_tools, 2));
        click(item(editor, R.id.rv_overlays, 1).findViewById(R.id.overlay_img));
        ((SeekBar) editor.findViewById(R.id.sb_overlay)).setProgress(0);
        // Going back to transitions and picking another one rebuilds the preview, which is where
        // the opacity has to survive.
        click(item(editor, R.id.rv_tools, 0));
        click(item(editor, R.id.rv_transitions, 2));
        Await.until("the preview plays again", () -> editor.findViewById(R.id.progress_bar).getVisibility() == View.GONE);

        // The red overlay at a fifth of its (half) opacity leaves the blue photo nearly blue.
        assertTrue(Color.red(shown(editor)) < 60 && Color.blue(shown(editor)) > 200);
    }

    @Test
    public void photosAreAddedAndOneIsReplacedByTheEditedPhoto() throws Exception {
        TestMediaStore.install();
        // Green is in Camera while red and blue are in Other, so the editor starts with red and
        // blue only.
        String green = photo("Camera", "green", 0xFF00FF00);
        String red = photo("Other", "red", 0xFFFF0000);
        View editor = openEditor(red, photo("Other", "blue", 0xFF0000FF));
        AppCompatActivity activity = (AppCompatActivity) editor.getContext();
        // Tool 6 shows the editor's photos and the add button, which opens the picker on top of
        // the editor.
        click(item(editor, R.id.rv_tools, 6));
        click(editor.findViewById(R.id.btn_add_photo));
        View picker = top(activity).requireView();
        // Three photos are listed across all folders; picking the one at position 2 adds a third
        // slide, giving 3 x 3 s.
        Await.until("the photos are listed", () -> ((RecyclerView) picker.findViewById(R.id.rv_photos)).getAdapter().getItemCount() == 3);
        click(item(picker, R.id.rv_photos, 2));
        click(picker.findViewById(R.id.btn_next));
        Await.until("the total is 3 x 3 s", () -> text(editor, R.id.text_total_duration).equals("00:09"));

        // Tapping the first slide is expected to start the photo editor for a result, passing the
        // red photo's path.
        click(item(editor, R.id.rv_photos, 0));
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EditImageActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(red, edit.getStringExtra("PHOTO_PATH"));
        // The answer comes back with result code 412 and the green photo's path; the preview's
        // centre turning green shows the first slide was replaced.
        shadowOf(activity).receiveResult(edit, 412, new Intent().putExtra("PHOTO_PATH", green));
        Await.until("the edited photo shows", () -> shown(editor) == 0xFF00FF00);
    }

    @Test
    public void backAsksBeforeLeavingAndClearsTheTempPhotos() throws Exception {
        TestMediaStore.install();
        // A leftover temp photo is made before the editor opens, so its deletion on leaving can be
        // checked.
        File temp = new File(MediaHelper.getPhotoDirectory(), "photo_1.png");
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        View editor = openEditor(photo("Camera", "red", 0xFFFF0000), photo("Camera", "blue", 0xFF0000FF));
        AppCompatActivity activity = (AppCompatActivity) editor.getContext();

        ((EditorFragment) top(activity)).navigateBack();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Discard this video and leave the editor?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // After confirming, the container is expected to be empty and the temp photo deleted.
        Await.until("the editor is closed and the temp photos are gone", () -> top(activity) == null && !temp.exists());
    }

    @Test
    public void swipingAPickedPhotoAwayUpdatesTheCountAndTheBadge() throws Exception {
        TestMediaStore.install();
        photo("Camera", "red", 0xFFFF0000);
        photo("Camera", "blue", 0xFF0000FF);
        View picker = top(host(SelectPhotoFragment.newInstance())).requireView();
        click(item(picker, R.id.rv_photos, 0));
        click(item(picker, R.id.rv_photos, 1));
        // With two photos picked the Next button is visible.
        assertEquals(View.VISIBLE, picker.findViewById(R.id.btn_next).getVisibility());

        RecyclerView picked = picker.findViewById(R.id.rv_photos_selected);
        // The swipe handler is called directly with UP, skipping the touch gesture, to remove the
        // first picked photo (grid item 0).
        new SwipeCallback((ItemTouchListener) picked.getAdapter())
                .onSwiped(picked.getChildViewHolder(item(picker, R.id.rv_photos_selected, 0)), ItemTouchHelper.UP);
        shadowOf(Looper.getMainLooper()).idle();

        // One photo left: the count drops to 1/30 and Next becomes INVISIBLE.
        assertEquals("1/30 Photos", text(picker, R.id.text_photo_selected));
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.btn_next).getVisibility());
        // The order badge on the removed photo's grid item is expected to disappear.
        Await.until("the badge is gone", () -> item(picker, R.id.rv_photos, 0).findViewById(R.id.text_order).getVisibility() == View.GONE);
    }

    @Test
    public void pickerAddingToTheEditorClosesWhenRecreatedWithoutItsListener() {
        TestMediaStore.install();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main, SelectPhotoFragment.newInstance(12, paths -> { })).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0/18 Photos", text(top(controller.get()).requireView(), R.id.text_photo_selected));

        // The lambda listener is not restored by recreation, so the picker is expected to close
        // itself and leave the home screen on top.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(top(controller.get()) instanceof HomeFragment);
    }

    @Test
    public void removingStopsAtTwoPhotosAndApplyHandsThemBack() {
        List<String> applied = new ArrayList<>();
        // No media store or database is used: the sorter gets three paths and hands its result to
        // applied.
        View screen = top(host(SortPhotoFragment.newInstance(List.of("/a.png", "/b.png", "/c.png"), applied::addAll))).requireView();

        // The first removal drops /a.png and leaves two; the second is refused with the toast.
        click(item(screen, R.id.rv_images, 0).findViewById(R.id.btn_remove));
        click(item(screen, R.id.rv_images, 0).findViewById(R.id.btn_remove));
        assertEquals("A slideshow needs at least 2 photos", ShadowToast.getTextOfLatestToast());
        click(screen.findViewById(R.id.btn_apply));

        // Apply hands back the two remaining paths in their order.
        assertEquals(List.of("/b.png", "/c.png"), applied);
    }
}
