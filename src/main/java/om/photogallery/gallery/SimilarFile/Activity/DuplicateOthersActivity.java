/*
 * Shows groups of duplicate "other" files from AppState.otherGroups and lets the user mark copies,
 * then delete them through DuplicateDialogs or add them to the locked list in AppSettings. On
 * creation a background task sorts or filters the groups and fills AppState.selectedOthers and
 * selectedOtherSize. It then hands the groups to an OthersGroupAdapter. The activity is its own
 * FileCallback, so its progress methods update the duplicate count, the selected-size label and
 * the cleaned-files total on the UI thread. The group lists, the filter keys and the saved scroll
 * position are static, so they outlive any one instance of the activity.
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
import om.photogallery.gallery.adapter2.OthersGroupAdapter;
import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;

public class DuplicateOthersActivity extends AppCompatActivity implements FileCallback, View.OnClickListener {

    public FrameLayout exceptionFrameLayout;
    Context context;
    DuplicateOthersActivity activity;
    ImageView backButton;
    private ImageView deleteButton;
    public LinearLayout noDuplicateLayout;
    List<ImageGroup> currentGroups;
    LinearLayoutManager layoutManager;
    Toolbar toolbar;
    /**
     * Static, and reassigned by bindViews and refreshList; onPostExecute reaches it through the
     * class rather than the instance.
     */
    public static RecyclerView recyclerView;
    /**
     * The full set of groups after sorting; filterByCheckedKeys derives displayedGroups from it.
     */
    public static List<ImageGroup> allGroups;
    /**
     * The groups that pass the current filter; selectGroups and syncSelectionWithGroups walk this
     * list, and onProgressItem counts duplicates from it.
     */
    public static List<ImageGroup> displayedGroups;
    OthersGroupAdapter adapter;
    private ImageView lockButton;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader = AppState.getImageLoader();
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = AppState.getDisplayOptions();

    /**
     * Group names to show. Only the keys are compared, so the Boolean values are not read. An
     * empty map, or one as large as AppState.otherExtensionFlags, means no filtering. The map is
     * cleared on rescan.
     */
    public static HashMap<String, Boolean> selectedKeys = new HashMap<>();
    /**
     * -1 means no position has been saved yet, so onResume skips the restore.
     */
    public static int savedFirstPosition = -1;
    public static int savedScrollOffset = -1;

    /**
     * Reads the stored locked list, appends every currently selected file in order, and writes the
     * whole list back.
     */
    private void appendSelectedToStore() {
        ArrayList lockedItems = AppSettings.getLockedOthers(context);
        List selectedOthers = AppState.selectedOthers;
        for (int i = 0; i < selectedOthers.size(); i++) {
            lockedItems.add(selectedOthers.get(i));
        }
        AppSettings.setLockedOthers(context, lockedItems);
    }

    /**
     * The single or multiple title and message is chosen by how many files are selected. The
     * activity itself is passed last, as the FileCallback for the dialog.
     */
    private void launchDeleteDialog() {
        if (AppState.selectedOthers.size() == 1) {
            new DuplicateDialogs(context, activity)
                    .showBatchConfirmDialog(
                            AppState.singleTitle, AppState.singleMessage,
                            null, null, null, null,
                            AppState.selectedOthers, AppState.selectedOtherSize,
                            null, null, null, null,
                            AppState.otherGroups, null, null,
                            null, null, this
                    );
        } else {
            new DuplicateDialogs(context, activity)
                    .showBatchConfirmDialog(
                            AppState.multipleTitle, AppState.multipleMessage,
                            null, null, null, null,
                            AppState.selectedOthers, AppState.selectedOtherSize,
                            null, null, null, null,
                            AppState.otherGroups, null, null,
                            null, null, this
                    );
        }
    }

    private void confirmDelete() {
        // An empty selection stops here with a toast, before any storage check.
        if (AppState.selectedOthers.size() <= 0) {
            StorageUtils.showToast(context, "Please select at least one others.");
            return;
        }
        // From KITKAT_WATCH up this is always true. Below it, the dialog opens only when no
        // external SD card path is found or a Storage Access Framework path is already stored;
        // otherwise the click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH
                || StorageUtils.getExternalSdCardPath(context) == null
                || AppSettings.getStorageAccessFrameworkPermissionPath(context) != null) {
            launchDeleteDialog();
        }
    }

    /**
     * The adapter and layout manager are replaced; the layoutManager field takes the new manager,
     * so onPause saves and onResume restores the list's own scroll position.
     */
    private void refreshList(boolean selectAll) {
        List<ImageGroup> selectGroups = selectGroups(selectAll);
        OthersGroupAdapter othersGroupAdapter = new OthersGroupAdapter(this.context, this.activity, this, selectGroups, this.imageLoader, this.displayOptions);
        this.adapter = othersGroupAdapter;
        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recycler_view_others);
        this.recyclerView = recyclerView2;
        recyclerView2.setLayoutManager(this.layoutManager = new LinearLayoutManager(this.context));
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // Recomputes the duplicate count shown in the header from displayedGroups after the
        // rebuild.
        onProgressItem(null, null, 0, null);
    }

    private void bindViews() {
        this.backButton          = (ImageView)      findViewById(R.id.backpress_other);
        this.noDuplicateLayout   = (LinearLayout)   findViewById(R.id.ll_no_duplicate);
        this.recyclerView        = (RecyclerView)   findViewById(R.id.recycler_view_others);
        this.exceptionFrameLayout= (FrameLayout)    findViewById(R.id.delete_exception_frame_layout);
        this.deleteButton        = (ImageView)      findViewById(R.id.delete);
        this.toolbar             = (Toolbar)        findViewById(R.id.toolbar);
        this.lockButton          = (ImageView)      findViewById(R.id. lock);

        this.deleteButton.setOnClickListener(this);
        this.lockButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it uses the recyclerView that bindViews looks up. Its
     * layoutManager is the one onPause and onResume use until refreshList replaces it.
     */
    private void setupToolbar() {
        setSupportActionBar(this.toolbar);
        this.layoutManager = new LinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
    }

    /**
     * Any exception thrown while starting the task is swallowed, leaving the screen without loaded
     * groups.
     */
    private void loadDuplicates() {
        try {
            new LoadDuplicatesTask().execute("");
        } catch (Exception e) {}
    }

    /**
     * The first lock replaces the stored list with the current selection. Later locks append to it
     * through appendSelectedToStore.
     */
    private void onLockClicked() {
        if (AppState.selectedOthers.size() <= 0) {
            StorageUtils.showToast(context, "Please select at least one others.");
            return;
        }
        if (AppSettings.isFirstTimeLockOthers(context)) {
            ArrayList items = new ArrayList();
            for (int i = 0; i < AppState.selectedOthers.size(); i++) {
                items.add(AppState.selectedOthers.get(i));
            }
            AppSettings.setLockedOthers(context, items);
            return;
        }
        appendSelectedToStore();
    }

    /**
     * Resets the shared selection, then marks every file except the first in each displayed group
     * according to flag. For example, with flag true, a group of three files adds files 1 and 2 to
     * AppState.selectedOthers and their lengths to selectedOtherSize. File 0 is always left
     * unmarked. Returns the same group objects in displayed order.
     */
    public List<ImageGroup> selectGroups(boolean flag) {
        List<ImageGroup> list = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedOtherSize = 0L;
        if (this.displayedGroups != null) {
            for (int i = 0; i < this.displayedGroups.size(); i++) {
                ImageGroup imageGroup = this.displayedGroups.get(i);
                imageGroup.setSelected(flag);
                ArrayList temp = new ArrayList();
                for (int j = 0; j < imageGroup.getImages().size(); j++) {
                    ImageInfo image = imageGroup.getImages().get(j);
                    // Index 0 is the copy that is kept, so it is never favorited or selected.
                    if (j != 0) {
                        if (flag) {
                            AppState.selectedOthers.add(image);
                            AppState.addOtherSize(image.getLength());
                        }
                        // Posts a size-label refresh for each non-first file, so the label
                        // reflects the running total.
                        onProgressDone();
                        image.setFavorite(flag);
                    } else {
                        image.setFavorite(false);
                    }
                    temp.add(image);
                }
                imageGroup.setImages(temp);
                list.add(imageGroup);
            }
        }
        onProgressDone();
        onProgressItem(null, null, 0, null);
        return list;
    }

    @Override
    public void onProgressMax(final int deletedCount) {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The count of cleaned files is kept across sessions by adding deletedCount to the stored
                    // total, and the text shrinks as that number grows.
                    int filesCleaned = AppSettings.getFilesCleaned(DuplicateOthersActivity.this.context) + deletedCount;
                    TextView textView = (TextView) DuplicateOthersActivity.this.activity.findViewById(R.id.photos_cleaned);
                    // The thresholds use the count reported by AppState.digitCount. More than 7
                    // gives 20sp and more than 4 gives 35sp. A count of 5 takes the 35sp branch,
                    // and 4 or fewer leave the layout's size unchanged.
                    if (AppState.digitCount(filesCleaned) > 7) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
                    } else if (AppState.digitCount(filesCleaned) > 4) {
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35.0f);
                    }
                    textView.setText("" + filesCleaned);
                    AppSettings.setFilesCleaned(DuplicateOthersActivity.this.context, filesCleaned);
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressItem(final String phase, String path, int progress, Object payload) {
        // Only a null phase triggers a recount; path, progress and payload are ignored.
        if (phase == null) {
            final List<ImageGroup> list = this.displayedGroups;
            if (list != null) {
                int countDone = 0;
                for (int i2 = 0; i2 < list.size(); i2++) {
                    ImageGroup imageGroup = list.get(i2);
                    if (imageGroup.getImages().size() > 1) {
                        // Each group contributes all its files but one. Groups of 3 and 2 files
                        // give 2 + 1 = 3; a single-file group adds nothing.
                        countDone = countDone + imageGroup.getImages().size() - 1;
                    }
                }
                onProgressStep(countDone);
            }
        }
    }

    @Override
    public void onProgressStep(final int duplicateCount) {
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((TextView) DuplicateOthersActivity.this.findViewById(R.id.dupes_found)).setText(AppState.dupesFoundLabel + duplicateCount);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Runs SizeLabelUpdater on the UI thread, so it can be called from the background task.
     */
    @Override
    public void onProgressDone() {
        try {
            this.activity.runOnUiThread(new SizeLabelUpdater());
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The chosen tree is only stored when it passes the parent-directory
        // check; otherwise the user is asked to pick again.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == RESULT_OK) {
            // The tree URI returned by the picker is turned into a DocumentFile so its name can be
            // checked. On success the URI string is stored and the delete dialog opens straight
            // away.
            if (StorageUtils.isSelectedPathProper(this.context, androidx.documentfile.provider.DocumentFile.fromTreeUri(this.activity, intent.getData()).getName())) {
                AppSettings.setStorageAccessFrameworkPermissionPath(this.context, String.valueOf(intent.getData()));
                launchDeleteDialog();
                return;
            }
            Toast.makeText(this.context, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            // Reopens the tree picker with the same request code, so the result returns to this
            // method until a proper directory is chosen or the user cancels.
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }


    /**
     * Makes the "marked" label visible and shows the formatted AppState.selectedOtherSize, which
     * selectGroups and syncSelectionWithGroups keep in step with the selection.
     */
    class SizeLabelUpdater implements Runnable {
        @Override
        public void run() {
            TextView marked = (TextView) DuplicateOthersActivity.this.findViewById(R.id.marked);
            marked.setVisibility(View.VISIBLE);
            marked.setText("(Size :" + AppState.formatSize(AppState.selectedOtherSize) + ")");
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id to back, delete or lock; bindViews registers this listener on
        // exactly those three views.
        int id = view.getId();
        if (id == R.id.backpress_other) {
            onBackPressed();
        }  else if (id == R.id.delete) {
           confirmDelete();

        }  else if (id == R.id.lock) {
            onLockClicked();
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.fragments_others);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.md_light_blue));
        }
        LinearLayout linearLayout  = (LinearLayout) findViewById(R.id.llBanner);
        // context and activity are set before bindViews, setupToolbar and loadDuplicates, which
        // all depend on them.
        this.context = getApplicationContext();
        this.activity = this;
        AppState.initImageLoader(this.imageLoader, this);
        bindViews();
        setupToolbar();
        loadDuplicates();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.settings_4, menu);
        return true;
    }

    @Override
    @SuppressLint("WrongConstant")
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_home) {
            this.activity.finish();
            return true;
        } else if (itemId == R.id.action_rescan) {
            // Clears the shared scan state and the name filter so the rescan screen starts fresh.
            AppState.resetState();

            selectedKeys.clear();
            Intent intent = new Intent(this.activity, ScaninngOtherActivity.class);
            // The rescan screen is launched and then this activity
            // finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.activity.startActivity(intent);
            this.activity.finish();
            return true;
        }else if (itemId == R.id.action_selectall) {
            // Select all and deselect all both rebuild the list through refreshList with the
            // matching flag.
            refreshList(true);
            return true;
        } else if (itemId == R.id.action_deselectall) {
            refreshList(false);
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    // Remembers the list's scroll position so it can be restored on resume.
    @Override
    public void onPause() {
        super.onPause();
        // Saves the first visible position and how far its top sits below the padding. A first
        // item at position 4 whose top is 30px above the padding gives 4 and -30, and onResume
        // scrolls back to exactly that place.
        savedFirstPosition = layoutManager.findFirstVisibleItemPosition();
        View child = recyclerView.getChildAt(0);
        savedScrollOffset = child == null ? 0 : child.getTop() - recyclerView.getPaddingTop();

    }

    @Override
    public void onResume() {
        super.onResume();
        if (savedFirstPosition != -1) {
            layoutManager.scrollToPositionWithOffset(savedFirstPosition, savedScrollOffset);
        }
    }


    /**
     * Prepares the groups and selection off the UI thread, then onPostExecute either shows the
     * list or the empty-state layout.
     */
    class LoadDuplicatesTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... strArr) {
            List<ImageGroup> imageGroups;
            List<ImageGroup> imageGroups2;
            // On the first entry after a rescan, the groups are sorted by the stored sort order.
            // The flag is cleared so later entries take the filter path. Both fields are assigned
            // the same AppState.otherGroups list, and if the stored order matches none of the four
            // values, neither field is set here.
            if (AppSettings.isOtherRescanEnterPageFirstTime(DuplicateOthersActivity.this.context)) {
                AppSettings.setOtherRescanEnterPageFirstTime(context, false);
                if (AppSettings.getSortBy(DuplicateOthersActivity.this.context).equalsIgnoreCase(AppState.sortDateAsc)) {
                    imageGroups = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByDateAsc(imageGroups);
                    displayedGroups = imageGroups;
                    imageGroups2 = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByDateAsc(imageGroups2);
                    allGroups = imageGroups2;
                }else if (AppSettings.getSortBy(DuplicateOthersActivity.this.context).equalsIgnoreCase(AppState.sortDateDesc)) {
                    imageGroups = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByDateDesc(imageGroups);
                    displayedGroups = imageGroups;
                    imageGroups2 = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByDateDesc(imageGroups2);
                    allGroups = imageGroups2;
                }else if (AppSettings.getSortBy(DuplicateOthersActivity.this.context).equalsIgnoreCase(AppState.sortNameDesc)) {
                    imageGroups = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByNameDesc(imageGroups);
                    displayedGroups = imageGroups;
                    imageGroups2 = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByNameDesc(imageGroups2);
                    allGroups = imageGroups2;
                }else if (AppSettings.getSortBy(DuplicateOthersActivity.this.context).equalsIgnoreCase(AppState.sortNameAsc)) {
                    imageGroups = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByNameAsc(imageGroups);
                    displayedGroups = imageGroups;
                    imageGroups2 = AppState.otherGroups;
                    DuplicateDialogs.sortAudioGroupsByNameAsc(imageGroups2);
                    allGroups = imageGroups2;
                }
            } else {
                // Later entries apply the name filter first, so the selection logic below only
                // sees the displayed groups.
                filterByCheckedKeys();
                // Unless a filter was just applied, each group's own selected state is kept
                // instead of selecting all.
                if (!AppSettings.isEnterOthersPageAfterApplyFilter(DuplicateOthersActivity.this.context)) {
                    currentGroups = syncSelectionWithGroups();
                    onProgressDone();
                    return null;
                }
                AppSettings.setEnterOthersPageAfterApplyFilter(DuplicateOthersActivity.this.context, false);
            }
            // Reached on the first entry and right after a filter is applied; both cases select
            // every duplicate.
            currentGroups = selectGroups(true);
            return null;
        }

        @Override
        public void onPostExecute(String str) {
            super.onPostExecute(str);
            // A non-empty result shows the list and the delete area. An empty one hides them and
            // shows the no-duplicate layout.
            if (currentGroups.size() != 0) {
                DuplicateOthersActivity.recyclerView.setVisibility(View.VISIBLE);
                DuplicateOthersActivity.this.noDuplicateLayout.setVisibility(View.GONE);
                DuplicateOthersActivity.this.exceptionFrameLayout.setVisibility(View.VISIBLE);
                DuplicateOthersActivity.this.adapter = new OthersGroupAdapter(DuplicateOthersActivity.this.context, DuplicateOthersActivity.this.activity, DuplicateOthersActivity.this, DuplicateOthersActivity.this.currentGroups, DuplicateOthersActivity.this.imageLoader, DuplicateOthersActivity.this.displayOptions);
                // Updates the duplicate count before the adapter is attached.
                DuplicateOthersActivity.this.onProgressItem(null, null, 0, null);
                DuplicateOthersActivity.recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            DuplicateOthersActivity.recyclerView.setVisibility(View.GONE);
            DuplicateOthersActivity.this.noDuplicateLayout.setVisibility(View.VISIBLE);
            DuplicateOthersActivity.this.exceptionFrameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a filter, displayedGroups is simply allGroups. With one, the result holds every
     * group whose name equals a key, ignoring case, ordered by the map's iteration and then by
     * group order.
     */
    public void filterByCheckedKeys() {
        if (selectedKeys.size() == AppState.otherExtensionFlags.size() || selectedKeys.size() <= 0) {
            this.displayedGroups = this.allGroups;
            return;
        }
        List arrayList = new ArrayList();
        // A group matches one key at most only if no two keys differ by case alone; each key match
        // adds the group again.
        for (Map.Entry<String, Boolean> entry : selectedKeys.entrySet()) {
            String key = entry.getKey();
            for (int i = 0; i < this.allGroups.size(); i++) {
                ImageGroup imageGroup = this.allGroups.get(i);
                if (imageGroup.getName().equalsIgnoreCase(key)) {
                    arrayList.add(imageGroup);
                }
            }
        }
        this.displayedGroups = arrayList;

    }

    /**
     * Works like selectGroups, but each group's existing selected state decides whether its
     * non-first files are marked and counted. This keeps choices made before filtering instead of
     * selecting everything.
     */
    public List<ImageGroup> syncSelectionWithGroups() {
        List<ImageGroup> list = new ArrayList<>();
        AppState.selectedOthers.clear();
        AppState.selectedOtherSize = 0L;
        if (this.displayedGroups != null) {
            for (int i = 0; i < this.displayedGroups.size(); i++) {
                ImageGroup imageGroup = this.displayedGroups.get(i);
                imageGroup.setSelected(imageGroup.isSelected());
                ArrayList temp = new ArrayList();
                for (int j = 0; j < imageGroup.getImages().size(); j++) {
                    ImageInfo image = imageGroup.getImages().get(j);
                    if (j != 0) {
                        // Only files in selected groups go into selectedOthers and add their
                        // length to selectedOtherSize; file 0 is still left unmarked.
                        if (imageGroup.isSelected()) {
                            AppState.selectedOthers.add(image);
                            AppState.addOtherSize(image.getLength());
                        }
                        onProgressDone();
                        image.setFavorite(imageGroup.isSelected());
                    } else {
                        image.setFavorite(false);
                    }
                    temp.add(image);
                }
                imageGroup.setImages(temp);
                list.add(imageGroup);
            }
        }
        onProgressDone();
        onProgressItem(null, null, 0, null);
        return list;
    }
}
