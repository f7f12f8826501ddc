/*
 * Mutable, Serializable record for one document: modification time, page count, size, MIME type,
 * favorite flag, title and rating. Each setter stores its argument unchanged and each getter
 * returns it. Nothing here checks ranges, so negative sizes or page counts and a null or malformed
 * MIME type pass through as given. Callers decide the units and valid values.
 */
package om.photogallery.gallery.model2;

import java.io.Serializable;

public class DocumentInfo implements Serializable {
    private long modified;
    private int pages;
    private long size;
    private String mimeType;
    private boolean favorite;
    private String title;
    private int rating;

    public long getModified() {
        return modified;
    }

    public int getPages() {
        return pages;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTitle() {
        return title;
    }

    public int getRating() {
        return rating;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
