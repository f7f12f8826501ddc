/*
 * Holds the duplicate finder's shared mutable state as static fields, plus helpers for paths,
 * sizes, hashes and deletion. The md5 and extension maps, the filter flags and the groups are
 * filled from a scan. Adapters add to the selected lists and adjust the matching byte totals in
 * step, and resetState empties every collection and zeroes the totals at once. Thumbnails use the
 * library's singleton loader and one lazily built options object. deleteFile removes a file
 * directly or through the stored document tree, then asks the media scanner to rescan the path.
 */
package om.photogallery.gallery.imageloader;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.documentfile.provider.DocumentFile;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.R;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

/**
 * Process-wide state of the duplicate finder, shared by the scan tasks, FileDatabaseHelper, the
 * result screens, their adapters and the cleanup classes. Group and item types follow
 * FileDatabaseHelper.addGroup: images are VideoGroup/VideoInfo, videos DocumentGroup/DocumentInfo,
 * audios FileGroup/FileInfo, documents AudioGroup/AudioInfo, others ImageGroup/ImageInfo.
 */
public class AppState {
    // Sort keys stored through AppSettings.setSortBy; the date and name sorts order the files of each group.
    public static final String sortDateAsc = "dateAsc";
    public static final String sortDateDesc = "dateDesc";
    public static final String sortNameDesc = "nameDesc";
    public static final String sortNameAsc = "nameAsc";
    public static final String sortOrderLargest = "sizeDesc";
    public static final String sortOrderSmallest = "sizeAsc";
    /**
     * Not final, so the default sort key can be reassigned at run time; it starts as date
     * ascending.
     */
    public static String defaultSortBy = sortDateAsc;

    public static final int REQUEST_OPEN_TREE = 4010;

    /**
     * Not final, so any of these texts can be reassigned at run time, and every later reader sees
     * the new value.
     */
    public static String dupesFoundLabel = "Duplicates found: ";
    public static String singleTitle = "Delete file";
    public static String singleMessage = "Delete the selected duplicate?";
    public static String multipleTitle = "Delete files";
    public static String multipleMessage = "Delete the selected duplicates?";
    public static String confirmMessage = "Delete this file?";
    public static String savedSpaceLabel = "Memory regained: ";
    public static String imageDeletedLabel = "Photo deleted: ";
    public static String imagesDeletedLabel = "Photos deleted: ";
    public static String videoDeletedLabel = "Video deleted: ";
    public static String videosDeletedLabel = "Videos deleted: ";
    public static String audioDeletedLabel = "Audio deleted: ";
    public static String audiosDeletedLabel = "Audios deleted: ";
    public static String documentDeletedLabel = "Document deleted: ";
    public static String documentsDeletedLabel = "Documents deleted: ";
    public static String otherDeletedLabel = "File deleted: ";
    public static String othersDeletedLabel = "Files deleted: ";

    // Filled by a scan: md5 -> ".ext" of every scanned file, and of the files with an unlisted extension.
    public static final HashMap<String, String> md5ToExtension = new HashMap<>();
    public static final HashMap<String, String> otherMd5ToExtension = new HashMap<>();
    public static final ArrayList<String> scannedExtensions = new ArrayList<>();
    // Extensions that formed a group, per category, and the unlisted extensions.
    public static final ArrayList<String> imageExtensions = new ArrayList<>();
    public static final ArrayList<String> videoExtensions = new ArrayList<>();
    public static final ArrayList<String> audioExtensions = new ArrayList<>();
    public static final ArrayList<String> documentExtensions = new ArrayList<>();
    public static final ArrayList<String> otherExtensionNames = new ArrayList<>();
    public static final ArrayList<String> otherExtensions = new ArrayList<>();
    // Every filter key (extension) of a category, unticked; the screens' key maps pick among them.
    public static final HashMap<String, Boolean> imageExtensionFlags = new HashMap<>();
    public static final HashMap<String, Boolean> videoExtensionFlags = new HashMap<>();
    public static final HashMap<String, Boolean> audioExtensionFlags = new HashMap<>();
    public static final HashMap<String, Boolean> documentExtensionFlags = new HashMap<>();
    public static final HashMap<String, Boolean> otherExtensionFlags = new HashMap<>();
    // The groups a scan found.
    public static final List<VideoGroup> imageGroups = new ArrayList<>();
    public static final List<DocumentGroup> videoGroups = new ArrayList<>();
    public static final List<FileGroup> audioGroups = new ArrayList<>();
    public static final List<AudioGroup> documentGroups = new ArrayList<>();
    public static final List<ImageGroup> otherGroups = new ArrayList<>();
    // The files ticked for deletion and their total bytes.
    public static final ArrayList<VideoInfo> selectedImages = new ArrayList<>();
    public static final ArrayList<DocumentInfo> selectedVideos = new ArrayList<>();
    public static final ArrayList<FileInfo> selectedAudios = new ArrayList<>();
    public static final ArrayList<AudioInfo> selectedDocuments = new ArrayList<>();
    public static final ArrayList<ImageInfo> selectedOthers = new ArrayList<>();
    /**
     * Running totals kept only by the add and remove methods below; nothing recomputes them from
     * the lists. Each add must therefore be matched by a remove of the same size, or the total
     * drifts.
     */
    public static long selectedImageSize, selectedVideoSize, selectedAudioSize, selectedDocumentSize, selectedOtherSize;
    // The audio file a preview asks to delete alone.
    public static final ArrayList<FileInfo> collectedFiles = new ArrayList<>();

