/*
 * Progress listener that gets a maximum, then per-item phase, path and progress, step updates and
 * a done signal.
 */
package om.photogallery.gallery.callback;

public interface FileCallback {
    void onProgressMax(int total);
    void onProgressItem(String phase, String path, int progress, Object payload);
    void onProgressStep(int step);
    void onProgressDone();
}
