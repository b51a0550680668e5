/*
 * Reads and writes the device media store and files under the app's external-storage folder. Query
 * methods build lists of audio tracks, videos and image folders from media-store cursors, dropping
 * rows with an empty path or, for audio and images, a missing file. Directory helpers join the
 * external-storage root with StoragePaths, and two background tasks use them to seed a default
 * music file and to empty the photo folder. Metadata reads return -1 or an empty string on
 * failure, and shares get their Uri from FileUriHelper.
 */
package com.bramerel.videomaker.app.media;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.bramerel.videomaker.app.db.Video;
import com.bramerel.videomaker.app.filter.FilterCategory;
import com.bramerel.videomaker.app.filter.ItemTag;
import com.bramerel.videomaker.app.filter.MediaFile;
import com.videomaker.photoslideshow.musicvideo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaHelper {
    /**
     * Inserts a row whose _size is read from the file at this moment, so the file should be
     * complete first, then broadcasts a scan request for the same file.
     */
    public static void insertVideo(Context context, Video video) {
        File file = new File(video.path);
        ContentValues contentValues = new ContentValues();
        contentValues.put("_data", video.path);
        contentValues.put("title", video.title);
        contentValues.put("_display_name", file.getName());
        contentValues.put("_size", file.length());
        contentValues.put("mime_type", "video/*");
        contentValues.put("duration", video.duration);
        // date_added is stored in seconds, as the media store keeps it.
        contentValues.put("date_added", System.currentTimeMillis() / 1000);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(video.path))));
    }

    public static void removeVideoFromMediaStore(Context context, String path) {
        ContentResolver contentResolver = context.getContentResolver();
        // Deletes the video rows whose _data equals the given path exactly; a path spelled
        // differently matches nothing.
        contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{path});
    }

    /**
     * Returns the duration in milliseconds, or -1 when the source can't be opened or has no
     * duration, since a null from extractMetadata makes parseInt throw. The retriever is released
     * either way.
     */
    public static int getAudioDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
                return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            }
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }
    }

    /**
     * An existing target is kept as it is and counts as success. The method returns false only
     * when opening or writing throws, and then deletes the partial target.
     */
    public static boolean copyRawResourceToFile(Context context, int resId, String dirPath, String fileName) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File target = new File(dirPath, fileName);
        if (target.exists()) {
            return true;
        }
        try (InputStream resource = context.getResources().openRawResource(resId);
             FileOutputStream fileOutputStream = new FileOutputStream(target)) {
            // Copies 1 KiB at a time; a read count of zero or less ends the copy with success.
            byte[] buffer = new byte[1024];
            while (true) {
                int read = resource.read(buffer);
                if (read <= 0) {
                    return true;
                }
                fileOutputStream.write(buffer, 0, read);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        target.delete();
        return false;
    }

    /**
     * Runs on the thread-pool executor, so the call returns at once and the file may not exist
     * yet. Because copyRawResourceToFile keeps an existing target, a later call with another resId
     * leaves the first copy in place.
     */
    public static void copyDefaultMusic(final Context context, final int resId) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String tempDirectory = MediaHelper.getTempDirectory();
                File dir = new File(tempDirectory);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // An empty .nomedia file makes the media scanner skip this folder, so the
                // temporary music copy stays out of audio listings; failing to create it is only
                // logged.
                File noMediaFile = new File(tempDirectory, ".nomedia");
                if (!noMediaFile.exists()) {
                    try {
                        noMediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                MediaHelper.copyRawResourceToFile(context, resId, tempDirectory, "music_default.mp3");
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Deletes, off the main thread, the direct entries of the photo directory, not the temp
     * directory itself. A subfolder that still holds files survives, since File.delete fails on
     * non-empty directories. A missing folder gives a null listing, which is skipped.
     */
    public static void clearTempFolder() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                File[] files = new File(MediaHelper.getPhotoDirectory()).listFiles();
                if (files != null) {
                    for (File file : files) {
                        file.delete();
                    }
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    public static String getAppDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append(File.separator);
        sb.append("VideoMaker");
        return sb.toString();
    }

    /**
     * Resolves to <external root>/VideoMaker/.temp/Photo; getTempDirectory gives its parent,
     * <external root>/VideoMaker/.temp.
     */
    public static String getPhotoDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append(File.separator);
        sb.append(StoragePaths.photoDir);
        return sb.toString();
    }

    public static String getOutputDir() {
        return getPhotoDirectory();
    }

    public static String getTempDirectory() {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append(File.separator);
        sb.append(StoragePaths.tempDir);
        return sb.toString();
    }

    /**
     * Whole hours are dropped: 3725000 ms is 3725 s, and 125 s within the hour gives 2 minutes and
     * 5 seconds, so "02:05"; 61 minutes shows as "01:00".
     */
    public static String formatDuration(long millis) {
        long totalSeconds = millis / 1000;
        return String.format("%02d:%02d", totalSeconds % 3600 / 60, totalSeconds % 60);
    }

    /**
     * Lists tracks in display-name order, keeping only those whose file exists, whose path does
     * not end in .amr, .ape or .ac3 (case-sensitive) and whose duration exceeds one second. Empty
     * display names and artists become "Unknown". A null cursor yields an empty list.
     */
    public static List<MediaFile> loadAudioTracks(Context context) {
        ArrayList<MediaFile> tracks = new ArrayList<>();
        String[] projection = {"_id", "title", "_display_name", "artist", "_data", "album_id", "duration"};
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, "_display_name ASC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex("_id"));
                cursor.getString(cursor.getColumnIndex("title"));
                String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                String artist = cursor.getString(cursor.getColumnIndex("artist"));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                if (!(TextUtils.isEmpty(path) || !new File(path).exists() || path.endsWith(".amr") || path.endsWith(".ape") || path.endsWith(".ac3"))) {
                    String name;
                    if (TextUtils.isEmpty(displayName)) {
                        name = "Unknown";
                    } else {
                        name = displayName;
                    }
                    if (TextUtils.isEmpty(artist)) {
                        artist = "Unknown";
                    }
                    // Falls back to reading the file when the media store has no usable duration
                    long audioDuration = duration <= 1000 ? getAudioDuration(path) : duration;
                    // A stored duration of 0 leads to the file read, and a failed read gives -1,
                    // which is dropped here. A clip of exactly 1000 ms is dropped as well.
                    if (audioDuration > 1000) {
                        tracks.add(new MediaFile(id, name, path, artist, audioDuration, albumId));
                    }
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return tracks;
    }

    public static Uri getAlbumArtUri(long albumId) {
        return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
    }

    /**
     * Lists videos newest row id first. Only an empty path drops a row, so entries whose file was
     * deleted can still appear. An exception while reading stops the loop but keeps the videos
     * already gathered, and the cursor is closed in finally.
     */
    public static List<Video> loadVideos(Context context) {
        ArrayList<Video> videos = new ArrayList<>();
        if (context == null) {
            return videos;
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "title", "_display_name", "resolution", "duration", "_size", "date_added"}, null, null, "_id DESC");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        cursor.getLong(cursor.getColumnIndex("_id"));
                        cursor.getString(cursor.getColumnIndex("title"));
                        String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                        String path = cursor.getString(cursor.getColumnIndex("_data"));
                        String resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                        long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                        cursor.getLong(cursor.getColumnIndex("_size"));
                        long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                        if (!TextUtils.isEmpty(path)) {
                            String name = displayName;
                            if (TextUtils.isEmpty(displayName)) {
                                name = "Unknown";
                            }
                            videos.add(new Video(name, path, duration, resolution, dateAdded));
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return videos;
    }

    /**
     * Joins width and height as, for example, "1920x1080". A missing key or an unreadable source
     * makes parsing throw, and the method then returns an empty string.
     */
    public static String getVideoResolution(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            try {
                retriever.setDataSource(path);
                return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)) + "x" + Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } finally {
            try { retriever.release(); } catch (IOException ignored) { }
        }
    }

    /**
     * The read-grant flag lets the receiving app open the content Uri that FileUriHelper builds on
     * Android N and later.
     */
    public static void shareVideo(Context context, String path) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.setType("video/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.intent.extra.STREAM", FileUriHelper.getShareUri(context, new File(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_to)));
    }

    /**
     * Targets one app by package name. Both the send intent and the chooser carry
     * FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity can start them.
     */
    public static void shareVideoToPackage(Context context, String path, String packageName) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);
        intent.setType("video/*");
        intent.putExtra("android.intent.extra.STREAM", FileUriHelper.getShareUri(context, new File(path)));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Groups existing .jpg, .png and .jpeg images (case-insensitive) by bucket id. A bucket's
     * FilterCategory comes from its first matching row, with "Internal storage" for a null bucket
     * name, and takes that image's parent folder as its path. Each ItemTag object goes into both
     * its folder and the recent list, so the two share instances. Rows arrive newest id first, and
     * every list keeps that order.
     */
    public static List<FilterCategory> loadImageFolders(Context context) {
        ArrayList<FilterCategory> folders = new ArrayList<>();
        ArrayList<ItemTag> recentImages = new ArrayList<>();
        LongSparseArray<FilterCategory> foldersByBucket = new LongSparseArray<>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name", "bucket_id", "date_added"}, null, null, "_id DESC");
        if (cursor != null) {
            int idColumn = cursor.getColumnIndex("_id");
            int dataColumn = cursor.getColumnIndex("_data");
            int bucketIdColumn = cursor.getColumnIndex("bucket_id");
            int bucketNameColumn = cursor.getColumnIndex("bucket_display_name");
            int dateAddedColumn = cursor.getColumnIndex("date_added");
            while (cursor.moveToNext()) {
                long bucketId = cursor.getLong(bucketIdColumn);
                String path = cursor.getString(dataColumn);
                if (new File(path).exists()) {
                    if (path.toLowerCase().endsWith(".jpg") || path.toLowerCase().endsWith(".png") || path.toLowerCase().endsWith(".jpeg")) {
                        if (foldersByBucket.get(bucketId) == null) {
                            String bucketName = cursor.getString(bucketNameColumn);
                            if (bucketName == null) {
                                bucketName = "Internal storage";
                            }
                            cursor.getLong(dateAddedColumn);
                            foldersByBucket.put(bucketId, new FilterCategory(bucketId, bucketName, new File(path).getParent()));
                        }
                        ItemTag itemTag = new ItemTag(cursor.getInt(idColumn), path);
                        foldersByBucket.get(bucketId).items.add(itemTag);
                        recentImages.add(itemTag);
                    }
                }
            }
            cursor.close();
        }
        // LongSparseArray iterates in ascending bucket-id order; the sort that follows then
        // applies FilterCategory's own ordering.
        for (int i = 0; i < foldersByBucket.size(); i++) {
            folders.add(foldersByBucket.valueAt(i));
        }
        Collections.sort(folders);
        // The "recent" entry holds every image and always comes first
        FilterCategory filterCategory = new FilterCategory(0L, context.getString(R.string.recent), "");
        filterCategory.items = recentImages;
        folders.add(0, filterCategory);
        return folders;
    }
}
