package com.bramerel.videomaker.app.db;

import androidx.room.j;
import androidx.room.l;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  private volatile VideoDao _videoDao;

  @Override
  protected androidx.room.g e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new androidx.room.g(this, _shadowTablesMap, _viewTables, "Video");
  }

  @Override
  protected b.q.a.c_2 f(androidx.room.a_2 configuration) {
    final l _openCallback = new l(configuration, new l.a_2(1) {
      @Override
      public void a(b.q.a.b_2 _db) {
        // Nullability here must agree with the column checks in g below: id, duration and
        // created_at are NOT NULL. AUTOINCREMENT keeps SQLite from reusing the ids of deleted
        // rows.
        _db.k("CREATE TABLE IF NOT EXISTS `Video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT, `title` TEXT, `duration` INTEGER NOT NULL, `resolution` TEXT, `created_at` INTEGER NOT NULL)");
        _db.k("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash string must stay identical to the first hash passed to the callback
        // constructor below.
        _db.k("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6996d41eed1f70d8964e73476e78646e')");
      }

      @Override
      public void b(b.q.a.b_2 _db) {
        // Drops the table first, then forwards the same handle to every callback in h, if any.
        _db.k("DROP TABLE IF EXISTS `Video`");
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) h.get(_i)).b(_db);
          }
        }
      }

      @Override
      protected void c(b.q.a.b_2 _db) {
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) h.get(_i)).a(_db);
          }
        }
      }

      @Override
      public void d(b.q.a.b_2 _db) {
        // Stored on the outer instance before o(_db) and the callbacks in h run.
        AppDatabase_Impl.this.a = _db;
        o(_db);
        if (h != null) {
          final int _size = h.size();
          for (int _i = 0; _i < _size; _i++) {
            ((j.b_2) h.get(_i)).c(_db);
          }
        }
      }

      @Override
      public void e(b.q.a.b_2 _db) {
      }

      @Override
      public void f(b.q.a.b_2 _db) {
        androidx.room.t.c_2.a(_db);
      }

      @Override
      protected l.b_2 g(b.q.a.b_2 _db) {
        // Expected schema, one entry per column. The boolean is true exactly for the NOT NULL
        // columns, and the following int is 1 only for the primary key id.
        final HashMap<String, androidx.room.t.e_2.a_2> _columnsVideo = new HashMap<String, androidx.room.t.e_2.a_2>(6);
        _columnsVideo.put("id", new androidx.room.t.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsVideo.put("path", new androidx.room.t.e_2.a_2("path", "TEXT", false, 0, null, 1));
        _columnsVideo.put("title", new androidx.room.t.e_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsVideo.put("duration", new androidx.room.t.e_2.a_2("duration", "INTEGER", true, 0, null, 1));
        _columnsVideo.put("resolution", new androidx.room.t.e_2.a_2("resolution", "TEXT", false, 0, null, 1));
        _columnsVideo.put("created_at", new androidx.room.t.e_2.a_2("created_at", "INTEGER", true, 0, null, 1));
        final HashSet<androidx.room.t.e_2.b_2> _foreignKeysVideo = new HashSet<androidx.room.t.e_2.b_2>(0);
        final HashSet<androidx.room.t.e_2.d_2> _indicesVideo = new HashSet<androidx.room.t.e_2.d_2>(0);
        final androidx.room.t.e_2 _infoVideo = new androidx.room.t.e_2("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
        final androidx.room.t.e_2 _existingVideo = androidx.room.t.e_2.a(_db, "Video");
        // No foreign keys or indices are expected. Any difference from the on-disk table gives a
        // failed result whose message holds both the expected and the found description.
        if (! _infoVideo.equals(_existingVideo)) {
          return new l.b_2(false, "Video(com.bramerel.videomaker.app.db.Video).\n"
                  + " Expected:\n" + _infoVideo + "\n"
                  + " Found:\n" + _existingVideo);
        }
        return new l.b_2(true, null);
      }
    }, "6996d41eed1f70d8964e73476e78646e", "f9bd61dcec86f47a279d2b9ee7bc7788");
    final b.q.a.c_2.b_2.a_2 _sqliteConfigBuilder = b.q.a.c_2.b_2.a(configuration.b);
    _sqliteConfigBuilder.c(configuration.c);
    _sqliteConfigBuilder.b(_openCallback);
    final b.q.a.c_2.b_2 _sqliteConfig = _sqliteConfigBuilder.a();
    final b.q.a.c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public VideoDao videoDao() {
    // One DAO per database. The synchronized re-check keeps two threads from creating separate
    // instances.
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
