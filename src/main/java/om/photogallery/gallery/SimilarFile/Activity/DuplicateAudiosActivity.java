/*
 * Shows groups of duplicate audio files and lets the user mark extras in each group for a
 * confirmed batch delete. onCreate binds the views and starts ScanTask. On the first visit,
 * ScanTask sorts AppState.audioGroups in the background; on later visits it filters allGroups
 * through checkedItems into visibleGroups. It then builds the selection state, and onPostExecute
 * hands the groups to an AudioGroupAdapter or shows the empty layout. Selection lives in static
 * fields and in AppState.selectedAudios and selectedAudioSize, which each selection pass clears
 * and refills, never marking a group's first file. The ScanCallback methods post their view
 * updates to the main thread with runOnUiThread.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter2.AudioGroupAdapter;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;

public class DuplicateAudiosActivity extends AppCompatActivity implements ScanCallback, View.OnClickListener {
    /**
     * Full group list, set on the first visit by ScanTask; filterGroups takes its subset from
     * here.
     */
    public static List<FileGroup> allGroups = null;
    /**
     * Keys are matched against group names ignoring case; an empty map, or one the same size as
     * AppState.audioExtensionFlags, means no filtering.
     */
    public static HashMap<String, Boolean> checkedItems = new HashMap<>();
    /**
     * Together with savedScrollPosition, holds the scroll state across pause and resume; -1 means
     * nothing is saved, and onResume then skips the restore.
     */
    public static int savedScrollOffset = -1;
    public static int savedScrollPosition = -1;
    public static RecyclerView recyclerView = null;
    /**
     * Groups currently shown, which onFile and both selection passes iterate; it is null until
     * ScanTask or filterGroups assigns it, and those passes then produce an empty list.
     */
    public static List<FileGroup> visibleGroups = null;
    AudioGroupAdapter adapter;
    DuplicateAudiosActivity activity;
    ImageView backButton;
    public FrameLayout deleteExceptionLayout;
    private ImageView deleteButton;
    Context context;
    List<FileGroup> groups;
    LinearLayoutManager layoutManager;
    public LinearLayout noDuplicateLayout;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = AppState.getImageLoader();
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = AppState.getDisplayOptions();
    Toolbar toolbar;

    /**
     * The dialog wording switches to the single-item title and message when exactly one audio is
     * selected; otherwise both calls pass the same lists and total size, with this activity as the
     * callback.
     */
    private void deleteSelected() {
        if (AppState.selectedAudios.size() == 1) {
            new DuplicateDialogs(this.context, this.activity).showBatchConfirmDialog(AppState.singleTitle, AppState.singleMessage, null, null, AppState.selectedAudios, null, null, AppState.selectedAudioSize, null, null, AppState.audioGroups, null, null, null, null, this, null, null);
        } else {
            new DuplicateDialogs(this.context, this.activity).showBatchConfirmDialog(AppState.multipleTitle, AppState.multipleMessage, null, null, AppState.selectedAudios, null, null, AppState.selectedAudioSize, null, null, AppState.audioGroups, null, null, null, null, this, null, null);
        }
    }

    /**
     * Entry point for the delete button; an empty selection only shows a toast.
     */
    private void confirmDelete() {
        if (AppState.selectedAudios.size() <= 0) {
            StorageUtils.showToast(this.activity, "Please select at least one audio.");
            return;
        }
        // Below KITKAT_WATCH, when an external SD card path exists but no Storage Access Framework
        // tree path is stored, this returns without showing any dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && StorageUtils.getExternalSdCardPath(this.activity) != null && AppSettings.getStorageAccessFrameworkPermissionPath(this.activity) == null) {
            return;
        }
        deleteSelected();
    }

    /**
     * Rebuilds the adapter from setGroupsSelected, so every duplicate is marked or unmarked at
     * once. It then calls onFile with a null path to recount the duplicates. A fresh layout
     * manager replaces the earlier one, and onPause reads the scroll state from this new one.
     */
    private void applySelection(boolean select) {
        this.adapter = new AudioGroupAdapter(this.activity, this.activity, this, new DuplicateImageActivity(), new DuplicateVideosActivity(), setGroupsSelected(select), this.imageLoader, this.displayOptions);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_audios);
        recyclerView.setLayoutManager(this.layoutManager = new LinearLayoutManager(this.activity));
        recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        onFile(null, null, 0, null);
    }

    private void setupLayoutManager() {
        this.layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(this.layoutManager);
    }

    /**
     * The string argument is not read by doInBackground. Any exception thrown while starting the
     * task is swallowed.
     */
    private void startScan() {
        try {
            new ScanTask().execute("");
        } catch (Exception unused) {
        }
    }

    /**
     * Touches a view, so it must run on the main thread; updateMarkedSize posts it there. It shows
     * the selected total formatted from AppState.selectedAudioSize.
     */
    class MarkedSizeUpdater implements Runnable {
        MarkedSizeUpdater() {
        }

        @Override
        public void run() {
            TextView markedView = (TextView) DuplicateAudiosActivity.this.findViewById(R.id.marked);
            markedView.setVisibility(View.VISIBLE);
            markedView.setText("(Size : " + AppState.formatSize(AppState.selectedAudioSize) + ")");
        }
    }

    /**
     * Each call adds count to the persisted files-cleaned total and writes the sum back, so
     * repeated calls accumulate.
     */
    @Override
    public void onCount(final int count) {
        try {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Example: a stored 99990 plus a count of 15 gives 100005. That has six
                    // digits, so the text is set to 35sp; totals of four digits or fewer keep the
                    // layout's text size.
                    int total = count + AppSettings.getFilesCleaned(DuplicateAudiosActivity.this.activity);
                    StorageUtils.logError("Number of digits in Photo cleaned: " + AppState.digitCount(total));
                    TextView tv = (TextView) DuplicateAudiosActivity.this.findViewById(R.id.photos_cleaned);
                    // Totals of five to seven digits get size 35, longer ones 20.
                    if (AppState.digitCount(total) > 4 && AppState.digitCount(total) <= 7) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    } else if (AppState.digitCount(total) > 7) {
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    }
                    tv.setText("" + total);
                    AppSettings.setFilesCleaned(DuplicateAudiosActivity.this.activity, total);
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Acts only when path is null, which callers here use as a request to recount. Each group with
     * more than one file adds its size minus one. Example: groups of 3, 1 and 2 files give 2 + 0 +
     * 1 = 3, which is passed to onDone.
     */
    @Override
    public void onFile(String path, String extra, int progress, Object value) {
        int markedCount;
        if (path == null && visibleGroups != null) {
            markedCount = 0;
            for (int i = 0; i < visibleGroups.size(); i++) {
                FileGroup group = visibleGroups.get(i);
                if (group.getFiles().size() > 1) {
                    markedCount = markedCount + group.getFiles().size() - 1;
                }
            }
            onDone(markedCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A tree grant is accepted only if it is the proper parent storage
        // directory; otherwise the picker opens again.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
            if (StorageUtils.isSelectedPathProper(this.activity, androidx.documentfile.provider.DocumentFile.fromTreeUri(this.activity, data.getData()).getName())) {
                // Storing the tree URI string makes confirmDelete's permission check pass next
                // time; the pending delete then goes straight to the confirm dialog.
                AppSettings.setStorageAccessFrameworkPermissionPath(this.activity, String.valueOf(data.getData()));
                deleteSelected();
                return;
            }
            Toast.makeText(this.activity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.backpress_audio) {
            finish();
        } else if (view.getId() == R.id.delete) {
            confirmDelete();
        }
    }

    /**
     * activity and context are assigned before anything uses them. setupLayoutManager needs the
     * recyclerView bound by initViews, and startScan comes last because ScanTask reads the fields
     * set above.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_audios);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.md_light_blue));
        }
        LinearLayout llbanner = (LinearLayout) findViewById(R.id.llBanner);
        this.activity = this;
        this.context = getApplicationContext();
        AppState.initImageLoader(this.imageLoader, this.activity);
        initViews();
        setupLayoutManager();
        startScan();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_3, menu);
        return true;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            this.activity.finish();
            return true;
        }
        if (id == R.id.action_rescan) {
            Intent intent = new Intent(this.activity, ScaninngAudioActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            this.activity.finish();
            return true;
        }
        if (id == R.id.action_selectall) {
            applySelection(true);
            return true;
        }
        if (id == R.id.action_deselectall) {
            applySelection(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the first visible position and its child's top minus the list's top padding. Example:
     * a child top of 40 with padding 16 stores an offset of 24. layoutManager is set in onCreate,
     * so it is present here.
     */
    @Override
    public void onPause() {
        super.onPause();
        savedScrollPosition = this.layoutManager.findFirstVisibleItemPosition();
        View v = recyclerView.getChildAt(0);
        savedScrollOffset = v != null ? v.getTop() - recyclerView.getPaddingTop() : 0;
    }

    /**
     * The saved values are static, so a position saved by an earlier instance also restores in a
     * new one.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (savedScrollPosition != -1) {
            this.layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
        }
    }

    /**
     * Called from the ScanCallback path and from both selection passes; it posts a
     * MarkedSizeUpdater to the main thread.
     */
    @Override
    public void updateMarkedSize() {
        try {
            this.activity.runOnUiThread(new MarkedSizeUpdater());
        } catch (Exception ignored) {}
    }

    /**
     * The label is the shared dupesFoundLabel followed by the count. onFile's recount usually
     * overwrites the group count that the selection passes report here.
     */
    @Override
    public void onDone(final int count) {
        try {
            this.activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((TextView) DuplicateAudiosActivity.this.findViewById(R.id.dupes_found)).setText(AppState.dupesFoundLabel + count);
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * Stores its result in visibleGroups. In the full or empty case that is the allGroups
     * reference itself, not a copy.
     */
    public void filterGroups() {
        List<FileGroup> finalList;
        // Count equality is the only test; it assumes checkedItems keys are drawn from
        // AppState.audioExtensionFlags.
        if (checkedItems.size() == AppState.audioExtensionFlags.size() || checkedItems.size() == 0) {
            finalList = allGroups;
        } else {
            ArrayList<FileGroup> filtered = new ArrayList<>();
            // Only the keys are read, and the Boolean values are ignored. Groups appear in the
            // map's iteration order, and every group whose name matches a key is added.
            for (Map.Entry<String, Boolean> entry : checkedItems.entrySet()) {
                String key = entry.getKey();
                for (int i = 0; i < allGroups.size(); i++) {
                    FileGroup group = allGroups.get(i);
                    if (group.getName().equalsIgnoreCase(key)) {
                        filtered.add(group);
                    }
                }
            }
            finalList = filtered;
        }
        visibleGroups = finalList;
    }

    /**
     * setSupportActionBar must run here so that onCreateOptionsMenu inflates into this toolbar.
     * The static recyclerView is reassigned to this instance's view.
     */
    public void initViews() {
        this.backButton = (ImageView) findViewById(R.id.backpress_audio);
        this.noDuplicateLayout = (LinearLayout) findViewById(R.id.ll_no_duplicate);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view_audios);
        this.deleteExceptionLayout = (FrameLayout) findViewById(R.id.delete_exception_frame_layout);
        this.deleteButton = (ImageView) findViewById(R.id.delete);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        this.deleteButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Rebuilds the selection from each group's existing selected flag instead of forcing one.
     * selectedAudios and selectedAudioSize are reset first and then refilled from every selected
     * group's non-first files. The same group objects are returned with their file lists re-set in
     * the same order.
     */
    public List<FileGroup> refreshGroupsFromState() {
        ArrayList result = new ArrayList();
        AppState.selectedAudios.clear();
        AppState.selectedAudioSize = 0L;
        if (visibleGroups != null) {
            for (int j = 0; j < visibleGroups.size(); j++) {
                FileGroup group = visibleGroups.get(j);
                group.setSelected(group.isSelected());
                ArrayList items = new ArrayList();
                for (int k = 0; k < group.getFiles().size(); k++) {
                    FileInfo item = group.getFiles().get(k);
                    // The first file of a group is the one kept
                    if (k == 0) {
                        item.setSelected(false);
                    } else {
                        if (group.isSelected()) {
                            AppState.selectedAudios.add(item);
                            AppState.addAudioSize(item.getDate());
                        }
                        updateMarkedSize();
                        item.setSelected(group.isSelected());
                    }
                    items.add(item);
                }
                group.setFiles(items);
                result.add(group);
            }
        }
        updateMarkedSize();
        onDone(result.size());
        return result;
    }

    /**
     * Same pass as refreshGroupsFromState, but it forces checked onto every group and its extras.
     * Example: true with groups of 3 and 2 files puts 3 files in selectedAudios and leaves each
     * first file unselected; false leaves selectedAudios empty and the size at 0.
     */
    public List<FileGroup> setGroupsSelected(boolean checked) {
        ArrayList result = new ArrayList();
        AppState.selectedAudios.clear();
        AppState.selectedAudioSize = 0L;
        if (visibleGroups != null) {
            for (int j = 0; j < visibleGroups.size(); j++) {
                FileGroup group = visibleGroups.get(j);
                group.setSelected(checked);
                ArrayList items = new ArrayList();
                for (int k = 0; k < group.getFiles().size(); k++) {
                    FileInfo item = group.getFiles().get(k);
                    if (k == 0) {
                        item.setSelected(false);
                    } else {
                        if (checked) {
                            AppState.selectedAudios.add(item);
                            AppState.addAudioSize(item.getDate());
                        }
                        updateMarkedSize();
                        item.setSelected(checked);
                    }
                    items.add(item);
                }
                group.setFiles(items);
                result.add(group);
            }
        }
        updateMarkedSize();
        onDone(result.size());
        return result;
    }

    /**
     * doInBackground computes groups off the main thread, and onPostExecute then uses them on the
     * main thread.
     */
    class ScanTask extends AsyncTask<String, String, String> {
        ScanTask() {
        }

        // On the first visit the scanned groups are sorted; later visits re-apply the filter
        @Override
        public String doInBackground(String... strArr) {
            if (AppSettings.isAudioRescanEnterPageFirstTime(DuplicateAudiosActivity.this.activity)) {
                AppSettings.setAudioRescanEnterPageFirstTime(DuplicateAudiosActivity.this.activity, false);
                // visibleGroups and allGroups both point to the same AppState.audioGroups list,
                // sorted in place; an unmatched sort setting leaves both unset.
                if (AppSettings.getSortBy(DuplicateAudiosActivity.this.activity).equalsIgnoreCase(AppState.sortDateAsc)) {
                    List<FileGroup> list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByDateAsc(list);
                    DuplicateAudiosActivity.visibleGroups = list;
                    list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByDateAsc(list);
                    DuplicateAudiosActivity.allGroups = list;
                } else if (AppSettings.getSortBy(DuplicateAudiosActivity.this.activity).equalsIgnoreCase(AppState.sortDateDesc)) {
                    List<FileGroup> list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByDateDesc(list);
                    DuplicateAudiosActivity.visibleGroups = list;
                    list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByDateDesc(list);
                    DuplicateAudiosActivity.allGroups = list;
                } else if (AppSettings.getSortBy(DuplicateAudiosActivity.this.activity).equalsIgnoreCase(AppState.sortNameDesc)) {
                    List<FileGroup> list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByNameDesc(list);
                    DuplicateAudiosActivity.visibleGroups = list;
                    list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByNameDesc(list);
                    DuplicateAudiosActivity.allGroups = list;
                } else if (AppSettings.getSortBy(DuplicateAudiosActivity.this.activity).equalsIgnoreCase(AppState.sortNameAsc)) {
                    List<FileGroup> list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByNameAsc(list);
                    DuplicateAudiosActivity.visibleGroups = list;
                    list = AppState.audioGroups;
                    DuplicateDialogs.sortImageGroupsByNameAsc(list);
                    DuplicateAudiosActivity.allGroups = list;
                }
            } else {
                // On a visit right after a filter was applied, the flag is cleared and control
                // falls through to the full select below. Otherwise the groups keep the selection
                // they already had.
                DuplicateAudiosActivity.this.filterGroups();
                if (AppSettings.isEnterAudioPageAfterApplyFilter(DuplicateAudiosActivity.this.activity)) {
                    AppSettings.setEnterAudioPageAfterApplyFilter(DuplicateAudiosActivity.this.activity, false);
                } else {
                    DuplicateAudiosActivity.this.groups = DuplicateAudiosActivity.this.refreshGroupsFromState();
                    DuplicateAudiosActivity.this.updateMarkedSize();
                    return null;
                }
            }
            // Reached from the first visit and from the after-filter visit; both start with every
            // duplicate marked for deletion.
            DuplicateAudiosActivity owner = DuplicateAudiosActivity.this;
            owner.groups = owner.setGroupsSelected(true);
            return null;
        }

        /**
         * Recounts the duplicates first, then shows either the list with the delete controls or
         * the empty layout. Which one depends on whether doInBackground produced any groups.
         */
        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            DuplicateAudiosActivity.this.onFile(null, null, 0, null);
            if (DuplicateAudiosActivity.this.groups.size() != 0) {
                DuplicateAudiosActivity.recyclerView.setVisibility(View.VISIBLE);
                DuplicateAudiosActivity.this.noDuplicateLayout.setVisibility(View.GONE);
                DuplicateAudiosActivity.this.deleteExceptionLayout.setVisibility(View.VISIBLE);
                DuplicateAudiosActivity owner = DuplicateAudiosActivity.this;
                owner.adapter = new AudioGroupAdapter(owner.activity, DuplicateAudiosActivity.this.activity, DuplicateAudiosActivity.this, new DuplicateImageActivity(), new DuplicateVideosActivity(), DuplicateAudiosActivity.this.groups, DuplicateAudiosActivity.this.imageLoader, DuplicateAudiosActivity.this.displayOptions);
                DuplicateAudiosActivity.recyclerView.setAdapter(DuplicateAudiosActivity.this.adapter);
                DuplicateAudiosActivity.this.adapter.notifyDataSetChanged();
                return;
            }
            DuplicateAudiosActivity.recyclerView.setVisibility(View.GONE);
            DuplicateAudiosActivity.this.deleteExceptionLayout.setVisibility(View.GONE);
            DuplicateAudiosActivity.this.noDuplicateLayout.setVisibility(View.VISIBLE);
        }
    }
}