    /**
     * Null until init first runs; read through getDisplayOptions.
     */
    private static DisplayImageOptions displayOptions;

    /**
     * The collections are final, so clearing them in place means every adapter or screen holding
     * one sees the empty contents. The labels, sort default and display options are left as they
     * are.
     */
    public static void resetState() {
        for (Map<?, ?> m : Arrays.<Map<?, ?>>asList(md5ToExtension, otherMd5ToExtension, imageExtensionFlags,
                videoExtensionFlags, audioExtensionFlags, documentExtensionFlags, otherExtensionFlags)) {
            m.clear();
        }
        for (List<?> l : Arrays.<List<?>>asList(scannedExtensions, imageExtensions, videoExtensions, audioExtensions,
                documentExtensions, otherExtensionNames, otherExtensions, imageGroups, videoGroups, audioGroups,
                documentGroups, otherGroups, selectedImages, selectedVideos, selectedAudios, selectedDocuments,
                selectedOthers, collectedFiles)) {
            l.clear();
        }
        selectedImageSize = selectedVideoSize = selectedAudioSize = selectedDocumentSize = selectedOtherSize = 0;
    }

    /**
     * No bounds are checked: removing more than was added makes the total negative, and very large
     * sums wrap as long arithmetic does.
     */
    public static void addImageSize(long n) { selectedImageSize += n; }
    public static void removeImageSize(long n) { selectedImageSize -= n; }
    public static void addVideoSize(long n) { selectedVideoSize += n; }
    public static void removeVideoSize(long n) { selectedVideoSize -= n; }
    public static void addAudioSize(long n) { selectedAudioSize += n; }
    public static void removeAudioSize(long n) { selectedAudioSize -= n; }
    public static void addDocumentSize(long n) { selectedDocumentSize += n; }
    public static void removeDocumentSize(long n) { selectedDocumentSize -= n; }
    public static void addOtherSize(long n) { selectedOtherSize += n; }
    public static void removeOtherSize(long n) { selectedOtherSize -= n; }

    // The ".ext" of each category, as FileDatabaseHelper.addByExtension sorts them.
    public static List<String> getPhotoExtensions() {
        // Every call builds a new fixed-size list, so add or remove on it throws
        // UnsupportedOperationException. Entries are lower-case with the dot, so lookups need a
        // lower-cased ".ext".
        return Arrays.asList(".bmp", ".cpt", ".cr2", ".crw", ".dng", ".dwg", ".gif", ".jpeg", ".jpg", ".kdc", ".nrw", ".orf",
                ".pcd", ".pic", ".png", ".psd", ".raw", ".sr2", ".srf", ".tif", ".tiff", ".wpg");
    }

    public static List<String> getVideoExtensions() {
        return Arrays.asList(".3gp", ".asf", ".avi", ".divx", ".m4v", ".mov", ".mp4", ".wmv", ".xvid");
    }

    public static List<String> getAudioExtensions() {
        return Arrays.asList(".aac", ".m4a", ".mp3", ".wav", ".wma");
    }

    public static List<String> getDocumentExtensions() {
        return Arrays.asList(".chm", ".csv", ".doc", ".docx", ".pdf", ".ppt", ".pptx", ".rtf", ".txt", ".xls", ".xlsx", ".xlt", ".xltx");
    }

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    /**
     * Shares init's class lock, so concurrent first callers still build a single options instance
     * and all get the same one.
     */
    public static synchronized DisplayImageOptions getDisplayOptions() {
        init();
        return displayOptions;
    }

