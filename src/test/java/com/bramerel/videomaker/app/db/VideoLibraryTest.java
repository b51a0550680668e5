package com.bramerel.videomaker.app.db;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        AppDatabase.INSTANCE.close();
        AppDatabase.INSTANCE = null;
    }

    /** Runs the main looper until the list holds the expected titles, the way an observer sees it. */
    private static List<Video> awaitTitles(LiveData<List<Video>> live, List<String> titles) throws InterruptedException {
        List<String> seen = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (live.getValue() != null) {
                seen = new ArrayList<>();
                for (Video video : live.getValue()) {
                    seen.add(video.title);
                }
                if (seen.equals(titles)) {
                    return live.getValue();
                }
            }
            Thread.sleep(20);
        }
        assertEquals(titles, seen);
        return null;
    }

    @Test
    public void savedVideosAreListedNewestFirstAndDeleted() throws Exception {
        VideoViewModel viewModel = new VideoViewModel(application);
        LiveData<List<Video>> videos = viewModel.getAllVideos();
        videos.observeForever(list -> { });
        VideoRepository repository = new VideoRepository(application);

        repository.insert(new Video("first", "/v/first.mp4", 3000, "640x480", 1L));
        awaitTitles(videos, List.of("first"));
        repository.insert(new Video("second", "/v/second.mp4", 4000, "1280x720", 2L));
        List<Video> listed = awaitTitles(videos, List.of("second", "first"));
        assertEquals("/v/second.mp4", listed.get(0).path);
        assertEquals(4000, listed.get(0).duration);
        assertEquals("1280x720", listed.get(0).resolution);

        viewModel.delete(listed.get(0));
        awaitTitles(videos, List.of("first"));
    }
}
