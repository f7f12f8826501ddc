/*
 * Deletes one category of duplicate files on a background thread and then rebuilds that category's
 * duplicate screen. The constructor takes five optional lists of marked items with their group
 * lists, and each run acts on the first non-null list in the order images, videos, audios,
 * documents, others. doInBackground deletes each marked file through AppState.deleteFile and
 * removes the matching entries from its group. onPostExecute re-sorts and filters that screen's
 * static group list, recomputes the static selection totals in AppState, installs a new adapter on
 * the activity's static recyclerView and shows a result dialog. The AsyncTask order matters: the
 * progress dialog created in onPreExecute is what lets the result step run at all.
 */
package om.photogallery.gallery.cleanup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.SimilarFile.Activity.DuplicateAudiosActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateDocumentsActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateImageActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateOthersActivity;
import om.photogallery.gallery.SimilarFile.Activity.DuplicateVideosActivity;
import om.photogallery.gallery.adapter2.AudioGroupAdapter;
import om.photogallery.gallery.adapter2.DocumentGroupAdapter;
import om.photogallery.gallery.adapter2.GroupAdapter;
import om.photogallery.gallery.adapter2.MediaGroupAdapter;
import om.photogallery.gallery.adapter2.OthersGroupAdapter;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.model2.VideoInfo;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;

/**
 * Only one category is handled per execution, so a caller that passes two non-null lists gets the
 * later one ignored by both doInBackground and onPostExecute, which use the same if/else order.
 */
public class DuplicateCleanupTask extends AsyncTask<Void, Void, Void> {
    /**
     * Created in onPreExecute and set back to null in onPostExecute; onPostExecute only refreshes
     * the screen and shows the result dialog while this is non-null.
     */
    private ProgressDialog progressDialog;
    private Context context;
    private Activity activity;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Text shown in the progress dialog while deletion runs.
     */
    String message;
    /**
     * Items marked for deletion, one list per category; whichever is non-null first selects the
     * category for the whole run.
     */
    ArrayList<VideoInfo> images;
    ArrayList<DocumentInfo> videos;
    ArrayList<FileInfo> audios;
    ArrayList<AudioInfo> documents;
    ArrayList<ImageInfo> others;
    /**
     * Freed size as computed by the caller; it is only formatted into the second line of the
     * result dialog and is never recalculated here.
     */
    long totalBytes;
    /**
     * Groups that the delete methods index by each marked item's tag; the result step reads the
     * matching AppState group lists instead of these fields.
     */
    List<VideoGroup> imageGroups;
    List<DocumentGroup> videoGroups;
    List<FileGroup> audioGroups;
    List<AudioGroup> documentGroups;
    List<ImageGroup> otherGroups;
    /**
     * Each callback goes into its own slot of the result dialog and is handed to the adapters and
     * build methods.
     */
    ResultCallback imageCallback;
    ExportCallback videoCallback;
    ScanCallback audioCallback;
    SortCallback documentCallback;
    FileCallback otherCallback;

    /**
     * Counts are taken in the constructor, before deletion changes anything, and stay 0 for a null
     * list; they pick the singular or plural label in the result dialog.
     */
    int imageCount = 0;
    int videoCount = 0;
    int audioCount = 0;
    int documentCount = 0;
    int otherCount = 0;

    /**
     * Stores the inputs and reads the shared image loader and display options from AppState now,
     * so every adapter built later gets the same loader object that onPreExecute initialises.
     */
    public DuplicateCleanupTask(Context context,
                                Activity activity,
                                ResultCallback imageCallback,
                                ExportCallback videoCallback,
                                ScanCallback audioCallback,
                                SortCallback documentCallback,
                                FileCallback otherCallback,
                                String message,
                                ArrayList<VideoInfo> images,
                                ArrayList<DocumentInfo> videos,
                                ArrayList<FileInfo> audios,
                                ArrayList<AudioInfo> documents,
                                ArrayList<ImageInfo> others,
                                long totalBytes,
                                List<VideoGroup> imageGroups,
                                List<DocumentGroup> videoGroups,
                                List<FileGroup> audioGroups,
                                List<AudioGroup> documentGroups,
                                List<ImageGroup> otherGroups) {
        this.context = context;
        this.activity = activity;
        this.message = message;
        this.totalBytes = totalBytes;

        this.images = images;
        if (images != null) {
            // Snapshot of the list size; later changes to the list do not change the count shown
            // to the user.
            this.imageCount = images.size();
        }

        this.videos = videos;
        if (videos != null) {
            this.videoCount = videos.size();
        }

        this.audios = audios;
        if (audios != null) {
            this.audioCount = audios.size();
        }

        this.documents = documents;
        if (documents != null) {
            this.documentCount = documents.size();
        }

        this.others = others;
        if (others != null) {
            this.otherCount = others.size();
        }

        // Set up groups
        this.imageGroups = imageGroups;
        this.videoGroups = videoGroups;
        this.audioGroups = audioGroups;
        this.documentGroups = documentGroups;
        this.otherGroups = otherGroups;

        // Both values come from AppState at construction time rather than when the adapters are
        // created.
        imageLoader = AppState.getImageLoader();
        displayOptions = AppState.getDisplayOptions();

        this.imageCallback = imageCallback;
        this.videoCallback = videoCallback;
        this.audioCallback = audioCallback;
        this.documentCallback = documentCallback;
        this.otherCallback = otherCallback;
    }

