/*
 * Shows the photos or videos of one album, or of the favourites list, in a full-screen swipeable
 * pager, with a bottom bar for sharing, favouriting, deleting, page animations and more options.
 * onCreate loads the list into images, either from the AppSettings.folders cache, from the
 * favourites database or by a file scan, and only then builds the pager, shows the controls and
 * wires the buttons. Each action reads the pager's current item as an index into images. Deleting,
 * cropping and renaming first get write permission, and onRequestPermissionsResult runs them again
 * once it is granted. Favourite lookups and writes run on background threads and report back on
 * the UI thread.
 */
package om.photogallery.gallery.Activities

import android.app.Activity
import android.app.AlertDialog
import android.app.WallpaperManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.ToxicBakery.viewpager.transforms.*
import com.github.demono.AutoScrollViewPager
import com.yalantis.ucrop.UCrop

import om.photogallery.gallery.R
import om.photogallery.gallery.adapter.VideoPagerAdapter
import om.photogallery.gallery.adapter.FullScreenPagerAdapter
import om.photogallery.gallery.config.getNavigationBarHeight
import om.photogallery.gallery.data.CallbackFragment
import om.photogallery.gallery.fileutils.getFileSignature
import om.photogallery.gallery.fileutils.ContextUtilsKt.deleteThenCallback
import om.photogallery.gallery.fileutils.ContextUtilsKt.getGalleryDB
import om.photogallery.gallery.fileutils.ContextUtilsKt.isKitKatOrLater
import om.photogallery.gallery.fileutils.ContextUtilsKt.isLollipopOrLater
import om.photogallery.gallery.fileutils.ContextUtilsKt.openFile
import om.photogallery.gallery.fileutils.ContextUtilsKt.refreshMediaScan
import om.photogallery.gallery.fileutils.ContextUtilsKt.shareFileByPath
import om.photogallery.gallery.fileutils.updateBackgroundColor
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.fileutils.withWritePermission
import om.photogallery.gallery.fragments.PhotoFragment
import om.photogallery.gallery.Helper.getAllFavorites
import om.photogallery.gallery.Helper.getFilesAsync
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.model.Favorite
import om.photogallery.gallery.model.GroupModel
import om.photogallery.gallery.model.ResourceModel
import om.photogallery.gallery.settings.AppSettings

import java.io.File

/**
 * Implements CallbackFragment.Listener, so a page fragment that calls onAction shows or hides the
 * toolbar and bottom bar.
 */
class FullScreenActivity : BaseActivity(), CallbackFragment.Listener {

    /**
     * Flipped by the slideshow menu item, and it picks which icon and which scroll call that item
     * uses next.
     */
    private var isSlideshowPlaying = false
    private lateinit var pageTransformer: ViewPager.PageTransformer
    /**
     * Index from the "selectedResource" extra, used once for the first page shown and its title.
     */
    private var selectedPosition: Int = 0
    /**
     * Starts false, so the first toggleUi in onCreate shows the controls.
     */
    private var areActionsVisible: Boolean = false
    /**
     * Assigned in setupViewPager, so anything that reads it must run after images have loaded.
     */
    private lateinit var mAdapter: FragmentStatePagerAdapter
    private var isVideo: Boolean = false
    /**
     * This list object is passed to the pager adapter in setupViewPager, and delete and rename
     * change it in place.
     */
    private val images = ArrayList<ResourceModel>()

    /**
     * Request codes that send a permission result back to the action that asked for it, in
     * onRequestPermissionsResult.
     */
    private val deleteRequestCode = 121
    private val renamePermissionCode = 122
    private val cropRequestCode = 123
    /**
     * Key under which the last shown page index goes back to the caller.
     */
    private val positionExtraKey = "position_viewPager"

