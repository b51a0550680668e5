/*
 * Lifecycle-aware holder for the video list screen. It builds one repository per ViewModel and
 * exposes that repository's list and its delete.
 */
package com.bramerel.videomaker.app.db;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.AndroidViewModel;

import java.util.List;

public class VideoViewModel extends AndroidViewModel {
    private VideoRepository repository;

    private final LiveData<List<Video>> allVideos;

    public VideoViewModel(Application application) {
        super(application);
        repository = new VideoRepository(application);
        // Kept as a field so the same LiveData survives configuration changes along with the
        // ViewModel.
        allVideos = repository.getAllVideos();
    }

    public LiveData<List<Video>> getAllVideos() {
        return allVideos;
    }

    public void delete(Video video) {
        repository.delete(video);
    }

}
