/*
 * Mutable holder for one named group of ImageInfo items with a count and a selection flag. The
 * count is stored as given and is never derived from the list size. The setter keeps the list it
 * is passed, and the getter returns that same list.
 */
package om.photogallery.gallery.model2;

import java.util.List;

public class ImageGroup {
    private String name;
    private int count;
    private boolean selected;
    private List<ImageInfo> images;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }
}
