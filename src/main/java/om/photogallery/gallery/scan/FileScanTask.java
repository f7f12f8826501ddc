/*
 * Runs a background scan that records the images the media store lists under primary external
 * storage and under at most one SD card root, then groups the recorded files by content hash.
 * Before the scan starts, onPreExecute wipes stored file records, counters, groups and
 * duplicate-screen selections, so each run starts empty. doInBackground walks the media rows,
 * hashes each path, inserts a MediaFileInfo into the database, fills the shared AppState
 * hash-to-extension map and publishes a running count. groupDuplicates then turns that map into
 * database groups and resets per-extension flags. A persisted stop flag, set by stopScan, is
 * checked at each row and grouping step and suppresses the finished callback.
 */
package om.photogallery.gallery.scan;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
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
import om.photogallery.gallery.model2.DatabaseHolder;
import om.photogallery.gallery.model2.MediaFileInfo;
import om.photogallery.gallery.model2.Settings;

public class FileScanTask extends AsyncTask<Void, String, Void> {

    Context context;
    /**
     * Rows processed in this run, summed over both directory scans and sent as the second value of
     * each Scanning update.
     */
    int currentProgress = 0;
    UiListener listener;
    /**
     * Latest progress pair, such as {"Scanning", count} during the scan or the Sorting message
     * before grouping; groupDuplicates sends whatever is stored here.
     */
    String[] values;
    /**
     * Fixed SD card mount points; doInBackground scans the first of these that exists, in
     * declaration order, before falling back to getSdCardPath.
     */
    File extCardDir = new File("/ext_card/");
    File sdcardDir = new File("/mnt/sdcard/external_sd/");
    File extSdCardDir = new File("/storage/extSdCard/");
    File mntExtSdCardDir = new File("/mnt/extSdCard/");
    File mntExternalSdDir = new File("/mnt/external_sd/");
    File storageSdcard1Dir = new File("/storage/sdcard1/");

    public FileScanTask(Context context, UiListener uiListener) {
        this.context = context;
        this.listener = uiListener;
    }

    /**
     * Writes one scanned file's hash, path and extension as a row through the shared database.
     */
    private void addFile(MediaFileInfo mediaFileInfo) {
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().insertFileEntry(mediaFileInfo);
    }

