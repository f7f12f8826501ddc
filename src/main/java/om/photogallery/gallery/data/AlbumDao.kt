package om.photogallery.gallery.data

import java.io.File

/**
 * Keeps the database's albums in step with the disk.
 */
class AlbumDao(private val favoriteDao: FavoriteDao) {
    /** Drops the favourites of one kind whose files are gone, so "My Favorites" lists what is left. */
    fun syncFolders(isVideo: Boolean) {
        // Every stored favourite of the kind costs one File.exists call on the disk.
        favoriteDao.getFavoritesAscending(isVideo)
            .filter { it.path == null || !File(it.path!!).exists() }
            .forEach { favoriteDao.deleteByPath(it.path) }
    }
}
