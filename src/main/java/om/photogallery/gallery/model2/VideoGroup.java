/*
 * Mutable holder for one named group of VideoInfo items with a count and a selection flag. The
 * count is stored as given and is never derived from the list size. The setter keeps the list it
 * is passed, and the getter returns that same list.
 */
package om.photogallery.gallery.model2;

import java.util.List;

public class VideoGroup {
    private String name;
    private int count;
    private boolean selected;
    private List<VideoInfo> videos;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public List<VideoInfo> getVideos() {
        return videos;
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

    public void setVideos(List<VideoInfo> videos) {
        this.videos = videos;
    }
}
