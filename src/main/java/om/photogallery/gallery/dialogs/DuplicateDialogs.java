/*
 * Builds the duplicate finder's dialogs on AlertDialog: each confirmation goes through confirm,
 * which runs its action only on Yes, and plain notices go through inform. Batch deletion passes
 * all five category lists, their groups and callbacks to DuplicateCleanupTask. The single-audio
 * confirmation reads and clears AppState.collectedFiles, and the result dialog notifies whichever
 * callbacks are non-null before showing its message. The five stop dialogs share confirmStop,
 * which stops the given scan task and then finishes the activity. The static sorts share
 * sortFiles, which reorders each group's file list in place with one of the per-category
 * comparators.
 */
package om.photogallery.gallery.dialogs;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.cleanup.DuplicateCleanupTask;
import om.photogallery.gallery.cleanup.DuplicateFileManager;
import om.photogallery.gallery.imageloader.AppState;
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
import om.photogallery.gallery.scan.ExternalStorageScanTask;
import om.photogallery.gallery.scan.FileScanTask;
import om.photogallery.gallery.scan.MediaScanTask;
import om.photogallery.gallery.scan.ScanTask;
import om.photogallery.gallery.scan.ScanTask2;

/**
 * The duplicate finder's dialogs (delete confirmations, results, stop scan) and the sorts of its
 * group lists. The sorts order the files inside each group, so a group keeps its place and its
 * 1-based number (which the cleanup classes use as an index) stays valid.
 */
public class DuplicateDialogs {
    private final Context context;
    private final Activity activity;

    public DuplicateDialogs(Context context, Activity activity) {
        // The cleanup classes get context, which falls back to the activity when null; the dialogs
        // themselves are always built on the activity.
        this.context = context != null ? context : activity;
        this.activity = activity;
    }