    /**
     * Empties the static selection collections kept by the five duplicate screens, so no selection
     * from an earlier scan survives the rescan; a collection that is null is left alone.
     */
    private void clearDuplicateSelections() {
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
     * Builds duplicate groups from the hashes collected during scanning, then rebuilds the
     * per-type extension flag maps with every value false.
     */
    private void groupDuplicates() {
        // Hands the Sorting values stored by doInBackground to the listener before any grouping
        // query runs.
        onProgressUpdate(this.values);
        for (Map.Entry<String, String> entry : AppState.md5ToExtension.entrySet()) {
            // An exception for one hash is swallowed, so the remaining hashes are still grouped.
            try {
                // Checked per entry, so a stop request skips the remaining queries while the loop
                // still runs to its end.
                if (!AppSettings.isStopScanning(this.context)) {
                    new DatabaseHolder(this.context);
                    DatabaseHolder.getDatabase().addByExtension(this.context, AppState.buildDuplicateQuery(entry.getKey(), entry.getValue(), "allFilesInfoTableGallery"), entry.getKey(), entry.getValue());
                }
            } catch (Exception unused) {
            }
        }
        // The five flag maps are cleared and refilled with false for each known extension of that
        // type; after a stop request they stay empty or partly filled.
        AppState.imageExtensionFlags.clear();
        AppState.videoExtensionFlags.clear();
        AppState.audioExtensionFlags.clear();
        AppState.documentExtensionFlags.clear();
        AppState.otherExtensionFlags.clear();
        for (String str : AppState.imageExtensions) {
            if (!AppSettings.isStopScanning(this.context)) {
                AppState.imageExtensionFlags.put(str, false);
            }
        }
        for (String str2 : AppState.videoExtensions) {
            if (!AppSettings.isStopScanning(this.context)) {
                AppState.videoExtensionFlags.put(str2, false);
            }
        }
        for (String str3 : AppState.audioExtensions) {
            if (!AppSettings.isStopScanning(this.context)) {
                AppState.audioExtensionFlags.put(str3, false);
            }
        }
        for (String str4 : AppState.documentExtensions) {
            if (!AppSettings.isStopScanning(this.context)) {
                AppState.documentExtensionFlags.put(str4, false);
            }
        }
        for (Map.Entry<String, String> entry : AppState.otherMd5ToExtension.entrySet()) {
            if (!AppSettings.isStopScanning(this.context)) {
                StorageUtils.logError("In others: " + entry.getKey() + "ext: " + entry.getValue());
                // Single quotes are doubled before the values go into the SQL literals, so a value
                // such as a'b becomes 'a''b' and stays inside its string.
                String query = "select path,extension from allFilesInfoTableGallery where md5 = '" + entry.getKey().replace("'", "''")
                        + "' and extension = '" + entry.getValue().replace("'", "''") + "'";
                new DatabaseHolder(this.context);
                // The matching rows are filed as a group under the others category with this
                // extension and hash.
                DatabaseHolder.getDatabase().addGroup(this.context, query, "others", entry.getValue(), entry.getKey());
            }
        }
        StorageUtils.logError("Others File extensions: " + AppState.otherExtensions);
        for (String str5 : AppState.otherExtensions) {
            if (!AppSettings.isStopScanning(this.context)) {
                AppState.otherExtensionFlags.put(str5, false);
            }
        }
    }

    /**
     * Runs before the scan: clears the stop flag so an earlier stopScan does not abort this run,
     * restores default sort and rescan-first-time flags, and empties records, counters, group
     * totals and AppState collections so the new scan starts from zero.
     */
    private void resetScanState() {
        AppSettings.setStopScanning(this.context, false);
        AppSettings.setSortBy(this.context, AppState.defaultSortBy);
        AppSettings.setImageRescanEnterPageFirstTime(this.context, true);
        AppSettings.setVideoRescanEnterPageFirstTime(this.context, true);
        AppSettings.setAudioRescanEnterPageFirstTime(this.context, true);
        AppSettings.setDocumentRescanEnterPageFirstTime(this.context, true);
        AppSettings.setOtherRescanEnterPageFirstTime(this.context, true);
        clearDuplicateSelections();
        new DatabaseHolder(this.context);
        // Existing file rows are deleted first, so the duplicate queries in groupDuplicates see
        // only rows inserted by this run.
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
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().documentCount = 0;
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().otherCount = 0;
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().photoCount = 0;
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().audioCount = 0;
        new DatabaseHolder(this.context);
        DatabaseHolder.getDatabase().videoCount = 0;
        new DatabaseHolder(this.context).getDatabase().photoGroups = 0;
        new DatabaseHolder(this.context).getDatabase().videoGroups = 0;
        new DatabaseHolder(this.context).getDatabase().audioGroups = 0;
        new DatabaseHolder(this.context).getDatabase().documentGroups = 0;
        new DatabaseHolder(this.context).getDatabase().otherGroups = 0;
        AppState.imageGroups.clear();
        AppState.videoGroups.clear();
        AppState.audioGroups.clear();
        AppState.documentGroups.clear();
        AppState.otherGroups.clear();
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
     * Returns candidate removable-storage roots, taken from the app's external directories or,
     * failing that, from the mount table.
     */
    public static String[] getStorageDirs(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Each app-specific directory path is cut at /Android to get its volume root, e.g.
                // /storage/1A2B-3C4D/Android/data/pkg/files gives /storage/1A2B-3C4D; before
                // Lollipop a volume is kept when mounted, from Lollipop on only when removable.
                for (File file : context.getExternalFilesDirs(null)) {
                    String[] split = file.getPath().split("/Android");
                    if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? "mounted".equals(EnvironmentCompat.getStorageState(file)) : Environment.isExternalStorageRemovable(file))) {
                        arrayList.add(split[0]);
                    }
                }
                Log.e("geirectories", "--asdfasdf----" + arrayList);
            } catch (Exception unused) {
            }
        }
        String output = "";
        if (arrayList.isEmpty()) {
            // No removable storage reported; fall back to the mount table
            try {
                // A shell runs the pipeline; whatever it prints, including an error, is read as
                // mount output.
                Process process = new ProcessBuilder(new String[0]).command(new String[]{"sh", "-c", "mount | grep /dev/block/vold"}).redirectErrorStream(true).start();
                process.waitFor();
                InputStream inputStream = process.getInputStream();
                byte[] bArr = new byte[1024];
                int read;
                while ((read = inputStream.read(bArr)) != -1) {
                    // Each read appends only the bytes it read.
                    output = output + new String(bArr, 0, read);
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only non-blank output is split; each line contributes its third space-separated
            // field as a path.
            if (!output.trim().isEmpty()) {
                for (String line : output.split("\n")) {
                    arrayList.add(line.split(" ")[2]);
                }
            }
        }
        // Drop entries that do not look like an SD card volume
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Marshmallow, a kept path must end in two four-hex-digit groups joined by a
            // hyphen, compared in lowercase: /storage/1a2b-3c4d stays, /storage/emulated/0 is
            // removed.
            for (int i = 0; i < arrayList.size(); i++) {
                if (!arrayList.get(i).toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}")) {
                    Log.d("ReadingAllFiles", arrayList.get(i) + " might not be extSDcard");
                    arrayList.remove(i);
                    // Stepping back after a removal re-checks the element that shifted into index
                    // i.
                    i--;
                }
            }
        } else {
            for (int i2 = 0; i2 < arrayList.size(); i2++) {
                // Earlier versions keep a path only if its lowercase form contains ext or sdcard.
                if (!arrayList.get(i2).toLowerCase().contains("ext") && !arrayList.get(i2).toLowerCase().contains("sdcard")) {
                    Log.d("ReadingAllFiles", arrayList.get(i2) + " might not be extSDcard");
                    arrayList.remove(i2);
                    i2--;
                }
            }
        }
        String[] strArr = new String[arrayList.size()];
        for (int i3 = 0; i3 < arrayList.size(); i3++) {
            strArr[i3] = arrayList.get(i3);
        }
        return strArr;
    }

    /**
     * Returns the first detected storage root with a trailing slash, or null when the list is
     * empty.
     */
    public static String getSdCardPath(Context context) {
        String[] storageDirs = getStorageDirs(context);
        if (storageDirs.length == 0) {
            return null;
        }
        return storageDirs[0] + "/";
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        // Primary storage is scanned first; currentProgress keeps counting through the SD card
        // scan that follows.
        scanDirectory(Environment.getExternalStorageDirectory());
        // At most one SD card root is scanned: the first fixed path that exists, and only when
        // none of them exists, the path from getSdCardPath if it is not null.
        if (this.extCardDir.exists()) {
            scanDirectory(this.extCardDir);
        } else if (this.sdcardDir.exists()) {
            scanDirectory(this.sdcardDir);
        } else if (this.extSdCardDir.exists()) {
            scanDirectory(this.extSdCardDir);
        } else if (this.mntExtSdCardDir.exists()) {
            scanDirectory(this.mntExtSdCardDir);
        } else if (this.mntExternalSdDir.exists()) {
            scanDirectory(this.mntExternalSdDir);
        } else if (!this.storageSdcard1Dir.exists()) {
            String sdCardPath = getSdCardPath(this.context);
            if (sdCardPath != null) {
                scanDirectory(new File(sdCardPath));
            }
        } else {
            scanDirectory(this.storageSdcard1Dir);
        }
        // Grouping is skipped after a stop request, leaving only the rows already inserted.
        if (!AppSettings.isStopScanning(this.context)) {
            // Stored in the field because groupDuplicates reads its progress message from values.
            this.values = new String[]{"Sorting", "Please Wait   "};
            groupDuplicates();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void voidR) {
        super.onPostExecute(voidR);
        // A stopped scan ends without onFinished, so the listener then gets only the progress
        // updates.
        if (!AppSettings.isStopScanning(this.context)) {
            this.listener.onFinished();
        }
    }

    @Override
    protected void onProgressUpdate(String... strArr) {
        super.onProgressUpdate(strArr);
        // Forwards each progress pair to the listener: a label first, then a count or message.
        this.listener.onUpdate(strArr);
    }

    /**
     * Only sets the persisted flag; the running scan stops at its next check, and the flag stays
     * set until resetScanState clears it on the next run.
     */
    public void stopScan() {
        StorageUtils.logError("Scanning is stopped!!!!!!!!");
        AppSettings.setStopScanning(this.context, true);
    }

    /**
     * Walks the rows of the external images table whose path lies under the given folder.
     */
    public void scanDirectory(File file) {
        // The LIKE argument is the folder path plus /%, so only rows below that folder match; the
        // _data column holds each file's path.
        Cursor cursor = this.context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "bucket_display_name"}, "_data LIKE ?", new String[]{file.getPath() + "/%"}, null);
        int dataColumnIndex = cursor.getColumnIndexOrThrow("_data");
        cursor.getCount();
        // The stop flag is tested before each row, so stopping keeps the rows already inserted.
        while (cursor.moveToNext() && !AppSettings.isStopScanning(this.context)) {
            String path = cursor.getString(dataColumnIndex);
            AppSettings.getLockedImages(this.context);
            AppSettings.getLockedVideos(this.context);
            AppSettings.getLockedAudios(this.context);
            AppSettings.getLockedDocuments(this.context);
            AppSettings.getLockedOthers(this.context);
            Log.e("Image", "walkDir: " + AppState.getFileName(path));
            // Each row publishes {"Scanning", n}, with n counting all rows so far in this run.
            this.currentProgress++;
            this.values = new String[]{"Scanning", "" + this.currentProgress};
            publishProgress(this.values);
            MediaFileInfo mediaFileInfo = new MediaFileInfo();
            // The hash goes into both the stored record and the hash map that groupDuplicates
            // reads later.
            String fileHash = AppState.getFileHash(path, this.context);
            mediaFileInfo.setHash(fileHash);
            mediaFileInfo.setPath(path);
            mediaFileInfo.setExtension("." + AppState.getExtension(path));
            // A later file with the same hash overwrites the earlier entry, so md5ToExtension holds
            // one extension per distinct hash.
            AppState.md5ToExtension.put(fileHash, "." + AppState.getExtension(path));
            // Each extension seen is recorded with its leading dot, matching the form stored in
            // the record.
            AppState.scannedExtensions.add("." + AppState.getExtension(path));
            addFile(mediaFileInfo);
        }
        cursor.close();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The reset runs here so the cleared state is in place before doInBackground starts
        // inserting rows.
        resetScanState();
    }
}
