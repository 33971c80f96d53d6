/*
 * Stores and reads Video rows in a Room SQLite database, and maps result rows back into Video and
 * Folder objects. The constructor builds reusable statement adapters over the shared database
 * handle for insert, delete, update and the last-played flag. Each write method wraps its adapter
 * in a transaction that commits only if setTransactionSuccessful is reached. Fixed-shape reads
 * resolve every column up front and throw if one is missing. Reads driven by a caller-supplied
 * SimpleSQLiteQuery use per-column fallbacks instead. The observing methods return LiveData that
 * reruns its query whenever the invalidation tracker reports a write to the video table, and
 * createDataSourceFactory feeds paged lists from the same table.
 */
package zero.video.player.files.data.source.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import zero.video.player.files.repository.model.Folder;
import zero.video.player.files.repository.model.Video;

/**
 * Implements VideoDao over a single RoomDatabase. Every statement below reads or writes the Video
 * table through that handle, and all fields are set once in the constructor.
 */
@SuppressWarnings("unchecked")
public final class VideoDaoImpl implements VideoDao {
  /**
   * Shared database handle, used by every method for transactions, cursors and the invalidation
   * tracker behind the LiveData results.
   */
  private final RoomDatabase __db;

  /**
   * Batch insert statement for Video rows, prepared once and reused by each insertOrIgnoreAll
   * call.
   */
  private final EntityInsertionAdapter<Video> __insertionAdapterOfVideo;

  /**
   * Deletes the Video row whose path column equals the passed object's path.
   */
  private final EntityDeletionOrUpdateAdapter<Video> __deletionAdapterOfVideo;

  /**
   * Rewrites every column of the row whose path equals the passed object's path.
   */
  private final EntityDeletionOrUpdateAdapter<Video> __updateAdapterOfVideo;