    /**
     * Lazy, so the popup is built on first use, after setContentView has created its anchor
     * button.
     */
    private val animationPopUpMenu by lazy {
        PopupMenu(applicationContext, findViewById<ImageView>(R.id.imgBtn_animate)).apply {
            this@FullScreenActivity.menuInflater.inflate(R.menu.viewpager_transforms, this.menu)
        }
    }
    private val moreOptPopUpMenu by lazy {
        PopupMenu(applicationContext, findViewById<ImageView>(R.id.imgBtn_more)).apply {
            this@FullScreenActivity.menuInflater.inflate(R.menu.image_more_options, this.menu)
        }
    }

    /**
     * Runs on a plain thread because the favourites DAO is called directly. Nothing is stored for
     * a null path or a file that no longer exists. The video flag is taken from the screen as a
     * whole, not from the single item.
     */
    private fun insertImageRecord(path: String?) {
        Thread {
            path?.let { p ->
                File(p).takeIf { it.exists() }?.let { file ->
                    getGalleryDB(this).favoriteDao().insert(
                        Favorite(
                            name = file.nameWithoutExtension,
                            path = file.path,
                            isVideo = isVideo,
                            lastModified = file.lastModified()
                        )
                    )
                }
            }
        }.start()
    }

    /**
     * The "Yes" button deletes whatever page is current when it is pressed.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete this ${if (isVideo) "Video" else "Photo?"}")
            .setPositiveButton("Yes") { _, _ -> deleteCurrentImage() }
            .setNegativeButton("No", DismissClickListener)
            .show()
    }

    /**
     * Removes every favourite row with this path, off the UI thread, and does nothing for a null
     * path.
     */
    private fun removeFromFavorites(path: String?) {
        Thread {
            path?.let { getGalleryDB(this).favoriteDao().deleteByPath(it) }
        }.start()
    }

