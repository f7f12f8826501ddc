/*
 * Implements the favorite DAO over a Room database with fixed SQL against a favorite table whose
 * columns are id, name, path, isVideo and lastModified. Writes use an insertion adapter or
 * reusable prepared statements, all built once in the constructor, and each write runs in its own
 * transaction that commits only if the statement finishes. Reads acquire a pooled query, bind its
 * one argument, walk the cursor, and close the cursor and release the query in finally. Path
 * matches ignore case, and the video flag is stored as the integer 1 or 0.
 */
package om.photogallery.gallery.data;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.model.Favorite;

public final class FavoriteDaoImpl implements FavoriteDao {
  /**
   * Database that every statement, query and transaction here runs on.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Favorite row; because of INSERT OR REPLACE, a constraint conflict replaces the
   * existing row instead of failing.
   */
  private final EntityInsertionAdapter<Favorite> __insertionAdapterOfFavorite;

  /**
   * Shared statements must be acquired before use and released afterwards so the same compiled
   * statement can be reused on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPath;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByVideoType;

  public FavoriteDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavorite = new EntityInsertionAdapter<Favorite>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 5 used in bind below: id, name, path,
        // isVideo, lastModified.
        return "INSERT OR REPLACE INTO `favorite`(`id`,`name`,`path`,`isVideo`,`lastModified`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Favorite value) {
        // A null id or text field is bound as SQL NULL, because binding a null string or Long
        // directly is not possible.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPath());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers below treat any nonzero value as true.
        _tmp = value.isVideo() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // lastModified is a primitive long, so it is always bound and never NULL.
        stmt.bindLong(5, value.getLastModified());
      }
    };
    // Built but not kept: no method updates a favorite's path.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE favorite SET path = ? WHERE path = ? COLLATE NOCASE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // COLLATE NOCASE makes the match ignore ASCII letter case, so deleting "/Pics/A.jpg" also
        // removes a row stored as "/pics/a.jpg".
        final String _query = "DELETE FROM favorite WHERE path == ? COLLATE NOCASE";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByVideoType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favorite WHERE isVideo == ?";
        return _query;
      }
    };
  }

  /**
   * The delete runs in its own transaction; setTransactionSuccessful() marks success and
   * endTransaction() ends it, rolling back if the statement threw.
   */
  @Override
  public void deleteByPath(String path) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPath.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // SQL NULL never compares equal with ==, so a null path matches no row and nothing is
      // deleted.
      if (path == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, path);
      }
      // The count of deleted rows is returned by the call but not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByPath.release(_stmt);
    }
  }

  @Override
  public int countByPath(String path) {
    // Same case-insensitive match as deleteByPath; COUNT(id) counts only matching rows whose id is
    // not NULL.
    final String _sql = "SELECT COUNT(id) FROM favorite WHERE path == ? COLLATE NOCASE";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate query yields one row, so the else branch only guards against an empty cursor
      // by returning 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByVideoType(boolean isVideo) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByVideoType.acquire();
    __db.beginTransaction();
    // The flag becomes 1 or 0 to match how insert stored it.
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, _tmp);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByVideoType.release(_stmt);
    }
  }

  @Override
  public void insert(Favorite favorite) {
    // The insert gets its own transaction, so a failed bind or write rolls back instead of leaving
    // a partial change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavorite.insert(favorite);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Favorite> getFavoritesAscending(boolean isVideo) {
    // Oldest first; rows with equal lastModified come back in no set order.
    final String _sql = "SELECT * FROM favorite WHERE isVideo == ? ORDER BY lastModified ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before the loop; getColumnIndexOrThrow throws if
      // the table lacks a column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsVideo = _cursor.getColumnIndexOrThrow("isVideo");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      // The list is presized to the cursor's row count, so an empty result gives an empty list
      // rather than null.
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Favorite _item;
        final Long _tmpId;
        // id is nullable, so an SQL NULL is read as a null Long instead of 0.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final boolean _tmpIsVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
        // Any nonzero stored value counts as a video, e.g. 1 gives true and 0 gives false.
        _tmpIsVideo = _tmp_1 != 0;
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item = new Favorite(_tmpId,_tmpName,_tmpPath,_tmpIsVideo,_tmpLastModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Favorite> getFavoritesDescending(boolean isVideo) {
    // Newest first; apart from the sort order this matches getFavoritesAscending.
    final String _sql = "SELECT * FROM favorite WHERE isVideo == ? ORDER BY lastModified DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    final int _tmp;
    _tmp = isVideo ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
      final int _cursorIndexOfIsVideo = _cursor.getColumnIndexOrThrow("isVideo");
      final int _cursorIndexOfLastModified = _cursor.getColumnIndexOrThrow("lastModified");
      final List<Favorite> _result = new ArrayList<Favorite>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Favorite _item;
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpPath;
        _tmpPath = _cursor.getString(_cursorIndexOfPath);
        final boolean _tmpIsVideo;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsVideo);
        _tmpIsVideo = _tmp_1 != 0;
        final long _tmpLastModified;
        _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        _item = new Favorite(_tmpId,_tmpName,_tmpPath,_tmpIsVideo,_tmpLastModified);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