    /**
     * A null negative listener just dismisses, so No or a cancel leaves everything as it was;
     * onYes runs only after the Yes tap, not when the dialog is shown.
     */
    private void confirm(String title, String message, Runnable onYes) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
                .setPositiveButton("Yes", (d, w) -> onYes.run()).setNegativeButton("No", null).show();
    }

    private void inform(String title, String message) {
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** On yes, deletes the selected files of the one category whose list is not null. */
    public void showBatchConfirmDialog(String title, String message, ArrayList<VideoInfo> images, ArrayList<DocumentInfo> videos,
                                       ArrayList<FileInfo> audios, ArrayList<AudioInfo> documents, ArrayList<ImageInfo> others,
                                       long totalBytes, List<VideoGroup> imageGroups, List<DocumentGroup> videoGroups,
                                       List<FileGroup> audioGroups, List<AudioGroup> documentGroups, List<ImageGroup> otherGroups,
                                       ResultCallback imageCallback, ExportCallback videoCallback, ScanCallback audioCallback,
                                       SortCallback documentCallback, FileCallback otherCallback) {
        // The task is created and executed only inside the Yes action, so a dismissed dialog
        // deletes nothing and leaves the selections untouched; the progress text is fixed here.
        confirm(title, message, () -> new DuplicateCleanupTask(context, activity, imageCallback, videoCallback, audioCallback,
                documentCallback, otherCallback, "Deleting duplicates...", images, videos, audios, documents, others,
                totalBytes, imageGroups, videoGroups, audioGroups, documentGroups, otherGroups).execute());
    }

    public void showDeleteDialog(String title, String message, ArrayList<VideoInfo> images, ArrayList<DocumentInfo> videos,
                                 ArrayList<FileInfo> audios, ArrayList<AudioInfo> documents, ArrayList<ImageInfo> others,
                                 long totalBytes, List<VideoGroup> imageGroups, List<DocumentGroup> videoGroups,
                                 List<FileGroup> audioGroups, List<AudioGroup> documentGroups, List<ImageGroup> otherGroups,
                                 ResultCallback imageCallback, ExportCallback videoCallback, ScanCallback audioCallback,
                                 SortCallback documentCallback, FileCallback otherCallback) {
        // Shows the same dialog and runs the same task as showBatchConfirmDialog, with every
        // argument forwarded in the same order.
        showBatchConfirmDialog(title, message, images, videos, audios, documents, others, totalBytes, imageGroups, videoGroups,
                audioGroups, documentGroups, otherGroups, imageCallback, videoCallback, audioCallback, documentCallback, otherCallback);
    }

    /** On yes, deletes the audio file collected by a preview (AppState.collectedFiles) with its copies. */
    public void showConfirmDialog(String message, ResultCallback imageCallback, ExportCallback videoCallback,
                                  ScanCallback audioCallback, SortCallback documentCallback, FileCallback otherCallback) {
        // The title is always AppState.singleTitle; only the message comes from the caller.
        confirm(AppState.singleTitle, message, () -> {
            // Work is done only for the audio screen, marked by a non-null audio callback, and
            // only when something was collected; otherwise Yes just clears the collection.
            if (audioCallback != null && !AppState.collectedFiles.isEmpty()) {
                new DuplicateFileManager(context, activity).updateAudios(AppState.collectedFiles, AppState.audioGroups);
            }
            // Cleared on every Yes, so the next single delete starts from an empty collection; on
            // No the collected file stays in place.
            AppState.collectedFiles.clear();
        });
    }

    public void showSingleMemoryRegainedDialog(String title, String message, ResultCallback imageCallback, ExportCallback videoCallback,
                                               ScanCallback audioCallback, SortCallback documentCallback, FileCallback otherCallback) {
        inform(title, message);
    }

    /**
     * Shows the batch result, adds count to the screen's cleaned-files counter and refreshes its
     * size and duplicates labels from what is left.
     */
    public void showResultDialog(String title, String message, ResultCallback imageCallback, ExportCallback videoCallback,
                                 ScanCallback audioCallback, SortCallback documentCallback, FileCallback otherCallback, int count) {
        // Each non-null callback gets the same three calls in the same order: the count, a
        // refresh, then an item call with nulls and zero. When several callbacks are non-null,
        // each is notified in turn.
        if (imageCallback != null) {
            imageCallback.onResultIndex(count);
            imageCallback.onResultsReady();
            imageCallback.onResult(null, null, 0, null);
        }
        if (videoCallback != null) {
            videoCallback.onExportCount(count);
            videoCallback.onExportDone();
            videoCallback.onExportItem(null, null, 0, null);
        }
        if (audioCallback != null) {
            audioCallback.onCount(count);
            audioCallback.updateMarkedSize();
            audioCallback.onFile(null, null, 0, null);
        }
        if (documentCallback != null) {
            documentCallback.onSortDone(count);
            documentCallback.onSortStart();
            documentCallback.onSortItem(null, null, 0, null);
        }
        if (otherCallback != null) {
            otherCallback.onProgressMax(count);
            otherCallback.onProgressDone();
            otherCallback.onProgressItem(null, null, 0, null);
        }
        // The dialog is shown only after every callback has returned, so the screen behind it is
        // already updated.
        inform(title, message);
    }

    /**
     * On Yes the scan is stopped first and the activity finishes after it; on No the scan keeps
     * running and the screen stays open.
     */
    private void confirmStop(Runnable stop) {
        confirm("Stop scanning", "Do you want to stop scanning?", () -> {
            stop.run();
            activity.finish();
        });
    }

    /**
     * The method reference binds this task instance now, so a null task throws here, before any
     * dialog is shown.
     */
    public void showStopImageScanDialog(FileScanTask task) {
        confirmStop(task::stopScan);
    }

    public void showStopVideoScanDialog(MediaScanTask task) {
        confirmStop(task::stopScan);
    }

    public void showStopScanningDialog(ScanTask task) {
        confirmStop(task::stopScan);
    }

    public void showStopDocumentScanningDialog(ExternalStorageScanTask task) {
        confirmStop(task::stopScan);
    }

    public void showStopOtherScanDialog(ScanTask2 task) {
        confirmStop(task::stopScan);
    }

    /**
     * Only the file list of each group is reordered; the groups list itself keeps its order.
     * Collections.sort is stable, so files with equal keys (same time, size or lower-cased name)
     * keep their current relative order, and an empty groups list does nothing.
     */
    private static <G, I> void sortFiles(List<G> groups, Function<G, List<I>> files, Comparator<I> order) {
        for (G group : groups) {
            Collections.sort(files.apply(group), order);
        }
    }

    // Images (VideoGroup): date is getModified, name the file name of getTitle, size getSize.
    private static final Comparator<VideoInfo> IMAGE_DATE = Comparator.comparingLong(VideoInfo::getModified);
    /**
     * Compares only the lower-cased last path segment, so "/z/B.jpg" sorts before "/a/c.jpg"
     * ("b.jpg" < "c.jpg") whatever the folders. Titles must not be null, since new File(null)
     * throws.
     */
    private static final Comparator<VideoInfo> IMAGE_NAME = Comparator.comparing(i -> AppState.getFileName(i.getTitle()).toLowerCase());

    /**
     * Ascending puts the oldest modification time first. The Desc variant reverses the same
     * comparator, so ties keep their order in both directions.
     */
    public static void sortDocumentGroupsByDateAsc(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, IMAGE_DATE); }
    public static void sortDocumentGroupsByDateDesc(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, IMAGE_DATE.reversed()); }
    public static void sortDocumentGroupsByNameDesc(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, IMAGE_NAME.reversed()); }
    public static void sortDocumentGroupsByNameAsc(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, IMAGE_NAME); }
    /**
     * Largest first: files of 5, 20 and 12 bytes come out as 20, 12, 5, and sortSmallest gives 5,
     * 12, 20. Only the image groups have size sorts.
     */
    public static void sortLargest(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, Comparator.comparingLong(VideoInfo::getSize).reversed()); }
    public static void sortSmallest(List<VideoGroup> groups) { sortFiles(groups, VideoGroup::getVideos, Comparator.comparingLong(VideoInfo::getSize)); }

    // Videos (DocumentGroup): date getModified, name of getMimeType (the path).
    private static final Comparator<DocumentInfo> VIDEO_DATE = Comparator.comparingLong(DocumentInfo::getModified);
    private static final Comparator<DocumentInfo> VIDEO_NAME = Comparator.comparing(i -> AppState.getFileName(i.getMimeType()).toLowerCase());

    /**
     * Applies the same ordering rules as the image sorts to each DocumentGroup's getDocuments
     * list, with names taken from the path's last segment.
     */
    public static void sortMediaByDateAsc(List<DocumentGroup> groups) { sortFiles(groups, DocumentGroup::getDocuments, VIDEO_DATE); }
    public static void sortMediaByDateDesc(List<DocumentGroup> groups) { sortFiles(groups, DocumentGroup::getDocuments, VIDEO_DATE.reversed()); }
    public static void sortMediaByNameDesc(List<DocumentGroup> groups) { sortFiles(groups, DocumentGroup::getDocuments, VIDEO_NAME.reversed()); }
    public static void sortMediaByNameAsc(List<DocumentGroup> groups) { sortFiles(groups, DocumentGroup::getDocuments, VIDEO_NAME); }

    // Audios (FileGroup): the modified time is in getSize, the path in getName.
    private static final Comparator<FileInfo> AUDIO_DATE = Comparator.comparingLong(FileInfo::getSize);
    private static final Comparator<FileInfo> AUDIO_NAME = Comparator.comparing(i -> AppState.getFileName(i.getName()).toLowerCase());

    /**
     * Because the comparator reads the modified time from getSize, ascending puts the
     * earliest-modified audio of each group first.
     */
    public static void sortImageGroupsByDateAsc(List<FileGroup> groups) { sortFiles(groups, FileGroup::getFiles, AUDIO_DATE); }
    public static void sortImageGroupsByDateDesc(List<FileGroup> groups) { sortFiles(groups, FileGroup::getFiles, AUDIO_DATE.reversed()); }
    public static void sortImageGroupsByNameDesc(List<FileGroup> groups) { sortFiles(groups, FileGroup::getFiles, AUDIO_NAME.reversed()); }
    public static void sortImageGroupsByNameAsc(List<FileGroup> groups) { sortFiles(groups, FileGroup::getFiles, AUDIO_NAME); }

    // Documents (AudioGroup): date getModified, name of getTitle.
    private static final Comparator<AudioInfo> DOCUMENT_DATE = Comparator.comparingLong(AudioInfo::getModified);
    private static final Comparator<AudioInfo> DOCUMENT_NAME = Comparator.comparing(i -> AppState.getFileName(i.getTitle()).toLowerCase());

    /**
     * Applies the same date and name rules to each AudioGroup's getAudios list.
     */
    public static void sortVideoGroupsByDateAsc(List<AudioGroup> groups) { sortFiles(groups, AudioGroup::getAudios, DOCUMENT_DATE); }
    public static void sortVideoGroupsByDateDesc(List<AudioGroup> groups) { sortFiles(groups, AudioGroup::getAudios, DOCUMENT_DATE.reversed()); }
    public static void sortVideoGroupsByNameDesc(List<AudioGroup> groups) { sortFiles(groups, AudioGroup::getAudios, DOCUMENT_NAME.reversed()); }
    public static void sortVideoGroupsByNameAsc(List<AudioGroup> groups) { sortFiles(groups, AudioGroup::getAudios, DOCUMENT_NAME); }

    // Others (ImageGroup): date getModified, name of getTitle.
    private static final Comparator<ImageInfo> OTHER_DATE = Comparator.comparingLong(ImageInfo::getModified);
    private static final Comparator<ImageInfo> OTHER_NAME = Comparator.comparing(i -> AppState.getFileName(i.getTitle()).toLowerCase());

    /**
     * Applies the same date and name rules to each ImageGroup's getImages list.
     */
    public static void sortAudioGroupsByDateAsc(List<ImageGroup> groups) { sortFiles(groups, ImageGroup::getImages, OTHER_DATE); }
    public static void sortAudioGroupsByDateDesc(List<ImageGroup> groups) { sortFiles(groups, ImageGroup::getImages, OTHER_DATE.reversed()); }
    public static void sortAudioGroupsByNameDesc(List<ImageGroup> groups) { sortFiles(groups, ImageGroup::getImages, OTHER_NAME.reversed()); }
    public static void sortAudioGroupsByNameAsc(List<ImageGroup> groups) { sortFiles(groups, ImageGroup::getImages, OTHER_NAME); }
}
