package om.photogallery.gallery.dialogs;

/**
 * Rows removed by the last FileDatabaseHelper.clearAllFileInfos.
 */
public class DeleteCounter {
    /**
     * Static, so one value is shared by the whole process.
     */
    public static int deletedCount;
}