    /**
     * If permission is missing, withWritePermission is expected to ask for it under
     * deleteRequestCode, and onRequestPermissionsResult then calls this method again.
     */
    private fun deleteCurrentImage() {
        withWritePermission(deleteRequestCode) {
            // The position is taken before the delete starts, so the success callback removes that
            // same index even though it runs later.
            val currPos = findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem
            val file = File(images[currPos].path)
            val path = file.parent

            deleteThenCallback(file, {
                runOnUiThread {
                    refreshMediaScan(applicationContext, file.path)
                    images.removeAt(currPos)
                    mAdapter.notifyDataSetChanged()
                    Toast.makeText(this, "Deleted Successfully!", Toast.LENGTH_SHORT).show()
                    // The cache key is the folder path with the video flag appended, for example
                    // "/sdcard/DCIM" + false gives "/sdcard/DCIMfalse", the same form loadImages
                    // reads. Removing it makes the album reload from disk.
                    AppSettings.folders.remove(path + isVideo)
                    // With the last item gone the pager has nothing to show, so the screen closes;
                    // otherwise title and favourite icon follow the page that took its place.
                    if (images.isEmpty()) finish() else PageChangeListener().onPageSelected(findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem)
                }
            }, {
                runOnUiThread {
                    // On failure the list and the pager stay as they were.
                    Toast.makeText(this, "Deletion Failed!", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Casts to FullScreenPagerAdapter, so it is only reached for photos, since rotateCurrentImage
     * checks isVideo first.
     */
    private fun getCurrentAdapterItem(): PhotoFragment? {
        return (mAdapter as FullScreenPagerAdapter)
            .getFragment(findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem)
    }

    /**
     * The callback runs on the UI thread once images is filled. It comes later when favourites or
     * files load asynchronously, and at once when the album is already cached.
     */
    private fun loadImages(callback: () -> Unit) {
        intent.apply {
            if (hasExtra("selectedResource"))
                selectedPosition = getIntExtra("selectedResource", 0)
            if (hasExtra("isVideo"))
                isVideo = getBooleanExtra("isVideo", false)

            if (hasExtra("selectedAlbum")) {
                val selectedAlbum = getStringExtra("selectedAlbum")
                // The name "My Favorites" sends the request to the favourites database instead of
                // a folder.
                if (selectedAlbum == "My Favorites") {
                    this@FullScreenActivity.getAllFavorites(
                        isVideo,
                        oldestFirst = AppSettings.albumSortOrder == "ascending",
                        enableHeaders = AppSettings.filter != "All",
                        pattern = getDatePattern()
                    ) { data ->
                        runOnUiThread {
                            images.clear()
                            data.forEach {
                                // Only ResourceModel values are kept, and entries of other types
                                // in the grouped data are dropped.
                                if (it.value is ResourceModel)
                                    images.add(it.value as ResourceModel)
                            }
                            callback.invoke()
                        }
                    }
                } else {
                    // Cached groups are flattened in order into one list, so pager positions count
                    // across all groups.
                    AppSettings.folders[selectedAlbum + isVideo]?.let {
                        images.clear()
                        (it as ArrayList<GroupModel>).forEach { groupModel ->
                            groupModel.resources.forEach { resource ->
                                images.add(resource as ResourceModel)
                            }
                        }
                    }
                    // A disk scan runs only for a non-empty album name with nothing in the cache.
                    // Each found resource is appended as it arrives, the date titles are ignored
                    // and onDone starts setup.
                    if (selectedAlbum != "" && !images.any()) {
                        this@FullScreenActivity.getFilesAsync(
                            selectedAlbum,
                            isVideo,
                            oldestFirst = AppSettings.albumSortOrder == "ascending",
                            pattern = getDatePattern(),
                            titleCallback = { date -> },
                            resourceCallback = { resource -> images.add(resource) },
                            onDone = { callback.invoke() })
                    } else callback.invoke()
                }
            }
        }
    }

    /**
     * Maps a menu item id to a page animation. Any id not listed, such as a stale saved value,
     * falls back to DefaultTransformer.
     */
    private fun createPageTransformer(transformerId: Int): ViewPager.PageTransformer = when (transformerId) {
        R.id.accordion_transformer -> AccordionTransformer()
        R.id.background_to_foreground_transformer -> BackgroundToForegroundTransformer()
        R.id.cube_in_transformer -> CubeInTransformer()
        R.id.cube_out_transformer -> CubeOutTransformer()
        R.id.default_transformer -> DefaultTransformer()
        R.id.depth_page_transformer -> DepthPageTransformer()
        R.id.draw_from_back_transformer -> DrawerTransformer()
        R.id.flip_horizontal_transformer -> FlipHorizontalTransformer()
        R.id.flip_vertical_transformer -> FlipVerticalTransformer()
        R.id.foreground_to_background_transformer -> ForegroundToBackgroundTransformer()
        R.id.rotate_down_transformer -> RotateDownTransformer()
        R.id.rotate_up_transformer -> RotateUpTransformer()
        R.id.stack_transformer -> StackTransformer()
        R.id.tablet_transformer -> TabletTransformer()
        R.id.zoom_in_transformer -> ZoomInTransformer()
        R.id.zoom_out_transformer -> ZoomOutTransformer()
        R.id.zoom_outside_transformer -> ZoomOutSlideTransformer()
        else -> DefaultTransformer()
    }

    /**
     * Hides the action bar and bottom bar and puts the pager into fullscreen with the navigation
     * bar hidden.
     */
    private fun hideSystemUi() {
        supportActionBar?.hide()
        findViewById<ConstraintLayout>(R.id.bottom_actions).visibility = View.GONE
        areActionsVisible = false
        applyImmersiveFlags()
    }

    /**
     * LAYOUT_STABLE and the LAYOUT_* flags keep content laid out as if the bars were absent, so
     * pages do not resize when the bars toggle.
     */
    private fun applyImmersiveFlags() {
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).systemUiVisibility =
            View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
    }

    /**
     * Queries on a background thread and returns the result through the callback on the UI thread.
     * A null path counts as not favourite, and so does any count other than exactly 1.
     */
    private fun checkIsFavorite(path: String?, callback: (isFavorite: Boolean) -> Unit) {
        Thread {
            val isFavorite = path?.run {
                getGalleryDB(this@FullScreenActivity).favoriteDao().countByPath(this) == 1
            } ?: false

            runOnUiThread { callback.invoke(isFavorite) }
        }.start()
    }

    /**
     * Picks the date format pattern for grouping from AppSettings.filter. Any value other than the
     * three listed gets "yyyy".
     */
    private fun getDatePattern(): String = when (AppSettings.filter) {
        "All" -> "D yyyy"
        "Date" -> "EEEE MMM, yy"
        "Month" -> "MMM yy"
        else -> "yyyy"
    }

    /**
     * Deletes the rows in the external images table whose _data column equals the file's absolute
     * path.
     */
    fun deleteMediaStoreEntry(context: Context, file: File) {
        context.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            "_data=?",
            arrayOf(file.absolutePath)
        )
    }

    /**
     * Offers the current base name for editing. The new file keeps the folder and extension, so "
     * trip " for "/a/IMG_1.jpg" becomes "/a/trip.jpg". The callback runs only if renameFile
     * succeeds, and otherwise a toast is shown.
     */
    private fun showRenameDialog(file: File, callback: (after: File) -> Unit) {
        val editText = EditText(this)
        editText.setText(file.nameWithoutExtension)

        AlertDialog.Builder(this)
            .setTitle("Rename")
            .setView(editText)
            .setPositiveButton("Rename") { _, _ ->
                val later = File("${file.parent}/${editText.text.trim()}.${file.extension}")

                if (renameFile(this@FullScreenActivity, file, later))
                    callback(later)
                else Toast.makeText(this@FullScreenActivity, "Please provide a better name", Toast.LENGTH_LONG).show()
            }
            .setNegativeButton("Cancel", CancelClickListener)
            .show()
    }

    /**
     * Takes the same permission route as delete, with renamePermissionCode.
     */
    private fun renameCurrentImage() {
        withWritePermission(renamePermissionCode) {
            val currPos = findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem
            val file = File(images[currPos].path)

            showRenameDialog(file) {
                // Replaces the model at the captured index with the new name and path and keeps
                // its original dateModified.
                images[currPos] = ResourceModel(it.nameWithoutExtension, it.path, images[currPos].dateModified)
                title = it.nameWithoutExtension
                Toast.makeText(this@FullScreenActivity, "Successfully Renamed!", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Always returns true, so the menu event counts as handled even for videos, where nothing
     * rotates.
     */
    private fun rotateCurrentImage(degrees: Int) = true.also { if (!isVideo) getCurrentAdapterItem()?.rotate(degrees) }

    /**
     * The crop output file is offered for renaming. After a successful rename, that folder's cache
     * entry is dropped so the album rescans.
     */
    private fun handleCropResult(uri: Uri) {
        showRenameDialog(File(uri.path!!)) {
            Toast.makeText(applicationContext, "Image Saved!", Toast.LENGTH_SHORT).show()
            AppSettings.folders.remove(it.parent + isVideo)
        }
    }

    /**
     * Glide decodes the file at full size, then hands the bitmap to WallpaperManager in
     * onResourceReady. The file signature is added only when the URI has a path.
     */
    private fun setAsWallpaper(uri: Uri) {
        val manager: WallpaperManager = WallpaperManager.getInstance(applicationContext)

        Toast.makeText(applicationContext, "Processing Wallpaper!", Toast.LENGTH_SHORT).show()
        try {
            val options = RequestOptions()
            uri.path?.let { options.signature(it.getFileSignature()) }
            Glide.with(applicationContext).asBitmap()
                .load(uri)
                .apply(options)
                .override(Target.SIZE_ORIGINAL)
                .into(object : SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                    // Called on the main thread once loading is done, and this is the only place
                    // the wallpaper is set.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        manager.setBitmap(resource)
                        Toast.makeText(applicationContext, "Wallpaper Set!", Toast.LENGTH_SHORT).show()
                    }
                })
        } catch (t: Throwable) {
            // ignore
        }
    }

    /**
     * Reports the current page so the caller can return to the same item.
     */
    private fun setResultPosition() {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(positionExtraKey, findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem)
        })
    }

    // ----------------------------------------------------------------------------------------
    // Setups
    // ----------------------------------------------------------------------------------------
    private fun setupTransformerMenu() {
        // Restores the animation last chosen, stored under "ViewPagerTransformer", with the
        // default one when nothing is saved.
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).setPageTransformer(
            true, createPageTransformer(
                PrefsHelper.PreferenceStore.getInt(this, "ViewPagerTransformer", R.id.default_transformer)
            )
        )

        // A choice is applied at once and saved, so later screens start with it.
        animationPopUpMenu.setOnMenuItemClickListener {
            pageTransformer = createPageTransformer(it.itemId)
            PrefsHelper.PreferenceStore.putInt(this@FullScreenActivity, "ViewPagerTransformer", it.itemId)
            findViewById<AutoScrollViewPager>(R.id.photoViewPager)
                .setPageTransformer(true, pageTransformer)
            true
        }
    }

    private fun setupBottomActions() {
        // Bottom padding equals the navigation bar height, so the buttons stay above the bar that
        // the layout draws under.
        findViewById<ConstraintLayout>(R.id.bottom_actions).setPadding(0, 8, 0, getNavigationBarHeight())

        // Share button
        findViewById<ImageView>(R.id.imgBtn_share).setOnClickListener {
            images.also {
                shareFileByPath(
                    this, images[findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem].path,
                    if (isVideo) "video/*" else "image/*"
                )
            }
        }

        // Favorite button
        if (findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem < images.size)
            // The first icon needs a database check. When the current index is past the end of the
            // list, the outline icon is shown instead.
            checkIsFavorite(images[findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem].path) { isFavorite ->
                findViewById<ImageView>(R.id.imgBtn_favorite).setImageResource(
                    if (isFavorite) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp
                )
            }
        else findViewById<ImageView>(R.id.imgBtn_favorite).setImageResource(R.drawable.ic_favorite_border_white_24dp)

        // Checks the database again on every tap instead of trusting the icon, then flips the icon
        // at once while the write runs in the background.
        findViewById<ImageView>(R.id.imgBtn_favorite).setOnClickListener {
            images[findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem].apply {
                checkIsFavorite(path) { isFavorite ->
                    if (isFavorite) {
                        (it as ImageView).setImageResource(R.drawable.ic_favorite_border_white_24dp)
                        removeFromFavorites(path)
                    } else {
                        (it as ImageView).setImageResource(R.drawable.ic_favorite_white_24dp)
                        insertImageRecord(path)
                    }
                }
            }
        }

        // Viewpager transform button
        setupTransformerMenu()

        findViewById<ImageView>(R.id.imgBtn_animate).setOnClickListener { animationPopUpMenu.show() }

        // Delete button
        findViewById<ImageView>(R.id.imgBtn_delete).setOnClickListener { showDeleteDialog() }

        // More option button
        setupMoreOptionsMenu()
        findViewById<ImageView>(R.id.imgBtn_more).setOnClickListener { moreOptPopUpMenu.show() }
    }

    private fun setupMoreOptionsMenu() {
        // The file for the current page is worked out before the choice is known, and only "open
        // with" and wallpaper use it.
        moreOptPopUpMenu.setOnMenuItemClickListener {
            val file = File(images[findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem].path)
            var handled = true

            when (it.itemId) {
                R.id.action_crop -> cropCurrentImage()
                R.id.action_rename -> renameCurrentImage()
                R.id.action_open_with -> openFile(this, file)
                R.id.action_set_as_wallpaper -> setAsWallpaper(Uri.fromFile(file))
                else -> handled = super.onOptionsItemSelected(it)
            }
            handled
        }
    }

    /**
     * Must run after images is filled. The video flag picks the adapter type once, for the whole
     * screen.
     */
    private fun setupViewPager() {
        mAdapter = if (isVideo)
            VideoPagerAdapter(this, supportFragmentManager, images)
        else
            FullScreenPagerAdapter(this, supportFragmentManager, images)

        findViewById<AutoScrollViewPager>(R.id.photoViewPager).apply {
            adapter = mAdapter
            // Scrolls smoothly to the page that was opened from the album.
            setCurrentItem(selectedPosition, true)
            addOnPageChangeListener(PageChangeListener())

            // slideshow
            configureSlideshow()
        }

        // When the list is empty or selectedPosition is out of range, the title is left unchanged.
        try {
            title = images[selectedPosition].name
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Only sets up slideshow settings here. Scrolling starts only from the slideshow menu item.
     */
    private fun configureSlideshow() {
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).setSlideInterval(2000)
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).setSlideDuration(2)
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).setCycle(true) // infinite loop
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).setStopWhenTouch(true) // stop autoScrolling when
        // user touches ViewPager
    }

    // ----------------------------------------------------------------------------------------
    // Utility functions
    // ----------------------------------------------------------------------------------------
    private fun showSystemUi() {
        supportActionBar?.show()
        findViewById<ConstraintLayout>(R.id.bottom_actions).visibility = View.VISIBLE
        areActionsVisible = true
        applySystemUiFlags()
    }

    /**
     * Clears FULLSCREEN and HIDE_NAVIGATION while keeping the same layout flags, so the bars come
     * back over content that stays in place.
     */
    private fun applySystemUiFlags() {
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    // ----------------------------------------------------------------------------------------
    // Crop
    // ----------------------------------------------------------------------------------------
    private fun cropCurrentImage() {
        withWritePermission(cropRequestCode) {
            val currPos = findViewById<AutoScrollViewPager>(R.id.photoViewPager).currentItem
            val file = File(images[currPos].path)
            val sourceUri = Uri.fromFile(file)
            val path = file.parent
            val fileName = file.nameWithoutExtension + "_Crop." + file.extension
            File(path, fileName).apply {
                createNewFile()
                // UCrop returns through onActivityResult with UCrop.REQUEST_CROP.
                UCrop.of(sourceUri, Uri.fromFile(this)).start(this@FullScreenActivity)
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // UI
    // ----------------------------------------------------------------------------------------
    private fun toggleUi() {
        if (areActionsVisible) hideSystemUi() else showSystemUi()
    }

    /**
     * Draws the toolbar over a dark gradient. The status bar is made translucent on KitKat and
     * later so the picture shows behind it.
     */
    private fun setupToolbar() {
        supportActionBar?.setBackgroundDrawable(
            if (isLollipopOrLater()) resources.getDrawable(R.drawable.from_top_dark_gredient, theme)
            else resources.getDrawable(R.drawable.from_top_dark_gredient)
        )

        if (isKitKatOrLater())
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
    }

    /**
     * On success the old MediaStore row is deleted and the new path scanned, so the gallery index
     * follows the move. When renameTo fails, or another file has the new name, neither step runs.
     */
    fun renameFile(context: Context, from: File, to: File): Boolean {
        // A target that already exists is allowed only when it is the same path as the source, as
        // when the name is left unchanged.
        return if ((to == from || !to.exists()) && from.renameTo(to)) {
            deleteMediaStoreEntry(context, from)
            scanMediaFile(context, to)
            true
        } else false
    }

    /**
     * Asks the media scanner to index the file through the legacy scan broadcast.
     */
    fun scanMediaFile(context: Context, file: File) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also {
            it.data = Uri.fromFile(file)
            context.sendBroadcast(it)
        }
    }

    // ----------------------------------------------------------------------------------------
    // Activity overrides
    // ----------------------------------------------------------------------------------------
    override fun finishAfterTransition() {
        setResultPosition()
        super.finishAfterTransition()
    }

    /**
     * Only a successful crop is handled. A missing output URI returns without any message, and
     * RESULT_ERROR shows UCrop's error whatever the request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            handleCropResult(UCrop.getOutput(data!!) ?: return)
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(applicationContext, "Error: ${UCrop.getError(data!!)}", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Pager, UI and buttons are set up inside the loadImages callback, because images may still be
     * empty when onCreate returns.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        findViewById<CoordinatorLayout>(R.id.mainLayout).apply {
            updateTextColor(this)
            updateBackgroundColor()
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupToolbar()
        loadImages {
            setupViewPager()
            toggleUi()
            setupBottomActions()
        }
    }

    /**
     * Always returns true so the menu is shown.
     */
    override fun onCreateOptionsMenu(menu: Menu) = true.also { menuInflater.inflate(R.menu.menu_full_activity, menu) }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The up arrow behaves like back. Rotations return true even for videos.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> true.also { onBackPressed() }

        R.id.menu_rotate_left -> rotateCurrentImage(-90)
        R.id.menu_rotate_one_eighty -> rotateCurrentImage(180)
        R.id.menu_rotate_right -> rotateCurrentImage(90)

        // A playing slideshow uses duration 6, and stopping sets it back to 2, the value from
        // configureSlideshow.
        R.id.action_slideshow -> true.also {
            if (isSlideshowPlaying) {
                item.setIcon(R.drawable.ic_play_circle_outline_24dp)
                findViewById<AutoScrollViewPager>(R.id.photoViewPager).apply {
                    setSlideDuration(2)
                    stopAutoScroll()
                }
            } else {
                item.setIcon(R.drawable.ic_pause_circle_outline_24dp)
                findViewById<AutoScrollViewPager>(R.id.photoViewPager).apply {
                    setSlideDuration(6)
                    startAutoScroll()
                }
            }
            isSlideshowPlaying = !isSlideshowPlaying
        }

        else -> super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Auto-scroll stops when the screen leaves the foreground, and isSlideshowPlaying keeps
        // its value.
        findViewById<AutoScrollViewPager>(R.id.photoViewPager).stopAutoScroll()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // Videos cannot be rotated, so the rotate entry is removed from their menu each time it is
        // prepared.
        if (isVideo) menu?.removeItem(R.id.menu_rotate)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the first result counts, and an empty result is treated as denied.
        val isGranted = permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        when (requestCode) {
            // Once permission is granted, the action that asked for it is started again.
            deleteRequestCode -> if (isGranted) deleteCurrentImage()
            renamePermissionCode -> if (isGranted) renameCurrentImage()
            cropRequestCode -> if (isGranted) cropCurrentImage()
        }
    }

    // ----------------------------------------------------------------------------------------
    // Callback
    // ----------------------------------------------------------------------------------------
    override fun onAction() = toggleUi()

    // ----------------------------------------------------------------------------------------
    // Inner Class
    // ----------------------------------------------------------------------------------------
    inner class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        // Keeps the title and favourite icon in step with the page now shown. The favourite state
        // is read from the database asynchronously.
        override fun onPageSelected(position: Int) {
            title = images[position].name
            images[position].apply {
                checkIsFavorite(path) { isFavorite ->
                    findViewById<ImageView>(R.id.imgBtn_favorite).setImageResource(
                        if (isFavorite) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp
                    )
                }
            }
        }
    }

    // ----------------------------------------------------------------------------------------
    // Click Listener
    // ----------------------------------------------------------------------------------------
    private object CancelClickListener : DialogInterface.OnClickListener {
        /**
         * Closes the rename dialog when Cancel is pressed.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        /**
         * Closes the delete dialog when No is pressed.
         */
        override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.dismiss()
    }
}
