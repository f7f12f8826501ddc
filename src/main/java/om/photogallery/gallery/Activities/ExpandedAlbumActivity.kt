/*
 * Shows the photos or videos of one album folder, or of the favorites list, in a grid or list with
 * optional date headers, a fast scroller, and a sidebar drawer listing other albums.
 * loadAlbumContent fills the flat mData list, from the section cache in AppSettings.folders or
 * from disk. It then drives setupAdapter, setupFastScroller, setupSidebarLayout and the delayed
 * loadFolders sidebar fill. The column count lives in the global AppSettings.mediaColumns. Pinch
 * gestures, drawer slides and the grid/list toggle all change that count and then rebuild or
 * refresh the layout manager. Selection goes through the adapter and an ActionMode, which share,
 * delete and the title count all read.
 */
package om.photogallery.gallery.Activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.navigation.NavigationView
import om.photogallery.gallery.R
import om.photogallery.gallery.ViewIds
import om.photogallery.gallery.adapter.GalleryAdapter
import om.photogallery.gallery.adapter.ResourceAdapter
import om.photogallery.gallery.Helper.getAllFavorites
import om.photogallery.gallery.Helper.getExternalFolders
import om.photogallery.gallery.Helper.getFavoritesFolder
import om.photogallery.gallery.Helper.getFilesAsync
import om.photogallery.gallery.Helper.GestureHelper
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.model.GroupModel
import om.photogallery.gallery.model.ModelFolder
import om.photogallery.gallery.model.MyDataModel
import om.photogallery.gallery.model.ResourceModel
import om.photogallery.gallery.actionmode.ExpandedAlbumActionModeCallback
import om.photogallery.gallery.settings.AppSettings
import om.photogallery.gallery.config.getColumnCount
import om.photogallery.gallery.config.getDefaultBlackColor
import om.photogallery.gallery.fileutils.getMyTheme
import om.photogallery.gallery.fileutils.isActivityDestroyed
import om.photogallery.gallery.fileutils.updateBackgroundColor
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.fileutils.withWritePermission
import om.photogallery.gallery.fileutils.ContextUtilsKt.deleteResourceAsync
import om.photogallery.gallery.fileutils.ContextUtilsKt.refreshMediaScan
import om.photogallery.gallery.fileutils.ContextUtilsKt.shareMultipleFiles
import om.photogallery.gallery.fileutils.ViewExtensionsKt.makeGone
import om.photogallery.gallery.fileutils.ViewExtensionsKt.makeVisible
import om.photogallery.gallery.fileutils.ViewExtensionsKt.setVisibleIf
import om.photogallery.gallery.views.CustomDrawerLayout
import om.photogallery.gallery.views.FastScroller
import om.photogallery.gallery.views.MyGridLayoutManager
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.Random

/**
 * Implements DrawerListener itself, so the drawer callbacks below pad the content and change the
 * grid's column count while the album sidebar slides.
 */
class ExpandedAlbumActivity : BaseActivity(), DrawerLayout.DrawerListener {

    private val selectedAlbumExtra = "selectedAlbum"
    /**
     * Flat list the ResourceAdapter shows: MyDataModel entries whose value is a Date (a section
     * header, flagged true) or a ResourceModel (a file, flagged false). Headers exist only when
     * AppSettings.filter is not "All". Positions in the adapter's selection index straight into
     * this list, headers included.
     */
    private var mData = ArrayList<MyDataModel>()

    /**
     * Main-thread handler for the delayed steps: the 100 ms fast-scroller measure, the 400 ms
     * sidebar load and the 1000 ms reload after a delete.
     */
    private var handler = Handler(Looper.getMainLooper())

    private val permissionRequestCode = 121
    private val isVideoExtra = "isVideo"
    /**
     * Album folder path, or the literal "My Favorites" for the favorites view. Together with
     * isVideo it forms the cache and preference keys below.
     */
    private var selectedAlbum: String? = ""

    /**
     * Built on first touch event. A pinch calls zoomIn or zoomOut, and each call changes the grid
     * by one column within the 1 to 8 range those methods keep.
     */
    val mScaleGestureDetector: ScaleGestureDetector by lazy {
        GestureHelper.getScaleGestureDetector(this, { zoomIn() }, { zoomOut() })
    }

    /**
     * Column count stored when switching to list mode, so returning to grid restores it. It starts
     * from getColumnCount() when the activity object is built.
     */
    private var savedColumnCount = getColumnCount()

    /**
     * Inflated once with the current theme and reused by every showing of the sort dialog.
     * showSortDialog checks the radio buttons before each show.
     */
    private val dialogView: View by lazy {
        LayoutInflater.from(ContextThemeWrapper(this, getMyTheme()))
            .inflate(R.layout.dialog_media_sortby, null, false)
    }

