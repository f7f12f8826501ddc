package om.photogallery.gallery.callback;

import java.io.Serializable;

/**
 * Asks for a refresh of the marked size, reports the total count, each file with progress, then
 * completion.
 */
public interface ScanCallback extends Serializable {
    void updateMarkedSize();
    void onCount(int total);
    void onFile(String phase, String path, int progress, Object payload);
    void onDone(int totalFiles);
}
