/*
 * Process-wide settings kept only in static fields, with static getters and setters, so every
 * caller in the process reads and writes the same values. Nothing here is persisted: the values
 * last only as long as the process and start as null strings and zero counts. ScanTask.resetState
 * sets the five strings to empty and the five counts to zero before each scan. Writers on
 * different threads are not coordinated here.
 */
package om.photogallery.gallery.model2;

public class Settings {
    /**
     * Null until first set; after a ScanTask reset they hold empty strings, so callers may see
     * either.
     */
    public static String sortOrder;
    public static String selectedFolder;
    public static String filter;
    public static String lastPath;
    public static String searchText;
    /**
     * Per-category counts, zero until set and put back to zero by ScanTask before each scan.
     */
    public static int imageCount;
    public static int audioCount;
    public static int videoCount;
    public static int documentCount;
    public static int otherCount;

    public static String getSortOrder() {
        return sortOrder;
    }

    public static String getSelectedFolder() {
        return selectedFolder;
    }

    public static String getFilter() {
        return filter;
    }

    public static String getLastPath() {
        return lastPath;
    }

    public static String getSearchText() {
        return searchText;
    }

    public static int getImageCount() {
        return imageCount;
    }

    public static int getAudioCount() {
        return audioCount;
    }

    public static int getVideoCount() {
        return videoCount;
    }

    public static int getDocumentCount() {
        return documentCount;
    }

    public static int getOtherCount() {
        return otherCount;
    }

    public static void setSortOrder(String sortOrder) {
        Settings.sortOrder = sortOrder;
    }

    public static void setSelectedFolder(String selectedFolder) {
        Settings.selectedFolder = selectedFolder;
    }

    public static void setFilter(String filter) {
        Settings.filter = filter;
    }

    public static void setLastPath(String lastPath) {
        Settings.lastPath = lastPath;
    }

    public static void setSearchText(String searchText) {
        Settings.searchText = searchText;
    }

    public static void setReserved1(int value) {

    }

    public static void setReserved2(int value) {
    }

    public static void setReserved3(int value) {
    }

    public static void setReserved4(int value) {
    }

    public static void setReserved5(int value) {
    }

    public static void setImageCount(int imageCount) {
        Settings.imageCount = imageCount;
    }

    public static void setAudioCount(int audioCount) {
        Settings.audioCount = audioCount;
    }

    public static void setVideoCount(int videoCount) {
        Settings.videoCount = videoCount;
    }

    public static void setDocumentCount(int documentCount) {
        Settings.documentCount = documentCount;
    }

    public static void setOtherCount(int otherCount) {
        Settings.otherCount = otherCount;
    }
}