    /**
     * Built once and reused. On OK it compares each radio choice with the global setting and sets
     * a change flag only on a real change. If either flag is set, it saves both values for this
     * album and reloads. Cancel changes nothing.
     */
    private val AlertDialogBox: AlertDialog by lazy {
        AlertDialog.Builder(this)
            .setView(dialogView)
            .setPositiveButton("OK") { _, _ ->
                // Order
                val orderRadioBtn = dialogView.findViewById<RadioGroup>(ViewIds.rdg_orderBy)
                when (orderRadioBtn.checkedRadioButtonId) {
                    R.id.orderBy_Ascending -> {
                        if (AppSettings.albumSortOrder != "ascending") {
                            AppSettings.albumSortOrder = "ascending"
                            isOrderChanged = true
                        }
                    }
                    R.id.orderBy_Descending -> {
                        if (AppSettings.albumSortOrder != "descending") {
                            AppSettings.albumSortOrder = "descending"
                            isOrderChanged = true
                        }
                    }
                }
                // SortBy
                val sortByRadioBtn = dialogView.findViewById<RadioGroup>(ViewIds.rdg_sortBy)
                when (sortByRadioBtn.checkedRadioButtonId) {
                    R.id.sortBy_All -> {
                        if (AppSettings.filter != "All") {
                            AppSettings.filter = "All"
                            isSortByChanged = true
                        }
                    }
                    R.id.sortBy_Date -> {
                        if (AppSettings.filter != "Date") {
                            AppSettings.filter = "Date"
                            isSortByChanged = true
                        }
                    }
                    R.id.sortBy_Month -> {
                        if (AppSettings.filter != "Month") {
                            AppSettings.filter = "Month"
                            isSortByChanged = true
                        }
                    }
                    R.id.sortBy_Year -> {
                        if (AppSettings.filter != "Year") {
                            AppSettings.filter = "Year"
                            isSortByChanged = true
                        }
                    }
                }
                // The preference keys are album + isVideo + suffix, for example "/x/Camera" with
                // photos gives "/x/CamerafalsesortBy". The same album's videos are kept apart
                // under "/x/CameratruesortBy".
                if (isSortByChanged || isOrderChanged) {
                    selectedAlbum?.let {
                        PrefsHelper.putString(this, it + isVideo + "sortBy", AppSettings.filter)
                        PrefsHelper.putString(this, it + isVideo + "orderBy", AppSettings.albumSortOrder)
                    }
                    // No sidebar reload, forced reload, disk read: the list is rebuilt off-screen
                    // and swapped in. The two change flags are cleared inside loadAlbumContent on
                    // that path.
                    reloadAlbum(false, true, true)
                }
            }
            .setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }.create()
    }

    /**
     * Albums shown in the sidebar drawer. GalleryAdapter is built over this list, so loadFolders
     * refills it in place: favorites first, then the external folders.
     */
    private var albumFolders = ArrayList<ModelFolder>()

    /**
     * Lets onCreate do the first load and makes the first onResume skip a second one. Only later
     * resumes reload.
     */
    private var isFirstLaunch = true

    lateinit var adView: AdView

    private var adapter: ResourceAdapter? = null

    private var isSortByChanged = false
    private var isOrderChanged = false

    private var actionMode: ActionMode? = null

    private var isVideo = false

    private lateinit var mGridLayoutManager: MyGridLayoutManager

    /**
     * Height of a date header row, measured once from the first laid-out child and then kept for
     * every later content-height estimate.
     */
    private var headerHeight = 0

    /**
     * Previous drawer offset, compared with the new one in onDrawerSlide to tell opening from
     * closing. columnRemoved and columnAdded keep each direction to one column change per slide.
     */
    private var lastSlideOffset = 0f
    private var columnRemoved = false
    private var columnAdded = false

    private var albumAdapter: GalleryAdapter? = null

    /**
     * View lookups by id, filled on demand by findViewByIdCached and kept for the activity's
     * lifetime.
     */
    private lateinit var viewCache: MutableMap<Int, View?>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate and setContentView so the inflated views pick it
        // up.
        setTheme(getMyTheme())

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expanded_album)

        val expandedAlbumLayout = findViewByIdCached<RelativeLayout>(ViewIds.expandedAlbumLayout)

        updateTextColor(expandedAlbumLayout)
        updateBackgroundColor()

        // Setup toolbar
        setSupportActionBar(findViewByIdCached<Toolbar>(ViewIds.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupSwipeGestures()

        // Load Ads
        adView = AdView(this)
        adView.adUnitId = getString(R.string.admob_banner_id)
        findViewByIdCached<FrameLayout>(ViewIds.fl_adplaceholder).addView(adView)
        loadAd()

        // Album and media type are taken only when both extras are present. Otherwise
        // selectedAlbum keeps its initial value.
        if (intent.hasExtra(selectedAlbumExtra) && intent.hasExtra(isVideoExtra)) {
            selectedAlbum = intent.getStringExtra(selectedAlbumExtra)
            isVideo = intent.getBooleanExtra(isVideoExtra, false)
        }

        // First load: animations on, not forced, cache allowed to show first. The sidebar is set
        // up and the folders are loaded.
        if (isFirstLaunch) {
            reloadAlbum(true, false)
        }

        val colorBackground = PrefsHelper.getInt(this, "background_color", getDefaultBlackColor())
        expandedAlbumLayout.setBackgroundColor(colorBackground)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_expanded_album, menu)
        return true
    }

    /**
     * Once closed, only the toolbar-height top padding stays. The fast scroller height is measured
     * again because the column count may have changed during the slide.
     */
    override fun onDrawerClosed(drawerView: View) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val toolBarHeight = actionBar.height
            findViewByIdCached<RelativeLayout>(ViewIds.expandedAlbumLayout).setPadding(0, toolBarHeight, 0, 0)
        }
        updateFastScrollerHeight()
    }

    /**
     * Fully open: the content is shifted right by the whole sidebar width, matching the slide
     * padding at offset 1.0.
     */
    override fun onDrawerOpened(drawerView: View) {
        val actionBar = supportActionBar
        if (actionBar != null) {
            val toolBarHeight = actionBar.height
            val content = findViewByIdCached<RelativeLayout>(ViewIds.expandedAlbumLayout)
            val sidebar = findViewByIdCached<NavigationView>(ViewIds.nav_view_notification)
            content.setPadding(sidebar.width, toolBarHeight, 0, 0)
        }
        updateFastScrollerHeight()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_sort -> {
                showSortDialog()
                true
            }

            R.id.action_change_view -> {
                // The icon is chosen from the mode before toggling, so leaving Grid shows the grid
                // icon, the mode the next tap returns to.
                item.setIcon(if (AppSettings.albumViewMode == "Grid") R.drawable.ic_gridview_white_24dp else R.drawable.ic_listview_white_24dp)

                toggleGridList()
                true
            }

            // Respond to the action bar's Home/Up button
            android.R.id.home -> {
                onBackPressed()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * A grant for this request code runs the delete again; a denial leaves the selection as it is.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == permissionRequestCode && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            deleteSelectedItems()
        }
    }

    override fun onResume() {
        super.onResume()

        // This prevents reloading items on first launch
        if (!isFirstLaunch) {
            reloadAlbum(true, true)
        }
        isFirstLaunch = false
    }

    override fun onDrawerStateChanged(newState: Int) {
    }

    /**
     * Sliding the drawer also changes the grid column count. Opening removes one column once and
     * closing adds one once. The opening flag is rearmed when the drawer reaches fully open (1.0)
     * or fully closed (0.0), the closing flag at fully open or when an opening removes a column, so
     * a single slide changes the columns at most once in each direction.
     * The content is padded by the drawer's visible width, for example a 300 px drawer at 0.5
     * gives 150 px.
     */
    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
        val sidebar = findViewByIdCached<NavigationView>(ViewIds.nav_view_notification)
        val moveFactor = sidebar.width * slideOffset
        if (slideOffset == 0.0f && lastSlideOffset > slideOffset) {
            columnRemoved = false
        }
        if (!columnRemoved && lastSlideOffset < slideOffset) {
            zoomOut()
            columnRemoved = true
            columnAdded = false
        }
        if (!columnAdded && lastSlideOffset > slideOffset) {
            zoomIn()
            columnAdded = true
        }
        if (slideOffset == 1.0f && lastSlideOffset < slideOffset) {
            columnRemoved = false
            columnAdded = false
        }
        val actionBar = supportActionBar
        if (actionBar != null) {
            val toolBarHeight = actionBar.height
            findViewByIdCached<RelativeLayout>(ViewIds.expandedAlbumLayout).setPadding(moveFactor.toInt(), toolBarHeight, 0, 0)
        }
        lastSlideOffset = slideOffset
    }

    fun clearActionMode() {
        actionMode = null
    }

    /**
     * A new FullScreenActivity opens at the given index among the resource items only, headers not
     * counted. The same three extras go on both paths.
     */
    private fun openFullScreen(position: Int, imageView: ImageView? = null) {
        // nextInt(4) returns 0 to 3, so about one open in four shows the interstitial, and only
        // when one is loaded. It is shown after the full-screen activity is started.
        if (Random().nextInt(4) == 1 && SplashActivity.interstitialAd != null) {
            val intent = Intent(this, FullScreenActivity::class.java).apply {
                putExtra("selectedResource", position)
                putExtra("selectedAlbum", selectedAlbum)
                putExtra("isVideo", isVideo)
            }
            startActivity(intent)

            SplashActivity.interstitialAd!!.show(this)
        } else {
            val intent = Intent(this, FullScreenActivity::class.java).apply {
                putExtra("selectedResource", position)
                putExtra("selectedAlbum", selectedAlbum)
                putExtra("isVideo", isVideo)
            }
            startActivity(intent)
        }
    }

    /**
     * Adds a column in grid mode up to 8. For example 3 becomes 4 and the span count is applied at
     * once. In list mode nothing changes.
     */
    fun zoomIn() {
        if (AppSettings.albumViewMode == "Grid" && AppSettings.mediaColumns < 8) {
            AppSettings.mediaColumns = AppSettings.mediaColumns + 1
            refreshGridLayout()
        }
    }

    /**
     * Removes a column in grid mode down to 1. For example 2 becomes 1. In list mode nothing
     * changes.
     */
    fun zoomOut() {
        if (AppSettings.albumViewMode == "Grid" && AppSettings.mediaColumns > 1) {
            AppSettings.mediaColumns = AppSettings.mediaColumns - 1
            refreshGridLayout()
        }
    }

    fun refreshGridLayout() {
        // An album shown empty has no grid yet; setupRecyclerView takes the count when it makes one.
        if (::mGridLayoutManager.isInitialized) mGridLayoutManager.setSpanCount(AppSettings.mediaColumns)
        adapter?.notifyDataSetChanged()
        updateFastScrollerHeight()
    }

    /**
     * Grid with 4 columns: 4 is saved, columns become 1 and mode becomes "List". Toggling again
     * restores 4 and mode "Grid". setupRecyclerView then builds a fresh layout manager for the new
     * mode.
     */
    fun toggleGridList() {
        if (AppSettings.albumViewMode != "Grid") AppSettings.mediaColumns = savedColumnCount
        else {
            savedColumnCount = AppSettings.mediaColumns
            AppSettings.mediaColumns = 1
        }
        val newLayout = if (AppSettings.albumViewMode == "Grid") "List" else "Grid"
        AppSettings.albumViewMode = newLayout
        setupRecyclerView()
    }

    fun showDeleteConfirmation() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete this ${if (isVideo) "Video?" else "Photo?"}")
            .setPositiveButton("Yes") { _, _ -> deleteSelectedItems() }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * The selection's keys are mData positions. It is walked from the last entry down, and only
     * ResourceModel entries become files, so selected header rows are skipped. Action mode ends
     * after the share whether or not anything was selected.
     */
    fun shareSelected() {
        val checkedItemPositions = adapter?.getSelectedItems()
        checkedItemPositions?.let { positions ->
            val selectedFiles = java.util.ArrayList<File>()
            for (i in positions.size() - 1 downTo 0) {
                if (positions.valueAt(i)) {
                    val model = mData[positions.keyAt(i)]
                    val data = model.value
                    if (data is ResourceModel) {
                        val file = File(data.path)
                        selectedFiles.add(file)
                    }
                }
            }
            shareMultipleFiles(this, selectedFiles)
        }
        if (actionMode != null) {
            actionMode!!.finish()
        }
    }

    /**
     * Reattaches the existing adapter, then always replaces the layout manager with one using the
     * current column count, and lets updateLayoutManager apply the grid or list mode. setupAdapter
     * calls this only once, when it first creates the adapter. toggleGridList calls it on every
     * switch.
     */
    private fun setupRecyclerView() {
        if (adapter != null) {
            val recyclerView = findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView)
            recyclerView.adapter = adapter
        }

        mGridLayoutManager = MyGridLayoutManager(applicationContext, AppSettings.mediaColumns)
        mGridLayoutManager.setItemPrefetchEnabled(false)
        findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).setLayoutManager(mGridLayoutManager)

        updateLayoutManager()
    }

    private fun updateLayoutManager() {
        if (AppSettings.albumViewMode == "Grid") {
            configureGridSpans()
        } else {
            setupListLayout()
        }
    }

    /**
     * Title rows take the full span count and items take one. With 4 columns, a header at position
     * 0 fills a row and the next four items share the row below. After the activity is destroyed
     * every size is 0.
     */
    private fun configureGridSpans() {
        val layoutManager = findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).layoutManager as MyGridLayoutManager
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        layoutManager.setSpanCount(AppSettings.mediaColumns)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (this@ExpandedAlbumActivity.isActivityDestroyed) 0
                else if (adapter?.isTitleRow(position) == true) layoutManager.spanCount
                else 1
            }
        })
    }

    /**
     * List mode is a one-column vertical grid, so the same MyGridLayoutManager class serves both
     * modes.
     */
    private fun setupListLayout() {
        val layoutManager = findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).layoutManager as MyGridLayoutManager
        layoutManager.setSpanCount(1)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
    }

    private fun setupSidebarLayout() {
        findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).setScrimColor(android.graphics.Color.TRANSPARENT)
        // Taken off first, so a setup run again for another album leaves one listener.
        findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).removeDrawerListener(this)
        findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).addDrawerListener(this)

        val colorBackground = PrefsHelper.getInt(this, "background_color", getDefaultBlackColor())
        findViewByIdCached<NavigationView>(ViewIds.nav_view_notification).setBackgroundColor(colorBackground)

        val recyclerViewAlbum = findViewByIdCached<RecyclerView>(ViewIds.recyclerView_album)
        val itemDecoration = DividerItemDecoration(recyclerViewAlbum.context, DividerItemDecoration.VERTICAL)
        val drawable = ContextCompat.getDrawable(this, R.drawable.horizontal_divider)
        if (drawable != null && recyclerViewAlbum.itemDecorationCount == 0) {
            itemDecoration.setDrawable(drawable)
            findViewByIdCached<RecyclerView>(ViewIds.recyclerView_album).addItemDecoration(itemDecoration)
        }
    }

    /**
     * Checks the radio buttons from the current global filter and order before showing, so the
     * dialog opens on the active choice. Any filter not listed maps to "All", and any order other
     * than "ascending" maps to descending.
     */
    private fun showSortDialog() {
        when (AppSettings.filter) {
            "Month" -> dialogView.findViewById<RadioGroup>(ViewIds.rdg_sortBy).check(R.id.sortBy_Month)
            "Year" -> dialogView.findViewById<RadioGroup>(ViewIds.rdg_sortBy).check(R.id.sortBy_Year)
            "Date" -> dialogView.findViewById<RadioGroup>(ViewIds.rdg_sortBy).check(R.id.sortBy_Date)
            else -> dialogView.findViewById<RadioGroup>(ViewIds.rdg_sortBy).check(R.id.sortBy_All)
        }
        if (AppSettings.albumSortOrder == "ascending") dialogView.findViewById<RadioGroup>(ViewIds.rdg_orderBy).check(R.id.orderBy_Ascending) else dialogView.findViewById<RadioGroup>(ViewIds.rdg_orderBy).check(R.id.orderBy_Descending)

        AlertDialogBox.show()
    }

    /**
     * Hides the fast scroller until setupFastScroller shows it again after loading. Any exception
     * from the lookup or the load is caught here.
     */
    private fun reloadAlbum(allowAnimations: Boolean = true, forceReload: Boolean = false, canUseCache: Boolean = false) {
        try {
            val mFastScroller = findViewByIdCached<FastScroller>(ViewIds.mFastscroller)
            makeGone(mFastScroller)

            loadAlbumContent(allowAnimations, forceReload, canUseCache)
        } catch (e: Exception) {
        }
    }

    /**
     * Sort preferences are loaded first, so every branch below reads this album's filter and
     * order. The branches: favorites; a cache check when canUseCache is false; a streaming disk
     * read when it is true and forceReload is false; and an off-screen disk read when both are
     * true.
     */
    private fun loadAlbumContent(allowAnimations: Boolean, forceReload: Boolean, canUseCache: Boolean) {
        loadSortPreferences()

        try {
            // The title is the last path segment, for example "/x/Camera" gives "Camera".
            val albumTitle = File(selectedAlbum!!).name
            title = albumTitle
            // Favorites are gathered across albums. Their results replace mData on the UI thread,
            // and the forced path skips sidebar setup.
            if (selectedAlbum == "My Favorites") {
                getAllFavorites(
                    isVideo,
                    AppSettings.albumSortOrder == "ascending",
                    AppSettings.filter != "All",
                    getDateFormat()
                ) { favoriteItems ->
                    runOnUiThread {
                        mData.clear()
                        mData.addAll(favoriteItems)
                        setVisibleIf(findViewByIdCached<TextView>(ViewIds.status_Error), mData.isEmpty())
                        if (mData.isNotEmpty()) {
                            setupAdapter()
                        } else {
                            adapter?.notifyDataSetChanged()
                        }
                        setupFastScroller()
                        if (!forceReload) {
                            setupSidebarLayout()
                        }
                        if (allowAnimations) {
                            loadFolders()
                        }
                    }
                }
            } else if (!canUseCache) {
                val cachedSections = AppSettings.folders[selectedAlbum + isVideo] as ArrayList<GroupModel>?
                if (cachedSections != null) {
                    if (cachedSections.size == 0) {
                        loadAlbumContent(allowAnimations, forceReload, true)
                    } else {
                        // Rebuilds the flat list from the cached groups: one header entry per
                        // section when a filter is active, then that section's files in order.
                        val items = ArrayList<MyDataModel>()
                        for (section in cachedSections) {
                            if (AppSettings.filter != "All") {
                                items.add(MyDataModel(section.date, true))
                            }
                            for (resource in section.resources) {
                                items.add(MyDataModel(resource, false))
                            }
                        }
                        mData.clear()
                        mData.addAll(items)
                        setupAdapter()
                        setupFastScroller()
                        if (!forceReload) {
                            setupSidebarLayout()
                        }
                        if (allowAnimations) {
                            loadFolders()
                        }
                    }
                    // Refreshes from disk after showing the cache. forceReload is true, so the
                    // visible list stays until the new one is complete.
                    loadAlbumContent(allowAnimations, true, true)
                } else {
                    loadAlbumContent(allowAnimations, forceReload, true)
                }
            } else {
                // Streaming read: mData is emptied first, and every header and file is appended as
                // it arrives. setupAdapter runs after each one, so the grid fills progressively.
                // Headers are dropped when the filter is "All".
                if (!forceReload) {
                    mData.clear()
                    getFilesAsync(
                        selectedAlbum,
                        isVideo,
                        AppSettings.albumSortOrder == "ascending",
                        getDateFormat(),
                        { date: Date ->
                            if (AppSettings.filter != "All") {
                                mData.add(MyDataModel(date, true))
                                setupAdapter()
                            }
                        },
                        { image: ResourceModel ->
                            mData.add(MyDataModel(image, false))
                            setupAdapter()
                        }
                    ) {
                        setVisibleIf(findViewByIdCached<TextView>(ViewIds.status_Error), mData.isEmpty())
                        if (mData.isNotEmpty()) {
                            cacheSections()
                        }
                        setupFastScroller()
                        setupSidebarLayout()
                        if (allowAnimations) {
                            loadFolders()
                        }
                    }
                } else {
                    // Forced read: results go into a local list and replace mData only at
                    // completion, so the shown items do not vanish during the read. This path does
                    // not rerun setupSidebarLayout.
                    val items = ArrayList<MyDataModel>()
                    getFilesAsync(
                        selectedAlbum,
                        isVideo,
                        AppSettings.albumSortOrder == "ascending",
                        getDateFormat(),
                        { date: Date ->
                            if (AppSettings.filter != "All") {
                                items.add(MyDataModel(date, true))
                            }
                        },
                        { image: ResourceModel ->
                            items.add(MyDataModel(image, false))
                        }
                    ) {
                        mData.clear()
                        mData.addAll(items)
                        setVisibleIf(findViewByIdCached<TextView>(ViewIds.status_Error), mData.isEmpty())
                        if (mData.isNotEmpty()) {
                            setupAdapter()
                            cacheSections()
                        } else {
                            mData.clear()
                            adapter?.notifyDataSetChanged()
                        }
                        setupFastScroller()
                        if (allowAnimations) {
                            loadFolders()
                        }
                    }
                }
                // The change flags set by the sort dialog are cleared on both disk paths. They run
                // right after getFilesAsync is called, not when it completes.
                isSortByChanged = false
                isOrderChanged = false
            }
        } catch (e: Exception) {
        }
    }

    /**
     * These are date patterns handed to GalleryFileHelper. The "Month" and "Year" patterns
     * are coarser, so more items share one header.
     */
    private fun getDateFormat(): String {
        return when (AppSettings.filter) {
            "All" -> "D yyyy"
            "Date" -> "EEEE d MMM, yy"
            "Month" -> "MMM yy"
            else -> "yyyy"
        }
    }

    /**
     * AppSettings.filter and AppSettings.albumSortOrder are global. They are overwritten from this
     * album's saved preferences on every load, with "All" and "descending" as the defaults.
     */
    private fun loadSortPreferences() {
        var sortBy = "All"
        var orderBy = "descending"

        if (selectedAlbum != null) {
            sortBy = PrefsHelper.getString(this, selectedAlbum + isVideo + "sortBy", PrefsHelper.getString(this, "default_media_sorting", "All"))
            orderBy = PrefsHelper.getString(this, selectedAlbum + isVideo + "orderBy", "descending")
        }

        AppSettings.filter = sortBy
        AppSettings.albumSortOrder = orderBy
    }

    /**
     * Rebuilds GroupModel groups from mData. A run of ResourceModel entries ends at each
     * non-resource (header) entry or at the end of the list. Each section is dated by the
     * last-modified time of its first file, not by the header date. The key is the album path plus
     * isVideo, for example "/x/Camera" + false gives "/x/Cameratrue" or "/x/Camerafalse", so
     * photos and videos of one album are cached apart.
     */
    private fun cacheSections() {
        var itemsInFolder = ArrayList<ResourceModel>()
        val albumFolders = ArrayList<GroupModel>()
        for (item in mData) {
            if (item.value is ResourceModel) {
                itemsInFolder.add(item.value)
                continue
            }
            if (itemsInFolder.size > 0) {
                val date = Date(File(itemsInFolder[0].path).lastModified())
                albumFolders.add(GroupModel(date, itemsInFolder))
                itemsInFolder = ArrayList()
            }
        }
        if (itemsInFolder.size > 0) {
            val date = Date(File(itemsInFolder[0].path).lastModified())
            albumFolders.add(GroupModel(date, itemsInFolder))
            itemsInFolder = ArrayList()
        }
        AppSettings.folders[selectedAlbum + isVideo] = albumFolders
    }

    /**
     * Waits 400 ms, then collects the external folders one by one. After they are all collected it
     * fetches the favorites folder. albumFolders is rebuilt with favorites on top, then the
     * adapter is refreshed and the current album scrolled into view. Each stage stops if the
     * activity has been destroyed.
     */
    private fun loadFolders() {
        handler.postDelayed({
            if (!isActivityDestroyed) {
                val folders = ArrayList<ModelFolder>()
                getExternalFolders(isVideo, { folder: ModelFolder ->
                    if (!isActivityDestroyed) folders.add(folder)
                }, {
                    if (!isActivityDestroyed) {
                        getFavoritesFolder(isVideo) { currentFolder: ModelFolder? ->
                            albumFolders.clear()
                            if (currentFolder != null) albumFolders.add(currentFolder) // Top item
                            albumFolders.addAll(folders) // Other items
                            updateSidebarAlbums()
                            scrollSidebarToCurrentAlbum()
                        }
                    }
                })
            }
        }, 400)
    }

    /**
     * Creates the sidebar adapter once, over albumFolders, with stable ids and a click that opens
     * that album in this same activity. Later calls only notify. With no albums, the status text
     * shows the no-photos or no-videos message instead.
     */
    private fun updateSidebarAlbums() {
        if (!isActivityDestroyed) {
            if (this.albumFolders.size > 0) {
                if (albumAdapter == null) {
                    albumAdapter = GalleryAdapter(
                        this,
                        Glide.with(this),
                        this.albumFolders,
                        this.isVideo,
                        { model: ModelFolder, _: Int ->
                            openAlbum(model.path, model.isVideo)
                        },
                        itemLayout = R.layout.item_sidebar_album
                    )
                    albumAdapter?.setHasStableIds(true)
                    val recyclerViewAlbum = findViewByIdCached<RecyclerView>(ViewIds.recyclerView_album)
                    recyclerViewAlbum.adapter = albumAdapter
                    findViewByIdCached<RecyclerView>(ViewIds.recyclerView_album).layoutManager = LinearLayoutManager(this)
                    findViewByIdCached<TextView>(ViewIds.status).visibility = View.GONE
                } else {
                    albumAdapter?.notifyDataSetChanged()
                }
                // Marks the current album in the sidebar on both the first and later refreshes.
                selectedAlbum?.let { albumAdapter?.setSelectedAlbum(it) }
            } else {
                findViewByIdCached<TextView>(ViewIds.status).visibility = View.VISIBLE
                val status = findViewByIdCached<TextView>(ViewIds.status)
                status.setText(if (isVideo) R.string.no_videos else R.string.no_photos)
                status.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Finds the current album by path. A path not in the list gives -1 and no scroll.
     */
    private fun scrollSidebarToCurrentAlbum() {
        val index = albumFolders.map { it.path }.indexOf(selectedAlbum)
        if (index >= 0) {
            findViewByIdCached<RecyclerView>(ViewIds.recyclerView_album).scrollToPosition(index)
        }
    }

    /**
     * Getting a view a second time returns the cached instance. By Kotlin's getOrPut, a null
     * result is not kept and is looked up again on the next call. The cast is unchecked, so T must
     * match the real view class.
     */
    fun <T : View?> findViewByIdCached(idRes: Int): T {
        if (!::viewCache.isInitialized) {
            viewCache = mutableMapOf()
        }
        @Suppress("UNCHECKED_CAST")
        return viewCache.getOrPut(idRes) {
            findViewById<View>(idRes)
        } as T
    }

    /**
     * Switches albums without a new activity: the selection highlight moves, scrolling stops, and
     * reloadAlbum(false) shows the cache and then the disk data. That path also reruns
     * setupSidebarLayout.
     */
    private fun openAlbum(newSelectedAlbum: String, newIsVideo: Boolean) {
        selectedAlbum = newSelectedAlbum
        isVideo = newIsVideo
        selectedAlbum?.let { albumAdapter?.setSelectedAlbum(it) }

        findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).stopScroll()

        reloadAlbum(false)
    }

    /**
     * Requests a banner sized by getAdSize for the current orientation. The AdView was added to
     * its placeholder in onCreate.
     */
    private fun loadAd() {
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()

        adView.setAdSize(adSize)

        adView.loadAd(adRequest)
    }

    private fun getAdSize(): AdSize {
        // The screen width in dp is used as the ad width.
        val wm = this.windowManager
        val display = wm.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels.toFloat()

        // Pixels divided by density give dp. For example 1080 px at density 3.0 gives 360 dp.
        val adWidth = (adWidthPixels / density).toInt()

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    @SuppressLint("WrongConstant")
    private fun setupSwipeGestures() {
        val gestureHelper = GestureHelper.getSwipeGestureDetector(
            this,
            {
                Log.e("swipe", "left")
                // A left swipe closes the start drawer and a right swipe opens it.
                if (findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).isDrawerOpen(GravityCompat.START)) {
                    findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).closeDrawer(GravityCompat.START)
                }
            },
            {
                Log.e("swipe", "right")
                if (!findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).isDrawerOpen(GravityCompat.START)) {
                    findViewByIdCached<CustomDrawerLayout>(ViewIds.AdvanceDrawerLayout).openDrawer(GravityCompat.START)
                }
            }
        )

        // Both detectors see every touch on the grid. Returning false never intercepts, so
        // scrolling and item clicks still reach the RecyclerView.
        findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
            gestureHelper.onTouchEvent(event)
            mScaleGestureDetector.onTouchEvent(event)
            return false
        }})
    }

    /**
     * Runs only with write permission. If it is not yet granted, onRequestPermissionsResult calls
     * this again for request code 121. Selected positions are walked from last to first, and each
     * item is handed to deleteResourceAsync. The success callback removes the item from mData by
     * object rather than by index and evicts the matching section cache.
     */
    private fun deleteSelectedItems() {
        withWritePermission(permissionRequestCode) {
            val checked = adapter?.getSelectedItems()
            checked?.let {
                for (i in checked.size() - 1 downTo 0) {
                    if (checked.valueAt(i)) {
                        val selectedIndex = checked.keyAt(i)
                        val item = mData[selectedIndex]
                        deleteResourceAsync(item, { res: Any ->
                            if (selectedAlbum != "My Favorites" && res is MyDataModel) {
                                if (res.value is ResourceModel) {
                                    val path = res.value.path
                                    if (path != null) {
                                        refreshMediaScan(applicationContext, path)
                                    }
                                }
                            }
                            // For favorites, the evicted cache is the file's own folder plus
                            // isVideo, for example "/x/Camera/a.jpg" gives "/x/Camerafalse".
                            // Otherwise it is the current album's key.
                            if (selectedAlbum == "My Favorites" && res is MyDataModel && res.value is ResourceModel) {
                                AppSettings.folders.remove(File(res.value.path).parent + isVideo)
                            } else {
                                AppSettings.folders.remove(selectedAlbum + isVideo)
                            }
                            mData.remove(res)
                            runOnUiThread {
                                if (mData.isEmpty()) {
                                    mData.clear()
                                }
                                adapter?.notifyDataSetChanged()
                                albumAdapter?.notifyDataSetChanged()
                            }
                        }, {
                            runOnUiThread { Toast.makeText(this@ExpandedAlbumActivity, "Failed to delete", Toast.LENGTH_SHORT).show() }
                        })
                    }
                }
                // After 1000 ms the album folder is rescanned for non-favorites. A forced disk
                // reload then rebuilds mData and the section cache.
                handler.postDelayed({ // wait for the deletion to finish
                    if (selectedAlbum != "My Favorites") {
                        selectedAlbum?.let { album -> refreshMediaScan(applicationContext, album) }
                    }
                    reloadAlbum(true, true, true)
                }, 1000)
            }
            // Action mode is finished right after the reload is scheduled, not after the deletions
            // finish.
            actionMode?.finish()
        }
    }

    /**
     * Creates the ResourceAdapter once with mData and the three click handlers, then sets up the
     * RecyclerView. Later calls only notify, so the streaming load can call this after every
     * appended item. With mData empty it only notifies.
     */
    private fun setupAdapter() {
        if (mData.isNotEmpty()) {
            if (adapter == null) {
                adapter = ResourceAdapter(
                    this,
                    Glide.with(this),
                    isVideo,
                    mData,
                    findViewByIdCached<FastScroller>(ViewIds.mFastscroller),
                    ::onClicked,
                    ::onLongClicked,
                    ::onSectionTitleClicked
                )
                adapter?.setHasStableIds(true)
                setupRecyclerView()
            } else {
                adapter!!.notifyDataSetChanged()
            }
        } else {
            mData.clear()
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Order matters: the handle is built and the height measured before setViews attaches the
     * RecyclerView. As the scroller moves, the bubble shows the adapter's section title for that
     * position. The scroller is made visible last, undoing the hide in reloadAlbum.
     */
    private fun setupFastScroller() {
        findViewByIdCached<FastScroller>(ViewIds.mFastscroller).setAllowBubbleDisplay(true)
        findViewByIdCached<FastScroller>(ViewIds.mFastscroller).setupHandle()
        updateFastScrollerHeight()

        val mFastScroller = findViewByIdCached<FastScroller>(ViewIds.mFastscroller)
        mFastScroller.setViews(
            findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView)
        )
        { position ->
            adapter?.getSectionTitle(position)?.let { dateText ->
                findViewByIdCached<FastScroller>(ViewIds.mFastscroller).updateBubbleText(dateText)
            }
        }
        findViewByIdCached<FastScroller>(ViewIds.mFastscroller).updateBubbleColors()
        findViewByIdCached<FastScroller>(ViewIds.mFastscroller).updateBubbleTextColor()

        makeVisible(findViewByIdCached<FastScroller>(ViewIds.mFastscroller))
    }

    /**
     * Runs 100 ms later so laid-out children exist to measure. It estimates the full content
     * height from one header height and one item height. For each section, it adds the header plus
     * the rows its items fill at the current span count.
     */
    private fun updateFastScrollerHeight() {
        handler.postDelayed({
            if (!isActivityDestroyed) {
                val layoutManagerT = findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).layoutManager ?: return@postDelayed
                val layoutManager = layoutManagerT as MyGridLayoutManager
                val header = layoutManager.getChildAt(0)
                // The header height is read once, only when headers exist, and reused after that.
                if (AppSettings.filter != "All" && headerHeight == 0 && header != null) {
                    headerHeight = header.height
                }
                val head =
                    if (headerHeight > 0) headerHeight
                    else if (AppSettings.filter != "All") layoutManager.getChildAt(0)?.height ?: 0
                    else 0
                // With headers, child 0 is a header, so child 1 is taken as the sample item.
                val item = layoutManager.getChildAt(if (AppSettings.filter != "All") 1 else 0)
                val itemSize = item?.height ?: 0
                var height = 0
                var isFirstInRow = 0
                // Example with 3 columns, header 40, item 100 and mData [Date, A, B, C, Date, D,
                // E]. The first header adds 40. At the second header the count 3 is decremented to
                // 2, giving 40 + 2/3 + 1 = 1 row of 100, so the total is 180.
                for (model in mData) {
                    if ((model.value is java.util.Date)) {
                        height += head
                        if (isFirstInRow != 0) {
                            isFirstInRow--
                            height += (isFirstInRow / layoutManager.spanCount + 1) * itemSize
                        }
                        isFirstInRow = 0
                    } else
                        isFirstInRow++
                }
                // The last section's rows are added after the loop. Continuing the example, 2
                // items give (2 - 1) / 3 + 1 = 1 row, so 180 + 100 = 280.
                val mContentHeight = height + (((isFirstInRow) - 1) / layoutManager.spanCount + 1) * itemSize
                findViewByIdCached<FastScroller>(ViewIds.mFastscroller).setContentHeight(mContentHeight)
                findViewByIdCached<FastScroller>(ViewIds.mFastscroller).setScrollToY(findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).computeVerticalScrollOffset())
            }
        }, 100)
    }

    /*
     * Multiselect
     */

    private fun onClicked(resource: ResourceModel, holder: ResourceAdapter.ResourceViewHolder, position: Int) {
        // Without action mode a tap opens the viewer at the item's index among files only. In
        // [Date, A, B, Date, C], tapping C gives index 2. An item not found opens index 0. In
        // action mode the tap toggles selection instead.
        if (actionMode == null) {
            findViewByIdCached<RecyclerView>(ViewIds.myRecyclerView).stopScroll()
            val resources = ArrayList<ResourceModel>()
            for (model in mData.asSequence().filter { it.value is ResourceModel }) {
                resources.add(model.value as ResourceModel)
            }
            var selectedPosition = 0
            var index = 0
            for (item in resources) {
                if (resource == item) {
                    selectedPosition = index
                    break
                }
                index++
            }
            openFullScreen(selectedPosition, holder.thumbnail)
            return
        }
        updateSelectionCount(position)
    }

    private fun onLongClicked(position: Int) {
        updateSelectionCount(position)
    }

    /**
     * The viewer opens at the number of files before the header. With a header at position 3 in
     * [Date, A, B, Date, C], that count is 2, which is C, the first file of that section.
     */
    private fun onSectionTitleClicked(position: Int) {
        if (position < mData.size) {
            val selectedResources: MutableCollection<ResourceModel> = ArrayList()
            // Find the items of the clicked section
            val images: MutableList<MyDataModel> =
                ArrayList()
            for (item in mData.subList(position + 1, mData.size)) {
                if (item.value !is ResourceModel) {
                    // Stop looking once next section found
                    break
                }

                images.add(item)
            }
            for (item in images) {
                selectedResources.add(item.value as ResourceModel)
            }
            openFullScreen(mData.subList(0, position).count { it.value is ResourceModel })
        }
    }

    /**
     * The first selection starts action mode and the last deselection finishes it. The title shows
     * the current count, for example "3 selected".
     */
    private fun updateSelectionCount(position: Int) {
        adapter?.let {
            it.toggleSelection(position)
            val hasSelection = it.getSelectedCount() > 0

            if (hasSelection && actionMode == null) {
                actionMode = startSupportActionMode(ExpandedAlbumActionModeCallback(this, it))
            } else if (!hasSelection) {
                actionMode?.finish()
            }
            actionMode?.setTitle("${adapter?.getSelectedCount()} selected")
        }
    }
}
