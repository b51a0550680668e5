/*
 * Room's implementation of VideoDao over one RoomDatabase. Insert and delete each run a prepared
 * statement from an adapter inside a transaction. The list query returns LiveData whose callable
 * re-reads the whole table and maps each row back through Video's six-argument constructor. The
 * adapters are built once in the constructor and reused for every call.
 */
package com.bramerel.videomaker.app.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class VideoDao_Impl implements VideoDao {
  private final RoomDatabase __db;

  private final androidx.room.EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  private final EntityDeletionOrUpdateAdapter<Video> __deletionAdapterOfVideo;

  public VideoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVideo = new androidx.room.EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0 into NULL so SQLite assigns a new id. For example, a Video made with
        // the five-argument constructor (id 0) becomes a new row, while one with id 7 replaces row
        // 7 entirely.
        return "INSERT OR REPLACE INTO `Video` (`id`,`path`,`title`,`duration`,`resolution`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Video value) {
        // Parameters are bound in the column order of the INSERT above: id, path, title, duration,
        // resolution, created_at. Text fields go in as SQL NULL when null.
        stmt.bindLong(1, value.id);
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        stmt.bindLong(4, value.duration);
        if (value.resolution == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.resolution);
        }
        stmt.bindLong(6, value.createdAt);
      }
    };
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // Matches by id alone, and the other fields are ignored. A Video still holding id 0
        // matches no row written by insert, because nullif never stores 0.
        return "DELETE FROM `Video` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Video value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insert(final Video video) {
    __db.assertNotSuspendingTransaction();
    // If the write throws, setTransactionSuccessful is skipped and endTransaction rolls the change
    // back.
    __db.beginTransaction();
    try {
      // setTransactionSuccessful() is reached only if the write did not throw; endTransaction() in
      // finally always runs.
      __insertionAdapterOfVideo.insert(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Video video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Video>> getAllVideos() {
    // Highest id first, which with AUTOINCREMENT means the most recently inserted first. The
    // lowercase table name works because SQLite table names are case-insensitive.
    final String _sql = "SELECT * FROM video ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query is not wrapped in a transaction. While the LiveData is observed, the
    // callable runs again on a background thread whenever the tracker sees the video table change.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video"}, false, new Callable<List<Video>>() {
      @Override
      public List<Video> call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up by name once per run, and a missing column throws. Lookup
          // by name keeps the reading independent of the SELECT * column order.
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDuration = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfResolution = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "resolution");
          final int _cursorIndexOfCreatedAt = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "created_at");
          // Sized to the row count, so an empty table gives an empty list, not null.
          final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Video _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpPath;
            // Only the nullable TEXT columns are checked for NULL. duration and created_at are NOT
            // NULL in the schema, so they are read directly.
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final String _tmpResolution;
            if (_cursor.isNull(_cursorIndexOfResolution)) {
              _tmpResolution = null;
            } else {
              _tmpResolution = _cursor.getString(_cursorIndexOfResolution);
            }
            final long _tmpCreatedAt;
            _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
            // The constructor takes title before path, which is the reverse of the column order.
            // Swapping these arguments would silently exchange the two fields.
            _item = new Video(_tmpId,_tmpTitle,_tmpPath,_tmpDuration,_tmpResolution,_tmpCreatedAt);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object when the callable is garbage-collected. The same
        // statement is used by every re-run for as long as the LiveData exists.
        _statement.release();
      }
    });
  }
}
