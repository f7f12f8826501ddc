/*
 * Shows the groups of duplicate images found by an earlier scan and lets the user mark copies and
 * delete them. onCreate finds the views, wires the listeners and starts LoadDuplicatesTask, which
 * in the background sorts or filters the groups in AppState.imageGroups and marks every item after
 * the first in each group. onPostExecute then fills the RecyclerView. The marked items and their
 * total size live in AppState.selectedImages and AppState.selectedImageSize, which
 * DuplicateDialogs reads when deleting. The ResultCallback methods refresh the count, size and
 * cleaned-total labels by posting to the UI thread.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter2.MediaGroupAdapter;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

public class DuplicateImageActivity extends AppCompatActivity implements ResultCallback, View.OnClickListener {
    /**
     * Static, so it outlives this activity instance. filterSelectedGroups reads only its keys,
     * matching them against group names without regard to case; the Boolean values are never read.
     * A rescan from the menu clears it.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    /**
     * Scroll position saved by onPause. -1 means nothing has been saved, and onResume then skips
     * the restore.
     */
    public static int savedFirstPosition = -1;
    public static int savedTopOffset = -1;
    public static RecyclerView recyclerView;
    /**
     * Groups currently on screen: collectGroups, collectUnselected and onResult all iterate this
     * list.
     */
    public static List<VideoGroup> displayedGroups;
    /**
     * The unfiltered group list that filterSelectedGroups picks from.
     */
    public static List<VideoGroup> allGroups;
    public static LinearLayout overlayLayout;
    public LinearLayout noDuplicatesView;
    public FrameLayout deleteExceptionFrame;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = AppState.getImageLoader();
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    DuplicateImageActivity activity;
    MediaGroupAdapter adapter;
    Context appContext;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    ImageView backButton;
    /**
     * Set by LoadDuplicatesTask in the background and read in onPostExecute to choose between the
     * list and the empty view.
     */
    List<VideoGroup> groups;
    private ImageView deleteButton;

    private void startDeletion() {
        DuplicateDialogs dialogs;
        String title;
        String message;
        ArrayList arrayList;
        long size;
        List list;
        // Exactly one selected image gets the single title and message; any other count gets the
        // multiple ones. Apart from that, both branches pass the same arguments.
        if (AppState.selectedImages.size() == 1) {
            dialogs = new DuplicateDialogs(appContext, activity);
            title = AppState.singleTitle;
            message = AppState.singleMessage;
            arrayList = AppState.selectedImages;
            size = AppState.selectedImageSize;
            list = AppState.imageGroups;
        } else {
            dialogs = new DuplicateDialogs(appContext, activity);
            title = AppState.multipleTitle;
            message = AppState.multipleMessage;
            arrayList = AppState.selectedImages;
            size = AppState.selectedImageSize;
            list = AppState.imageGroups;
        }
        // Passes this activity as the callback, so the dialog can report back through the
        // ResultCallback methods.
        dialogs.showDeleteDialog(title, message, arrayList, null, null, null, null, size, list, null, null, null, null, this, null, null, null, null);
    }

    /**
     * Rebuilds the selection before the adapter is created. The adapter therefore sees the new
     * checked state, and AppState.selectedImages matches what is shown.
     */
    private void setupAdapter(boolean selectAll) {
        adapter = new MediaGroupAdapter(activity, activity, this, new DuplicateVideosActivity(), new DuplicateAudiosActivity(), collectGroups(selectAll), imageLoader, displayOptions);
        recyclerView = findViewById(R.id.recycler_view_images);
        // Replaces layoutManager. onPause and onResume read that field, so they track the manager
        // now attached.
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Recounts the duplicates after collectGroups has set the label to the number of groups,
        // so the label ends showing the duplicate count.
        onResult(null, null, 0, null);
    }

    /**
     * Must run after initViews, which assigns deleteButton, recyclerView and backButton.
     */
    private void setupListeners() {
        deleteButton.setOnClickListener(new DeleteClickListener());
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        backButton.setOnClickListener(this);
    }

    private void startLoading() {
        try {
            // Any exception thrown while starting the task is caught and dropped.
            new LoadDuplicatesTask().execute("");
        } catch (Exception unused) {
        }
    }

    @Override
    public void onResultsReady() {
        try {
            // Posted to the UI thread because collectGroups and collectUnselected also call this
            // from doInBackground.
            activity.runOnUiThread(new MarkedSizeUpdater());
        } catch (Exception unused) {
        }
    }

    @Override
    public void onResultCount(final int duplicateCount) {
        try {
            // Posted to the UI thread for the same reason as onResultsReady.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) findViewById(R.id.dupes_found)).setText(AppState.dupesFoundLabel + duplicateCount);
                }
            });
        } catch (Exception unused) {
        }
    }

    @Override
    public void onResultIndex(final int deletedCount) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cleaned-photo total is cumulative: it adds deletedCount to the stored count and
                    // saves the new value back.
                    int totalCleaned = AppSettings.getFilesCleaned(activity) + deletedCount;
                    StorageUtils.logError("Number of digits in Photo cleaned: " + AppState.digitCount(totalCleaned));
                    TextView textView = activity.findViewById(R.id.photos_cleaned);
                    // When digitCount returns 5 to 7 the text drops to 35sp, and above 7 it drops
                    // to 20sp. At 4 or fewer the size from the layout is kept.
                    if (AppState.digitCount(totalCleaned) > 4 && AppState.digitCount(totalCleaned) <= 7) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.digitCount(totalCleaned) > 7) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }
                    textView.setText("" + totalCleaned);
                    AppSettings.setFilesCleaned(activity, totalCleaned);
                }
            });
        } catch (Exception unused) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tree URI is stored only when the chosen folder is the
        // external storage root. Any other choice shows a toast and reopens the picker.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK){
            // The tree URI from the picker is wrapped so its display name can be checked.
            androidx.documentfile.provider.DocumentFile documentFile = androidx.documentfile.provider.DocumentFile.fromTreeUri(this.activity,data.getData());
            if (StorageUtils.isSelectedPathProper(this.activity, documentFile.getName())){
                AppSettings.setStorageAccessFrameworkPermissionPath(this.activity,String.valueOf(data.getData()));
                startDeletion();
                return;
            }
            Toast.makeText(this.activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            // Uses the same request code, so the new choice comes back to this method. Because the
            // block needs RESULT_OK, cancelling the picker ends the loop.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClick(View view) {
        // Only the back button is handled here; the delete button has its own listener.
        if (view.getId() == R.id.backpress_Image) {
            finish();
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragment_images);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.md_light_blue));
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llBanner);
        // activity and appContext must be set before initViews and startLoading, because the load
        // task, the dialogs and the callbacks all use them.
        activity = this;
        appContext = getApplicationContext();
        AppState.initImageLoader(imageLoader, activity);
        initViews();
        setupListeners();
        // Started last, since onPostExecute touches views that initViews looks up.
        startLoading();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_1, menu);
        return true;
    }

    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Intent intent;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_home) {
            activity.finish();
            return true;
        }
        if (itemId == R.id.action_rescan) {
            // Rescan clears the shared state and the group filter, opens the scan screen in a new
            // task and closes this screen.
            AppState.resetState();
            selectedKeys.clear();
            intent = new Intent(activity, ScaninngImageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }
        if (itemId == R.id.action_selectall) {
            // Select all and deselect all rebuild the adapter through collectGroups with true or
            // false.
            setupAdapter(true);
            return true;
        }
        // Any other menu id falls through to the default handling.
        if (itemId != R.id.action_deselectall) {
            return super.onOptionsItemSelected(menuItem);
        }
        setupAdapter(false);
        return true;
    }

    public void onPause() {
        super.onPause();
        // Remember the scroll position so onResume can restore it
        savedFirstPosition = layoutManager.findFirstVisibleItemPosition();
        View childAt = recyclerView.getChildAt(0);
        // Offset is measured from the padded top, so a partly scrolled first row comes back at the
        // same pixel. For example, child top -30 with padding 8 gives -38. It is 0 when there are
        // no children.
        savedTopOffset = childAt != null ? childAt.getTop() - recyclerView.getPaddingTop() : 0;
    }

    public void onResume() {
        super.onResume();
        int i3 = savedFirstPosition;
        // Restores only when onPause has saved a position.
        if (i3 != -1) {
            layoutManager.scrollToPositionWithOffset(i3, savedTopOffset);
        }
    }

    @Override
    public void onResult(String key, String actionId, int code, Object result) {
        // Only a call with a null key triggers the recount. Each group with n items adds n - 1,
        // the copies beyond the one kept. For example, groups of 3, 2 and 1 items give 2 + 1 + 0 =
        // 3.
        if (key == null && displayedGroups != null) {
            int size = 0;
            for (int i3 = 0; i3 < displayedGroups.size(); i3++) {
                VideoGroup videoGroup = displayedGroups.get(i3);
                if (videoGroup.getVideos().size() > 1) {
                    size = (videoGroup.getVideos().size() + size) - 1;
                }
            }
            onResultCount(size);
        }
    }

    public void filterSelectedGroups() {
        List<VideoGroup> arrayList;
        // Filtering applies only when some keys are set and their count differs from the size of
        // imageExtensionFlags; otherwise every group is shown. Matches are added in the map's
        // iteration order, not in allGroups order. A key that matches several groups adds each of
        // them.
        if (selectedKeys.size() != AppState.imageExtensionFlags.size() && selectedKeys.size() > 0) {
            arrayList = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : selectedKeys.entrySet()) {
                String key = entry.getKey();
                for (int i3 = 0; i3 < allGroups.size(); i3++) {
                    VideoGroup videoGroup = allGroups.get(i3);
                    if (videoGroup.getName().equalsIgnoreCase(key)) {
                        arrayList.add(videoGroup);
                    }
                }
            }
        } else {
            arrayList = allGroups;
        }
        displayedGroups = arrayList;
    }

    public void onDeleteClicked() {
        // An empty selection only shows a toast; no dialog opens.
        if (AppState.selectedImages.size() <= 0) {
            StorageUtils.showToast(activity, "Please select at least one photo.");
            return;
        }
        // From KITKAT_WATCH on, deletion starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            Log.e("deleteDuplicate: ", "vesrsion22");
            startDeletion();
            return;
        }
        // Below that level, a device with no external SD card path proceeds to deletion. One that
        // has a card but no stored tree-permission path returns without deleting.
        if (StorageUtils.getExternalSdCardPath(activity) == null) {
            Log.e("deleteDuplicate: ", "else activty");
        } else if (AppSettings.getStorageAccessFrameworkPermissionPath(activity) == null) {
            return;
        }
        startDeletion();
    }

    public void initViews() {
        recyclerView = findViewById(R.id.recycler_view_images);
        noDuplicatesView = findViewById(R.id.ll_no_duplicate);
        deleteExceptionFrame = findViewById(R.id.delete_exception_frame_layout);
        deleteButton = findViewById(R.id.delete);
        ImageView lockButton = findViewById(R.id.lock);
        // Stored in a static field so onPostExecute can hide it.
        DuplicateImageActivity.overlayLayout = findViewById(R.id.ll_image_overlay_screen);
        backButton = findViewById(R.id.backpress_Image);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Works like collectGroups, except that each group keeps its existing selected flag instead of
     * taking a new one. Items after the first follow that flag, and only selected groups add items
     * to AppState.selectedImages. Each group's item list is replaced with a new list holding the
     * same item objects.
     */
    public List<VideoGroup> collectUnselected() {
        ArrayList arrayList = new ArrayList();
        AppState.selectedImages.clear();
        AppState.selectedImageSize = 0;
        if (displayedGroups != null) {
            for (int i3 = 0; i3 < displayedGroups.size(); i3++) {
                VideoGroup videoGroup = displayedGroups.get(i3);
                videoGroup.setSelected(videoGroup.isSelected());
                ArrayList arrayList2 = new ArrayList();
                for (int i4 = 0; i4 < videoGroup.getVideos().size(); i4++) {
                    VideoInfo videoInfo = videoGroup.getVideos().get(i4);
                    // The first item of each group is always left unmarked and never added to the
                    // selection, so one copy per group is kept. For example, in a selected group
                    // with sizes 10, 20 and 30, only the items of size 20 and 30 are added, and
                    // those sizes go to addImageSize.
                    if (i4 == 0) {
                        videoInfo.setFavorite(false);
                    } else {
                        if (videoGroup.isSelected()) {
                            AppState.selectedImages.add(videoInfo);
                            AppState.addImageSize(videoInfo.getSize());
                        }
                        // Posts a size-label refresh once for every non-first item, whether or not
                        // it was added.
                        onResultsReady();
                        videoInfo.setFavorite(videoGroup.isSelected());
                    }
                    arrayList2.add(videoInfo);
                }
                videoGroup.setVideos(arrayList2);
                arrayList.add(videoGroup);
            }
        }
        // Reports the number of groups, not duplicates; onResult later reports the duplicate
        // count.
        onResultCount(arrayList.size());
        onResultsReady();
        return arrayList;
    }

    /**
     * Checks or unchecks every group according to selectAll and rebuilds selectedFiles and selectedSize
     * from scratch. The returned list holds the same group objects as displayedGroups.
     */
    public List<VideoGroup> collectGroups(boolean selectAll) {
        ArrayList arrayList = new ArrayList();
        AppState.selectedImages.clear();
        AppState.selectedImageSize = 0;
        if (displayedGroups != null) {
            for (int i3 = 0; i3 < displayedGroups.size(); i3++) {
                VideoGroup videoGroup = displayedGroups.get(i3);
                videoGroup.setSelected(selectAll);
                ArrayList arrayList2 = new ArrayList();
                for (int i4 = 0; i4 < videoGroup.getVideos().size(); i4++) {
                    VideoInfo videoInfo = videoGroup.getVideos().get(i4);
                    // Index 0 is the kept copy: it is never marked or added, even when selectAll
                    // is true.
                    if (i4 == 0) {
                        videoInfo.setFavorite(false);
                    } else {
                        if (selectAll) {
                            AppState.selectedImages.add(videoInfo);
                            AppState.addImageSize(videoInfo.getSize());
                        }
                        onResultsReady();
                        // Non-first items mirror selectAll through their favorite flag.
                        videoInfo.setFavorite(selectAll);
                    }
                    arrayList2.add(videoInfo);
                }
                videoGroup.setVideos(arrayList2);
                arrayList.add(videoGroup);
            }
        }
        // Reports the group count; callers follow with onResult to show the duplicate count
        // instead.
        onResultCount(arrayList.size());
        onResultsReady();
        return arrayList;
    }

    /**
     * Routes the delete button to onDeleteClicked.
     */
    class DeleteClickListener implements View.OnClickListener {
        public void onClick(View view) {
            onDeleteClicked();
        }
    }

    /**
     * Shows the marked label with the current total from AppState.selectedImageSize. It must run
     * on the UI thread, which is why it is posted through runOnUiThread.
     */
    class MarkedSizeUpdater implements Runnable {
        public void run() {
            TextView textView = (TextView) findViewById(R.id.marked);
            textView.setVisibility(View.VISIBLE);
            textView.setText("(Size :" + AppState.formatSize(AppState.selectedImageSize) + ")");
        }
    }

    class LoadDuplicatesTask extends AsyncTask<String, String, String> {
        public String doInBackground(String... strArr) {
            List<VideoGroup> arrayList;
            // After a new scan, sort the groups by the saved sort order
            if (AppSettings.isImageRescanEnterPageFirstTime(activity)) {
                // The flag is cleared first, so later loads take the filter path instead of
                // re-sorting.
                AppSettings.setImageRescanEnterPageFirstTime(activity, false);
                if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortDateDesc)) {
                    // Both displayedGroups and allGroups end up referring to AppState.imageGroups
                    // itself, the same list passed to the sort call. If the saved order matches
                    // none of the four values, both fields keep their earlier values.
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortDocumentGroupsByDateDesc(arrayList);
                    displayedGroups = arrayList;
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortDocumentGroupsByDateDesc(arrayList);
                    allGroups = arrayList;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortDateAsc)) {
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortDocumentGroupsByDateAsc(arrayList);
                    displayedGroups = arrayList;
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortDocumentGroupsByDateAsc(arrayList);
                    allGroups = arrayList;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortOrderLargest)) {
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortLargest(arrayList);
                    displayedGroups = arrayList;
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortLargest(arrayList);
                    allGroups = arrayList;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortOrderSmallest)) {
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortSmallest(arrayList);
                    displayedGroups = arrayList;
                    arrayList = AppState.imageGroups;
                    DuplicateDialogs.sortSmallest(arrayList);
                    allGroups = arrayList;
                }
            } else {
                // On later entries the filter is reapplied. Unless a filter was just applied,
                // collectUnselected keeps the selections the groups already carry.
                filterSelectedGroups();
                if (!AppSettings.isEnterImagePageAfterApplyFilter(activity)) {
                    groups = collectUnselected();
                    onResultsReady();
                    return null;
                }
                AppSettings.setEnterImagePageAfterApplyFilter(activity, false);
            }
            // Reached after a first entry following a rescan, or right after a filter was applied.
            // In both cases every group starts fully selected.
            groups = collectGroups(true);
            return null;
        }

        public void onPostExecute(String str) {
            // Runs on the UI thread, after the background step has set groups.
            super.onPostExecute(str);
            onResult(null, null, 0, null);
            // A non-empty result shows the list with a fresh adapter and the delete controls. An
            // empty one hides the list, the overlay and the delete frame and shows the
            // no-duplicates view.
            if (groups.size() != 0) {
                DuplicateImageActivity.recyclerView.setVisibility(View.VISIBLE);
                noDuplicatesView.setVisibility(View.GONE);
                deleteExceptionFrame.setVisibility(View.VISIBLE);
                DuplicateImageActivity.this.adapter = new MediaGroupAdapter(activity, activity, DuplicateImageActivity.this, new DuplicateVideosActivity(), new DuplicateAudiosActivity(), groups, imageLoader, displayOptions);
                DuplicateImageActivity.recyclerView.setAdapter(adapter);
                DuplicateImageActivity.this.adapter.notifyDataSetChanged();
                return;
            }
            DuplicateImageActivity.overlayLayout.setVisibility(View.GONE);
            DuplicateImageActivity.recyclerView.setVisibility(View.GONE);
            noDuplicatesView.setVisibility(View.VISIBLE);
            deleteExceptionFrame.setVisibility(View.GONE);
        }
    }
}
