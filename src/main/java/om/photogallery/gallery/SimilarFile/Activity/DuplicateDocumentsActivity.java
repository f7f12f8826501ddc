/*
 * Shows duplicate document groups from AppState.documentGroups and lets the user delete or lock
 * the selected copies. In onCreate a background task sorts or filters the groups into the static
 * duplicateGroups and filteredGroups, then builds the display list. Building the list marks every
 * item except the first of each group, and records those items and their total size in
 * AppState.selectedDocuments and AppState.selectedDocumentSize. The delete and lock buttons and
 * the confirmation dialog all read that shared selection. The SortCallback methods update the
 * size, duplicate-count and cleaned-count labels on the UI thread, and the scroll position is kept
 * in static fields between onPause and onResume.
 */
package om.photogallery.gallery.SimilarFile.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter2.DocumentGroupAdapter;
import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;

public class DuplicateDocumentsActivity extends AppCompatActivity implements SortCallback, View.OnClickListener {
    /**
     * Groups the list is built from, written by the scan task or by applyFilter. Being static, the
     * value outlives this activity instance and is shared with any other.
     */
    public static List<AudioGroup> duplicateGroups;
    /**
     * Filter keys matched case-insensitively against group names in applyFilter; only the keys are
     * read there, and a rescan clears them.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap();
    /**
     * Sorted source list that applyFilter narrows down into duplicateGroups.
     */
    public static List<AudioGroup> filteredGroups;
    /**
     * Static scroll state; -1 means nothing has been saved yet, which onResume checks before
     * restoring.
     */
    public static int savedPosition = -1;
    public static int savedOffset = -1;
    /**
     * Static so other code can reach it; it is looked up again in both initViews and loadList.
     */
    public static RecyclerView recyclerView;

    public FrameLayout deleteExceptionFrame;
    Toolbar toolbar;
    public LinearLayout noDuplicateLayout;
    public ImageLoader imageLoader = AppState.getImageLoader();
    LinearLayoutManager layoutManager;
    public DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    DuplicateDocumentsActivity activity;
    ImageView backButton;
    Context appContext;
    private ImageView deleteButton;
    private ImageView lockButton;
    List<AudioGroup> documents;
    DocumentGroupAdapter adapter;

    /**
     * Reads the stored locked list, appends each selected document and writes it back. No check is
     * made for existing entries, so locking the same document twice stores it twice.
     */
    private void saveSelection() {
        ArrayList arrayList = AppSettings.getLockedDocuments(activity);
        for (int i = 0; i < AppState.selectedDocuments.size(); i++) {
            arrayList.add(AppState.selectedDocuments.get(i));
        }
        AppSettings.setLockedDocuments(activity, arrayList);
    }

    /**
     * Picks the singular or plural title and message by the selection count, then opens one
     * confirmation dialog with the selection, its total size, AppState.documentGroups and this
     * activity as arguments.
     */
    private void startDeletion() {
        if (AppState.selectedDocuments.size() == 1) {
            new DuplicateDialogs(appContext, activity).showBatchConfirmDialog(AppState.singleTitle, AppState.singleMessage,
                    null, null, null, AppState.selectedDocuments, null,
                    AppState.selectedDocumentSize, null, null, null, AppState.documentGroups,
                    null, null, null, null, this, null);
        } else {
            new DuplicateDialogs(appContext, activity).showBatchConfirmDialog(AppState.multipleTitle, AppState.multipleMessage,
                    null, null, null, AppState.selectedDocuments, null,
                    AppState.selectedDocumentSize, null, null, null, AppState.documentGroups,
                    null, null, null, null, this, null);
        }
    }

    /**
     * An empty selection only shows a toast. When deletion is blocked by the storage check,
     * nothing is shown either.
     */
    private void deleteSelected() {
        if (AppState.selectedDocuments.size() <= 0) {
            StorageUtils.showToast(activity, "Please select at least one documents.");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH || StorageUtils.getExternalSdCardPath(activity) == null || AppSettings.getStorageAccessFrameworkPermissionPath(activity) != null) {
            // On older versions an SD card without a granted storage path blocks deletion
            startDeletion();
        }
    }

