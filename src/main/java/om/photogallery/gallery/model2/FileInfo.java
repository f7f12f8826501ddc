/*
 * Mutable, Serializable record for one file: name, path, count, size, selection flag, integer type
 * code and date. Each setter stores its argument unchanged and each getter returns it, with no
 * validation. The type code is not interpreted here, and name and path are kept separately, so
 * nothing keeps them consistent with each other; callers must set both.
 */
package om.photogallery.gallery.model2;

import java.io.Serializable;

public class FileInfo implements Serializable {
    private String name;
    private String path;
    private int count;
    private long size;
    private boolean selected;
    private int type;
    private long date;
    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getCount() {
        return count;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
    public long getDate() {
        return date;
    }
    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
