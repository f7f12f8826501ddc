/*
 * Serializable export listener: the total at start, count updates, each copied item with its phase
 * and path, then completion.
 */
package om.photogallery.gallery.callback;

import java.io.Serializable;

public interface ExportCallback extends Serializable {
    void onExportStart(int totalFiles);
    void onExportCount(int totalFiles);
    void onExportItem(String phase, String path, int copied, Object payload);
    void onExportDone();
}
