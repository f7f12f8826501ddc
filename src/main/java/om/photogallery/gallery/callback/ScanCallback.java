package om.photogallery.gallery.callback;

import java.io.Serializable;

/**
 * Reports scan start, total count, each file with progress, then completion.
 */
public interface ScanCallback extends Serializable {
    void onStart();
    void onCount(int total);
    void onFile(String phase, String path, int progress, Object payload);
    void onDone(int totalFiles);
}
