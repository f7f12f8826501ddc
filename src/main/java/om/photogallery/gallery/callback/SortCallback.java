/*
 * Serializable sort listener: a start signal, then per-item phase, path and progress, a total
 * count and completion.
 */
package om.photogallery.gallery.callback;

import java.io.Serializable;

public interface SortCallback extends Serializable {
    void onSortStart();
    void onSortItem(String phase, String path, int progress, Object payload);
    void onSortCount(int totalFiles);
    void onSortDone(int totalFiles);
}
