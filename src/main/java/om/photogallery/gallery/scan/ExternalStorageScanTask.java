/*
 * Scans device storage in the background and records each document-type file it finds, with its
 * content hash, in the gallery database, then builds duplicate-group data from those records.
 * onPreExecute resets the stop flag, settings, duplicate-screen selections, database counts and
 * the shared AppState maps, so each run starts empty. doInBackground walks primary storage and at
 * most one extra card root through scanDirectory, then runs prepareScanMaps unless a stop was
 * requested. Progress and completion reach the UiListener, and the stop flag in AppSettings, set
 * by stopScan, is checked throughout so a running scan winds down quickly.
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
import java.util.HashMap;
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

public class ExternalStorageScanTask extends AsyncTask<Void, String, Void> {


    /**
     * Incremented before each report, so the first document found is shown as 1.
     */
    int scannedCount = 0;
    UiListener listener;
    /**
     * Last message sent to the listener; scanDirectory overwrites it per file and doInBackground
     * sets it to the sorting message before prepareScanMaps re-sends it.
     */
    String[] progressMessages;
    Context context;
    /**
     * Candidate card mount points, tried in this order by doInBackground; only the first that
     * exists is scanned.
     */
    File extCardDir = new File("/ext_card/");
    File sdcardExternalDir = new File("/mnt/sdcard/external_sd/");
    File storageExtSdCardDir = new File("/storage/extSdCard/");
    File mntExtSdCardDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File storageSdcard1Dir = new File("/storage/sdcard1/");

    /**
     * Only stores its arguments; all resetting happens in onPreExecute once the task is executed.
     */
    public ExternalStorageScanTask(Context context, UiListener listener) {
        this.context = context;
        this.listener = listener;



    }

    /**
     * Runs on the UI thread before doInBackground. The stop flag must be cleared first, or every
     * isStopScanning check in the scan would skip its work.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();

        AppSettings.setStopScanning(context, false);
        AppSettings.setSortBy(context, AppState.defaultSortBy);
        AppSettings.setImageRescanEnterPageFirstTime(context, true);
        AppSettings.setVideoRescanEnterPageFirstTime(context, true);
        AppSettings.setAudioRescanEnterPageFirstTime(context, true);
        AppSettings.setDocumentRescanEnterPageFirstTime(context, true);
        AppSettings.setOtherRescanEnterPageFirstTime(context, true);

        // Clears row selections still held by the duplicate screens, since they refer to results
        // this scan replaces.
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


        new DatabaseHolder(context);
        // Empties the file table so records from an earlier scan don't mix with the hashes
        // gathered in this one.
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

        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().documentCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().otherCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().photoCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().audioCount = 0;
        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().videoCount = 0;
        new DatabaseHolder(context).getDatabase().photoGroups = 0;
        new DatabaseHolder(context).getDatabase().videoGroups = 0;
        new DatabaseHolder(context).getDatabase().audioGroups = 0;
        new DatabaseHolder(context).getDatabase().documentGroups = 0;
        new DatabaseHolder(context).getDatabase().otherGroups = 0;


        // These static collections are filled during the scan and read by prepareScanMaps, so they
        // must start empty each run.
        AppState.documentGroups.clear();
        AppState.otherGroups.clear();
        AppState.imageGroups.clear();
        AppState.audioGroups.clear();
        AppState.videoGroups.clear();
        AppState.md5ToExtension.clear();
        AppState.scannedExtensions.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.otherMd5ToExtension.clear();
        AppState.documentExtensions.clear();
        AppState.imageExtensions.clear();
        AppState.videoExtensions.clear();
        AppState.audioExtensions.clear();
        AppState.otherExtensions.clear();
        AppState.otherExtensionNames.clear();

    }

    private void saveFileRecord(MediaFileInfo fileInfo) {

        new DatabaseHolder(context);
        DatabaseHolder.getDatabase().insertFileEntry(fileInfo);
    }


    /**
     * Returns candidate removable-storage root paths, possibly an empty array, never null.
     */
    @SuppressWarnings("ObsoleteSdkInt")
    public static String[] getExternalStorageRoots(Context context) {

        ArrayList<String> roots = new ArrayList<>();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            try {
                // Each app-specific dir sits under its volume root, so cutting at "/Android" gives
                // the root, e.g. "/storage/1A2B-3C4D/Android/data/pkg/files" gives
                // "/storage/1A2B-3C4D".
                for (File file : context.getExternalFilesDirs(null)) {

                    String applicationPacketsDir = "/Android";

                    String path = file.getPath().split(applicationPacketsDir)[0];

                    boolean addPath;

                    // From Lollipop a volume is kept only if it is removable; on KitKat any
                    // mounted volume is kept.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        addPath = Environment.isExternalStorageRemovable(file);
                    } else {
                        addPath = Environment.MEDIA_MOUNTED.equals(EnvironmentCompat.getStorageState(file));
                    }

                    if (addPath) {
                        roots.add(path);
                    }

                }

                Log.e("geirectories", "--asdfasdf----" + roots);
            } catch (Exception e) {
                // no catch code.
            }

        }

        // Falls back to the shell mount table only when the API route found no root.
        if (roots.isEmpty()) {

            String strMounts = "";

            try {

                ProcessBuilder processBuilder = new ProcessBuilder().command("sh", "-c", "mount | grep /dev/block/vold").redirectErrorStream(true);

                Process process = processBuilder.start();

                // Waits for the command to exit before reading its output into strMounts.
                process.waitFor();

                InputStream inputStream = process.getInputStream();

                int read;

                byte[] buffer = new byte[1024];

                while ((read = inputStream.read(buffer)) != -1) {
                    // Appends only the bytes this read returned.
                    strMounts += new String(buffer, 0, read);
                }

                inputStream.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!strMounts.trim().isEmpty()) {

                String[] split = strMounts.split("\n");

                for (String string : split) {
                    // Keeps the third space-separated token of each mount line.
                    roots.add(string.split(" ")[2]);
                }

            }

        }

        // From Marshmallow a path is kept only if, lowercased, it ends in two groups of four hex
        // digits joined by a dash, e.g. "/storage/1a2b-3c4d" stays and "/storage/emulated/0" is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (int i = 0; i < roots.size(); i++) {

                if (!roots.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("ReadingAllFiles", roots.get(i) + " might not be extSDcard");
                    // Decrementing i after removal makes the next pass check the element that
                    // shifted into this index.
                    roots.remove(i--);
                }
            }

        } else {

            for (int i = 0; i < roots.size(); i++) {

                // Before Marshmallow a path survives if it contains "ext" or "sdcard", e.g.
                // "/mnt/extsd" stays and "/mnt/usb" is dropped.
                if (!roots.get(i).toLowerCase().contains("ext") && !roots.get(i).toLowerCase().contains("sdcard")) {
                    Log.d("ReadingAllFiles", roots.get(i) + " might not be extSDcard");
                    roots.remove(i--);
                }
            }

        }

        String[] paths = new String[roots.size()];

        for (int indexRoot = 0; indexRoot < roots.size(); indexRoot++) {
            paths[indexRoot] = roots.get(indexRoot);
        }

        return paths;

    }

    /**
     * Returns the first discovered root with a trailing slash, or null when none was found.
     */
    public static String getPrimaryExternalRoot(Context context) {

        String[] paths = getExternalStorageRoots(context);

        if (paths.length == 0)
            return null;
        else
            return paths[0] + "/";
    }

    /**
     * Second phase: turns the hashes collected by scanDirectory into duplicate groups in the
     * database and resets the per-type extension flag maps.
     */
    private void prepareScanMaps() {

        // called directly, not through publishProgress
        onProgressUpdate(progressMessages);

        // Each entry is one distinct hash with its extension; the built query is handed to
        // addByExtension together with that pair.
        img:
        for (HashMap.Entry<String, String> imagePathEntry : AppState.md5ToExtension.entrySet()) {

            // A stop skips the rest of the entries one by one rather than leaving the loop.
            if (AppSettings.isStopScanning(context))
                continue img;

            String query = AppState.buildDuplicateQuery(imagePathEntry.getKey(), imagePathEntry.getValue(), "allFilesInfoTableGallery");
            new DatabaseHolder(context);
            DatabaseHolder.getDatabase().addByExtension(context, query, imagePathEntry.getKey(), imagePathEntry.getValue());


        }

        // Flags are cleared before refilling so extensions from an earlier run don't linger.
        AppState.videoExtensionFlags.clear();
        AppState.audioExtensionFlags.clear();
        AppState.documentExtensionFlags.clear();
        AppState.imageExtensionFlags.clear();
        AppState.otherExtensionFlags.clear();

        video:
        for (String s : AppState.videoExtensions) {

            if (AppSettings.isStopScanning(context))
                continue video;

            // Every known extension starts with its flag set to false.
            AppState.videoExtensionFlags.put(s, false);
        }

        audio:
        for (String s : AppState.audioExtensions) {

            if (AppSettings.isStopScanning(context))
                continue audio;
            AppState.audioExtensionFlags.put(s, false);
        }

        document:
        for (String s : AppState.documentExtensions) {

            if (AppSettings.isStopScanning(context))
                continue document;
            AppState.documentExtensionFlags.put(s, false);
        }

        other:
        for (String s : AppState.imageExtensions) {

            if (AppSettings.isStopScanning(context))
                continue other;
            AppState.imageExtensionFlags.put(s, false);
        }

        others:
        for (Map.Entry<String, String> entry : AppState.otherMd5ToExtension.entrySet()) {

            if (AppSettings.isStopScanning(context))
                continue others;

            StorageUtils.logError("In others: " + entry.getKey() + "ext: " + entry.getValue());

            // quotes are doubled so file extensions cannot break the SQL literal
            String query = "select path,extension from " + "allFilesInfoTableGallery" + " where md5 = '"
                    + String.valueOf(entry.getKey()).replace("'", "''") + "' and extension = '"
                    + String.valueOf(entry.getValue()).replace("'", "''") + "'";
            new DatabaseHolder(context);
            // Groups rows sharing this hash and extension under the "others" category.
            DatabaseHolder.getDatabase().addGroup(context, query, "others", entry.getValue(), entry.getKey());

        }
        StorageUtils.logError("Others File extensions: " + AppState.otherExtensions);
        others1:
        for (String s : AppState.otherExtensions) {

            if (AppSettings.isStopScanning(context))
                continue others1;
            AppState.otherExtensionFlags.put(s, false);
        }


    }

    /**
     * Runs on the worker thread. Primary storage is always scanned; a secondary card is scanned
     * only from the first fixed path that exists, falling back to the discovered root.
     */
    @Override
    public Void doInBackground(Void... voids) {

        scanDirectory(Environment.getExternalStorageDirectory());

        if (extCardDir.exists()) {
            scanDirectory(extCardDir);
        } else if (sdcardExternalDir.exists()) {
            scanDirectory(sdcardExternalDir);
        } else if (storageExtSdCardDir.exists()) {
            scanDirectory(storageExtSdCardDir);
        } else if (mntExtSdCardDir.exists()) {
            scanDirectory(mntExtSdCardDir);
        } else if (mntExternalSdDir.exists()) {
            scanDirectory(mntExternalSdDir);
        } else if (storageSdcard1Dir.exists()) {
            scanDirectory(storageSdcard1Dir);
        } else {

            String newExternalRoot = getPrimaryExternalRoot(context);

            if (newExternalRoot != null)
                scanDirectory(new File(newExternalRoot));

        }

        if (!AppSettings.isStopScanning(context)) {

            // Set before prepareScanMaps because that method reports this array to the listener.
            progressMessages = new String[]{"Sorting", "Please Wait   "};
            prepareScanMaps();

        }

        return null;
    }

    /**
     * A stopped scan ends without onFinished, so the listener gets no completion callback.
     */
    @Override
    public void onPostExecute(Void params) {
        super.onPostExecute(params);
        if (!AppSettings.isStopScanning(context)) {
            listener.onFinished();
        }
    }

    /**
     * Forwards the array unchanged, e.g. {"Scanning", "12"} after the twelfth document.
     */
    @Override
    public void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        listener.onUpdate(values);
    }

    /**
     * Only sets the persisted flag; loops in scanDirectory and prepareScanMaps see it at their
     * next check.
     */
    public void stopScan() {
        StorageUtils.logError("Scanning is stopped!!!!!!!!");
        AppSettings.setStopScanning(context, true);
    }

    /**
     * Depth-first recursive walk. listFiles returns null for unreadable paths or non-directories,
     * in which case nothing is done.
     */
    public void scanDirectory(File directory) {

        File[] list = directory.listFiles();

        if (list != null && !AppSettings.isStopScanning(context)) {
            dir:
            for (int i = 0; i < list.length; i++) {

                if (AppSettings.isStopScanning(context))
                    continue dir;

                if (list[i].isDirectory()) {

                    // Skips system and app-data folders, lost-and-found, cache and any hidden
                    // folder whose name starts with a dot.
                    if (!list[i].getName().equalsIgnoreCase("Android") &&
                            !list[i].getName().equalsIgnoreCase("system") &&
                            !list[i].getName().equalsIgnoreCase("LOST.DIR") &&
                            !list[i].getName().startsWith(".") &&
                            !list[i].getName().toLowerCase().equalsIgnoreCase("cache")) {
                        scanDirectory(list[i]);
                    }

                } else {

                    String filePath = list[i].getAbsolutePath();

                    // Rechecked so a stop requested while earlier entries were processed halts
                    // before hashing this file.
                    if (AppSettings.isStopScanning(context))
                        continue dir;

                    AppSettings.getLockedImages(context);
                    AppSettings.getLockedVideos(context);
                    AppSettings.getLockedAudios(context);
                    AppSettings.getLockedDocuments(context);
                    AppSettings.getLockedOthers(context);

                    // Matches on the lowercased path, so "Report.PDF" counts as a document; any
                    // file without one of these endings is ignored.
                    if (
                            //condition for the documents
                            AppState.getLowerCasePath(filePath).endsWith(".doc") ||
                            AppState.getLowerCasePath(filePath).endsWith(".docx") ||
                            AppState.getLowerCasePath(filePath).endsWith(".txt") ||
                            AppState.getLowerCasePath(filePath).endsWith(".pdf") ||
                            AppState.getLowerCasePath(filePath).endsWith(".xls") ||
                            AppState.getLowerCasePath(filePath).endsWith(".xlsx") ||
                            AppState.getLowerCasePath(filePath).endsWith(".ppt") ||
                            AppState.getLowerCasePath(filePath).endsWith(".pptx") ||
                            AppState.getLowerCasePath(filePath).endsWith(".csv") ||
                            AppState.getLowerCasePath(filePath).endsWith(".xlt") ||
                            AppState.getLowerCasePath(filePath).endsWith(".xltx") ||
                            AppState.getLowerCasePath(filePath).endsWith(".rtf") ||
                            AppState.getLowerCasePath(filePath).endsWith(".chm")) {
                        Log.e("Docs", "walkDir: " + AppState.getLowerCasePath(filePath));

                        // Counted before publishing, so the listener shows the running total
                        // including this file.
                        scannedCount++;
                        progressMessages = new String[]{"Scanning", "" + scannedCount};
                        publishProgress(progressMessages);
                        MediaFileInfo fileInfo = new MediaFileInfo();
                        // Hashing reads the file, which makes this the costly step per document.
                        String md5 = AppState.getFileHash(filePath, context);
                        fileInfo.setMd5(md5);
                        fileInfo.setPath(filePath);
                        fileInfo.setExtension("." + AppState.getExtension(filePath));
                        // Keyed by hash, so files with identical content share one entry and
                        // prepareScanMaps runs one query per distinct content.
                        AppState.md5ToExtension.put(md5, "." + AppState.getExtension(filePath));
                        AppState.scannedExtensions.add("." + AppState.getExtension(filePath));
                        // Stores path, hash and extension so the duplicate queries can find all
                        // files with the same hash.
                        saveFileRecord(fileInfo);
                    }


                }

            }

        }

    }


}