    /**
     * For each marked item, the group is looked up by its getRating tag, and every entry in that
     * group whose getWidth equals the marked item's width is passed to AppState.deleteFile and
     * removed. A tag of 0, or a tag greater than groups.size(), makes groups.get throw
     * IndexOutOfBoundsException, which would end the background task early.
     */
    private void deleteImageDuplicates() {
        List<VideoGroup> groups = imageGroups;

        ArrayList<VideoInfo> itemsToDelete = images;

        for (int i = 0; i < itemsToDelete.size(); i++) {
            VideoInfo item = itemsToDelete.get(i);
            // A tag of 3 selects groups.get(2).
            int tag = item.getRating(); // This is the group index (1-based)
            // Width is the key that pairs the marked item with its entries in the group; getTitle
            // supplies the path given to deleteFile.
            int width = item.getWidth();

            // Group tags are 1-based
            VideoGroup group = groups.get(tag - 1);

            List<VideoInfo> groupItems = group.getVideos();

            for (int j = 0; j < groupItems.size(); j++) {
                VideoInfo photoItem = groupItems.get(j);
                if (photoItem.getWidth() == width) {
                    String data = photoItem.getTitle();
                    Log.e("deletePhotosByPosition", "---asdfasd-----" + data);
                    // The file is deleted before the entry is removed from the group list, so the
                    // group keeps no entry whose file went through deleteFile.
                    AppState.deleteFile(activity, context, data);
                    groupItems.remove(photoItem);
                }
            }

            // groupItems is the group's own list changed in place; it is set back through the
            // setter, and the selection flag is reassigned with its current value.
            group.setVideos(groupItems);
            group.setSelected(group.isSelected());
        }
    }

    /**
     * Same flow as the image case: the group comes from getRating, the match key is getPages, and
     * getMimeType is the path handed to deleteFile.
     */
    private void deleteVideoDuplicates() {
        List<DocumentGroup> groups = videoGroups;

        ArrayList<DocumentInfo> itemsToDelete = videos;

        for (int j = 0; j < itemsToDelete.size(); j++) {
            DocumentInfo duplicateItem = itemsToDelete.get(j);
            int tag = duplicateItem.getRating();
            int key = duplicateItem.getPages();
            // Logs the tag so an out-of-range group index can be traced to the item that carried
            // it.
            StorageUtils.logError("Video tag: " + tag);

            // Group tags are 1-based
            DocumentGroup duplicateGroup = groups.get(tag - 1);
            StorageUtils.logError("Video group tag: " + duplicateGroup.getCount());

            List<DocumentInfo> groupItems = duplicateGroup.getDocuments();

            for (int k = 0; k < groupItems.size(); k++) {
                DocumentInfo duplicateVideo = groupItems.get(k);
                if (duplicateVideo.getPages() == key) {
                    String data = duplicateVideo.getMimeType();
                    AppState.deleteFile(activity, context, data);
                    groupItems.remove(duplicateVideo);
                }
            }

            duplicateGroup.setDocuments(groupItems);
            duplicateGroup.setSelected(duplicateGroup.isSelected());
        }
    }

