/*
 * Takes progress strings and a finish signal; ScanTask sends phase-and-text pairs through
 * onUpdate.
 */
package om.photogallery.gallery.callback;

public interface UiListener {
    void onUpdate(String... progress);
    void onFinished();
}
