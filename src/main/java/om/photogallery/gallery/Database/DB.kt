/*
 * Declares the Room database holding the Favorite table and keeps one instance of it per process,
 * reached through getInstance.
 */
package om.photogallery.gallery.Database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import om.photogallery.gallery.data.AlbumDao
import om.photogallery.gallery.data.FavoriteDao
import om.photogallery.gallery.model.Favorite

/**
 * The gallery's Room database: the favourites. DB_Impl is its implementation, written out by
 * hand like FavoriteDaoImpl.
 */
@Database(entities = [Favorite::class], version = 1)
abstract class DB : RoomDatabase() {
    abstract fun favoriteDao(): FavoriteDao

    fun albumDao(): AlbumDao = AlbumDao(favoriteDao())

    companion object {
        @Volatile
        private var instance: DB? = null

        // Double-checked locking on the @Volatile field builds the database at most once;
        // allowMainThreadQueries lets callers query it on the UI thread.
        fun getInstance(context: Context): DB = instance ?: synchronized(this) {
            instance ?: Room.databaseBuilder(context, DB::class.java, "gallery.db")
                .allowMainThreadQueries()
                .build()
                .also { instance = it }
        }
    }
}
