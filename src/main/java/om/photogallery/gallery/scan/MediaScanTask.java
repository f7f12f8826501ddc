/*
 * Finds the video files that the system media index lists under primary storage and under at most
 * one memory-card root, and stores an MD5-tagged database row for each. It then hands each
 * distinct hash and extension to the database to build duplicate groups. onPreExecute wipes the
 * previous run first: database rows, the shared AppState collections, Settings values and the
 * selections held by the duplicate screens. doInBackground scans and then persists, and
 * onPostExecute tells the UiListener it has finished. A stop flag kept in AppSettings links
 * stopScan to every loop, which checks it for each item, and a stopped run neither persists nor
 * reports finishing.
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

public class MediaScanTask extends AsyncTask<Void, String, Void> {
    /**
     * Six fixed memory-card candidates; doInBackground scans only the first of them that exists,
     * in the order they are assigned here.
     */
    File extCardDir, externalSdDir, storageExtSdDir, mntExtSdDir, mntExternalSdDir, storageSdcard1Dir;
    String[] progressValues;
    UiListener listener;
    Context context;
    /**
     * Never reset, so it keeps counting across both scanDirectory calls and the progress number
     * runs on from primary storage into the card.
     */
    int scannedCount = 0;
    public MediaScanTask(Context context, UiListener listener) {
        this.context = context;
        extCardDir = new File("/ext_card/");
        externalSdDir = new File("/mnt/sdcard/external_sd/");
        storageExtSdDir = new File("/storage/extSdCard/");
        mntExtSdDir = new File("/mnt/extSdCard/");
        mntExternalSdDir = new File("/mnt/external_sd/");
        storageSdcard1Dir = new File("/storage/sdcard1/");
        this.listener = listener;
    }
    /**
     * Opens a new DatabaseHolder for every call, which means one holder per scanned video, and
     * inserts one row per file.
     */
    private void saveFileInfo(MediaFileInfo fileInfo) {
        DatabaseHolder holder = new DatabaseHolder(context);
        holder.getDatabase().insertFileEntry(fileInfo);

    }
    /**
     * These selections are static fields of the five duplicate screens, so they outlive a scan;
     * clearing them keeps a new scan from showing old picks. The null checks allow screens whose
     * collection was never created.
     */
    private void clearDuplicateCaches() {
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
     * Works in three stages: removable volumes from the app's external files dirs, then mounted
     * vold devices if that gave nothing, then a name filter. The result may be an empty array,
     * never null.
     */
    public static String[] getExternalSdCardPaths(Context context) {
        List<String> customPaths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                File[] externalFilesDirs = context.getExternalFilesDirs(null);
                for (File file : externalFilesDirs) {
                    // Cuts the app-specific suffix, so "/storage/1a2b-3c4d/Android/data/pkg/files"
                    // becomes "/storage/1a2b-3c4d".
                    String path = file.getPath().split("/Android")[0];
                    boolean addPath = false;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Lollipop and later keep only removable volumes, so the built-in primary
                        // storage is left out here.
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        // Before Lollipop any mounted directory passes, primary storage included;
                        // the name filter below has to weed it out.
                        addPath = Environment.MEDIA_MOUNTED.equals(androidx.core.os.EnvironmentCompat.getStorageState(file));
                    }
                    if (addPath) {
                        customPaths.add(path);
                    }
                }
                // Any exception in this block leaves whatever paths were gathered before it and is
                // otherwise ignored.
                Log.e("geirectories", "--asdfasdf----" + customPaths);
            } catch (Exception e) {
            }
        }
        // Fallback for pre-KitKat devices, for a thrown exception, or when no removable volume was
        // found.
        if (customPaths.isEmpty()) {
            String mountOutput = "";
            try {
                Process process = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold")
                        .redirectErrorStream(true).start();
                // Waits for the shell to exit before reading, so the whole output is taken in one
                // pass afterwards.
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Each read appends only the bytes it read.
                    mountOutput = mountOutput + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Blank output, including a failed command, adds nothing and leaves the list empty.
            if (!mountOutput.trim().isEmpty()) {
                String[] pathArray = mountOutput.split("\n");
                for (String path : pathArray) {
                    String[] _path = path.split(" ");
                    // Takes the third space-separated field of each mount line; for "a b c d" that
                    // is "c".
                    customPaths.add(_path[2]);
                }
            }
        }
        // From Marshmallow on, a path is kept only if it ends in a hex volume id such as
        // "/storage/1a2b-3c4d"; "/storage/emulated/0" is dropped. Lowercasing first lets uppercase
        // ids match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (int j = 0; j < customPaths.size(); j++) {
                if (!customPaths.get(j).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    android.util.Log.d("ReadingAllFiles", customPaths.get(j) + " might not be extSDcard");
                    // Stepping j back makes the element that shifted into slot j get checked next
                    // instead of being skipped.
                    customPaths.remove(j--);
                }
            }
        } else {
            // Older releases keep a path only if its lowercased form contains "ext" or "sdcard",
            // e.g. "/storage/sdcard1" stays and "/storage/usb0" goes.
            for (int j = 0; j < customPaths.size(); j++) {
                if (!customPaths.get(j).toLowerCase().contains("ext") &&
                        !customPaths.get(j).toLowerCase().contains("sdcard")) {
                    android.util.Log.d("ReadingAllFiles", customPaths.get(j) + " might not be extSDcard");
                    customPaths.remove(j--);
                }
            }
        }
        String[] finalArray = new String[customPaths.size()];
        for (int j = 0; j < customPaths.size(); j++) {
            finalArray[j] = customPaths.get(j);
        }
        return finalArray;
    }
    /**
     * Returns the first candidate with a trailing slash, or null when no card path was found;
     * doInBackground skips the card in that case.
     */
    public static String getExternalSdCardPath(Context context) {
        String[] pathGroup = getExternalSdCardPaths(context);

        if (pathGroup.length == 0) {
            return null;
        }
        return pathGroup[0] + "/";
    }
    /**
     * Runs on the background thread after scanning and relies on md5ToExtension and the extension
     * sets that scanDirectory filled.
     */
    private void persistScanResults() {
        // Update UI
        onProgressUpdate(progressValues);

        // Persist data
        for (Map.Entry<String, String> entry : AppState.md5ToExtension.entrySet()) {
            // The stop flag is checked for each entry, so a stop halts database work mid-loop; the
            // remaining entries are passed over without work.
            if (!AppSettings.isStopScanning(context)) {
                DatabaseHolder holder = new DatabaseHolder(context);
                String query = AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTableGallery");
                holder.getDatabase().addByExtension(context, query, entry.getKey(), entry.getValue());
            }
        }

        // Reset state
        AppState.audioExtensionFlags.clear();
        AppState.videoExtensionFlags.clear();
        AppState.imageExtensionFlags.clear();
        AppState.documentExtensionFlags.clear();
        AppState.otherExtensionFlags.clear();

        // Set the flag of every collected entry to false
        for (String path : AppState.audioExtensions) {
            // A stop during these loops leaves the flag maps only partly rebuilt, because they
            // were cleared just above.
            if (!AppSettings.isStopScanning(context)) {
                AppState.audioExtensionFlags.put(path, false);
            }
        }
        for (String path : AppState.videoExtensions) {
            if (!AppSettings.isStopScanning(context)) {
                AppState.videoExtensionFlags.put(path, false);
            }
        }
        for (String key : AppState.imageExtensions) {
            if (!AppSettings.isStopScanning(context)) {
                AppState.imageExtensionFlags.put(key, false);
            }
        }
        for (String key : AppState.documentExtensions) {
            if (!AppSettings.isStopScanning(context)) {
                AppState.documentExtensionFlags.put(key, false);
            }
        }
        // Handle "others" file type
        for (Map.Entry<String, String> entry : AppState.otherMd5ToExtension.entrySet()) {
            if (!AppSettings.isStopScanning(context)) {
                StorageUtils.logError("In others: " + entry.getKey() + "ext: " + entry.getValue());
                // Single quotes are doubled so a value such as a'b stays one SQL literal, 'a''b'.
                String query = "select path,extension from allFilesInfoTableGallery where md5 = '" + entry.getKey().replace("'", "''") + "' and extension = '" + entry.getValue().replace("'", "''") + "'";
                DatabaseHolder holder = new DatabaseHolder(context);
                // Each hash and extension pair is handed over under the "others" category together
                // with its query.
                holder.getDatabase().addGroup(context, query, "others", entry.getValue(), entry.getKey());
            }
        }
        StorageUtils.logError("Others File extensions: " + AppState.otherExtensions);
        for (String extension : AppState.otherExtensions) {
            if (!AppSettings.isStopScanning(context)) {
                AppState.otherExtensionFlags.put(extension, false);
            }
        }
    }
    /**
     * Runs on the UI thread before doInBackground.
     */
    private void resetScanState() {
        // The stop flag is persisted and must be cleared first; a stop left over from an earlier
        // run would otherwise make every scan loop skip.
        AppSettings.setStopScanning(context, false);
        AppSettings.setSortBy(context, AppState.defaultSortBy);
        // Marks each of the five category screens so it treats its next opening as the first after
        // a rescan.
        AppSettings.setImageRescanEnterPageFirstTime(context, true);
        AppSettings.setVideoRescanEnterPageFirstTime(context, true);
        AppSettings.setAudioRescanEnterPageFirstTime(context, true);
        AppSettings.setDocumentRescanEnterPageFirstTime(context, true);
        AppSettings.setOtherRescanEnterPageFirstTime(context, true);

        clearDuplicateCaches();

        // Clear database and app state
        new DatabaseHolder(context).getDatabase().clearAllFileInfos();
        // The database rows and AppState are wiped together so no group can point at a file row
        // that no longer exists.
        AppState.resetState();

        // Reset settings
        Settings.setLastPath("");
        Settings.setSearchText("");
        Settings.setSortOrder("");
        Settings.setSelectedFolder("");
        Settings.setFilter("");
        Settings.setDocumentCount(0);
        Settings.setOtherCount(0);
        Settings.setImageCount(0);
        Settings.setAudioCount(0);
        Settings.setVideoCount(0);

        // Reset row counts
        new DatabaseHolder(context).getDatabase().audioGroups = 0;
        new DatabaseHolder(context).getDatabase().videoGroups = 0;
        new DatabaseHolder(context).getDatabase().photoGroups = 0;
        new DatabaseHolder(context).getDatabase().documentGroups = 0;
        new DatabaseHolder(context).getDatabase().otherGroups = 0;

        // Clear data structures
        AppState.audioGroups.clear();
        AppState.otherGroups.clear();
        AppState.imageGroups.clear();
        AppState.documentGroups.clear();
        AppState.videoGroups.clear();
        // Cleared so persistScanResults only sees hashes from this run.
        AppState.md5ToExtension.clear();
        AppState.scannedExtensions.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.otherGroups.clear();
        AppState.imageExtensions.clear();
        AppState.documentExtensions.clear();
        AppState.audioExtensions.clear();
        AppState.videoExtensions.clear();
        AppState.otherExtensions.clear();
        AppState.otherExtensionNames.clear();
    }

    @Override
    public Void doInBackground(Void... params) {
        // Each scanDirectory call takes the videos under its own folder: primary storage here, a
        // memory card below.
        scanDirectory(Environment.getExternalStorageDirectory());

        // Only the first existing directory in this chain is scanned, even if several exist;
        // detection through getExternalSdCardPath is tried only when none of the six exists.
        if (extCardDir.exists()) {
            scanDirectory(extCardDir);
        } else if (externalSdDir.exists()) {
            scanDirectory(externalSdDir);
        } else if (storageExtSdDir.exists()) {
            scanDirectory(storageExtSdDir);
        } else if (mntExtSdDir.exists()) {
            scanDirectory(mntExtSdDir);
        } else if (mntExternalSdDir.exists()) {
            scanDirectory(mntExternalSdDir);
        } else if (storageSdcard1Dir.exists()) {
            scanDirectory(storageSdcard1Dir);
        } else {
            String sdCardPath = getExternalSdCardPath(context);
            if (sdCardPath != null) {
                File sdCardDir = new File(sdCardPath);
                scanDirectory(sdCardDir);
            }
        }

        // Persist scanned file information
        if (!AppSettings.isStopScanning(context)) {
            // Set before persisting because persistScanResults begins by sending progressValues to
            // the listener.
            progressValues = new String[]{"Sorting", "Please Wait   "};
            persistScanResults();
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // A stopped scan never calls onFinished, so the listener is told nothing at the end of a
        // stopped run.
        if (!AppSettings.isStopScanning(context)) {
            listener.onFinished();
        }
    }

    @Override
    public void onProgressUpdate(String... progressList) {
        super.onProgressUpdate(progressList);
        // The listener gets either {"Scanning", count} from scanDirectory or {"Sorting", "Please
        // Wait   "} from persistScanResults.
        listener.onUpdate(progressList);
    }

    /**
     * Does not cancel the AsyncTask; it only sets the persisted flag, which the loops read for
     * each item.
     */
    public void stopScan() {
        StorageUtils.logError("Scanning is stopped!!!!!!!!");
        AppSettings.setStopScanning(context, true);

    }

    /**
     * Queries the video rows of the external MediaStore whose path lies under the directory.
     */
    public void scanDirectory(File directory) {

        // Get the cursor of the videos under the directory
        ContentResolver cr = context.getContentResolver();
        Uri query_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME};
        // The "/%" pattern matches files at any depth below the directory, e.g.
        // "/storage/emulated/0/DCIM/a.mp4" for "/storage/emulated/0".
        Cursor videoCursor = cr.query(query_uri, projection, MediaStore.Video.Media.DATA + " LIKE ?",
                new String[]{directory.getPath() + "/%"}, null);

        // Throws if the result has no DATA column.
        int dataColumnIndex = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

        //iterate over all the videos
        videoCursor.getCount();

        while (videoCursor.moveToNext()) {
            // Breaking out still reaches the cursor close below.
            if (AppSettings.isStopScanning(context)) {
                break;
            }
            String path = videoCursor.getString(dataColumnIndex);
            AppSettings.getLockedImages(context);
            AppSettings.getLockedVideos(context);
            AppSettings.getLockedAudios(context);
            AppSettings.getLockedDocuments(context);
            AppSettings.getLockedOthers(context);
            Log.e("Video", "walkDir: "+AppState.getFileName(path) );
            scannedCount++;
            //scanned items count in progress bar
            progressValues = new String[]{"Scanning", String.valueOf(scannedCount)};
            publishProgress(progressValues);

            MediaFileInfo fileInfo = new MediaFileInfo();
            // Each file's hash comes from AppState.getFileHash and becomes the key for duplicate
            // grouping.
            String md5 = AppState.getFileHash(path, context);
            fileInfo.setMd5(md5);
            fileInfo.setPath(path);
            // A dot is put in front of whatever AppState.getExtension returns, and the same dotted
            // form goes to the map and the set.
            fileInfo.setExtension("." + AppState.getExtension(path));
            // Keyed by hash, so files with equal hashes leave one entry. If a.mp4 and b.mkv share
            // a hash, the later one wins and the map holds ".mkv".
            AppState.md5ToExtension.put(md5, "." + AppState.getExtension(path));
            AppState.scannedExtensions.add("." + AppState.getExtension(path));

            saveFileInfo(fileInfo);
        }
        videoCursor.close();
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Clearing happens here, before doInBackground starts, so scanning begins from empty
        // shared state and an empty file table.
        resetScanState();
    }
}
