/*
 * Serializable result listener: a readiness signal, file and group counts, then each result with
 * its phase and path.
 */
package om.photogallery.gallery.callback;

import java.io.Serializable;

public interface ResultCallback extends Serializable {
    void onResultsReady();
    void onResultCount(int fileCount);
    void onResultIndex(int groupCount);
    void onResult(String phase, String path, int ignorCount, Object payload);
}
