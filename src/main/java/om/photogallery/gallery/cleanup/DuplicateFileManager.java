/*
 * Deletes one duplicate entry from one of five kinds of grouped lists, then rebuilds that list's
 * adapter and reports the result. Each public update method stores the caller's group list in a
 * field, passes the first item of the given list to the matching private delete method, and then
 * passes the same item to the matching show method. A delete method uses the item's rating, or
 * count, minus one as the index of its group. It then removes files in that group whose key
 * attribute equals the item's, calling AppState.deleteFile for each. A show method attaches a new
 * adapter to the related activity's static RecyclerView, lowers one Settings counter, raises the
 * persisted cleaned-files total and opens a memory-regained dialog.
 */
package om.photogallery.gallery.cleanup;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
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
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;
import om.photogallery.gallery.model2.Settings;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

/**
 * Implements the five callback interfaces so it can be handed to adapters and dialogs as their
 * callback; every callback method body here is empty.
 */
public class DuplicateFileManager implements ResultCallback, ExportCallback, ScanCallback, SortCallback, FileCallback {

    /**
     * The loader and options come from AppState in initLoaders and are passed to every adapter
     * built by the show methods.
     */
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    /**
     * One group list per kind, each replaced by the list passed to its update method, so a rebuilt
     * adapter reads the same list object that was just pruned.
     */
    List<FileGroup> audioGroups = new ArrayList<>();
    List<AudioGroup> documentGroups = new ArrayList<>();
    List<ImageGroup> otherGroups = new ArrayList<>();
    List<VideoGroup> imageGroups = new ArrayList<>();
    List<DocumentGroup> videoGroups = new ArrayList<>();
    Context context;
    Activity activity;

    public DuplicateFileManager(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
        // Runs after context and activity are assigned, because initLoaders passes activity to
        // AppState.initImageLoader.
        initLoaders();
    }

    /**
     * getCount() minus one selects the group, so counts start at 1: a count of 3 picks
     * fileGroups.get(2), and a count of 0 or above the list size makes get throw
     * IndexOutOfBoundsException.
     */
    private void deleteAudioItem(FileInfo mediaInfo, List<FileGroup> fileGroups) {
        // Delete the matching file and drop it from its group
        int rating = mediaInfo.getCount();
        int bitrate = mediaInfo.getType();
        FileGroup mediaGroup = fileGroups.get(rating - 1);
        List<FileInfo> audioInfos = mediaGroup.getFiles();
        for (int i = 0; i < audioInfos.size(); i++) {
            FileInfo audioFile = audioInfos.get(i);
                // A file matches when its getType() equals the item's; its name goes to
                // AppState.deleteFile before the entry is removed from the group's list.
                if (audioFile.getType() == bitrate) {
                    AppState.deleteFile(activity, context, audioFile.getName());
                    audioInfos.remove(audioFile);
                }
        }
        // Stores the pruned list back on the group and sets selected to the value the group
        // already holds.
        mediaGroup.setFiles(audioInfos);
        mediaGroup.setSelected(mediaGroup.isSelected());
    }

    /**
     * Rating minus one picks the group, and audios whose bitrate equals the item's are deleted by
     * title and removed from the list.
     */
    private void deleteDocumentItem(AudioInfo mediaInfo, List<AudioGroup> audioGroups) {
        // Delete the matching file and drop it from its group
        int rating = mediaInfo.getRating();
        int bitrate = mediaInfo.getBitrate();
        AudioGroup audioGroup = audioGroups.get(rating - 1);
        List<AudioInfo> audioInfos = audioGroup.getAudios();
        for (int i = 0; i < audioInfos.size(); i++) {
            AudioInfo audioFile = audioInfos.get(i);
            if(audioFile.getBitrate() == bitrate) {
                AppState.deleteFile(activity, context, audioFile.getTitle());
                audioInfos.remove(audioFile);
            }
        }
        audioGroup.setAudios(audioInfos);
        audioGroup.setSelected(audioGroup.isSelected());
    }