  /**
   * Pooled statement for markLastPlayed. Each acquire must be paired with a release so the
   * compiled statement can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkLastPlayed;

  /**
   * Builds every adapter once over the given database. Their SQL text is supplied through
   * createQuery, and each call site binds fresh values.
   */
  public VideoDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Bind positions 1 to 14 follow the column order in the INSERT text, so adding a column means
    // changing the column list, the placeholders and bind together.
    this.__insertionAdapterOfVideo = new EntityInsertionAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // With OR IGNORE, SQLite skips a row that would break a table constraint instead of
        // failing. The row already stored keeps all its values, such as progress and status.
        return "INSERT OR IGNORE INTO `Video` (`path`,`name`,`title`,`extension`,`parent_path`,`parent_name`,`date_modified`,`status`,`last_played_in_parent`,`duration`,`progress`,`width`,`height`,`file_size`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        // A missing string is bound with bindNull, so that column stores SQL NULL.
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentPath());
        }
        if (value.getParentName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentName());
        }
        // The numeric fields are bound as longs, and the int status widens without loss.
        stmt.bindLong(7, value.getDateModified());
        stmt.bindLong(8, value.getStatus());
        // The boolean is stored as 1 or 0, which matches the non-zero test used when rows are read
        // back.
        final int _tmp = value.getLastPlayed() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getProgress());
        stmt.bindLong(12, value.getWidth());
        stmt.bindLong(13, value.getHeight());
        stmt.bindLong(14, value.getSize());
      }
    };
    // Only the path is bound, so every other field of the passed Video is ignored. A Video whose
    // path matches no row deletes nothing.
    this.__deletionAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Video` WHERE `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
      }
    };
    // Uses the same bind order as the insert adapter for positions 1 to 14, then binds the path
    // again at position 15 for the WHERE clause.
    this.__updateAdapterOfVideo = new EntityDeletionOrUpdateAdapter<Video>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation end this statement with an exception. The caller's
        // transaction then rolls back, because setTransactionSuccessful is never reached.
        return "UPDATE OR ABORT `Video` SET `path` = ?,`name` = ?,`title` = ?,`extension` = ?,`parent_path` = ?,`parent_name` = ?,`date_modified` = ?,`status` = ?,`last_played_in_parent` = ?,`duration` = ?,`progress` = ?,`width` = ?,`height` = ?,`file_size` = ? WHERE `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Video value) {
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getExtension() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getExtension());
        }
        if (value.getParentPath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getParentPath());
        }
        if (value.getParentName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getParentName());
        }
        stmt.bindLong(7, value.getDateModified());
        stmt.bindLong(8, value.getStatus());
        final int _tmp = value.getLastPlayed() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getProgress());
        stmt.bindLong(12, value.getWidth());
        stmt.bindLong(13, value.getHeight());
        stmt.bindLong(14, value.getSize());
        // WHERE `path` = ?
        if (value.getPath() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPath());
        }
      }
    };
    // The SQL text is compiled once and reused. markLastPlayed rebinds both arguments on each
    // call.
    this.__preparedStmtOfMarkLastPlayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One UPDATE covers the whole folder: the CASE writes 1 on the row with the given path and
        // 0 on every other row with that parent_path. Example: folder /m holds /m/a and /m/b;
        // passing /m/b and /m leaves a at 0 and b at 1.
        final String _query = "UPDATE video SET last_played_in_parent = CASE WHEN path = ? THEN 1 ELSE 0 END WHERE parent_path = ?";
        return _query;
      }
    };
  }

  // Reads a Video from a cursor of any shape; absent columns fall back to null, 0 or false.
  private Video __entityCursorConverter_zeroVideoPlayerFilesRepositoryModelVideo(Cursor cursor) {
    // getColumnIndex returns -1 for a column the cursor lacks instead of throwing. This lets a
    // caller's query select only some columns.
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfName = cursor.getColumnIndex("name");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("title");
    final int _cursorIndexOfExtension = cursor.getColumnIndex("extension");
    final int _cursorIndexOfParentPath = cursor.getColumnIndex("parent_path");
    final int _cursorIndexOfParentName = cursor.getColumnIndex("parent_name");
    final int _cursorIndexOfDateModified = cursor.getColumnIndex("date_modified");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("status");
    final int _cursorIndexOfLastPlayed = cursor.getColumnIndex("last_played_in_parent");
    final int _cursorIndexOfDuration = cursor.getColumnIndex("duration");
    final int _cursorIndexOfProgress = cursor.getColumnIndex("progress");
    final int _cursorIndexOfWidth = cursor.getColumnIndex("width");
    final int _cursorIndexOfHeight = cursor.getColumnIndex("height");
    final int _cursorIndexOfSize = cursor.getColumnIndex("file_size");
    final Video _result;
    final java.lang.String _tmpPath;
    if (_cursorIndexOfPath == -1) {
      _tmpPath = null;
    } else {
      _tmpPath = cursor.getString(_cursorIndexOfPath);
    }
    final java.lang.String _tmpName;
    if (_cursorIndexOfName == -1) {
      _tmpName = null;
    } else {
      _tmpName = cursor.getString(_cursorIndexOfName);
    }
    final java.lang.String _tmpTitle;
    if (_cursorIndexOfTitle == -1) {
      _tmpTitle = null;
    } else {
      _tmpTitle = cursor.getString(_cursorIndexOfTitle);
    }
    final java.lang.String _tmpExtension;
    if (_cursorIndexOfExtension == -1) {
      _tmpExtension = null;
    } else {
      _tmpExtension = cursor.getString(_cursorIndexOfExtension);
    }
    final java.lang.String _tmpParentPath;
    if (_cursorIndexOfParentPath == -1) {
      _tmpParentPath = null;
    } else {
      _tmpParentPath = cursor.getString(_cursorIndexOfParentPath);
    }
    final java.lang.String _tmpParentName;
    if (_cursorIndexOfParentName == -1) {
      _tmpParentName = null;
    } else {
      _tmpParentName = cursor.getString(_cursorIndexOfParentName);
    }
    final long _tmpDateModified;
    if (_cursorIndexOfDateModified == -1) {
      _tmpDateModified = 0;
    } else {
      _tmpDateModified = cursor.getLong(_cursorIndexOfDateModified);
    }
    final int _tmpStatus;
    if (_cursorIndexOfStatus == -1) {
      _tmpStatus = 0;
    } else {
      _tmpStatus = cursor.getInt(_cursorIndexOfStatus);
    }
    final boolean _tmpLastPlayed;
    // Any stored integer other than 0 reads as true, for example 2 gives true.
    if (_cursorIndexOfLastPlayed == -1) {
      _tmpLastPlayed = false;
    } else {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfLastPlayed);
      _tmpLastPlayed = _tmp != 0;
    }
    final long _tmpDuration;
    if (_cursorIndexOfDuration == -1) {
      _tmpDuration = 0;
    } else {
      _tmpDuration = cursor.getLong(_cursorIndexOfDuration);
    }
    final long _tmpProgress;
    if (_cursorIndexOfProgress == -1) {
      _tmpProgress = 0;
    } else {
      _tmpProgress = cursor.getLong(_cursorIndexOfProgress);
    }
    final long _tmpWidth;
    if (_cursorIndexOfWidth == -1) {
      _tmpWidth = 0;
    } else {
      _tmpWidth = cursor.getLong(_cursorIndexOfWidth);
    }
    final long _tmpHeight;
    if (_cursorIndexOfHeight == -1) {
      _tmpHeight = 0;
    } else {
      _tmpHeight = cursor.getLong(_cursorIndexOfHeight);
    }
    final long _tmpSize;
    if (_cursorIndexOfSize == -1) {
      _tmpSize = 0;
    } else {
      _tmpSize = cursor.getLong(_cursorIndexOfSize);
    }
    // The constructor takes its arguments in the same order as the INSERT column list.
    _result = new Video(_tmpPath,_tmpName,_tmpTitle,_tmpExtension,_tmpParentPath,_tmpParentName,_tmpDateModified,_tmpStatus,_tmpLastPlayed,_tmpDuration,_tmpProgress,_tmpWidth,_tmpHeight,_tmpSize);
    return _result;
  }

  @Override
  public void deleteAll(List<Video> videos) {
    // Throws if this blocking call is made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All deletions share one transaction. If any of them throws, setTransactionSuccessful is
    // skipped and endTransaction rolls every deletion back.
    __db.beginTransaction();
    try {
      // handleMultiple binds and runs the DELETE once per list element. An empty list runs nothing
      // and commits an empty transaction.
      __deletionAdapterOfVideo.handleMultiple(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Video> getAll() {
    // The query has no parameters, so it is acquired with zero bind arguments.
    final String _sql = "SELECT * FROM video ";
    // RoomSQLiteQuery instances come from a shared pool. The release in the finally block returns
    // this one to the pool even if reading throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The OrThrow lookups throw at once if SELECT * ever lacks one of the entity's columns. The
      // cursor converter used for caller-supplied queries falls back to defaults instead.
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_name");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_in_parent");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      // Sizing the list from getCount, the total row count of the result, avoids regrowth while
      // rows are added.
      final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Video _item;
        final java.lang.String _tmpPath;
        // Rows are read in cursor order; without ORDER BY, SQLite does not fix that order.
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final java.lang.String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final java.lang.String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final java.lang.String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        final java.lang.String _tmpParentPath;
        _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        final java.lang.String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpLastPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLastPlayed);
        _tmpLastPlayed = _tmp != 0;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpWidth;
        _tmpWidth = _cursor.getLong(_cursorIndexOfWidth);
        final long _tmpHeight;
        _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _item = new Video(_tmpPath,_tmpName,_tmpTitle,_tmpExtension,_tmpParentPath,_tmpParentName,_tmpDateModified,_tmpStatus,_tmpLastPlayed,_tmpDuration,_tmpProgress,_tmpWidth,_tmpHeight,_tmpSize);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrIgnoreAll(List<Video> videos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert runs the statement once per element. Under OR IGNORE a skipped row does not stop
      // the rows after it, and an exception from any row rolls back the whole batch.
      __insertionAdapterOfVideo.insert(videos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Video video) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the count of rows changed, which is discarded here. Updating a Video with
      // no stored row therefore changes nothing and reports nothing.
      __updateAdapterOfVideo.handle(video);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Flags the given video as last played in its folder and clears the flag on its siblings.
  @Override
  public void markLastPlayed(String path, String folderPath) {
    __db.assertNotSuspendingTransaction();
    // Arguments are bound before the transaction starts. Because the statement is shared and
    // reused, every call must bind both arguments again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkLastPlayed.acquire();
    int _argIndex = 1;
    // A null path makes path = ? never true, so the CASE takes its ELSE branch and every row of
    // the folder ends with the flag cleared.
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, path);
    }
    _argIndex = 2;
    // A null folderPath makes parent_path = ? never true, so no row is updated at all.
    if (folderPath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, folderPath);
    }
    __db.beginTransaction();
    try {
      // The count of touched rows returned here is not passed back to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release sits in the finally block, so the shared statement is handed back even when the
      // update throws.
      __preparedStmtOfMarkLastPlayed.release(_stmt);
    }
  }

  @Override
  public void updateAll(List<Video> updatedVideos) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element is updated in turn inside one transaction. A failure on any element rolls
      // back the updates already made to earlier ones.
      __updateAdapterOfVideo.handleMultiple(updatedVideos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Video getByPath(String path) {
    // The path is matched with LIKE, not =. A % or _ in the argument acts as a wildcard, and
    // SQLite's LIKE ignores ASCII case by default, so /A.mp4 also matches /a.mp4.
    final String _sql = "SELECT * FROM video WHERE path LIKE ?";
    // The query takes one bind argument, the path.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
      final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
      final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_name");
      final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_in_parent");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
      final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
      final Video _result;
      // Only the first matching row is read, and no match returns null. With several matches the
      // row chosen depends on scan order, since there is no ORDER BY.
      if (_cursor.moveToFirst()) {
        final java.lang.String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final java.lang.String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final java.lang.String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final java.lang.String _tmpExtension;
        _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
        final java.lang.String _tmpParentPath;
        _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
        final java.lang.String _tmpParentName;
        _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
        final long _tmpDateModified;
        _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        final boolean _tmpLastPlayed;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfLastPlayed);
        _tmpLastPlayed = _tmp != 0;
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        final long _tmpProgress;
        _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
        final long _tmpWidth;
        _tmpWidth = _cursor.getLong(_cursorIndexOfWidth);
        final long _tmpHeight;
        _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
        final long _tmpSize;
        _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        _result = new Video(_tmpPath,_tmpName,_tmpTitle,_tmpExtension,_tmpParentPath,_tmpParentName,_tmpDateModified,_tmpStatus,_tmpLastPlayed,_tmpDuration,_tmpProgress,_tmpWidth,_tmpHeight,_tmpSize);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<Video>> observeByParentPath(String folderPath) {
    // LIKE again, so wildcard characters or a change of ASCII case in folderPath widen the match.
    final String _sql = "SELECT * FROM video WHERE parent_path LIKE ?";
    // The Callable below captures this bound statement and reruns it on every invalidation. For
    // that reason it is not released after the first read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (folderPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, folderPath);
    }
    // The lowercase name video is observed. Room's invalidation tracker compares table names
    // without regard to case, so writes to Video rerun this query. The false argument runs the
    // read outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"video"}, false, new Callable<List<Video>>() {
      @Override
      public List<Video> call() throws Exception {
        // Each evaluation opens a new cursor on the same bound statement and closes it before
        // returning.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "extension");
          final int _cursorIndexOfParentPath = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_path");
          final int _cursorIndexOfParentName = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_name");
          final int _cursorIndexOfDateModified = CursorUtil.getColumnIndexOrThrow(_cursor, "date_modified");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfLastPlayed = CursorUtil.getColumnIndexOrThrow(_cursor, "last_played_in_parent");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
          final int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "file_size");
          final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Video _item;
            final java.lang.String _tmpPath;
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
            final java.lang.String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final java.lang.String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final java.lang.String _tmpExtension;
            _tmpExtension = _cursor.getString(_cursorIndexOfExtension);
            final java.lang.String _tmpParentPath;
            _tmpParentPath = _cursor.getString(_cursorIndexOfParentPath);
            final java.lang.String _tmpParentName;
            _tmpParentName = _cursor.getString(_cursorIndexOfParentName);
            final long _tmpDateModified;
            _tmpDateModified = _cursor.getLong(_cursorIndexOfDateModified);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpLastPlayed;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfLastPlayed);
            _tmpLastPlayed = _tmp != 0;
            final long _tmpDuration;
            _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            final long _tmpProgress;
            _tmpProgress = _cursor.getLong(_cursorIndexOfProgress);
            final long _tmpWidth;
            _tmpWidth = _cursor.getLong(_cursorIndexOfWidth);
            final long _tmpHeight;
            _tmpHeight = _cursor.getLong(_cursorIndexOfHeight);
            final long _tmpSize;
            _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            _item = new Video(_tmpPath,_tmpName,_tmpTitle,_tmpExtension,_tmpParentPath,_tmpParentName,_tmpDateModified,_tmpStatus,_tmpLastPlayed,_tmpDuration,_tmpProgress,_tmpWidth,_tmpHeight,_tmpSize);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Folder>> observeFolders(SimpleSQLiteQuery query) {
    // The caller's query is run as given: its SQL and its bindings decide which rows and columns
    // come back.
    final SupportSQLiteQuery _internalQuery = query;
    // Refreshes only on changes to the Video table, as with observeVideos.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Video"}, false, new Callable<List<Folder>>() {
      @Override
      public List<Folder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          // Each Folder column is optional. A query that omits one yields null, 0 or false for
          // that field instead of failing. To fill every field, the query must name its columns
          // parent_name, parent_path, count, size and status.
          final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "parent_name");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndex(_cursor, "parent_path");
          final int _cursorIndexOfCount = CursorUtil.getColumnIndex(_cursor, "count");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndex(_cursor, "size");
          // The status column fills the flag for whether the folder holds a new video: a value of
          // 2 gives true, and 0 gives false.
          final int _cursorIndexOfContainsNewVideo = CursorUtil.getColumnIndex(_cursor, "status");
          final List<Folder> _result = new ArrayList<Folder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Folder _item;
            final java.lang.String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final java.lang.String _tmpPath;
            if (_cursorIndexOfPath == -1) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            // count is read as a string. Cursor.getString returns an integer count such as 12 as
            // the text "12".
            final java.lang.String _tmpCount;
            if (_cursorIndexOfCount == -1) {
              _tmpCount = null;
            } else {
              _tmpCount = _cursor.getString(_cursorIndexOfCount);
            }
            // A missing size column yields 0, not an error.
            final long _tmpSize;
            if (_cursorIndexOfSize == -1) {
              _tmpSize = 0;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            final boolean _tmpContainsNewVideo;
            if (_cursorIndexOfContainsNewVideo == -1) {
              _tmpContainsNewVideo = false;
            } else {
              final int _tmp;
              _tmp = _cursor.getInt(_cursorIndexOfContainsNewVideo);
              _tmpContainsNewVideo = _tmp != 0;
            }
            _item = new Folder(_tmpName,_tmpPath,_tmpCount,_tmpSize,_tmpContainsNewVideo);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public LiveData<List<Video>> observeVideos(SimpleSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // Rows go through the tolerant converter, because the caller's query may select any subset of
    // the Video columns.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Video"}, false, new Callable<List<Video>>() {
      @Override
      public List<Video> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _internalQuery, false, null);
        try {
          final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Video _item;
            // For each row the converter resolves column indexes again, so the same query shape is
            // read correctly on every pass.
            _item = __entityCursorConverter_zeroVideoPlayerFilesRepositoryModelVideo(_cursor);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public List<String> getParentPaths() {
    // DISTINCT leaves one entry per folder path. NOCASE changes only the ordering, so /a sorts
    // before /B. If any row has a NULL parent_path, one NULL entry appears and sorts first.
    final String _sql = "SELECT DISTINCT parent_path FROM video ORDER BY parent_path COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the only selected column, the parent path.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DataSource.Factory<Integer, Video> createDataSourceFactory(SimpleSQLiteQuery query) {
    final SupportSQLiteQuery _internalQuery = query;
    // Each create() call builds a new data source. Paging calls create again after the previous
    // source is invalidated by a write to the Video table.
    return new DataSource.Factory<Integer, Video>() {
      @Override
      public LimitOffsetDataSource<Video> create() {
        // LimitOffsetDataSource counts the rows of the caller's query for the total and wraps the
        // query with LIMIT and OFFSET to load each page. The Video argument names the table whose
        // changes invalidate it.
        return new LimitOffsetDataSource<Video>(__db, _internalQuery, false, "Video") {
          @Override
          protected List<Video> convertRows(Cursor _cursor) {
            final List<Video> _result = new ArrayList<Video>(_cursor.getCount());
            while (_cursor.moveToNext()) {
              final Video _item;
              // The converter copes with any column subset in the caller's query, filling absent
              // fields with defaults.
              _item = __entityCursorConverter_zeroVideoPlayerFilesRepositoryModelVideo(_cursor);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public List<String> queryPaths(SimpleSQLiteQuery query) {
    __db.assertNotSuspendingTransaction();
    // The first column of each row is read as a string, so the caller's query must put the wanted
    // value in column 0. The query object belongs to the caller and is not released here.
    final Cursor _cursor = DBUtil.query(__db, query, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _item;
        // A NULL in column 0 is added to the list as null.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }
}
