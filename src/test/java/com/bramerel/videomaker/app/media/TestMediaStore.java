/*
 * Routes each call on the "media" authority, where MediaStore URIs point, to the SQLite table
 * named by the URI's second path segment. onCreate builds a new in-memory database on every
 * install, so rows never carry over between tests.
 */
package com.bramerel.videomaker.app.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * The "media" provider for tests: one in-memory table per kind (images, video, audio), holding the
 * columns the app reads, and queried as the app asks.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Appended to CREATE TABLE for all three tables; an insert or query that names a column
     * missing from this list fails.
     */
    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
            + " _display_name TEXT, bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER,"
            + " resolution TEXT, duration INTEGER, _size INTEGER, mime_type TEXT, artist TEXT,"
            + " album_id INTEGER)";
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video", "audio"}) {
            db.execSQL("CREATE TABLE " + table + COLUMNS);
        }
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // An item URI such as .../images/media/5 has four segments, so the selection becomes _id=5
        // and any selection from the caller is dropped.
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=" + ContentUris.parseId(uri);
        }
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLite returns -1 when the insert fails, and that -1 is then appended to the URI as the
        // id.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
