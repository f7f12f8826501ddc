/*
 * Mutable, Serializable record for one video: modification time, title, favorite flag, rating,
 * path, width and size. Each setter stores its argument unchanged and each getter returns it.
 * Nothing here checks ranges, so a negative width or size, or a null path, is kept as given. The
 * meaning of rating and the units of size and modification time are up to the code that fills
 * these fields.
 */
package om.photogallery.gallery.model2;

import java.io.Serializable;

public class VideoInfo implements Serializable {
    private long modified;
    private String title;
    private boolean favorite;
    private int rating;
    private String path;
    private int width;
    private long size;

    public long getModified() {
        return modified;
    }

    public String getTitle() {
        return title;
    }

    public int getRating() {
        return rating;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public long getSize() {
        return size;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
