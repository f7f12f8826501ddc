package om.photogallery.gallery.Activities;

final class AlbumCleaner implements Runnable {
    public static final AlbumCleaner instance = new AlbumCleaner();

    @Override
    public final void run() {
        // Clears the list only when it is already empty, so this run has no visible effect.
        if (AlbumActivity.Companion.getAlbumList().isEmpty()) {
            AlbumActivity.Companion.getAlbumList().clear();
        }
    }

}
