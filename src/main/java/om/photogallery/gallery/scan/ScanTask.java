/*
 * Runs a media scan off the UI thread and turns its results into duplicate groups. onPreExecute
 * calls resetState on the UI thread, which wipes the database file entries, the shared AppState
 * maps and Settings. doInBackground then queries the MediaStore audio table for files under
 * primary storage and at most one removable root, storing each file's hash, path and extension in
 * the database and in AppState. Unless the stop flag is set, saveResults then asks the database to
 * build groups. Progress reaches the UiListener as phase-and-text pairs. The stop flag lives in
 * AppSettings, stopScan sets it, and the scan and grouping loops poll it.
 */
package om.photogallery.gallery.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.SimilarFile.Activity.DuplicateAudiosActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateDocumentsActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateImageActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateOthersActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateVideosActivity;
import om.photogallery.gallery.callback.UiListener;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.DatabaseHolder;
import om.photogallery.gallery.model2.MediaFileInfo;
import om.photogallery.gallery.model2.Settings;

/**
 * No input and no result; progress arrives as String arrays. AsyncTask allows each instance to
 * execute only once.
 */
public class ScanTask extends AsyncTask<Void, String, Void> {
    /**
     * Incremented before each publish, so the first reported count is 1.
     */
    int scannedCount = 0;
    /**
     * Used for the content resolver, the AppSettings flags and the database; every DatabaseHolder
     * built here stores it again as the static context.
     */
    Context context;
    /**
     * Receives every progress pair, and onFinished only when the scan was not stopped.
     */
    UiListener listener;
    /**
     * Fixed removable-storage candidates; doInBackground scans only the first that exists, in
     * declaration order.
     */
    File extCardDir = new File("/ext_card/");
    File sdcardExtDir = new File("/mnt/sdcard/external_sd/");
    // Common mount points / candidates for removable SD cards on various devices
    File storageExtSdDir = new File("/storage/extSdCard/");
    File mntExtSdDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File storageSdcard1Dir = new File("/storage/sdcard1/");
    /**
     * The most recently published pair; doInBackground sets it to the Sorting pair just before
     * saveResults sends it again.
     */
    String[] progressValues;

    public ScanTask(Context ctx, UiListener listener) {
        context = ctx;
        this.listener = listener;
    }

    /**
     * Each call builds a DatabaseHolder only to store the context; getDatabase returns the shared
     * helper, creating it on first use.
     */
    private void insertRecord(MediaFileInfo bean) {
        DatabaseHolder databaseHolder = new DatabaseHolder(context);
        databaseHolder.getDatabase().insertFileEntry(bean);
    }

    /**
     * Empties the static selection collections of the five duplicate screens so no selection
     * carries over into a new scan. The null checks cover collections that have not been created
     * yet.
     */
    private void clearCaches() {
        if (DuplicateAudiosActivity.checkedItems != null) {
            DuplicateAudiosActivity.checkedItems.clear();
        }
        if (DuplicateImageActivity.selectedKeys != null) {
            DuplicateImageActivity.selectedKeys.clear();
        }
        if (DuplicateVideosActivity.selectedPaths != null) {
            DuplicateVideosActivity.selectedPaths.clear();
        }
        if (DuplicateDocumentsActivity.selectedKeys != null) {
            DuplicateDocumentsActivity.selectedKeys.clear();
        }
        if (DuplicateOthersActivity.selectedKeys != null) {
            DuplicateOthersActivity.selectedKeys.clear();
        }
    }
    /**
     * Returns the likely removable-storage roots, possibly none. Candidates come from the app's
     * external dirs, or from mount output when that gives nothing, and are then filtered by path
     * shape. An empty result makes getExternalStoragePath return null.
     */
    public static String[] getExternalStorages(Context context) {
        List<String> out = new ArrayList<>();

        // Modern approach (API 19+) using getExternalFilesDirs to detect external/removable storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Any exception in this block is swallowed, leaving out with whatever paths were
                // added before it.
                File[] dirs = context.getExternalFilesDirs(null);
                for (File dir : dirs) {
                    // Cuts the app-specific part, e.g. "/storage/1A2B-3C4D/Android/data/x/files"
                    // becomes "/storage/1A2B-3C4D".
                    String path = dir.getPath().split("/Android")[0];
                    boolean addPath = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, only removable volumes are kept; on KitKat every
                        // mounted one passes here and is left to the filter below.
                        addPath = Environment.isExternalStorageRemovable(dir);
                    } else {
                        String state = androidx.core.os.EnvironmentCompat.getStorageState(dir);
                        addPath = "mounted".equals(state);
                    }
                    if (addPath) {
                        out.add(path);
                    }
                }

