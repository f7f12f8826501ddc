/*
 * Opens the gallery.db helper with a version-1 callback that creates the favorite table and starts
 * Room's invalidation tracking for it, and hands out one FavoriteDaoImpl.
 */
package om.photogallery.gallery.Database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import om.photogallery.gallery.data.FavoriteDao;
import om.photogallery.gallery.data.FavoriteDaoImpl;

/**
 * The implementation Room.databaseBuilder looks up for DB: it creates the favorite table that
 * FavoriteDaoImpl queries.
 */
public final class DB_Impl extends DB {
  private volatile FavoriteDao _favoriteDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _callback = new SupportSQLiteOpenHelper.Callback(1) {
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // IF NOT EXISTS keeps a repeated create harmless; id is generated, and isVideo and
        // lastModified may not be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `favorite` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `path` TEXT, `isVideo` INTEGER NOT NULL, `lastModified` INTEGER NOT NULL)");
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Each time the database opens, starts tracking changes to the favorite table named in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db);
      }

      @Override
      public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
      }
    };
    return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_callback).build());
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "favorite");
  }

  @Override
  public void clearAllTables() {
    // Removes every favourite row but keeps the table.
    getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `favorite`");
  }

  @Override
  public FavoriteDao favoriteDao() {
    // The DAO is made lazily and once: the second null check inside the lock stops two threads
    // from each building one.
    if (_favoriteDao == null) {
      synchronized (this) {
        if (_favoriteDao == null) {
          _favoriteDao = new FavoriteDaoImpl(this);
        }
      }
    }
    return _favoriteDao;
  }
}
