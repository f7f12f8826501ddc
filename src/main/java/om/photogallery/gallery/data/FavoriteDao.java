/*
 * Contract for stored favorites: insert one, delete by path or by video flag, count one path, and
 * list by modification time in either order.
 */
package om.photogallery.gallery.data;

import om.photogallery.gallery.model.Favorite;

import java.util.List;

public interface FavoriteDao {

    void insert(Favorite favorite);

    void deleteByPath(String path);

    int countByPath(String path);

    void deleteByVideoType(boolean isVideo);

    List<Favorite> getFavoritesAscending(boolean isVideo);

    List<Favorite> getFavoritesDescending(boolean isVideo);
}
