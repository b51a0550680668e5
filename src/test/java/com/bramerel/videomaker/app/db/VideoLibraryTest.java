/*
 * Inserts two videos through VideoRepository and waits until the LiveData from VideoViewModel
 * lists their titles with the later insertion first. AppDatabase.INSTANCE is a static field, so
 * each test closes and clears it, letting the next one start on a fresh database.
 */
package com.bramerel.videomaker.app.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import com.bramerel.videomaker.app.Await;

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

    private static List<String> titles(LiveData<List<Video>> live) {
        List<String> titles = new ArrayList<>();
        // The value is null until the first result arrives, which yields an empty list.
        if (live.getValue() != null) {
            for (Video video : live.getValue()) {
                titles.add(video.title);
            }
        }
        return titles;
    }

    @Test
    public void savedVideosAreListedNewestFirst() {
        LiveData<List<Video>> videos = new VideoViewModel(application).getAllVideos();
        // The observer does nothing; it only keeps the LiveData active so getValue, which titles
        // reads, gets filled.
        videos.observeForever(list -> { });
        VideoRepository repository = new VideoRepository(application);

        repository.insert(new Video("first", "/v/first.mp4", 3000, "640x480", 1L));
        Await.until("one row", () -> titles(videos).equals(List.of("first")));
        repository.insert(new Video("second", "/v/second.mp4", 4000, "1280x720", 2L));
        Await.until("newest first", () -> titles(videos).equals(List.of("second", "first")));
    }
}