    /**
     * Audio variant: getCount gives the 1-based group tag, getType is the match key, and getName
     * is the path deleted.
     */
    private void deleteAudioDuplicates() {
        List<FileGroup> groups = audioGroups;

        ArrayList<FileInfo> itemsToDelete = audios;

        for (int x = 0; x < itemsToDelete.size(); x++) {
            FileInfo duplicateAudio = itemsToDelete.get(x);
            int tag = duplicateAudio.getCount();
            int key = duplicateAudio.getType();

            // Group tags are 1-based
            FileGroup audioGroup = groups.get(tag - 1);

            List<FileInfo> groupItems = audioGroup.getFiles();

            for (int x1 = 0; x1 < groupItems.size(); x1++) {
                FileInfo audio = groupItems.get(x1);
                if (audio.getType() == key) {
                    String data = audio.getName();
                    AppState.deleteFile(activity, context, data);
                    groupItems.remove(audio);
                }
            }

            audioGroup.setFiles(groupItems);
            audioGroup.setSelected(audioGroup.isSelected());
        }
    }

    /**
     * Document variant: getRating gives the group tag, getBitrate is the match key, and getTitle
     * is the path deleted.
     */
    private void deleteDocumentDuplicates() {
        List<AudioGroup> groups = documentGroups;

        ArrayList<AudioInfo> itemsToDelete = documents;

        for (int y = 0; y < itemsToDelete.size(); y++) {
            AudioInfo duplicateDocument = itemsToDelete.get(y);
            int tag = duplicateDocument.getRating();
            int key = duplicateDocument.getBitrate();

            // Group tags are 1-based
            AudioGroup audiosGroup = groups.get(tag - 1);

            List<AudioInfo> groupItems = audiosGroup.getAudios();

            for (int y1 = 0; y1 < groupItems.size(); y1++) {
                AudioInfo audioDoc = groupItems.get(y1);
                if (audioDoc.getBitrate() == key) {
                    String data = audioDoc.getTitle();
                    AppState.deleteFile(activity, context, data);
                    groupItems.remove(audioDoc);
                }
            }

            audiosGroup.setAudios(groupItems);
            audiosGroup.setSelected(audiosGroup.isSelected());
        }
    }

    /**
     * Other-files variant: getRating gives the group tag, getBitrate is the match key, and
     * getTitle is the path deleted.
     */
    private void deleteOtherDuplicates() {
        List<ImageGroup> groups = otherGroups;

        ArrayList<ImageInfo> itemsToDelete = others;

        for (int z = 0; z < itemsToDelete.size(); z++) {
            ImageInfo duplicateImageInfo = itemsToDelete.get(z);
            int tag = duplicateImageInfo.getRating();
            int key = duplicateImageInfo.getBitrate();

            // Group tags are 1-based
            ImageGroup group = groups.get(tag - 1);

            List<ImageInfo> groupItems = group.getImages();

            for (int z1 = 0; z1 < groupItems.size(); z1++) {
                ImageInfo item = groupItems.get(z1);
                if (item.getBitrate() == key) {
                    String data = item.getTitle();
                    AppState.deleteFile(activity, context, data);
                    groupItems.remove(item);
                }
            }

            group.setImages(groupItems);
            group.setSelected(group.isSelected());
        }
    }

