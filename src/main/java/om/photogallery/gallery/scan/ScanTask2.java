/*
 * Rebuilds the gallery's file index in the background. Before the task runs, it wipes the stored
 * scan state, the database rows and the duplicate-screen selections. It then walks primary
 * external storage plus at most one removable card, hashing each eligible file and inserting one
 * row per file. After the walk, unless stopped, it groups rows by hash and extension into
 * duplicate sets and resets the per-category extension flags. Progress reaches the UiListener as
 * string pairs such as "Scanning" with a count, or "Sorting", and onFinished fires only when the
 * scan was not stopped; the AppSettings stop flag set by stopScan is polled throughout.
 */
package om.photogallery.gallery.scan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import androidx.core.os.EnvironmentCompat;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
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
import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.DatabaseHolder;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.MediaFileInfo;
import om.photogallery.gallery.model2.Settings;
import om.photogallery.gallery.model2.VideoInfo;

public class ScanTask2 extends AsyncTask<Void, String, Void> {
    Context context;
    UiListener callback;
    /**
     * Counts the files scanned; the first published "Scanning" count is 1.
     */
    int scannedCount = 0;

    /**
     * Fixed candidate mount points for a removable card, tried in this order by doInBackground;
     * only the first one that exists is scanned.
     */
    File extCardDir = new File("/ext_card/");
    File sdcardExternalDir = new File("/mnt/sdcard/external_sd/");
    File extSdCardDir = new File("/storage/extSdCard/");
    File mntExtSdCardDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File sdcard1Dir = new File("/storage/sdcard1/");

 /**
  * Holds the most recent progress pair; doInBackground sets it to "Sorting" just before
  * flushScanResults republishes it.
  */
 String progress[];

    public ScanTask2(Context context, UiListener callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A DatabaseHolder is built from the context before the static getDatabase call, the same
     * pattern every database access in this class follows.
     */
    private void insertFile(MediaFileInfo fileInfo) {
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().insertFileEntry(fileInfo);
    }

    /**
     * Empties the static selection collections of the five duplicate screens, skipping any that
     * are null, so no selection from an earlier scan survives into the new one.
     */
    private void clearDuplicateSelections() {
        if (DuplicateAudiosActivity.checkedItems != null)
            DuplicateAudiosActivity.checkedItems.clear();

        if (DuplicateImageActivity.selectedKeys != null)
            DuplicateImageActivity.selectedKeys.clear();

        if (DuplicateVideosActivity.selectedPaths != null)
            DuplicateVideosActivity.selectedPaths.clear();

        if (DuplicateDocumentsActivity.selectedKeys != null)
            DuplicateDocumentsActivity.selectedKeys.clear();

        if (DuplicateOthersActivity.selectedKeys != null)
            DuplicateOthersActivity.selectedKeys.clear();
    }

    /**
     * Returns true when any entry's path equals p ignoring case, but only while the stop flag is
     * clear; a null list or a stopped scan yields false.
     */
    private boolean isLockedFile(String p, ArrayList<FileInfo> l) {
        if (l == null) return false;
        for (int i = 0; i < l.size(); i++) {
            if (!AppSettings.isStopScanning(context) && l.get(i).getPath().equalsIgnoreCase(p))
                return true;
        }
        return false;
    }

    private boolean isLockedAudio(String p, ArrayList<AudioInfo> l) {
        if (l == null) return false;
        for (int i = 0; i < l.size(); i++) {
            if (!AppSettings.isStopScanning(context) && l.get(i).getTitle().equalsIgnoreCase(p))
                return true;
        }
        return false;
    }


    private boolean isLockedImage(String p, ArrayList<ImageInfo> l) {
        if (l == null) return false;
        for (int i = 0; i < l.size(); i++) {
            if (!AppSettings.isStopScanning(context) && l.get(i).getTitle().equalsIgnoreCase(p))
                return true;
        }
        return false;
    }

    private boolean isLockedVideo(String p, ArrayList<VideoInfo> l) {
        if (l == null) return false;
        for (int i = 0; i < l.size(); i++) {
            if (!AppSettings.isStopScanning(context) && l.get(i).getPath().equalsIgnoreCase(p))
                return true;
        }
        return false;
    }

    /**
     * Unlike the other lock checks, this one compares p against each entry's getMimeType value,
     * ignoring case; a null list gives false.
     */
    private boolean isLockedDocument(String p, ArrayList<DocumentInfo> l) {
        if (l == null) return false;
        for (int i = 0; i < l.size(); i++) {
            if (!AppSettings.isStopScanning(context) && l.get(i).getMimeType().equalsIgnoreCase(p))
                return true;
        }
        return false;
    }

    /**
     * Collects candidate removable-card roots: first from the app's external files dirs, then, if
     * none qualify, from the shell's mount table, and finally filters out entries that do not look
     * like a card.
     */
    public static String[] getExtSdCardPaths(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                for (File file : context.getExternalFilesDirs(null)) {
                    if (file == null)
                        continue;
                    // Cuts the app-specific suffix to get the volume root, e.g.
                    // "/storage/1A2B-3C4D/Android/data/x/files" becomes "/storage/1A2B-3C4D".
                    String path = file.getPath().split("/Android")[0];
                    boolean addPath = false;
                    // From Lollipop the volume must report as removable; on KitKat it is enough
                    // that its storage state is mounted.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        addPath = Environment.isExternalStorageRemovable(file);
                    else
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    if (addPath) {
                        paths.add(path);
                    }
                }
                Log.e("geirectories", "--asdfasdf----" + paths);
            } catch (Exception e) {

            }
        }