    private void deleteImageItem(VideoInfo mediaInfo, List<VideoGroup> imageGroups) {
        // Delete the matching file and drop it from its group and from the activity's copy
        int rating = mediaInfo.getRating();
        int resolution = mediaInfo.getWidth();
        VideoGroup imageGroup = imageGroups.get(rating - 1);
        // The same index is used in DuplicateImageActivity.allGroups, so both lists need at least
        // rating entries.
        VideoGroup allGroup = DuplicateImageActivity.allGroups.get(rating - 1);
        List<VideoInfo> videoInfos = imageGroup.getVideos();
        List<VideoInfo> selectedVideos = allGroup.getVideos();
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo videoFile = videoInfos.get(i);
            // The entry at the same index in the activity's copy is read alongside and removed
            // whenever the entry at i matches, which keeps the two lists pruned in step;
            // selectedVideos must be at least as long as videoInfos, or get throws.
            VideoInfo selectedVideo = selectedVideos.get(i);
            // Videos match when their width equals the item's width.
            if(videoFile.getWidth() == resolution) {
                AppState.deleteFile(activity, context, videoFile.getTitle());
                videoInfos.remove(videoFile);
                selectedVideos.remove(selectedVideo);
            }

        }
        imageGroup.setVideos(videoInfos);
        imageGroup.setSelected(imageGroup.isSelected());
    }

    /**
     * Rating minus one picks the group, and images whose bitrate equals the item's are deleted by
     * title.
     */
    private void deleteOtherItem(ImageInfo mediaInfo, List<ImageGroup> mediaGroups) {
        // Delete the matching file and drop it from its group
        int rating = mediaInfo.getRating();
        int bitrate = mediaInfo.getBitrate();
        ImageGroup mediaGroup = mediaGroups.get(rating - 1);
        List<ImageInfo> imageInfos = mediaGroup.getImages();
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageFile = imageInfos.get(i);
                if(imageFile.getBitrate() == bitrate) {
                    AppState.deleteFile(activity, context, imageFile.getTitle());
                    imageInfos.remove(imageFile);
                }
        }
        mediaGroup.setImages(imageInfos);
        mediaGroup.setSelected(mediaGroup.isSelected());
    }

    /**
     * Rating minus one picks the group; documents match on getPages(), and getMimeType() is the
     * value passed to AppState.deleteFile.
     */
    private void deleteVideoItem(DocumentInfo mediaInfo, List<DocumentGroup> fileGroups) {
        // Delete the matching file and drop it from its group
        int rating = mediaInfo.getRating();
        int bitrate = mediaInfo.getPages();
        DocumentGroup mediaGroup = fileGroups.get(rating - 1);
        List<DocumentInfo> documentInfos = mediaGroup.getDocuments();
        for (int i = 0; i < documentInfos.size(); i++) {
            DocumentInfo documentInfo = documentInfos.get(i);
            if(documentInfo.getPages() == bitrate) {
                AppState.deleteFile(activity, context, documentInfo.getMimeType());
                documentInfos.remove(documentInfo);
            }
        }
        mediaGroup.setDocuments(documentInfos);
        mediaGroup.setSelected(mediaGroup.isSelected());
    }

    // Init Image Loaders
    private void initLoaders() {
        // The shared loader and options come from AppState; initImageLoader then prepares the
        // loader with the activity before any adapter uses it.
        imageLoader = AppState.getImageLoader();
        displayOptions = AppState.getDisplayOptions();
        AppState.initImageLoader(imageLoader, activity);
    }

    private void showAudios(FileInfo file) {
        AudioGroupAdapter audioGroupAdapter;
        // A new adapter is built over audioGroups instead of refreshing the existing one, so the
        // RecyclerView shows the groups as pruned by deleteAudioItem.
        audioGroupAdapter = new AudioGroupAdapter(context, activity, null, null, this, audioGroups, imageLoader, displayOptions);
        DuplicateAudiosActivity.recyclerView.setAdapter(audioGroupAdapter);
        audioGroupAdapter.notifyDataSetChanged();
        // Each show method lowers a different Settings counter by one; this one lowers the image
        // count.
        Settings.setImageCount(Settings.getImageCount()-1);
        // The persisted total of cleaned files grows by one per deletion.
        AppSettings.setFilesCleaned(context, AppSettings.getFilesCleaned(context)+1);
        DuplicateDialogs duplicateDialogs = new DuplicateDialogs(context, activity);
        // The label always reports one deletion, and the saved space is file.getDate() formatted
        // as a size; this manager fills the third of the five trailing callback slots, and the
        // others stay null.
        duplicateDialogs.showSingleMemoryRegainedDialog(AppState.audioDeletedLabel+"1",
                AppState.savedSpaceLabel+AppState.formatSize(file.getDate()), null,
                null, this, null, null);
    }

    /**
     * Same steps over documentGroups: the audio count drops, the saved space comes from
     * getLength(), and this fills the fourth callback slot.
     */
    private void showDocuments(AudioInfo file) {
        DocumentGroupAdapter documentGroupAdapter;
        documentGroupAdapter = new DocumentGroupAdapter(context, activity, this,
                documentGroups, imageLoader, displayOptions);
        DuplicateDocumentsActivity.recyclerView.setAdapter(documentGroupAdapter);
        documentGroupAdapter.notifyDataSetChanged();
        Settings.setAudioCount(Settings.getAudioCount()-1);
        AppSettings.setFilesCleaned(context, AppSettings.getFilesCleaned(context)+1);
        DuplicateDialogs duplicateDialogs = new DuplicateDialogs(context, activity);
        duplicateDialogs.showSingleMemoryRegainedDialog(AppState.documentDeletedLabel+"1",
                AppState.savedSpaceLabel+AppState.formatSize(file.getLength()), null,
                null, null, this, null);
    }

    /**
     * Same steps over otherGroups: the video count drops, the saved space comes from getLength(),
     * and this fills the fifth callback slot.
     */
    private void showOthers(ImageInfo file) {
        OthersGroupAdapter othersGroupAdapter;
        othersGroupAdapter = new OthersGroupAdapter(context, activity, this,
                otherGroups, imageLoader, displayOptions);
        DuplicateOthersActivity.recyclerView.setAdapter(othersGroupAdapter);
        othersGroupAdapter.notifyDataSetChanged();
        Settings.setVideoCount(Settings.getVideoCount()-1);
        AppSettings.setFilesCleaned(context, AppSettings.getFilesCleaned(context)+1);
        DuplicateDialogs duplicateDialogs = new DuplicateDialogs(context, activity);
        duplicateDialogs.showSingleMemoryRegainedDialog(AppState.otherDeletedLabel+"1",
                AppState.savedSpaceLabel+AppState.formatSize(file.getLength()), null,
                null, null, null, this);
    }

    /**
     * Same steps over imageGroups: the document count drops, the saved space comes from getSize(),
     * and this fills the first callback slot.
     */
    private void showImages(VideoInfo file) {
        MediaGroupAdapter mediaGroupAdapter;
        mediaGroupAdapter = new MediaGroupAdapter(context, activity, this, null, null, imageGroups, imageLoader, displayOptions);
        DuplicateImageActivity.recyclerView.setAdapter(mediaGroupAdapter);
        mediaGroupAdapter.notifyDataSetChanged();
        Settings.setDocumentCount(Settings.getDocumentCount()-1);
        AppSettings.setFilesCleaned(context, AppSettings.getFilesCleaned(context)+1);
        DuplicateDialogs duplicateDialogs = new DuplicateDialogs(context, activity);
        duplicateDialogs.showSingleMemoryRegainedDialog(AppState.imageDeletedLabel+"1",
                AppState.savedSpaceLabel+AppState.formatSize(file.getSize()), this,
                null, null, null, null);
    }

    /**
     * Same steps over videoGroups: the other count drops, the saved space comes from getSize(),
     * and this fills the second callback slot.
     */
    private void showVideos(DocumentInfo file) {
        GroupAdapter groupAdapter;
        groupAdapter = new GroupAdapter(context, activity, null, this, null, videoGroups, imageLoader, displayOptions);
        DuplicateVideosActivity.recyclerView.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
        Settings.setOtherCount(Settings.getOtherCount()-1);
        AppSettings.setFilesCleaned(context, AppSettings.getFilesCleaned(context)+1);
        DuplicateDialogs duplicateDialogs = new DuplicateDialogs(context, activity);
        duplicateDialogs.showSingleMemoryRegainedDialog(AppState.videoDeletedLabel+"1",
                AppState.savedSpaceLabel+AppState.formatSize(file.getSize()), null,
                this, null, null, null);
    }


    /**
     * None of the progress, result, sort or export callbacks from here down does anything, so
     * those events sent to this object are ignored.
     */
    @Override
    public void updateMarkedSize() {

    }

    @Override
    public void onProgressStep(int count) {

    }

    @Override
    public void onProgressMax(int number) {

    }

    @Override
    public void onProgressItem(String title, String size, int count, Object item) {

    }

    @Override
    public void onProgressDone() {

    }

    @Override
    public void onResultIndex(int count) {

    }

    @Override
    public void onResultCount(int count) {

    }

    @Override
    public void onCount(int count) {

    }

    @Override
    public void onFile(String size, String title, int count, Object item) {

    }

    @Override
    public void onDone(int count) {

    }

    @Override
    public void onResult(String count, String title, int size, Object item) {

    }

    @Override
    public void onResultsReady() {

    }

    @Override
    public void onSortStart() {

    }

    @Override
    public void onSortCount(int count) {

    }

    @Override
    public void onSortItem(String size, String title, int count, Object item) {

    }

    @Override
    public void onSortDone(int count) {

    }

    @Override
    public void onExportStart(int count) {

    }

    @Override
    public void onExportCount(int count) {

    }

    @Override
    public void onExportItem(String size, String title, int count, Object item) {

    }

    @Override
    public void onExportDone() {

    }


    /**
     * Only videos.get(0) is used, so an empty list throws IndexOutOfBoundsException; the groups
     * are stored before deleting so that showImages rebuilds from the list just pruned.
     */
    public void updateImages(List<VideoInfo> videos, List<VideoGroup> videoGroups) {
        imageGroups = videoGroups;
        deleteImageItem(videos.get(0), imageGroups);
        showImages(videos.get(0));
    }

    /**
     * Same order as updateImages: store the groups, delete using the first item, then rebuild and
     * report.
     */
    public void updateAudios(List<FileInfo> audios, List<FileGroup> fileGroups) {
        audioGroups = fileGroups;
        deleteAudioItem(audios.get(0), audioGroups);
        showAudios(audios.get(0));
    }

    /**
     * Same order: store the groups, delete using the first item, then rebuild and report.
     */
    public void updateDocuments(List<AudioInfo> documents, List<AudioGroup> audioGroups) {
        documentGroups = audioGroups;
        deleteDocumentItem(documents.get(0), documentGroups);
        showDocuments(documents.get(0));
    }

    /**
     * Same order: store the groups, delete using the first item, then rebuild and report.
     */
    public void updateOthers(List<ImageInfo> others, List<ImageGroup> imageGroups) {
        otherGroups = imageGroups;
        deleteOtherItem(others.get(0), otherGroups);
        showOthers(others.get(0));
    }

    /**
     * Same order: store the groups, delete using the first item, then rebuild and report; an empty
     * list throws here as well.
     */
    public void updateVideos(List<DocumentInfo> videos, List<DocumentGroup> documentGroups) {
        videoGroups = documentGroups;
        deleteVideoItem(videos.get(0), videoGroups);
        showVideos(videos.get(0));
    }
}
