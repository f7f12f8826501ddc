/*
 * Lists groups of duplicate videos, lets the user mark every copy except the first in each group,
 * and passes the marked files to a delete confirmation dialog. onCreate binds the views and starts
 * LoadDuplicatesTask. That task sorts or filters the shared AppState.videoGroups in the background
 * and rebuilds the selection into AppState.selectedVideos and AppState.selectedVideoSize. It then
 * builds a GroupAdapter or shows the empty layout. The ExportCallback methods post counts and
 * sizes through runOnUiThread, so either thread may call them. The scroll position and the group
 * lists live in static fields, so they outlive a single instance.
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
import java.util.List;
import java.util.Map;

import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter2.GroupAdapter;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.dialogs.DuplicateDialogs;
import om.photogallery.gallery.imageloader.AppSettings;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.imageloader.StorageUtils;
import om.photogallery.gallery.model2.DocumentGroup;
import om.photogallery.gallery.model2.DocumentInfo;

public class DuplicateVideosActivity extends AppCompatActivity implements ExportCallback, View.OnClickListener
{
    /**
     * Every group from the scan, before the path filter. buildFilteredList reads it, and
     * LoadDuplicatesTask assigns it only on the first visit after a scan.
     */
    public static List<DocumentGroup> allGroups;
    /**
     * Keys are group paths, matched case-insensitively in buildFilteredList. An empty map, or one
     * the same size as AppState.videoExtensionFlags, means no filter is applied.
     */
    public static HashMap<String, Boolean> selectedPaths = new HashMap<>();
    /**
     * Adapter position of the first visible row, saved in onPause and restored in onResume. The
     * value -1 means nothing has been saved yet, so onResume skips the scroll.
     */
    public static int savedFirstPosition = -1;
    /**
     * Pixel distance from the list's top padding to that row's top, used together with
     * savedFirstPosition.
     */
    public static int savedOffset = -1;
    /**
     * Groups the adapter shows and the selection methods walk. It is assigned by buildFilteredList
     * or by the first-visit sort in LoadDuplicatesTask.
     */
    public static List<DocumentGroup> filteredGroups;
    /**
     * These static view references are set by initViews, and recyclerView again by setupAdapter,
     * so they point at the most recently created instance's views.
     */
    public static ImageView deleteButton;
    public static RecyclerView recyclerView;
    Context appContext;
    TextView markedText;
    /**
     * Result of the last collectSelection or applySelection run inside LoadDuplicatesTask.
     * onPostExecute chooses between the list and the empty layout from its size.
     */
    List<DocumentGroup> groups;
    DuplicateVideosActivity hostActivity;
    Toolbar toolbar;
    LinearLayoutManager layoutManager;
    public com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    ImageView backButton;
    GroupAdapter adapter;
    public LinearLayout noDuplicateLayout;
    private ImageView lockButton;
    public FrameLayout exceptionFrame;
    public com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;

    /**
     * Takes the shared image loader and display options from AppState at construction, before
     * onCreate, so both exist when adapters are built.
     */
    public DuplicateVideosActivity()
    {
        super();
        imageLoader = AppState.getImageLoader();
        displayOptions = AppState.getDisplayOptions();
    }

    /**
     * Chooses the singular or plural title and message by how many files are marked. Both calls
     * pass the same marked list, total size and AppState.videoGroups, with this activity as the
     * callback.
     */
    private void showSelectionDialog()
    {
        if (AppState.selectedVideos.size() == 1)
        {
            new DuplicateDialogs(appContext, hostActivity).showBatchConfirmDialog(AppState.singleTitle, AppState.singleMessage, null, AppState.selectedVideos, null, null, null, AppState.selectedVideoSize, null, AppState.videoGroups, null, null, null, null, this, null, null, null);
        }
        else
        {
            new DuplicateDialogs(appContext, hostActivity).showBatchConfirmDialog(AppState.multipleTitle, AppState.multipleMessage, null, AppState.selectedVideos, null, null, null, AppState.selectedVideoSize, null, AppState.videoGroups, null, null, null, null, this, null, null, null);
        }
    }

    /**
     * Shows a toast when nothing is marked. Otherwise the dialog opens on API 20 and later, when
     * no external SD card path is found, or once a tree permission path is stored. Any other case
     * falls through without action.
     */
    private void onDeleteClicked()
    {
        if (AppState.selectedVideos.size() <= 0)
        {
            StorageUtils.showToast(hostActivity, "Please select at least one video.");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ||
                StorageUtils.getExternalSdCardPath(hostActivity) == null ||
                AppSettings.getStorageAccessFrameworkPermissionPath(hostActivity) != null)
        {
            showSelectionDialog();
        }
    }

    /**
     * Runs for Select all and Deselect all. applySelection rewrites every group's flags and the
     * shared marked list, and a fresh LinearLayoutManager replaces the old one. The closing
     * onExportItem call recounts the duplicates label from filteredGroups.
     */
    private void setupAdapter(boolean selectAll)
    {
        adapter = new GroupAdapter(hostActivity, hostActivity, this, new DuplicateImageActivity(), new DuplicateAudiosActivity(), applySelection(selectAll), imageLoader, displayOptions);
        recyclerView = findViewById(R.id.recycler_view_videos);
        recyclerView.setLayoutManager(layoutManager = new LinearLayoutManager(hostActivity));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        onExportItem(null, null, 0, null);
    }

    /**
     * Needs recyclerView, so it has to run after initViews.
     */
    private void setupLayoutManager()
    {
        layoutManager = new LinearLayoutManager(hostActivity);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Any exception from starting the task is caught and dropped, leaving the layout as inflated.
     */
    private void startLoading()
    {
        try
        {
            new LoadDuplicatesTask().execute("");
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Sets the duplicates label to the AppState prefix followed by the given number.
     */
    @Override
    public void onExportStart(final int duplicateCount)
    {
        try
        {
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    ((TextView)findViewById(R.id.dupes_found)).setText(AppState.dupesFoundLabel + duplicateCount);
                }
            });
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Adds the number just deleted to the persisted files-cleaned total, shows it and stores it
     * back. For example, 99,990 stored plus 15 deleted gives 100,005, which has six digits, so the
     * text is set to 35sp. Counts of four digits or fewer keep the layout's text size.
     */
    @Override
    public void onExportCount(final int deletedCount)
    {
        try
        {
            hostActivity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    int totalCleaned = AppSettings.getFilesCleaned(hostActivity) + deletedCount;
                    StorageUtils.logError("Number of digits in Photo cleaned: " + AppState.digitCount(totalCleaned));
                    TextView photos_cleaned = hostActivity.findViewById(R.id.photos_cleaned);
                    // Counts of 5 to 7 digits get 35sp, longer ones 20sp.
                    if (AppState.digitCount(totalCleaned) > 4 && AppState.digitCount(totalCleaned) <= 7)
                    {
                        float f = 35f;
                        photos_cleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, f);
                    }
                    else if (AppState.digitCount(totalCleaned) > 7)
                    {
                        float f = 20f;
                        photos_cleaned.setTextSize(TypedValue.COMPLEX_UNIT_SP, f);
                    }
                    photos_cleaned.setText(totalCleaned + "");
                    AppSettings.setFilesCleaned(hostActivity, totalCleaned);
                }
            });
        }
        catch (Exception ignored)
        {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A pick that isSelectedPathProper accepts saves the tree URI and reopens the delete
        // dialog. Any other pick shows a toast and relaunches the picker, so the user is asked
        // again until they choose an accepted folder or cancel.
        if (requestCode == AppState.REQUEST_OPEN_TREE && resultCode == AppCompatActivity.RESULT_OK)
        {
            if (StorageUtils.isSelectedPathProper(hostActivity, androidx.documentfile.provider.DocumentFile.fromTreeUri(hostActivity, data.getData()).getName()))
            {
                AppSettings.setStorageAccessFrameworkPermissionPath(hostActivity, String.valueOf(data.getData()));
                showSelectionDialog();
                return;
            }
            Toast.makeText(hostActivity, "Please select parent external storage dir", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), AppState.REQUEST_OPEN_TREE);
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * The back arrow closes the screen and the delete icon starts the delete flow. Clicks from any
     * other view, including the lock icon registered in initViews, match neither branch.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id != R.id.backpress_video)
        {
            if (id == R.id.delete)
            {
                onDeleteClicked();
            }
        }
        else
        {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_video);
        Window window = getWindow();
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is what setStatusBarColor needs in order to take
        // effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // setStatusBarColor exists only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.md_light_blue));
        }
        LinearLayout llAdview = findViewById(R.id.llBanner);
        // hostActivity and appContext must be set before initViews and the task use them.
        // initViews must come before setupLayoutManager, which needs recyclerView, and loading
        // starts last.
        hostActivity = this;
        appContext = getApplicationContext();
        AppState.initImageLoader(imageLoader, hostActivity);
        initViews();
        setupLayoutManager();
        startLoading();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.settings_2, menu);
        return true;
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == R.id.action_home)
        {
            hostActivity.finish();
            return true;
        }
        if (id == R.id.action_rescan)
        {
            // Clearing the scan state and the path filter lets the new scan start from scratch.
            AppState.resetState();
            selectedPaths.clear();
            // This screen finishes after launching the scanner, so it is not left behind the new
            // scan.
            Intent intent = new Intent(hostActivity, ScanningVideoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            hostActivity.startActivity(intent);
            hostActivity.finish();
            return true;
        }
        // Both selection items rebuild the whole adapter, marking or unmarking every non-first
        // file in the filtered groups.
        if (id == R.id.action_selectall)
        {
            setupAdapter(true);
            return true;
        }
        if (id == R.id.action_deselectall)
        {
            setupAdapter(false);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Records which row is at the top and how far it is scrolled, so onResume can restore the
        // same view.
        savedFirstPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleItem = recyclerView.getChildAt(0);
        // When the list has no child views the offset is 0.
        savedOffset = firstVisibleItem != null ? firstVisibleItem.getTop() - recyclerView.getPaddingTop() : 0;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (savedFirstPosition != -1)
        {
            layoutManager.scrollToPositionWithOffset(savedFirstPosition, savedOffset);
        }
    }

    /**
     * Only the map keys are read, so a key mapped to false still selects its groups, matched
     * against each group's getName. The result follows selectedPaths iteration order, then
     * allGroups order within one key. A group that matches two keys differing only in case is
     * added twice. For example, the keys {Camera} against groups named camera and Downloads give
     * [camera].
     */
    public void buildFilteredList()
    {
        List<DocumentGroup> filteredGroups;
        // The size check uses AppState.videoExtensionFlags, but the loop reads this class's static
        // allGroups.
        if (selectedPaths.size() == AppState.videoExtensionFlags.size() || selectedPaths.size() <= 0)
        {
            filteredGroups = allGroups;
        }
        else
        {
            filteredGroups = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : selectedPaths.entrySet())
            {
                String actualPath = entry.getKey();
                for (int i = 0; i < allGroups.size(); i++)
                {
                    DocumentGroup group = allGroups.get(i);
                    if (group.getName().equalsIgnoreCase(actualPath))
                    {
                        filteredGroups.add(group);
                    }
                }
            }
        }
        // this. assigns the static field, which the local variable of the same name shadows.
        this.filteredGroups = filteredGroups;
    }

    /**
     * Only a call with a null path recounts. It sums, over groups holding more than one file, the
     * files beyond the first. For example, groups of 3, 1 and 2 files give 2 + 0 + 1 = 3, which
     * onExportStart then shows. A null filteredGroups leaves the label unchanged.
     */
    @Override
    public void onExportItem(String videoPath, String videoName, int videoCount, Object justScanned)
    {
        if (videoPath == null && filteredGroups != null)
        {
            int i = 0;
            for (int i2 = 0; i2 < filteredGroups.size(); i2++)
            {
                DocumentGroup group = filteredGroups.get(i2);
                if (group.getDocuments().size() > 1)
                {
                    i = (group.getDocuments().size() + i) - 1;
                }
            }
            onExportStart(i);
        }
    }

    /**
     * Binds the views into fields, some of them static, installs the toolbar as the action bar,
     * routes clicks on delete, lock and back to onClick, and makes delete visible.
     */
    public void initViews()
    {
        recyclerView = findViewById(R.id.recycler_view_videos);
        noDuplicateLayout = findViewById(R.id.ll_no_duplicate);
        deleteButton = findViewById(R.id.delete);
        backButton = findViewById(R.id.backpress_video);
        lockButton = findViewById(R.id.lock);
        exceptionFrame = findViewById(R.id.delete_exception_frame_layout);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        markedText = findViewById(R.id.marked);
        deleteButton.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        deleteButton.setVisibility(View.VISIBLE);
    }

    /**
     * Posts SizeTextRunnable through runOnUiThread, so the worker thread in LoadDuplicatesTask can
     * call this.
     */
    @Override
    public void onExportDone()
    {
        try
        {
            hostActivity.runOnUiThread(new SizeTextRunnable());
        }
        catch (Exception ignored)
        {
        }
    }

    /**
     * Rebuilds the shared marked list from each group's existing selected flag instead of changing
     * it, which keeps earlier marks when the screen reloads. AppState.selectedVideos and
     * selectedVideoSize are cleared first, and then every file after the first in a selected group
     * is added. For example, a selected group of 3 files adds 2 entries. onExportDone posts a size
     * update for each non-first file and once more at the end.
     */
    public List<DocumentGroup> collectSelection()
    {
        List<DocumentGroup> groups = new ArrayList<>();
        AppState.selectedVideos.clear();
        AppState.selectedVideoSize = 0;
        if (filteredGroups != null)
        {
            for (int i = 0; i < filteredGroups.size(); i++)
            {
                DocumentGroup group = filteredGroups.get(i);
                // Sets the flag to its own value, so the selection stays as it was.
                group.setSelected(group.isSelected());
                ArrayList<DocumentInfo> documentInfoList = new ArrayList<>();
                for (int j = 0; j < group.getDocuments().size(); j++)
                {
                    DocumentInfo documentInfo = group.getDocuments().get(j);
                    // the first file of a group is the one kept
                    if (j == 0)
                    {
                        documentInfo.setFavorite(false);
                    }
                    else
                    {
                        if (group.isSelected())
                        {
                            AppState.selectedVideos.add(documentInfo);
                            AppState.addVideoSize(documentInfo.getSize());
                        }
                        onExportDone();
                        // The favorite flag of each non-first file mirrors its group's selection.
                        documentInfo.setFavorite(group.isSelected());
                    }
                    documentInfoList.add(documentInfo);
                }
                // The rebuilt list holds the same objects in the same order.
                group.setDocuments(documentInfoList);
                groups.add(group);
            }
        }
        onExportDone();
        // This passes the number of groups, not the number of duplicate files.
        onExportStart(groups.size());
        return groups;
    }

    /**
     * Same pass as collectSelection, but it forces every group and every non-first file to
     * doSelect. With false, the shared marked list ends empty and the size ends at 0. The returned
     * list feeds the adapter.
     */
    public List<DocumentGroup> applySelection(boolean doSelect)
    {
        List<DocumentGroup> groups = new ArrayList<>();
        AppState.selectedVideos.clear();
        AppState.selectedVideoSize = 0;
        if (filteredGroups != null)
        {
            for (int i = 0; i < filteredGroups.size(); i++)
            {
                DocumentGroup group = filteredGroups.get(i);
                group.setSelected(doSelect);
                ArrayList<DocumentInfo> documentInfoList = new ArrayList<>();
                for (int j = 0; j < group.getDocuments().size(); j++)
                {
                    DocumentInfo documentInfo = group.getDocuments().get(j);
                    // the first file of a group is the one kept
                    if (j == 0)
                    {
                        documentInfo.setFavorite(false);
                    }
                    else
                    {
                        if (doSelect)
                        {
                            AppState.selectedVideos.add(documentInfo);
                            AppState.addVideoSize(documentInfo.getSize());
                        }
                        onExportDone();
                        documentInfo.setFavorite(doSelect);
                    }
                    documentInfoList.add(documentInfo);
                }
                group.setDocuments(documentInfoList);
                groups.add(group);
            }
        }
        onExportDone();
        // setupAdapter and onPostExecute then call onExportItem, which sets the label to the
        // duplicate file count.
        onExportStart(groups.size());
        return groups;
    }

    /**
     * Shows the marked-text view with the marked files' total size, formatted by
     * AppState.formatSize.
     */
    class SizeTextRunnable implements Runnable
    {
        SizeTextRunnable()
        {
        }

        @Override
        public void run()
        {
            markedText.setVisibility(View.VISIBLE);
            markedText.setText("(Size : " + AppState.formatSize(AppState.selectedVideoSize) + ")");
        }
    }

    /**
     * Prepares the groups off the UI thread and shows them in onPostExecute.
     */
    class LoadDuplicatesTask extends AsyncTask<String, String, String>
    {
        LoadDuplicatesTask()
        {
        }

        @Override
        public String doInBackground(String... strings)
        {
            // On the first visit after a scan, the stored sort order is applied and the flag is
            // cleared. Each branch sorts AppState.videoGroups in place twice and points both
            // filteredGroups and allGroups at that same list. If the setting matches none of the
            // four values, neither field is assigned here. Control then falls through to
            // applySelection(true), so every duplicate starts marked.
            if (AppSettings.isVideoRescanEnterPageFirstTime(hostActivity))
            {
                AppSettings.setVideoRescanEnterPageFirstTime(hostActivity, false);
                if (AppSettings.getSortBy(hostActivity).equalsIgnoreCase(AppState.sortDateAsc))
                {
                    List<DocumentGroup> documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByDateAsc(documentGroups);
                    filteredGroups = documentGroups;
                    documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByDateAsc(documentGroups);
                    allGroups = documentGroups;
                }
                else if (AppSettings.getSortBy(hostActivity).equalsIgnoreCase(AppState.sortDateDesc))
                {
                    List<DocumentGroup> documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByDateDesc(documentGroups);
                    filteredGroups = documentGroups;
                    documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByDateDesc(documentGroups);
                    allGroups = documentGroups;
                }
                else if (AppSettings.getSortBy(hostActivity).equalsIgnoreCase(AppState.sortNameDesc))
                {
                    List<DocumentGroup> documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByNameDesc(documentGroups);
                    filteredGroups = documentGroups;
                    documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByNameDesc(documentGroups);
                    allGroups = documentGroups;
                }
                else if (AppSettings.getSortBy(hostActivity).equalsIgnoreCase(AppState.sortNameAsc))
                {
                    List<DocumentGroup> documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByNameAsc(documentGroups);
                    filteredGroups = documentGroups;
                    documentGroups = AppState.videoGroups;
                    DuplicateDialogs.sortMediaByNameAsc(documentGroups);
                    allGroups = documentGroups;
                }
            }
            else
            {
                // On later visits the path filter is rebuilt. Arriving right after a filter was
                // applied clears that flag and falls through to mark everything. Otherwise
                // collectSelection keeps the previous marks and the method returns early.
                buildFilteredList();
                if (AppSettings.isEnterVideoPageAfterApplyFilter(hostActivity))
                {
                    AppSettings.setEnterVideoPageAfterApplyFilter(hostActivity, false);
                }
                else
                {
                    groups = collectSelection();
                    onExportDone();
                    return null;
                }
            }
            groups = applySelection(true);
            return null;
        }

        @Override
        public void onPostExecute(String doAll)
        {
            super.onPostExecute(doAll);
            // Recounts the duplicates for the label. It then shows the list with a new adapter
            // when there are groups, or hides the list and exception frame and shows the empty
            // layout.
            onExportItem(null, null, 0, null);
            if (groups.size() != 0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                noDuplicateLayout.setVisibility(View.GONE);
                exceptionFrame.setVisibility(View.VISIBLE);
                adapter = new GroupAdapter(hostActivity, hostActivity, DuplicateVideosActivity.this, new DuplicateImageActivity(), new DuplicateAudiosActivity(),
                        groups, imageLoader, displayOptions);
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                return;
            }
            recyclerView.setVisibility(View.GONE);
            exceptionFrame.setVisibility(View.GONE);
            noDuplicateLayout.setVisibility(View.VISIBLE);
        }
    }
}