        // The shell fallback runs only when the API route found nothing, including before KitKat
        // and after any swallowed exception.
        if (paths.isEmpty()) {
            String result = "";
            String cmd = "mount | grep /dev/block/vold";
            try {
                Process process = new ProcessBuilder().command("sh", "-c", cmd).redirectErrorStream(true).start();
                // The whole output is read only after the process has exited, and all chunks are
                // concatenated into result.
                process.waitFor();
                InputStream is = process.getInputStream();
                byte[] buffer = new byte[1024];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    // Only the bytes this read returned are appended.
                    result = result + new String(buffer, 0, read);
                }
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Parse output
            if (!result.trim().isEmpty()) {
                String[] lines = result.split("\n");
                for (String line : lines) {
                    // The third space-separated field of each mount line is taken as the mount
                    // point.
                    paths.add(line.split(" ")[2]);
                }
            }
        }


        // Below few lines is to remove paths which may not be external memory card, like OTG
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow a card root must end in a volume id of two four-hex-digit groups,
            // e.g. "/storage/1a2b-3c4d"; lowercasing first lets upper-case ids match.
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i).toLowerCase();
                if (!s.matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("ReadingAllFiles", paths.get(i) + " might not be extSDcard");
                    // Decrementing i after removal makes the loop revisit the index that now holds
                    // the next element.
                    paths.remove(i--);
                }
            }
        } else {
            // Before Marshmallow a path is kept only if its lower-cased form contains "ext" or
            // "sdcard".
            for (int i = 0; i < paths.size(); i++) {
                String s = paths.get(i).toLowerCase();
                if (!s.contains("ext") && !s.contains("sdcard")) {
                    Log.d("ReadingAllFiles", paths.get(i) + " might not be extSDcard");
                    paths.remove(i--);
                }
            }
        }

        String[] values = new String[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            values[i] = paths.get(i);
        }

        return values;

    }

    /**
     * Returns the first detected card root with a trailing slash, or null when detection found
     * nothing.
     */
    public static String getExtSdCardRoot(Context context) {
        String[] paths = getExtSdCardPaths(context);

        if (paths.length == 0)
            return null;

        return paths[0] + "/";
    }

    /**
     * Turns the rows inserted during the walk into duplicate groups, then rebuilds the
     * per-category extension flag maps with every value set to false.
     */
    private void flushScanResults() {

        // Calls onProgressUpdate directly rather than publishProgress, so callback.onUpdate runs
        // on whichever thread calls this method.
        onProgressUpdate(progress);


        // md5ToExtension keeps one extension per hash, the last one put during the walk; each pair
        // becomes one addByExtension call against allFilesInfoTableGallery.
        for (Map.Entry<String, String> extensionEntry : AppState.md5ToExtension.entrySet()) {
            // Stop checks here and below use continue, so once stopped, the loops still run to
            // their end but do nothing.
            if (AppSettings.isStopScanning(context))
                continue;
            new DatabaseHolder(context);
            DatabaseHolder.getDatabase().addByExtension(context, AppState.buildDuplicateQuery(extensionEntry.getKey(), extensionEntry.getValue(), "allFilesInfoTableGallery"), extensionEntry.getKey(), extensionEntry.getValue());
        }

        // The flag maps are cleared before refilling, so extensions from a previous pass do not
        // linger.
        AppState.imageExtensionFlags.clear();
        AppState.videoExtensionFlags.clear();
        AppState.audioExtensionFlags.clear();
        AppState.documentExtensionFlags.clear();
        AppState.otherExtensionFlags.clear();

        for (String extension : AppState.imageExtensions) {
            if (AppSettings.isStopScanning(context))
                continue;
            AppState.imageExtensionFlags.put(extension, false);
        }
        for (String extension : AppState.videoExtensions) {
            if (AppSettings.isStopScanning(context))
                continue;
            AppState.videoExtensionFlags.put(extension, false);
        }
        for (String extension : AppState.audioExtensions) {
            if (AppSettings.isStopScanning(context))
                continue;
            AppState.audioExtensionFlags.put(extension, false);
        }
        for (String extension : AppState.documentExtensions) {
            if (AppSettings.isStopScanning(context))
                continue;
            AppState.documentExtensionFlags.put(extension, false);
        }




        // Hashes in otherMd5ToExtension are grouped under the "others" category using an inline
        // query on hash and extension.
        for (Map.Entry<String, String> md5Entry : AppState.otherMd5ToExtension.entrySet()) {
            if (AppSettings.isStopScanning(context))
                continue;
            StorageUtils.logError("In others: " + md5Entry.getKey() + "ext: " + md5Entry.getValue());
            // quotes are doubled so file names cannot break out of the SQL literals
            String query = "select path,extension from allFilesInfoTableGallery where md5 = '" + md5Entry.getKey().replace("'", "''")
                    + "' and extension = '" + md5Entry.getValue().replace("'", "''") + "'";
            new DatabaseHolder(context);
            DatabaseHolder.getDatabase().addGroup(context, query, "others",
                    md5Entry.getValue(), md5Entry.getKey());

        }

        StorageUtils.logError("Others File extensions: " + AppState.otherExtensions);




        // Other-category flags are rebuilt last, after the others groups have been added.
        for (String extension : AppState.otherExtensions) {
            if (AppSettings.isStopScanning(context))
                continue;
            AppState.otherExtensionFlags.put(extension, false);
        }
    }

    /**
     * Runs from onPreExecute, before the walk, so everything the scan writes starts empty.
     */
    private void resetScanState() {
        // The stop flag is cleared first; a stop left over from an earlier scan would otherwise
        // cancel this one at its first check.
        AppSettings.setStopScanning(context, false);
        AppSettings.setSortBy(context, AppState.defaultSortBy);

        AppSettings.setImageRescanEnterPageFirstTime(context, true);
        AppSettings.setVideoRescanEnterPageFirstTime(context, true);
        AppSettings.setAudioRescanEnterPageFirstTime(context, true);
        AppSettings.setDocumentRescanEnterPageFirstTime(context, true);
        AppSettings.setOtherRescanEnterPageFirstTime(context, true);

        clearDuplicateSelections();



        // Deletes every stored file row; the walk reinserts them from scratch.
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().clearAllFileInfos();


        AppState.resetState();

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

        // The database's in-memory file and group counters are zeroed along with the Settings
        // counts.
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().otherCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().videoCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().audioCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().documentCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().photoCount = 0;
        new DatabaseHolder(context).getDatabase().photoGroups = 0;
        new DatabaseHolder(context).getDatabase().videoGroups = 0;
        new DatabaseHolder(context).getDatabase().audioGroups = 0;
        new DatabaseHolder(context).getDatabase().documentGroups = 0;
        new DatabaseHolder(context).getDatabase().otherGroups = 0;

        AppState.imageGroups.clear();
        AppState.otherGroups.clear();
        AppState.audioGroups.clear();
        AppState.documentGroups.clear();
        AppState.videoGroups.clear();
        // The hash and extension maps and sets filled by scanDirectory and read by
        // flushScanResults are emptied here.
        AppState.md5ToExtension.clear();
        AppState.scannedExtensions.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.audioExtensions.clear();
        AppState.documentExtensions.clear();
        AppState.imageExtensions.clear();
        AppState.videoExtensions.clear();
        AppState.otherExtensions.clear();
        AppState.otherExtensionNames.clear();
    }


    /**
     * Scans primary external storage, then at most one card root: the first fixed candidate that
     * exists, otherwise the detected root, if any.
     */
    @Override
    public Void doInBackground(Void... files) {
        scanDirectory(Environment.getExternalStorageDirectory());
         if (extCardDir.exists()) {
             scanDirectory(extCardDir);
         } else if (sdcardExternalDir.exists()) {
             scanDirectory(sdcardExternalDir);
         } else if (extSdCardDir.exists()) {
             scanDirectory(extSdCardDir);
         } else if (mntExtSdCardDir.exists()) {
             scanDirectory(mntExtSdCardDir);
         } else if (mntExternalSdDir.exists()) {
             scanDirectory(mntExternalSdDir);
         } else if (sdcard1Dir.exists()) {
             scanDirectory(sdcard1Dir);
         } else {
            String root = getExtSdCardRoot(context);
            if (root != null) {
                scanDirectory(new File(root));
            }
        }

        // Grouping is skipped when the scan was stopped during the walk.
        if (!AppSettings.isStopScanning(context)) {
            progress = new String[]{"Sorting", "Please Wait"};
            flushScanResults();
        }
        return null;
    }

    /**
     * A stopped scan ends without onFinished, so the listener is not told that results are
     * complete.
     */
    @Override
    public void onPostExecute(Void file) {
        super.onPostExecute(file);
        //Notify callback of finished scan
        if (!AppSettings.isStopScanning(context))
            callback.onFinished();
    }

    /**
     * Forwards each progress pair, e.g. {"Scanning", "42"}, to the listener unchanged.
     */
    @Override
    public void onProgressUpdate(String... progress) {
        super.onProgressUpdate(progress);
        //Update the UiListener
        callback.onUpdate(progress);
    }

    /**
     * Walks dir depth-first, inserting one row for each eligible file and recursing into
     * subdirectories that are not excluded.
     */
    public void scanDirectory(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable or non-directory paths; such a dir is skipped
        // silently.
        if (files == null || AppSettings.isStopScanning(context))
            return;

        for (int i = 0; i < files.length; i++) {
            if (AppSettings.isStopScanning(context))
                continue;
            if (!files[i].isDirectory()) {
                String path = files[i].getAbsolutePath();
                if (AppSettings.isStopScanning(context))
                    continue;
                // The locked lists are read again for each file, so changes to them made during
                // the walk take effect on later files.
                ArrayList<VideoInfo> lockedImages = AppSettings.getLockedImages(context);
                ArrayList<DocumentInfo> lockedVideos = AppSettings.getLockedVideos(context);
                ArrayList<FileInfo> lockedAudios = AppSettings.getLockedAudios(context);
                ArrayList<AudioInfo> lockedDocuments = AppSettings.getLockedDocuments(context);
                ArrayList<ImageInfo> lockedOthers = AppSettings.getLockedOthers(context);

                // A file is skipped when its name starts with "." or ends with ".cer"
                // (case-sensitive), or when any lock check matches its path.
                if (!AppState.getFileName(path).startsWith(".") &&
                        !AppState.getFileName(path).endsWith(".cer") &&
                        !isLockedVideo(path, lockedImages) &&
                        !isLockedDocument(path, lockedVideos) &&
                        !isLockedFile(path, lockedAudios) &&
                        !isLockedAudio(path, lockedDocuments) &&
                		!isLockedImage(path, lockedOthers)
                        ) {
                    // The count rises before it is published, so the first "Scanning" update
                    // reports 1.
                    scannedCount++;
                  progress = new String[]{"Scanning", "" + scannedCount};
                    publishProgress(progress);
                    MediaFileInfo fileInfo = new MediaFileInfo();
                    // The file's hash becomes both the row key and the key in md5ToExtension that
                    // later drives grouping.
                    String md5 = AppState.getFileHash(path,context);
                    fileInfo.setMd5(md5);
                    fileInfo.setPath(path);
                    fileInfo.setExtension("." + AppState.getExtension(path));
                    // The stored extension is "." followed by whatever getExtension returns for
                    // the path.
                    AppState.md5ToExtension.put(md5, "." + AppState.getExtension(path));
                    AppState.scannedExtensions.add("." + AppState.getExtension(path));

                    insertFile(fileInfo);
                }

            } else {
                // Directories named Android, system, LOST.DIR or cache (ignoring case), or whose
                // names start with ".", are not descended into.
                if (!files[i].getName().equalsIgnoreCase("Android") && !files[i].getName().equalsIgnoreCase("system") && !files[i].getName().equalsIgnoreCase("LOST.DIR") && !files[i].getName().startsWith(".") && !files[i].getName().toLowerCase().equalsIgnoreCase("cache"))
                    scanDirectory(files[i]);
            }

        }
    }

    /**
     * Resets all state on the calling thread before doInBackground starts.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        resetScanState();
    }

    /** Sets the stop flag that the walk and the grouping poll. */
    public void stopScan() {
        AppSettings.setStopScanning(context, true);
    }
}
