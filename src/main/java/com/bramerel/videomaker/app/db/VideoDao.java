/*
 * Storage operations on videos: add one, remove one, and observe the full list as it changes.
 */
package com.bramerel.videomaker.app.db;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface VideoDao {
    void insert(Video video);

    LiveData<List<Video>> getAllVideos();

    void delete(Video video);
}
