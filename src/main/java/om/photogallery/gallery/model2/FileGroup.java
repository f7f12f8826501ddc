/*
 * Mutable holder for one named group of FileInfo items with a count and a selection flag. The
 * count is stored as given and is never derived from the list size. The setter keeps the list it
 * is passed, and the getter returns that same list.
 */
package om.photogallery.gallery.model2;

import java.util.List;

public class FileGroup {
    private String name;
    private int count;
    private boolean selected;
    private List<FileInfo> files;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<FileInfo> getFiles() {
        return files;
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

    public void setFiles(List<FileInfo> files) {
        this.files = files;
    }
}