    /**
     * Rebuilds the whole list with every duplicate either selected or cleared; buildDocuments
     * resets the shared selection first, so earlier choices are lost.
     */
    private void loadList(boolean selectAll) {
        adapter = new DocumentGroupAdapter(activity, activity, this, buildDocuments(selectAll), imageLoader, displayOptions);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_document);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // A null option makes onSortItem recount the duplicates and refresh the label.
        onSortItem(null, null, 0, null);
    }

    /**
     * Must run after setContentView, since every lookup is on the inflated fragment_documents
     * layout.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backpress_documents);
        noDuplicateLayout = (LinearLayout) findViewById(R.id.ll_no_duplicate);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_document);
        deleteExceptionFrame = (FrameLayout) findViewById(R.id.delete_exception_frame_layout);
        deleteButton = (ImageView) findViewById(R.id.delete);
        lockButton = (ImageView) findViewById(R.id.lock);
        deleteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

    }

    private void initLayoutManager() {
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * The string argument is not read by doInBackground.
     */
    private void startScan() {
        try {
            new DuplicateScanTask().execute("");
        } catch (Exception e) {
        }
    }

    /**
     * On the first lock the stored list is replaced by a copy of the selection; afterwards
     * saveSelection appends to what is stored.
     */
    private void lockSelected() {
        if (AppState.selectedDocuments.size() <= 0) {
            StorageUtils.showToast(activity, "Please select at least one documents.");
        } else if (AppSettings.isFirstTimeLockDocuments(activity)) {
            ArrayList arrayList = new ArrayList();
            for (int i = 0; i < AppState.selectedDocuments.size(); i++) {
                arrayList.add(AppState.selectedDocuments.get(i));
            }
            AppSettings.setLockedDocuments(activity, arrayList);
        } else {
            saveSelection();
        }
    }

    @Override
    public void onSortStart() {
        try {
            activity.runOnUiThread(new MarkedSizeUpdater());
        } catch (Exception e) {
        }
    }

    /**
     * Resets the shared selection, then rebuilds each group with a fresh inner list. The first
     * item is kept and never marked, and each later item is marked only when isSelectAll is true.
     * For example, groups of 3 and 2 items with isSelectAll true leave 3 documents selected, with
     * their lengths summed into the selected size. The group objects themselves are changed in
     * place and returned in a new outer list.
     */
    public List<AudioGroup> buildDocuments(boolean isSelectAll) {
        List<AudioGroup> audioGroups = new ArrayList();
        AppState.selectedDocuments.clear();
        AppState.selectedDocumentSize = 0;
        if (duplicateGroups != null) {
            List<AudioGroup> audioGroups2 = duplicateGroups;
            for (int i = 0; i < audioGroups2.size(); i++) {
                AudioGroup audioGroup = audioGroups2.get(i);
                audioGroup.setSelected(isSelectAll);
                List<AudioInfo> audioList = new ArrayList();
                for (int j = 0; j < audioGroup.getAudios().size(); j++) {
                    AudioInfo audio = audioGroup.getAudios().get(j);
                    // Index 0 is the copy that is kept, so it is always unmarked whatever
                    // isSelectAll is.
                    if (j == 0) {
                        audio.setFavorite(false);
                    } else {
                        if (isSelectAll) {
                            AppState.selectedDocuments.add(audio);
                            AppState.addDocumentSize(audio.getLength());
                        }
                        // Posts a size-label refresh after each non-first item, so the label
                        // follows the running total.
                        onSortStart();
                        audio.setFavorite(isSelectAll);
                    }
                    audioList.add(audio);
                }
                audioGroup.setAudios(audioList);
                audioGroups.add(audioGroup);
            }
        }
        onSortStart();
        onSortItem(null, null, 0, null);
        return audioGroups;
    }

    @Override
    public void onSortItem(String option, String orderType, int level, Object value) {
        if (option == null && duplicateGroups != null) {
            List<AudioGroup> imageGroups = duplicateGroups;
            int imagesFound = 0;
            for (int i = 0; i < imageGroups.size(); i++) {
                AudioGroup imageGroup = imageGroups.get(i);
                if (imageGroup.getAudios().size() > 1) {
                    imagesFound = (imagesFound + imageGroup.getAudios().size()) - 1;
                }
            }
            onSortCount(imagesFound);
        }
    }

    @Override
    public void onSortCount(int duplicateCount) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) DuplicateDocumentsActivity.this.findViewById(R.id.dupes_found)).setText(AppState.dupesFoundLabel + duplicateCount);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onSortDone(int deletedCount) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cleaned total is cumulative. deletedCount is added to the stored count, and the
                    // count is saved back, so each call permanently raises it.
                    int newCount = AppSettings.getFilesCleaned(activity) + deletedCount;
                    TextView cleaned = (TextView) activity.findViewById(R.id.photos_cleaned);
                    if (AppState.digitCount(newCount) > 4 && AppState.digitCount(newCount) <= 7) {
                        cleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.digitCount(newCount) > 7) {
                        cleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }
                    cleaned.setText("" + newCount);
                    AppSettings.setFilesCleaned(activity, newCount);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // The picked tree is accepted only if StorageUtils approves
        // its path. Otherwise the picker is reopened, which repeats until a proper directory is
        // chosen or the user cancels.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
            if (StorageUtils.isSelectedPathProper(activity, androidx.documentfile.provider.DocumentFile.fromTreeUri(activity, intentData.getData()).getName())) {
                // The tree URI string is stored as the permission path that deleteSelected checks
                // on older versions, so later deletions skip the picker.
                AppSettings.setStorageAccessFrameworkPermissionPath(activity, String.valueOf(intentData.getData()));
                startDeletion();
                return;
            }
            Toast.makeText(activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backpress_documents:
                finish();
                return;
            case R.id.delete:
                deleteSelected();
                return;
            case R.id.lock:
                lockSelected();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_documents);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version check.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.md_light_blue));
        }

        LinearLayout bannerLayout = findViewById(R.id.llBanner);

        appContext = getApplicationContext();
        activity = this;
        // The image loader is set up before the views and the adapter that take imageLoader are
        // created.
        AppState.initImageLoader(imageLoader, this);
        initViews();
        // The layout manager kept here is the one onPause and onResume read; loadList replaces
        // both.
        initLayoutManager();
        startScan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.settings_3, menu);
        return true;
    }


    @SuppressLint("WrongConstant")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_home) {
            Intent intent = new Intent(activity, SimilarHomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }

        if (id == R.id.action_rescan) {
            // Clearing the state and filter keys before the scanning screen starts keeps old
            // selections out of the new scan.
            AppState.resetState();
            selectedKeys.clear();
            Intent intent = new Intent(activity, ScaninngDocumentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.finish();
            return true;
        }

        if (id == R.id.action_selectall) {
            loadList(true);
            return true;
        }

        if (id == R.id.action_deselectall) {
            loadList(false);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        savedPosition = layoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        savedOffset = (v == null ? 0 : v.getTop() - recyclerView.getPaddingTop());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedPosition, savedOffset);
        }
    }

    /**
     * With no keys, or with as many keys as there are extension flags, the full filteredGroups
     * list is used, and both fields then point to the same list object. Otherwise each key adds
     * the groups whose name equals it, ignoring case, in HashMap key order. For keys {pdf} out of
     * three flags, only groups named like "PDF" remain.
     */
    public void applyFilter() {
        List<AudioGroup> shownGroups;
        if (selectedKeys.size() <= 0 || selectedKeys.size() == AppState.documentExtensionFlags.size()) {
            shownGroups = filteredGroups;
        } else {
            shownGroups = new ArrayList();
            Iterator<Map.Entry<String, Boolean>> it = selectedKeys.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                String key = entry.getKey();
                for (int i = 0; i < filteredGroups.size(); i++) {
                    AudioGroup group = filteredGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        shownGroups.add(group);
                    }
                }
            }
            StorageUtils.logError("Size of: " + shownGroups.size());
        }
        duplicateGroups = shownGroups;
    }

    /**
     * Same rebuild as buildDocuments, but each group's own selected flag decides whether its
     * non-first items are marked and counted. This keeps selections the user made per group. A
     * selected group of 4 adds 3 items, while an unselected group adds none.
     */
    public List<AudioGroup> buildAllDocuments() {
        List<AudioGroup> groups = new ArrayList();
        AppState.selectedDocuments.clear();
        AppState.selectedDocumentSize = 0;
        if (duplicateGroups != null) {
            List<AudioGroup> imageGroups = duplicateGroups;
            for (int j = 0; j < imageGroups.size(); j++) {
                AudioGroup imageGroup = imageGroups.get(j);
                imageGroup.setSelected(imageGroup.isSelected());
                List<AudioInfo> audioList = new ArrayList();
                for (int k = 0; k < imageGroup.getAudios().size(); k++) {
                    AudioInfo image = imageGroup.getAudios().get(k);
                    if (k == 0) {
                        image.setFavorite(false);
                    } else {
                        if (imageGroup.isSelected()) {
                            AppState.selectedDocuments.add(image);
                            AppState.addDocumentSize(image.getLength());
                        }
                        onSortStart();
                        image.setFavorite(imageGroup.isSelected());
                    }
                    audioList.add(image);
                }
                imageGroup.setAudios(audioList);
                groups.add(imageGroup);
            }
        }
        onSortStart();
        onSortItem(null, null, 0, null);

        return groups;
    }

    /**
     * Shows the marked label with the current total of selectedDocumentSize formatted for display.
     */
    class MarkedSizeUpdater implements Runnable {
        MarkedSizeUpdater() {
        }

        @Override
        public void run() {
            TextView sizeView = DuplicateDocumentsActivity.this.findViewById(R.id.marked);
            sizeView.setVisibility(View.VISIBLE);
            sizeView.setText("(Size : " + AppState.formatSize(AppState.selectedDocumentSize) + ")");
        }
    }

    class DuplicateScanTask extends AsyncTask<String, String, String> {
        DuplicateScanTask() {
        }

        @Override
        public String doInBackground(String... strings) {
            if (AppSettings.isDocumentRescanEnterPageFirstTime(activity)) {
                // The flag is cleared at once, so later visits take the filter branch.
                AppSettings.setDocumentRescanEnterPageFirstTime(activity, false);
                if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortDateAsc)) {
                    List<AudioGroup> groups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByDateAsc(groups);
                    // Both fields end up as the same list object, AppState.documentGroups, sorted
                    // in place; the second sort acts on that same list.
                    duplicateGroups = groups;
                    List<AudioGroup> allGroups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByDateAsc(allGroups);
                    filteredGroups = allGroups;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortDateDesc)) {
                    List<AudioGroup> groups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByDateDesc(groups);
                    duplicateGroups = groups;
                    List<AudioGroup> allGroups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByDateDesc(allGroups);
                    filteredGroups = allGroups;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortNameDesc)) {
                    List<AudioGroup> groups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByNameDesc(groups);
                    duplicateGroups = groups;
                    List<AudioGroup> allGroups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByNameDesc(allGroups);
                    filteredGroups = allGroups;
                } else if (AppSettings.getSortBy(activity).equalsIgnoreCase(AppState.sortNameAsc)) {
                    List<AudioGroup> groups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByNameAsc(groups);
                    duplicateGroups = groups;
                    List<AudioGroup> allGroups = AppState.documentGroups;
                    DuplicateDialogs.sortVideoGroupsByNameAsc(allGroups);
                    filteredGroups = allGroups;
                }

            } else {
                applyFilter();
                if (!AppSettings.isEnterDocumentPageAfterApplyFilter(activity)) {
                    // Keeps the selection the user already made, since buildAllDocuments reads
                    // each group's selected flag.
                    documents = buildAllDocuments();
                    onSortStart();
                    return null;
                }
                AppSettings.setEnterDocumentPageAfterApplyFilter(activity, false);
            }
            // Reached on the first entry and right after a filter is applied; every duplicate
            // starts selected.
            documents = buildDocuments(true);
            return null;

        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // documents is set on every path of doInBackground, so an empty list here means no
            // duplicate groups.
            if (documents.size() != 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noDuplicateLayout.setVisibility(View.GONE);
                deleteExceptionFrame.setVisibility(View.VISIBLE);
                adapter = new DocumentGroupAdapter(activity, activity, DuplicateDocumentsActivity.this, documents, imageLoader, displayOptions);
                // The count is refreshed before the new adapter is attached.
                onSortItem(null, null, 0, null);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            // With no groups, the list and the delete/lock frame are hidden and the empty-state
            // layout is shown.
            recyclerView.setVisibility(View.GONE);
            noDuplicateLayout.setVisibility(View.VISIBLE);
            deleteExceptionFrame.setVisibility(View.GONE);
        }
    }
}
