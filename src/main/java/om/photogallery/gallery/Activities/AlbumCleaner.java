package om.photogallery.gallery.Activities;

final class AlbumCleaner implements Runnable {
    public static final AlbumCleaner instance = new AlbumCleaner();

    @Override
    public final void run() {
        // Clears the list of the location album last opened when it holds entries.
        if (!AlbumActivity.Companion.getAlbumList().isEmpty()) {
            AlbumActivity.Companion.getAlbumList().clear();
        }
    }

}