    /** Builds the shared thumbnail options once. */
    public static synchronized void init() {
        // Built only on the first call; later calls leave the existing object in place.
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).considerExifParams(true)
                    .showImageOnFail(R.drawable.img_no_media).showImageForEmptyUri(R.drawable.img_no_media).build();
        }
    }

    public static void initImageLoader(ImageLoader loader, Activity activity) {
        // The check lets any number of screens call this; only the first call configures the
        // loader, using the library default built from the application context.
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(activity.getApplicationContext()));
        }
    }

    /** Extension without the dot ("" when there is none). */
    public static String getExtension(String path) {
        // The name is taken first so a dot in a folder does not count. "/a/b.tar.gz" gives "gz",
        // while "/a.b/file" has no dot in "file" and gives "".
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** Extension with its dot ("" when there is none). */
    public static String getFileExtension(String name) {
        // Searches the whole string, so callers should pass a file name; "photo.JPG" gives ".JPG"
        // with its case kept.
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static String getLowerCasePath(String path) {
        return path.toLowerCase();
    }

    public static String getFileName(String path) {
        return new File(path).getName();
    }

    public static String getFileDirectory(String path) {
        // Returns null for a bare name with no separator, such as "file.txt".
        return new File(path).getParent();
    }

    public static String formatFileType(String path) {
        return getExtension(path).toUpperCase();
    }

    public static long getModifiedTime(String path) {
        // File.lastModified returns 0 when the file does not exist or cannot be read, and
        // File.length below does the same.
        return new File(path).lastModified();
    }

    public static long getFileSize(String path) {
        return new File(path).length();
    }

    /**
     * Example: 1023 gives "1023 B", 1536 gives 1536/1024 = 1.5 and so "1.5 KB", and 5368709120
     * divides down to "5 GB". Units stop at TB, so 2^50 bytes shows as "1024 TB". DecimalFormat
     * rounds half-even and uses the locale's decimal separator.
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) return bytes + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return new DecimalFormat("#.##").format(size) + " " + units[unit];
    }

    public static int digitCount(int n) {
        // Counts digits without the sign: 0 gives 1 and -45 gives 2.
        return String.valueOf(Math.abs(n)).length();
    }

    /** MD5 of the file's bytes in lower-case hex; the path itself when the file cannot be read. */
    public static String getFileHash(String path, Context context) {
        // Reads the file in 8 KB chunks, so large files are hashed without being loaded whole into
        // memory.
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // %02x on a byte prints its unsigned value padded to two digits (-1 gives "ff", 15
                // gives "0f"), so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any read or digest failure falls back to the path. Unreadable files therefore get
            // keys that differ from every real hash and from each other.
            return path;
        }
    }

    /** The query FileDatabaseHelper runs to list the files sharing an md5 and an extension. */
    public static String buildDuplicateQuery(String md5, String extension, String table) {
        // sqlEscapeString wraps each value in single quotes and doubles any quote inside it; the
        // extension is lower-cased, so it only matches rows whose stored extension is lower-case.
        return "select path,extension from " + table + " where md5 = " + DatabaseUtils.sqlEscapeString(md5)
                + " and extension = " + DatabaseUtils.sqlEscapeString(extension.toLowerCase());
    }

    /**
     * Deletes the file, through the stored SD-card tree when a plain delete fails, and has the media
     * scanner drop its MediaStore row so a rescan does not list it again.
     */
    public static boolean deleteFile(Activity activity, Context context, String path) {
        File file = new File(path);
        // A file that is already gone counts as deleted, since delete returns false for a missing
        // file.
        boolean deleted = file.delete() || !file.exists();
        String tree = AppSettings.getStorageAccessFrameworkPermissionPath(context);
        String card = StorageUtils.getExternalSdCardPath(context);
        // The tree route is tried only when the plain delete failed, a tree is stored, the card
        // path is known and the file lies under that card.
        if (!deleted && tree != null && card != null && path.startsWith(card)) {
            DocumentFile doc = DocumentFile.fromTreeUri(context, Uri.parse(tree));
            // Example: card "/storage/X" and path "/storage/X/DCIM/a.jpg" give the parts "",
            // "DCIM" and "a.jpg". The empty part is skipped, each other part is looked up one
            // level deeper, and a part that is not found leaves doc null.
            for (String part : path.substring(card.length()).split("/")) {
                if (doc != null && !part.isEmpty()) doc = doc.findFile(part);
            }
            deleted = doc != null && doc.delete();
        }
        // The scan is requested whether or not the delete succeeded, with no callback, so the
        // method returns without waiting for it.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        return deleted;
    }
}