                Log.e("geirectories", "--asdfasdf----" + out);
            } catch (Exception e) {
            }
        }

        // Fallback for older devices or when getExternalFilesDirs didn't return results
        if (out.isEmpty()) {
            String output = "";
            try {
                // Lists mount lines for vold block devices, with stderr merged into the same
                // stream. waitFor returns once the shell exits, and reading happens afterwards.
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Only the bytes of this read are appended.
                    output += new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (!output.trim().isEmpty()) {
                String devicePoint[] = output.split("\n");
                for (String line : devicePoint) {
                    String[] fields = line.split(" ");
                    // Takes the third space-separated field. For a line in the form "dev on
                    // /mnt/extSdCard type vfat", that field is the mount directory.
                    String path = fields[2];
                    out.add(path);
                }
            }
        }

        // Filter out internal/emulated storage depending on Android version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (int i = 0; i < out.size(); i++) {
                String path = out.get(i);
                // The whole lowercased path must end in four hex digits, a dash and four more:
                // "/storage/1a2b-3c4d" is kept, "/storage/emulated/0" is removed. The i-- keeps
                // the element that shifts into slot i from being skipped.
                if (path.toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {

                } else {
                    Log.d("ReadingAllFiles", path + " might not be extSDcard");
                    out.remove(i--);
                }
            }
        } else {

            for (int i = 0; i < out.size(); i++) {
                String path = out.get(i);
                // Before Marshmallow, a path is kept if it contains "ext" or "sdcard" after
                // lowercasing, e.g. "/mnt/extSdCard".
                if (path.toLowerCase().contains("ext") || path.toLowerCase().contains("sdcard")) {

                } else {
                    Log.d("ReadingAllFiles", path + " might not be extSDcard");
                    out.remove(i--);
                }
            }
        }

        String[] stringArray = new String[out.size()];
        for (int i = 0; i < out.size(); i++) {
            stringArray[i] = out.get(i);
        }
        return stringArray;
    }
    /**
     * Returns the first surviving root with a trailing slash, e.g. "/storage/1A2B-3C4D/", or null
     * when there is none.
     */
    public static String getExternalStoragePath(Context context) {
        String[] externalStorages = getExternalStorages(context);
        if (externalStorages.length == 0) {
            return null;
        }
        return externalStorages[0] + "/";
    }
    /**
     * Turns the hashes gathered by scanDirectory into database groups, then rebuilds the
     * per-category extension flag maps. Every loop uses continue on the stop flag, so after a stop
     * the remaining entries are still iterated but nothing more is written.
     */
    private void saveResults() {
        onProgressUpdate(progressValues);

        // One addByExtension call per distinct hash, because md5ToExtension is keyed by hash. The
        // query comes from AppState and names allFilesInfoTableGallery.
        for (Map.Entry<String, String> entry : AppState.md5ToExtension.entrySet()) {
            if (AppSettings.isStopScanning(context)) continue;
            DatabaseHolder databaseHolder = new DatabaseHolder(context);
            databaseHolder.getDatabase().addByExtension(context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTableGallery"), entry.getKey(), entry.getValue());
        }

        // The maps are emptied first so extensions from an earlier scan do not linger; each is
        // then refilled with false for every extension its list holds.
        AppState.audioExtensionFlags.clear();
        AppState.videoExtensionFlags.clear();
        AppState.documentExtensionFlags.clear();
        AppState.imageExtensionFlags.clear();
        AppState.otherExtensionFlags.clear();

        for (String key : AppState.audioExtensions) {
            if (AppSettings.isStopScanning(context)) continue;
            AppState.audioExtensionFlags.put(key, false);
        }

        for (String key : AppState.videoExtensions) {
            if (AppSettings.isStopScanning(context)) continue;
            AppState.videoExtensionFlags.put(key, false);
        }
        for (String key : AppState.documentExtensions) {
            if (AppSettings.isStopScanning(context)) continue;
            AppState.documentExtensionFlags.put(key, false);
        }
        for (String key : AppState.imageExtensions) {
            if (AppSettings.isStopScanning(context)) continue;
            AppState.imageExtensionFlags.put(key, false);
        }

        // This class only clears otherMd5ToExtension and never fills it. The groups are added
        // under "others", and the argument order is extension then hash, the reverse of
        // addByExtension above.
        for (Map.Entry<String, String> entry : AppState.otherMd5ToExtension.entrySet()) {
            if (AppSettings.isStopScanning(context)) continue;
            StorageUtils.logError("In others: " + entry.getKey() + "ext: " + entry.getValue());
            // Quotes are doubled so that values from file names cannot break the SQL literal
            String searchQuery = "select path,extension from allFilesInfoTableGallery where md5 = '" + String.valueOf(entry.getKey()).replace("'", "''") + "' and extension = '" + String.valueOf(entry.getValue()).replace("'", "''") + "'";
            DatabaseHolder databaseHolder = new DatabaseHolder(context);
            databaseHolder.getDatabase().addGroup(context, searchQuery, "others", entry.getValue(), entry.getKey());
        }

        StorageUtils.logError("Others File extensions: " + AppState.otherExtensions);
        for (String key : AppState.otherExtensions) {
            if (AppSettings.isStopScanning(context)) continue;
            AppState.otherExtensionFlags.put(key, false);
        }
    }

    /**
     * Runs on the UI thread before the scan. It restores the default sort, marks each category's
     * rescan-first flag true, empties selections, database file entries, the helper's per-category
     * group counters, the AppState maps and Settings.
     */
    private void resetState() {
        // Cleared first: a stop left set by an earlier scan would otherwise make every loop skip
        // its work.
        AppSettings.setStopScanning(context, false);
        AppSettings.setSortBy(context, AppState.defaultSortBy);
        AppSettings.setImageRescanEnterPageFirstTime(context, true);
        AppSettings.setVideoRescanEnterPageFirstTime(context, true);
        AppSettings.setAudioRescanEnterPageFirstTime(context, true);
        AppSettings.setDocumentRescanEnterPageFirstTime(context, true);
        AppSettings.setOtherRescanEnterPageFirstTime(context, true);
        clearCaches();
        DatabaseHolder databaseHolder = new DatabaseHolder(context);
        // Must happen before doInBackground inserts; otherwise rows from the previous scan would
        // join the new groups.
        databaseHolder.getDatabase().clearAllFileInfos();
        AppState.resetState();
        Settings.setLastPath("");
        Settings.setSearchText("");
        Settings.setSortOrder("");
        Settings.setSelectedFolder("");
        Settings.setFilter("");
        Settings.setImageCount(0);
        Settings.setAudioCount(0);
        Settings.setVideoCount(0);
        Settings.setDocumentCount(0);
        Settings.setOtherCount(0);
        new DatabaseHolder(context).getDatabase().photoGroups = 0;
        new DatabaseHolder(context).getDatabase().videoGroups = 0;
        new DatabaseHolder(context).getDatabase().audioGroups = 0;
        new DatabaseHolder(context).getDatabase().documentGroups = 0;
        new DatabaseHolder(context).getDatabase().otherGroups = 0;
        AppState.audioGroups.clear();
        AppState.documentGroups.clear();

        AppState.imageGroups.clear();
        AppState.otherGroups.clear();

        AppState.videoGroups.clear();
        AppState.md5ToExtension.clear();
        AppState.scannedExtensions.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.documentExtensions.clear();
        AppState.imageExtensions.clear();
        AppState.audioExtensions.clear();
        AppState.videoExtensions.clear();
        AppState.otherExtensions.clear();
        AppState.otherExtensionNames.clear();
    }

    @Override
    public Void doInBackground(Void... voids) {
        // Primary storage is scanned first, unconditionally.
        File path = Environment.getExternalStorageDirectory();
        scanDirectory(path);

        // At most one extra root is scanned: the first of the six fixed candidates that exists.
        // The getExternalStoragePath lookup runs only when none of them exist.
        if (extCardDir.exists()) {
            scanDirectory(extCardDir);
        } else if (sdcardExtDir.exists()) {
            scanDirectory(sdcardExtDir);
        } else if (storageExtSdDir.exists()) {
            scanDirectory(storageExtSdDir);
        } else if (mntExtSdDir.exists()) {
            scanDirectory(mntExtSdDir);
        } else if (mntExternalSdDir.exists()) {
            scanDirectory(mntExternalSdDir);
        } else if (storageSdcard1Dir.exists()) {
            scanDirectory(storageSdcard1Dir);
        } else {
            // Null means no root survived the filters in getExternalStorages, so only primary
            // storage was scanned.
            String externalPath = getExternalStoragePath(context);
            if (externalPath != null) {
                scanDirectory(new File(externalPath));
            }
        }

        // A stopped scan keeps its inserted rows and hashes, but no groups are built.
        if (!AppSettings.isStopScanning(context)) {
            progressValues = new String[]{"Sorting", "Please Wait   "};
            saveResults();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        // The stop flag stays set until the next resetState, so a stopped run never calls
        // onFinished.
        if (!AppSettings.isStopScanning(context)) {
            listener.onFinished();
        }
    }


    @Override
    public void onProgressUpdate(String... values) {
        // Values are passed through as they are: index 0 is the phase ("Scanning" or "Sorting"),
        // index 1 the text.
        super.onProgressUpdate(values);
        listener.onUpdate(values);
    }

    /**
     * Sets the stop flag that the loops poll.
     */
    public void stopScan() {
        AppSettings.setStopScanning(context, true);
    }

    // Reads the audio entries of the MediaStore whose path lies under the directory.
    public void scanDirectory(File directory) {

        // Only the DATA column is read. LIKE "dir/%" matches files at any depth below the
        // directory, e.g. "/storage/emulated/0/%" covers "/storage/emulated/0/Music/a.mp3".
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        ContentResolver contentResolver = context.getContentResolver();
        // A null cursor would throw on the next line.
        Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.DATA + " LIKE ?", new String[]{directory.getPath() + "/%"}, null);

        int dataColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        int count = cursor.getCount();
        while (cursor.moveToNext()) {
            // break leaves the loop at the current row, and the cursor is still closed below.
            if (AppSettings.isStopScanning(context)) break;
            String absolutePath = cursor.getString(dataColumnIndex);
            AppSettings.getLockedImages(context);
            AppSettings.getLockedVideos(context);
            AppSettings.getLockedAudios(context);
            AppSettings.getLockedDocuments(context);
            AppSettings.getLockedOthers(context);
            Log.e("Mp3","walkDir: " + AppState.getFileName(absolutePath));

            // The count runs across every scanDirectory call of this task: 10 files in primary
            // storage and 3 on the card end with "13".
            scannedCount++;
            progressValues = new String[]{"Scanning", "" + scannedCount};
            publishProgress(progressValues);
            MediaFileInfo bean = new MediaFileInfo();
            // md5ToExtension is keyed by hash, so two files with equal hashes leave one entry
            // holding the later extension, while the database still gets one row per file.
            String hash = AppState.getFileHash(absolutePath, context);
            bean.setHash(hash);
            bean.setPath(absolutePath);
            bean.setExtension("." + AppState.getExtension(absolutePath));
            AppState.md5ToExtension.put(hash, "." + AppState.getExtension(absolutePath));
            AppState.scannedExtensions.add("." + AppState.getExtension(absolutePath));
            insertRecord(bean);
        }
        cursor.close();
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // resetState runs before doInBackground starts, so the database and shared maps are empty
        // when the first insert happens.
        resetState();
    }
}
