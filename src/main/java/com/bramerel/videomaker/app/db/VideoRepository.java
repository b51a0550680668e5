/*
 * Sits between callers and the DAO. It fetches the observable video list once at construction and
 * hands out that same LiveData, and it pushes inserts and deletes onto the database's shared write
 * pool.
 */
package com.bramerel.videomaker.app.db;

import android.app.Application;

import androidx.lifecycle.LiveData;

import java.util.List;

public class VideoRepository {

    private final VideoDao videoDao;
    private final LiveData<List<Video>> allVideos;

    public VideoRepository(Application application) {
        AppDatabase db = AppDatabase.getDatabase(application);
        videoDao = db.videoDao();
        allVideos = videoDao.getAllVideos();
    }

    public LiveData<List<Video>> getAllVideos() {
        return allVideos;
    }

    /**
     * Returns before the write happens, and the caller gets neither a result nor an exception.
     * Observers of allVideos see the change once the transaction commits.
     */
    public void insert(Video video) {
        AppDatabase.databaseWriteExecutor.execute(() -> insertInternal(video));
    }

    public void delete(Video video) {
        AppDatabase.databaseWriteExecutor.execute(() -> deleteInternal(video));
    }

    private void insertInternal(Video video) {
        videoDao.insert(video);
    }

    private void deleteInternal(Video video) {
        videoDao.delete(video);
    }

}
