/*
 * Room's concrete database for a single table, Video. The open helper built here creates the table
 * and Room's master table on a fresh file and records the schema's identity hash. On every open it
 * checks the table against the expected columns, stores the opened handle for the base class and
 * starts change tracking before any registered callbacks run. The tracker made here watches
 * "Video", so DAO queries that observe it are re-run after writes. The DAO is created lazily and
 * then shared.
 */
package com.bramerel.videomaker.app.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile VideoDao _videoDao;

  @Override
  protected androidx.room.InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. Only the one
    // table name is passed to the tracker.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.InvalidationTracker(this, _shadowTablesMap, _viewTables, "Video");
  }

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Delegate version 1 is the schema version. The two hash strings are compared with the stored
    // identity hash when the file is opened, so they must change together with any change to the
    // CREATE statement or to the validation below.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Nullability here must agree with the column checks in onValidateSchema below: id, duration and
        // created_at are NOT NULL. AUTOINCREMENT keeps SQLite from reusing the ids of deleted
        // rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `title` TEXT, `duration` INTEGER NOT NULL, `resolution` TEXT, `created_at` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps exactly one master row, so opening the file again overwrites the
        // stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6996d41eed1f70d8964e73476e78646e')");
      }

      @Override
      public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Drops the table first, then forwards the same handle to every callback in mCallbacks, if any.
        _db.execSQL("DROP TABLE IF EXISTS `Video`");
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Runs only when the file is first created, after createAllTables. Each registered
        // callback gets the same handle, in list order.
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Stored on the outer instance before internalInitInvalidationTracker(_db) and the
        // callbacks in mCallbacks run.
        AppDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // After a migration, any FTS sync triggers are removed. This schema has no FTS tables, so
        // normally there is nothing to remove.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase _db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsVideo = new HashMap<String, androidx.room.util.TableInfo.Column>(6);
        // The fourth argument is the primary-key position: 1 for id and 0 for every other column.
        // The boolean is NOT NULL, matching the CREATE statement.
        _columnsVideo.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideo.put("path", new androidx.room.util.TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsVideo.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVideo.put("duration", new androidx.room.util.TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("resolution", new androidx.room.util.TableInfo.Column("resolution", "TEXT", false, 0, null, 1));
        _columnsVideo.put("created_at", new androidx.room.util.TableInfo.Column("created_at", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesVideo = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoVideo = new androidx.room.util.TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final androidx.room.util.TableInfo _existingVideo = androidx.room.util.TableInfo.read(_db, "Video");
        // Any difference in column names, types, nullability, key position, foreign keys or
        // indices makes validation fail. The message carries both the expected and the found
        // description so the mismatch can be read directly.
        if (! _infoVideo.equals(_existingVideo)) {
          return new RoomOpenHelper.ValidationResult(false, "Video(com.bramerel.videomaker.app.db.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6996d41eed1f70d8964e73476e78646e", "f9bd61dcec86f47a279d2b9ee7bc7788");
    // The helper is configured with only the file name and the callback above. Creating the actual
    // SQLite helper is left to whatever factory the DatabaseConfiguration supplies.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Removes the rows but keeps the table. Because id is AUTOINCREMENT, SQLite's sequence is not
    // reset, so the next insert continues above the highest id ever used, not from 1.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `Video`");
  }

  @Override
  public VideoDao videoDao() {
    // Same double-checked pattern as the database singleton. The volatile field makes a DAO built
    // by one thread visible to the others before they take the fast path.
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }
}
