/*
 * Gives the app one Room database, built on first use and stored as "video_db", and hands out its
 * video DAO. It also holds a shared pool of four threads that callers use to run writes away from
 * the calling thread.
 */
package com.bramerel.videomaker.app.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppDatabase extends RoomDatabase {
    public abstract VideoDao videoDao();
    public static volatile AppDatabase INSTANCE;
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    /**
     * Uses double-checked locking. The volatile INSTANCE lets later calls skip the lock once the
     * database exists, and the second null check inside the lock stops two racing threads from
     * both building it.
     */
    static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "video_db").build();

                }
            }
        }
        return INSTANCE;
    }
}
