/*
 * Robolectric tests that drive the video-picking screen inside a bare AppCompatActivity. Videos
 * are inserted into a test media store, the screen's list is awaited until loaded, and then
 * search, sort and the file picker are exercised through toolbar actions and simulated activity
 * results. Checks are made on the titles the RecyclerView actually shows, or on which fragment
 * ends up in the main container. The sort settings live in static fields on Video, so an @After
 * hook resets them between tests.
 */
package com.bramerel.videomaker.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.videomaker.app.Await;
import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.media.TestMediaStore;
import com.videomaker.photoslideshow.musicvideo.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoFragmentTest {

    @After
    public void restoreSortOrder() {
        // Both fields are static, so a test that picks the title sort would otherwise carry that
        // order into later tests in the same JVM; they go back to 1 after every test.
        Video.sortByDate = 1;
        Video.sortDescending = 1;
    }

    /** An activity whose content is the R.id.layout_main container, showing the video list. */
    static AppCompatActivity openVideoList() {
        // The fragment is added by id into a FrameLayout carrying R.id.layout_main, the container
        // the app's screens are swapped in.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout main = new FrameLayout(activity);
        main.setId(R.id.layout_main);
        activity.setContentView(main);
        // commitNow runs the transaction at once, so the fragment's views exist before the wait
        // below looks them up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_main, SelectVideoFragment.newInstance()).commitNow();
        // Callers get the activity only after the progress bar is GONE, so their list assertions
        // never race the first load.
        Await.until("the list is loaded", () -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return activity;
    }

    /**
     * Adds one row to the media store with fixed duration (5000) and resolution; only path, name
     * and dateAdded vary, and dateAdded is what the default order sorts on.
     * TestMediaStore.install() is called before this in the test.
     */
    static void addVideo(String path, String name, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("title", name);
        values.put("_display_name", name);
        values.put("duration", 5000);
        values.put("resolution", "160x120");
        values.put("date_added", dateAdded);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Reads only the attached child views in layout order, so it reports what is on screen rather
     * than the adapter's data.
     */
    private static List<String> shownTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void searchThenSortShowsTheMatchesInTheChosenOrder() {
        TestMediaStore.install();
        addVideo("/sdcard/DCIM/beach.mp4", "beach.mp4", 30);
        addVideo("/sdcard/DCIM/Boat.mp4", "Boat.mp4", 20);
        addVideo("/sdcard/DCIM/city.mp4", "city.mp4", 10);
        AppCompatActivity activity = openVideoList();
        RecyclerView list = activity.findViewById(R.id.rv_videos);
        // With the default sort the rows come out as city (date 10), Boat (20), beach (30).
        Await.until("all videos are listed", () -> shownTitles(list).equals(List.of("city.mp4", "Boat.mp4", "beach.mp4")));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("B", false);
        // The query "B" keeps both Boat and beach, so matching ignores case; city is dropped and
        // the date order is kept.
        Await.until("the matches are shown", () -> shownTitles(list).equals(List.of("Boat.mp4", "beach.mp4")));
        // Triggers the menu item directly, without needing a rendered menu view to click.
        toolbar.getMenu().performIdentifierAction(R.id.menu_sort_by_title_az, 0);

        // "beach" before "Boat" shows the title sort ignores case; a plain String comparison would
        // put "Boat" first because uppercase letters sort before lowercase ones.
        Await.until("the matches are sorted", () -> shownTitles(list).equals(List.of("beach.mp4", "Boat.mp4")));
    }

    @Test
    public void pickedFileOpensTheCutterAndAnEmptyAnswerIsRefused() {
        String path = "/sdcard/Movies/beach.mp4";
        // Only this path gets a title tag; clip.mp4 below has none, which drives the file-name
        // fallback.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_TITLE, "Beach day");
        AppCompatActivity activity = openVideoList();

        activity.findViewById(R.id.btn_pick_file).performClick();
        // The button starts a chooser, and the real GET_CONTENT request is carried inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());

        // An OK result carrying no data URI is expected to be refused with a toast and no
        // navigation.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        assertEquals("This file is not supported", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.btn_pick_file).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + path)));
        // Idling the main looper lets the fragment transaction that opens the cutter run before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The cutter replaces the list in the same container, so the container's current fragment
        // is the cutter.
        VideoCutterFragment cutter = (VideoCutterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        assertEquals(path, cutter.requireArguments().getString("VIDEO_PATH"));
        assertEquals("Beach day", ((Toolbar) cutter.requireView().findViewById(R.id.toolbar)).getTitle());

        // A file without a title tag is named by its file name.
        activity.findViewById(R.id.btn_pick_file).performClick();
        chooser = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Movies/clip.mp4")));
        shadowOf(Looper.getMainLooper()).idle();
        cutter = (VideoCutterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.layout_main);
        assertEquals("clip.mp4", ((Toolbar) cutter.requireView().findViewById(R.id.toolbar)).getTitle());
    }
}