    // Background task for deletion
    @Override
    public Void doInBackground(Void... voids) {
        // Only the first non-null list is processed
        if (images != null) {
            // Handle image duplicates
            deleteImageDuplicates();

        } else if (videos != null) {
            // Handle video duplicates
            deleteVideoDuplicates();

        } else if (audios != null) {
            // Handle audio duplicates
            deleteAudioDuplicates();

        } else if (documents != null) {
            // Handle document duplicates
            deleteDocumentDuplicates();

        } else if (others != null) {
            // Handle other duplicates
            deleteOtherDuplicates();

        }

        // The result is Void, so onPostExecute always receives null and decides what to show from
        // the same list fields.
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // If onPreExecute never ran, progressDialog is null and nothing is shown: the screen is
        // not refreshed and no result dialog appears.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared after dismissal so the dialog is not dismissed or reused again.
            progressDialog = null;
            DuplicateDialogs dialog;
            // Only the first non-null list is processed
            if (images != null) {
                // Refreshes the image screen from the AppState groups before the summary dialog is
                // opened on top of it.
                showImageResults(imageCallback);

                dialog = new DuplicateDialogs(context, activity);
                // With imageCount 1 the text is imageDeletedLabel followed by "1"; with 3 it is
                // imagesDeletedLabel followed by "3".
                String line1 = (imageCount == 1 ? AppState.imageDeletedLabel : AppState.imagesDeletedLabel) + imageCount;
                String line2 = AppState.savedSpaceLabel + AppState.formatSize(totalBytes);
                // The image callback goes in the first callback slot with the others null; the
                // final argument is the deleted count.
                dialog.showResultDialog(line1, line2, imageCallback, null, null,null, null, imageCount);

            } else if (videos != null) {
                showVideoResults(videoCallback);

                dialog = new DuplicateDialogs(context, activity);
                // Same label rule for videos: a count of 1 chooses the singular label, and any
                // other value, 0 included, chooses the plural.
                String line1 = (videoCount == 1 ? AppState.videoDeletedLabel : AppState.videosDeletedLabel) + videoCount;
                String line2 = AppState.savedSpaceLabel + AppState.formatSize(totalBytes);
                // The video callback takes the second slot of the five callback arguments.
                dialog.showResultDialog(line1, line2, null, videoCallback, null,null, null, videoCount);

            } else if (audios != null) {
                showAudioResults(audioCallback);

                dialog = new DuplicateDialogs(context, activity);
                String line1 = (audioCount == 1 ? AppState.audioDeletedLabel : AppState.audiosDeletedLabel) + audioCount;
                String line2 = AppState.savedSpaceLabel + AppState.formatSize(totalBytes);
                // The audio callback takes the third slot.
                dialog.showResultDialog(line1, line2,null, null, audioCallback,null, null, audioCount);

            } else if (documents != null) {
                showDocumentResults(documentCallback);

                dialog = new DuplicateDialogs(context, activity);
                String line1 = (documentCount == 1 ? AppState.documentDeletedLabel : AppState.documentsDeletedLabel) + documentCount;
                String line2 = AppState.savedSpaceLabel + AppState.formatSize(totalBytes);
                // The document callback takes the fourth slot.
                dialog.showResultDialog(line1, line2,null, null, null,documentCallback, null, documentCount);

            } else if (others != null) {
                showOtherResults(otherCallback);

                dialog = new DuplicateDialogs(context, activity);
                String line1 = (otherCount == 1 ? AppState.otherDeletedLabel : AppState.othersDeletedLabel) + otherCount;
                String line2 = AppState.savedSpaceLabel + AppState.formatSize(totalBytes);
                // The other-files callback takes the fifth and last slot.
                dialog.showResultDialog(line1, line2,null, null, null, null,otherCallback, otherCount);
            }
        }
    }

    @Override
    public void onPreExecute() {
        // Runs on the UI thread before doInBackground starts.
        super.onPreExecute();
        // The loader is set up before any adapter is created, because the adapters built in
        // onPostExecute receive the same imageLoader object.
        AppState.initImageLoader(imageLoader, activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Not cancelable, so the user cannot dismiss the dialog while files are being deleted;
        // onPostExecute removes it.
        progressDialog.setCancelable(false);
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Reads the saved sort mode, sorts AppState.audioGroups in place with the matching
     * DuplicateDialogs method and publishes it as DuplicateAudiosActivity.visibleGroups. If the
     * saved mode matches none of the four constants, visibleGroups keeps its earlier value. It
     * then filters by the checked extensions and puts a freshly built adapter on the audio screen.
     */
    private void showAudioResults(ScanCallback callback) {
        List<FileGroup> groups;

        // getSortBy is called once per branch tested, and each comparison ignores case.
        if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateAsc)) {
            groups = AppState.audioGroups;
            DuplicateDialogs.sortImageGroupsByDateAsc(groups);
            DuplicateAudiosActivity.visibleGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateDesc)) {
            groups = AppState.audioGroups;
            DuplicateDialogs.sortImageGroupsByDateDesc(groups);
            DuplicateAudiosActivity.visibleGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameDesc)) {
            groups = AppState.audioGroups;
            DuplicateDialogs.sortImageGroupsByNameDesc(groups);
            DuplicateAudiosActivity.visibleGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameAsc)) {
            groups = AppState.audioGroups;
            DuplicateDialogs.sortImageGroupsByNameAsc(groups);
            DuplicateAudiosActivity.visibleGroups = groups;
        }

        // Filtering happens only when some but not all extensions are checked: with 5 audio flags,
        // a map of 2 keys filters, while 0 or 5 keys leave every group visible. Only the key is
        // compared; the Boolean value is not read.
        if (DuplicateAudiosActivity.checkedItems.size() != AppState.audioExtensionFlags.size() && DuplicateAudiosActivity.checkedItems.size() > 0) {
            ArrayList<FileGroup> list = new ArrayList<>();

            // The result follows the map's iteration order, not the sorted order, and two keys
            // that differ only in case would add the same group twice.
            for (Map.Entry<String, Boolean> item : DuplicateAudiosActivity.checkedItems.entrySet()) {
                String key = item.getKey();

                for (int i = 0; i < DuplicateAudiosActivity.visibleGroups.size(); i++) {
                    FileGroup group = DuplicateAudiosActivity.visibleGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }

            DuplicateAudiosActivity.visibleGroups = list;
        }

        // buildAudioGroups runs while the adapter is being constructed, so the AppState selection
        // totals are rebuilt before the adapter exists.
        RecyclerView.Adapter<AudioGroupAdapter.AudioGroupHolder> adapter = new AudioGroupAdapter(context, activity, callback, imageCallback, videoCallback, buildAudioGroups(true, callback), imageLoader, displayOptions);
        DuplicateAudiosActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears AppState.selectedAudios and its size total, then walks visibleGroups and returns a
     * new list holding the same group objects. For every file after the first in each group, a
     * selected file is added to the selection and the value of getDate is added through
     * addAudioSize.
     */
    private List<FileGroup> buildAudioGroups(boolean isVisible, ScanCallback callback) {
        ArrayList<FileGroup> list = new ArrayList<>();
        AppState.selectedAudios.clear();
        AppState.selectedAudioSize = 0;

        // A null visibleGroups returns an empty list with the selection already cleared.
        if (DuplicateAudiosActivity.visibleGroups != null) {

            for (int i = 0; i < DuplicateAudiosActivity.visibleGroups.size(); i++) {
                FileGroup group = DuplicateAudiosActivity.visibleGroups.get(i);
                group.setSelected(group.isSelected());

                ArrayList<FileInfo> list1 = new ArrayList<>();

                for (int i2 = 0; i2 < group.getFiles().size(); i2++) {
                    FileInfo info = group.getFiles().get(i2);

                    // The first file of a group is the one that is kept
                    if (i2 != 0) {
                        if (info.isSelected()) {
                            AppState.selectedAudios.add(info);
                            AppState.addAudioSize(info.getDate());
                        }
                        // Called once for each non-first file, selected or not, so callback must
                        // be non-null whenever some group has two or more files; two groups of 3
                        // files give 4 calls.
                        callback.updateMarkedSize();
                    }

                    // Each file keeps its current selected flag; list1 holds the same objects in
                    // their original order.
                    info.setSelected(info.isSelected());
                    list1.add(info);
                }

                group.setFiles(list1);
                list.add(group);
            }
        }

        return list;
    }

    /**
     * Rebuilds AppState.selectedImages from DuplicateImageActivity.displayedGroups. Unlike the
     * other build methods, selection comes from the group: in a selected group every entry after
     * the first is added and marked favorite, and the first is always set to not favorite. A
     * selected group of 3 adds 2 items, calls addImageSize twice and calls onResultsReady twice.
     */
    private List<VideoGroup> buildImageGroups(boolean isVisible, ResultCallback callback) {
        ArrayList<VideoGroup> list = new ArrayList<>();
        AppState.selectedImages.clear();
        AppState.selectedImageSize = 0;

        if (DuplicateImageActivity.displayedGroups != null) {
            for (int i = 0; i < DuplicateImageActivity.displayedGroups.size(); i++) {
                VideoGroup group = DuplicateImageActivity.displayedGroups.get(i);
                group.setSelected(group.isSelected());

                ArrayList<VideoInfo> list1 = new ArrayList<>();

                for (int i2 = 0; i2 < group.getVideos().size(); i2++) {
                    VideoInfo info = group.getVideos().get(i2);

                    // The first entry is the one kept, so it is cleared even when its group is
                    // selected.
                    if (i2 == 0) {
                        info.setFavorite(false);

                    } else {
                        if (group.isSelected()) {
                            AppState.selectedImages.add(info);
                            AppState.addImageSize(info.getSize());
                        }
                        // Runs for each non-first entry whether or not the group is selected.
                        callback.onResultsReady();

                        info.setFavorite(group.isSelected());
                    }


                    list1.add(info);
                }

                group.setVideos(list1);
                list.add(group);
            }
        }

        return list;
    }

    /**
     * Rebuilds AppState.selectedVideos from DuplicateVideosActivity.filteredGroups, adding every
     * non-first entry whose isFavorite is true and summing its getSize through addVideoSize.
     * onExportDone is called once for each non-first entry.
     */
    private List<DocumentGroup> buildVideoGroups(boolean isVisible, ExportCallback callback) {
        ArrayList<DocumentGroup> list = new ArrayList<>();
        AppState.selectedVideos.clear();
        AppState.selectedVideoSize = 0;

        if (DuplicateVideosActivity.filteredGroups != null) {
            for (int i = 0; i < DuplicateVideosActivity.filteredGroups.size(); i++) {
                DocumentGroup group = DuplicateVideosActivity.filteredGroups.get(i);
                group.setSelected(group.isSelected());

                ArrayList<DocumentInfo> list1 = new ArrayList<>();

                for (int i2 = 0; i2 < group.getDocuments().size(); i2++) {
                    DocumentInfo documentInfo = group.getDocuments().get(i2);

                    // The first file of a group is the one that is kept
                    if (i2 != 0) {
                        if (documentInfo.isFavorite()) {
                            AppState.selectedVideos.add(documentInfo);
                            AppState.addVideoSize(documentInfo.getSize());
                        }
                        callback.onExportDone();
                    }

                    documentInfo.setFavorite(documentInfo.isFavorite());
                    list1.add(documentInfo);
                }

                group.setDocuments(list1);
                list.add(group);
            }
        }

        return list;
    }

    /**
     * Rebuilds AppState.selectedDocuments from DuplicateDocumentsActivity.duplicateGroups, adding
     * non-first entries whose isFavorite is true and summing getLength through addDocumentSize.
     * onSortStart is called once for each non-first entry.
     */
    private List<AudioGroup> buildDocumentGroups(boolean isVisible, SortCallback callback) {
        ArrayList<AudioGroup> list = new ArrayList<>();
        AppState.selectedDocuments.clear();
        AppState.selectedDocumentSize = 0;

        if (DuplicateDocumentsActivity.duplicateGroups != null) {
            for (int i = 0; i < DuplicateDocumentsActivity.duplicateGroups.size(); i++) {
                AudioGroup group = DuplicateDocumentsActivity.duplicateGroups.get(i);
                group.setSelected(group.isSelected());

                ArrayList<AudioInfo> list1 = new ArrayList<>();

                for (int i2 = 0; i2 < group.getAudios().size(); i2++) {
                    AudioInfo audioInfo = group.getAudios().get(i2);

                    // The first file of a group is the one that is kept
                    if (i2 != 0) {
                        if (audioInfo.isFavorite()) {
                            AppState.selectedDocuments.add(audioInfo);
                            AppState.addDocumentSize(audioInfo.getLength());
                        }
                        callback.onSortStart();
                    }

                    audioInfo.setFavorite(audioInfo.isFavorite());
                    list1.add(audioInfo);
                }

                group.setAudios(list1);
                list.add(group);
            }
        }

        return list;
    }

    /**
     * Document screen refresh: sorts AppState.documentGroups in place with the sortVideoGroups
     * methods, stores it in DuplicateDocumentsActivity.duplicateGroups, filters by selectedKeys
     * against documentExtensionFlags and installs a DocumentGroupAdapter.
     */
    private void showDocumentResults(SortCallback callback) {
        List<AudioGroup> groups;

        if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateAsc)) {
            groups = AppState.documentGroups;
            DuplicateDialogs.sortVideoGroupsByDateAsc(groups);
            DuplicateDocumentsActivity.duplicateGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateDesc)) {
            groups = AppState.documentGroups;
            DuplicateDialogs.sortVideoGroupsByDateDesc(groups);
            DuplicateDocumentsActivity.duplicateGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameDesc)) {
            groups = AppState.documentGroups;
            DuplicateDialogs.sortVideoGroupsByNameDesc(groups);
            DuplicateDocumentsActivity.duplicateGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameAsc)) {
            groups = AppState.documentGroups;
            DuplicateDialogs.sortVideoGroupsByNameAsc(groups);
            DuplicateDocumentsActivity.duplicateGroups = groups;
        }

        // Same partial-selection test as the audio screen: a key map that is empty or as large as
        // the flag map leaves the list unfiltered.
        if (DuplicateDocumentsActivity.selectedKeys.size() != AppState.documentExtensionFlags.size() && DuplicateDocumentsActivity.selectedKeys.size() > 0) {
            ArrayList<AudioGroup> list = new ArrayList<>();

            for (Map.Entry<String, Boolean> item : DuplicateDocumentsActivity.selectedKeys.entrySet()) {
                String key = item.getKey();

                for (int i = 0; i < DuplicateDocumentsActivity.duplicateGroups.size(); i++) {
                    AudioGroup group = DuplicateDocumentsActivity.duplicateGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }

            // Logs how many groups survived the extension filter.
            StorageUtils.logError("Size of: " + list.size());
            DuplicateDocumentsActivity.duplicateGroups = list;
        }

        // The adapter receives only the document callback, and buildDocumentGroups recomputes the
        // selection totals before the adapter is created.
        RecyclerView.Adapter<DocumentGroupAdapter.DocumentGroupHolder> adapter = new DocumentGroupAdapter(context, activity, callback, buildDocumentGroups(true, callback), imageLoader, displayOptions);
        DuplicateDocumentsActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Image screen refresh: sorts AppState.imageGroups in place with the sortDocumentGroups
     * methods, stores it in DuplicateImageActivity.displayedGroups, filters by selectedKeys
     * against imageExtensionFlags and installs a MediaGroupAdapter.
     */
    private void showImageResults(ResultCallback callback) {
        List<VideoGroup> groups;

        if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateAsc)) {
            groups = AppState.imageGroups;
            DuplicateDialogs.sortDocumentGroupsByDateAsc(groups);
            DuplicateImageActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateDesc)) {
            groups = AppState.imageGroups;
            DuplicateDialogs.sortDocumentGroupsByDateDesc(groups);
            DuplicateImageActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameDesc)) {
            groups = AppState.imageGroups;
            DuplicateDialogs.sortDocumentGroupsByNameDesc(groups);
            DuplicateImageActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameAsc)) {
            groups = AppState.imageGroups;
            DuplicateDialogs.sortDocumentGroupsByNameAsc(groups);
            DuplicateImageActivity.displayedGroups = groups;
        }

        // Filtering runs only when some but not all image extensions are checked; only map keys
        // are compared, ignoring case.
        if (DuplicateImageActivity.selectedKeys.size() != AppState.imageExtensionFlags.size() && DuplicateImageActivity.selectedKeys.size() > 0) {
            ArrayList<VideoGroup> list = new ArrayList<>();

            for (Map.Entry<String, Boolean> item : DuplicateImageActivity.selectedKeys.entrySet()) {
                String key = item.getKey();

                for (int i = 0; i < DuplicateImageActivity.displayedGroups.size(); i++) {
                    VideoGroup group = DuplicateImageActivity.displayedGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }

            DuplicateImageActivity.displayedGroups = list;
        }

        // The adapter is given the imageCallback, videoCallback and audioCallback fields, while
        // buildImageGroups gets the parameter that onPostExecute passes in as imageCallback.
        RecyclerView.Adapter<MediaGroupAdapter.MediaGroupHolder> adapter = new MediaGroupAdapter(context, activity, imageCallback, videoCallback, audioCallback, buildImageGroups(true, callback), imageLoader, displayOptions);
        DuplicateImageActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Other-files screen refresh: sorts AppState.otherGroups in place with the sortAudioGroups
     * methods, stores it in DuplicateOthersActivity.displayedGroups, filters by selectedKeys
     * against otherExtensionFlags and installs an OthersGroupAdapter.
     */
    private void showOtherResults(FileCallback callback) {
        List<ImageGroup> groups;

        if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateAsc)) {
            groups = AppState.otherGroups;
            DuplicateDialogs.sortAudioGroupsByDateAsc(groups);
            DuplicateOthersActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateDesc)) {
            groups = AppState.otherGroups;
            DuplicateDialogs.sortAudioGroupsByDateDesc(groups);
            DuplicateOthersActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameDesc)) {
            groups = AppState.otherGroups;
            DuplicateDialogs.sortAudioGroupsByNameDesc(groups);
            DuplicateOthersActivity.displayedGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameAsc)) {
            groups = AppState.otherGroups;
            DuplicateDialogs.sortAudioGroupsByNameAsc(groups);
            DuplicateOthersActivity.displayedGroups = groups;
        }

        // With a key map that is empty or the same size as otherExtensionFlags, every sorted group
        // stays visible.
        if (DuplicateOthersActivity.selectedKeys.size() != AppState.otherExtensionFlags.size() && DuplicateOthersActivity.selectedKeys.size() > 0) {
            ArrayList<ImageGroup> list = new ArrayList<>();

            for (Map.Entry<String, Boolean> item : DuplicateOthersActivity.selectedKeys.entrySet()) {
                String key = item.getKey();

                for (int i = 0; i < DuplicateOthersActivity.displayedGroups.size(); i++) {
                    ImageGroup group = DuplicateOthersActivity.displayedGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }

            DuplicateOthersActivity.displayedGroups = list;
        }

        // buildOtherGroups runs first as an argument, so the selected-others totals are current
        // when the adapter is created.
        RecyclerView.Adapter<OthersGroupAdapter.OthersGroupHolder> adapter = new OthersGroupAdapter(context, activity, callback, buildOtherGroups(true, callback), imageLoader, displayOptions);
        DuplicateOthersActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds AppState.selectedOthers from DuplicateOthersActivity.displayedGroups, adding
     * non-first entries whose isFavorite is true and summing getLength through addOtherSize.
     * onProgressDone is called once for each non-first entry.
     */
    private List<ImageGroup> buildOtherGroups(boolean isVisible, FileCallback callback) {
        ArrayList<ImageGroup> list = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedOtherSize = 0;

        if (DuplicateOthersActivity.displayedGroups != null) {

            for (int i = 0; i < DuplicateOthersActivity.displayedGroups.size(); i++) {
                ImageGroup group = DuplicateOthersActivity.displayedGroups.get(i);
                group.setSelected(group.isSelected());

                ArrayList<ImageInfo> list1 = new ArrayList<>();

                for (int i2 = 0; i2 < group.getImages().size(); i2++) {
                    ImageInfo info = group.getImages().get(i2);

                    // The first file of a group is the one that is kept
                    if (i2 != 0) {
                        if (info.isFavorite()) {
                            AppState.selectedOthers.add(info);
                            AppState.addOtherSize(info.getLength());
                        }
                        callback.onProgressDone();
                    }

                    info.setFavorite(info.isFavorite());
                    list1.add(info);
                }

                group.setImages(list1);
                list.add(group);
            }
        }

        return list;
    }

    /**
     * Video screen refresh: sorts AppState.videoGroups in place with the sortMedia methods, stores
     * it in DuplicateVideosActivity.filteredGroups, filters by selectedPaths against
     * videoExtensionFlags and installs a GroupAdapter.
     */
    private void showVideoResults(ExportCallback callback) {
        List<DocumentGroup> groups;

        if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateAsc)) {
            groups = AppState.videoGroups;
            DuplicateDialogs.sortMediaByDateAsc(groups);
            DuplicateVideosActivity.filteredGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortDateDesc)) {
            groups = AppState.videoGroups;
            DuplicateDialogs.sortMediaByDateDesc(groups);
            DuplicateVideosActivity.filteredGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameDesc)) {
            groups = AppState.videoGroups;
            DuplicateDialogs.sortMediaByNameDesc(groups);
            DuplicateVideosActivity.filteredGroups = groups;

        } else if (AppSettings.getSortBy(context).equalsIgnoreCase(AppState.sortNameAsc)) {
            groups = AppState.videoGroups;
            DuplicateDialogs.sortMediaByNameAsc(groups);
            DuplicateVideosActivity.filteredGroups = groups;
        }

        // Same partial-selection rule, here based on the selectedPaths keys; only keys equal to a
        // group name, ignoring case, keep that group.
        if (DuplicateVideosActivity.selectedPaths.size() != AppState.videoExtensionFlags.size() && DuplicateVideosActivity.selectedPaths.size() > 0) {
            ArrayList<DocumentGroup> list = new ArrayList<>();

            for (Map.Entry<String, Boolean> item : DuplicateVideosActivity.selectedPaths.entrySet()) {
                String key = item.getKey();

                for (int i = 0; i < DuplicateVideosActivity.filteredGroups.size(); i++) {
                    DocumentGroup group = DuplicateVideosActivity.filteredGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        list.add(group);
                    }
                }
            }

            DuplicateVideosActivity.filteredGroups = list;
        }

        // The adapter gets the export callback along with the imageCallback and audioCallback
        // fields; buildVideoGroups runs first and resets the selected-video totals.
        RecyclerView.Adapter<GroupAdapter.GroupViewHolder> adapter = new GroupAdapter(context, activity, callback, imageCallback, audioCallback, buildVideoGroups(true, callback), imageLoader, displayOptions);
        DuplicateVideosActivity.recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
