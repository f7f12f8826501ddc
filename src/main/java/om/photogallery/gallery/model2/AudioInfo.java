/*
 * Mutable, Serializable record for one audio item: modification time, title, favorite flag,
 * rating, bitrate and length. Each setter stores its argument unchanged and each getter returns
 * it. Nothing here validates ranges or converts units, so what counts as a valid rating, bitrate
 * or length is left to the code that fills these fields.
 */
package om.photogallery.gallery.model2;

import java.io.Serializable;

public class AudioInfo implements Serializable {
    private long modified;
    private String title;
    private boolean favorite;
    private int rating;
    private int bitrate;
    private long length;

    public long getModified() {
        return modified;
    }

    public String getTitle() {
        return title;
    }

    public int getRating() {
        return rating;
    }

    public int getBitrate() {
        return bitrate;
    }

    public long getLength() {
        return length;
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

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
