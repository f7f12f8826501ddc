/*
 * Shows a list of media file paths, passed in by intent, as a swipeable full-screen pager, and
 * runs file actions on whichever page is current: share, favorite, delete, rename, crop, open
 * with, set as wallpaper, rotate and slideshow. mediaPaths is the shared state: the pager adapter
 * is built on that same list, and delete and rename change it in place so the pager, title and
 * later actions stay in step with the files on disk. The CallbackFragment.Listener callback
 * onAction toggles the action bar, bottom buttons and system bars together. Favorite state lives
 * in the gallery database and is read and written on background threads, with results brought back
 * through runOnUiThread. Write actions go through withWritePermission with their own request
 * codes, and onRequestPermissionsResult reruns the matching action after a grant.
 */
package om.photogallery.gallery.Activities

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

import com.ToxicBakery.viewpager.transforms.*
import com.bumptech.glide.request.target.Target
import com.github.demono.AutoScrollViewPager
import com.yalantis.ucrop.UCrop

import om.photogallery.gallery.R
import om.photogallery.gallery.adapter.SecondFullScreenPagerAdapter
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
import om.photogallery.gallery.fragments.AlbumPhotosFragment
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.model.Favorite
import om.photogallery.gallery.settings.AppSettings

import java.io.File
import java.util.ArrayList

class SecondfullScreenActivity : BaseActivity() ,CallbackFragment.Listener{

    private lateinit var pageTransformer: ViewPager.PageTransformer
    private lateinit var adapter: FragmentStatePagerAdapter
    /**
     * Starts false, so the toggleBottomActions call in onCreate shows the bars first.
     */
    private var bottomActionsVisible = false
    /**
     * Tracks whether the slideshow item last started auto-scroll; it is flipped after each tap on
     * action_slideshow.
     */
    private var slideshowRunning = false
    private var currentPosition=0
    private var  mediaPaths=ArrayList<String>()
    private var videoMode=false
    /**
     * The three request codes differ so that onRequestPermissionsResult can tell which write
     * action to rerun after a permission grant.
     */
    private val deleteRequestCode = 121
    private val cropRequestCode = 123
    private val renameRequestCode = 122
    /**
     * Extra key under which setResultPosition returns the current page index.
     */
    private val positionExtraKey = "position_viewPager"
    /**
     * Views are looked up lazily on first use, which must come after setContentView in onCreate.
     */
    private val mainLayout by lazy { findViewById<CoordinatorLayout>(R.id.mainLayout) }
    private val photoViewPager by lazy { findViewById<AutoScrollViewPager>(R.id.photoViewPager) }
    private val bottom_actions by lazy { findViewById<ConstraintLayout>(R.id.bottom_actions) }
    private val imgBtn_share by lazy { findViewById<ImageView>(R.id.imgBtn_share) }
    private val imgBtn_favorite by lazy { findViewById<ImageView>(R.id.imgBtn_favorite) }
    private val imgBtn_animate by lazy { findViewById<ImageView>(R.id.imgBtn_animate) }
    private val imgBtn_delete by lazy { findViewById<ImageView>(R.id.imgBtn_delete) }
    private val imgBtn_more by lazy { findViewById<ImageView>(R.id.imgBtn_more) }
    /**
     * Built on first access and anchored to the animate button, with the transformer choices as
     * items; setupTransformerMenu attaches its click handler.
     */
    private val animationPopUpMenu by lazy {
        PopupMenu(
            applicationContext,
            imgBtn_animate
        ).apply {
            this@SecondfullScreenActivity.menuInflater.inflate(R.menu.viewpager_transforms, menu)
        }
    }

    /**
     * Same lazy pattern for the overflow actions; setupMoreMenu attaches the handler.
     */
    private val moreOptPopUpMenu by lazy {
        PopupMenu(
            applicationContext,
            imgBtn_more
        ).apply {
            this@SecondfullScreenActivity.menuInflater.inflate(R.menu.image_more_options, menu)
        }
    }


    /**
     * Deletes the favorite row on a new thread so database work stays off the main thread; a null
     * path does nothing.
     */
    private fun removeFavorite(path: String?) {
        Thread{
            path?.let {
                getGalleryDB(this).favoriteDao().deleteByPath(it)
            }
        }.start()
    }


    /**
     * Inserts a favorite only if the file still exists, taking its name without extension, path
     * and modified time from disk; the id is passed as null, and a missing file adds no row.
     */
    private fun addFavorite(path: String?) {
        Thread {
            path?.let {
                val file=File(it)
                if(file.exists()) {
                    getGalleryDB(this).favoriteDao().insert(
                        Favorite(
                            null,
                            name = file.nameWithoutExtension,
                            path = file.path,
                            isVideo = videoMode,
                            lastModified = file.lastModified()
                        )
                    )
                }

            }
        }.start()
    }
    /**
     * Order matters: views are styled after setContentView, mediaPaths is read before
     * setupViewPager hands that list to the adapter, and setupButtons runs last because it reads
     * the pager's current item.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fullscreen)
        updateTextColor(views= mainLayout)
        updateBackgroundColor()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setupActionBar()
        // The !! throws if the starting intent has no selectedAlbum list; a missing
        // selectedResource starts at page 0.
        mediaPaths= intent.getStringArrayListExtra("selectedAlbum")!!
        currentPosition = intent.getIntExtra("selectedResource", 0)
        setupViewPager()
        toggleBottomActions()
        setupButtons()
    }


    /**
     * Only asks for confirmation: Yes calls deleteCurrentPhoto and No just dismisses.
     */
    private fun showDeleteDialog() {
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete this ${if (videoMode) "Video" else "Photo?"}")
            .setPositiveButton("Yes") { dialogInterface: DialogInterface, i: Int ->
                deleteCurrentPhoto()
            }
            .setNegativeButton("No", DeleteCancelListener)
            .show()
    }

    /**
     * The request code passed here is the one onRequestPermissionsResult matches to call this
     * method again after a grant.
     */
    private fun deleteCurrentPhoto() {
        withWritePermission(deleteRequestCode) {
            // The index is captured before the delete, so both callbacks act on the page that was
            // showing when the user confirmed.
            val currentItem = photoViewPager.currentItem
            val currentFile = File(mediaPaths[currentItem])
            val folderName = currentFile.parent
            deleteThenCallback(currentFile,
                {
                    // Both callbacks hop to the UI thread before touching views or the list; on
                    // success the file is rescanned and dropped from the album list, this pager
                    // and the other screens' adapters.
                    runOnUiThread {
                        refreshMediaScan(applicationContext, currentFile.path)
                        AlbumActivity.albumList.remove(currentFile.path)
                        // The list is the adapter's backing data, so it must shrink before
                        // adapter.notifyDataSetChanged() runs or the pager would still count the deleted page.
                        mediaPaths.removeAt(currentItem)
                        adapter.notifyDataSetChanged()
                        Locationselectitem.adapter.notifyDataSetChanged()
                        AlbumPhotosFragment.adapter.notifyDataSetChanged()
                        Toast.makeText(
                            this@SecondfullScreenActivity,
                            "Deleted Successfully!",
                            Toast.LENGTH_SHORT
                        ).show()
                        // Folder cache keys are the parent path joined with the video flag, so
                        // this key must stay in step with how AppSettings.folders entries are stored or
                        // the stale folder listing survives the delete.
                        AppSettings.folders.remove(folderName + videoMode)
                        // With no paths left there is no page to show, so the screen closes
                        // instead of leaving an empty pager; otherwise the title follows the page
                        // that took its place.
                        if (mediaPaths.isEmpty()) {
                            this@SecondfullScreenActivity.finish()
                        } else title = File(mediaPaths[photoViewPager.currentItem]).name
                    }
                },
                {
                    // A failed delete leaves the list and pager unchanged and only shows a toast.
                    runOnUiThread {
                        Toast.makeText(
                            this@SecondfullScreenActivity,
                            "Deletion Failed!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            )
        }
    }

    /**
     * Reads the count on a new thread and hands the answer to callback on the UI thread; exactly
     * one matching row means favorite, so zero rows, several rows or a null path all give false.
     */
    private fun checkFavoriteStatus(path: String?, callback: (Boolean) -> Unit) {
        Thread {
            val isFavorite = path?.let {
                getGalleryDB(this).favoriteDao().countByPath(it) == 1
            } ?: false
            runOnUiThread {
                callback.invoke(isFavorite)
            }
        }.start()
    }

    /**
     * Applies the transformer id saved under ViewPagerTransformer, defaulting to
     * default_transformer; each menu pick saves the new id and swaps the transformer, so the next
     * launch restores it.
     */
    private fun setupTransformerMenu() {
        photoViewPager.setPageTransformer(true, createTransformer(
            PrefsHelper.getInt(this, "ViewPagerTransformer", R.id.default_transformer)
        ))

        animationPopUpMenu.setOnMenuItemClickListener {
            pageTransformer = createTransformer(it.itemId)
            PrefsHelper.setInt(this, "ViewPagerTransformer", it.itemId)
            photoViewPager.setPageTransformer(true, pageTransformer)
            true
        }
    }

    /**
     * Maps a menu item id to a new transformer instance; any id not listed, such as an unknown
     * saved value, falls back to DefaultTransformer.
     */
    private fun createTransformer(id: Int): ViewPager.PageTransformer = when (id) {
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
     * Hides the action bar, bottom buttons and system bars together, and clears the flag that
     * toggleBottomActions reads.
     */
    private fun hideBottomActions() {
        supportActionBar?.hide()
        bottom_actions.visibility = View.GONE
        bottomActionsVisible = false
        hideSystemUi()
    }

    /**
     * Keeps the LAYOUT_ flags that showSystemUi also sets, so content stays laid out behind the
     * bars and does not shift; HIDE_NAVIGATION and FULLSCREEN are what actually hide them.
     */
    private fun hideSystemUi() {
        photoViewPager.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
    }

    /**
     * Shows an editor prefilled with the base name and renames through renameFile; onRenamed is
     * called only when the rename succeeded.
     */
    private fun showRenameDialog(f: File, onRenamed:(File)->Unit) {
        val editText = EditText(this)
        editText.setText(f.nameWithoutExtension)
        AlertDialog.Builder(this)
            .setTitle("Rename")
            .setView(editText)
            .setPositiveButton("Rename") { dialogInterface: DialogInterface, i: Int ->
                val newName = f.parent + "/" + editText.text.trim() + "." + f.extension
                val newFile = File(newName)

                val result =
                    renameFile(
                        this, f,
                        newFile
                    )

                // A false result, such as a name another file has or an empty name, is reported
                // as a bad name.
                Toast.makeText(
                    this,
                    if (result) "Successfully Renamed!" else "Please provide a better name",
                    if (result) Toast.LENGTH_SHORT else Toast.LENGTH_LONG
                ).show()
                if (result) onRenamed(newFile)
            }
            .setNegativeButton("Cancel", RenameCancelListener)
            .show()
    }

    /**
     * Renames the current page's file; the page index is read again inside the callback, when the
     * dialog closes.
     */
    private fun renameCurrentFile() {
        withWritePermission(renameRequestCode) {
            val filePath = mediaPaths[photoViewPager.currentItem]
            val baseFile = File(filePath)
            showRenameDialog(baseFile) {
                // The new path goes back into mediaPaths, so the page's later actions use it.
                mediaPaths[photoViewPager.currentItem] = it.path
                title = it.nameWithoutExtension
                Toast.makeText(
                    this,
                    "Successfully Renamed!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }


    /**
     * Loads the file at full resolution through Glide and, once the bitmap is ready, sets it as
     * the device wallpaper.
     */
    private fun setAsWallpaper(uri: Uri) {
        val wallManager = WallpaperManager.getInstance(applicationContext)
        Toast.makeText(
            applicationContext,
            "Processing Wallpaper!",
            Toast.LENGTH_SHORT
        ).show()
        // runCatching keeps an exception thrown while building or starting the load from
        // propagating; the load itself finishes later in onResourceReady.
        runCatching {
            val options = com.bumptech.glide.request.RequestOptions().apply {
                // Adds the path's getFileSignature to the cache key, so Glide does not reuse an
                // entry made under a different signature.
                uri.path?.let { signature(it.getFileSignature()) }
            }


            com.bumptech.glide.Glide.with(applicationContext)
                .asBitmap()
                .load(uri)
                .apply(
                    options

                )
                .override(Target.SIZE_ORIGINAL)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>(
                    Target.SIZE_ORIGINAL,
                    Target.SIZE_ORIGINAL
                ) {
                    // Glide calls this on the main thread once decoding finishes; setBitmap then
                    // replaces the wallpaper.
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?
                    ) {
                        wallManager.setBitmap(resource)
                        Toast.makeText(
                            applicationContext,
                            "Wallpaper Set!",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    /**
     * Reports the page the user ended on back to the starting activity, with RESULT_OK.
     */
    private fun setResultPosition() {
        val current = photoViewPager.currentItem
        val returnIntent = Intent()
        returnIntent.putExtra(positionExtraKey, current)
        setResult(RESULT_OK, returnIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * The result must be set before super.finishAfterTransition so that it is delivered with the
     * finish.
     */
    override fun finishAfterTransition() {
        setResultPosition()
        super.finishAfterTransition()
    }


    /**
     * Deletes the MediaStore image rows whose DATA column equals the file's absolute path; only
     * the images table is queried.
     */
    fun removeFromMediaStore(context: Context, file: File) {
        context.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(file.absolutePath)
        )
    }

    /**
     * The old MediaStore row is removed and the new path scanned only when renameTo succeeded, so
     * a failed rename leaves the index untouched. A name another file has is refused, not replaced.
     */
    fun renameFile(mContext: Context, from: File, to: File): Boolean {
        // When the typed name equals the old one, to equals from and the existence check is
        // skipped, so renameTo is still called on the same path.
        val renamed = (to == from || !to.exists()) && from.renameTo(to)
        if (renamed) {
            removeFromMediaStore(mContext, from)
            scanMediaFile(mContext, to)
        }
        return renamed
    }

    /**
     * Asks the media scanner, by broadcast, to index the file at its path; the scan runs
     * asynchronously.
     */
    fun scanMediaFile(context: Context, file: File) {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).apply {
            data = Uri.fromFile(file)
            context.sendBroadcast(this)
        }
    }

    /**
     * Only a successful UCrop result with an output URI reaches cropCurrentPhotoResult; a UCrop
     * error shows its message in a toast.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            UCrop.getOutput(data!!)?.let { cropCurrentPhotoResult(it) }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            val cropError = UCrop.getError(data!!)
            Toast.makeText(applicationContext, "Error: $cropError", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Inflates the toolbar menu whose slideshow and rotate items are handled in
     * onOptionsItemSelected.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_full_activity, menu)
        return true
    }


    /**
     * Stops auto-scroll whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        photoViewPager.stopAutoScroll()
    }

    /**
     * Returns true for handled items; the rotate items also report handled because
     * rotateCurrentPhoto always returns true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }

            // One item toggles the slideshow: starting switches to the pause icon and a slide
            // duration of 6, and stopping restores the play icon and the duration of 2 that
            // configureAutoScroll sets.
            R.id.action_slideshow -> {
                if (slideshowRunning) {
                    item.setIcon(R.drawable.ic_play_circle_outline_24dp)
                    photoViewPager.setSlideDuration(2)
                    photoViewPager.stopAutoScroll()
                } else {
                    item.setIcon(R.drawable.ic_pause_circle_outline_24dp)
                    photoViewPager.setSlideDuration(6)
                    photoViewPager.startAutoScroll()
                }
                slideshowRunning = !slideshowRunning
                true
            }
            R.id.menu_rotate_left -> rotateCurrentPhoto(-90)
            R.id.menu_rotate_one_eighty -> rotateCurrentPhoto(180)
            R.id.menu_rotate_right -> rotateCurrentPhoto(90)
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * In video mode the whole rotate menu is removed before the menu is shown.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        if (videoMode) {
            menu?.run {
                removeItem(R.id.menu_rotate)
            }
        }
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Returns true even when the current page has no fragment, in which case nothing rotates.
     */
    private fun rotateCurrentPhoto(rotation: Int) = true.also {
        getCurrentPageItem()?.rotate(rotation)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // Each request code retries the action that asked for permission once it is granted;
            // a denial, or an empty result array from an interrupted request, retries nothing.
            deleteRequestCode -> if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) deleteCurrentPhoto()
            renameRequestCode -> if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) renameCurrentFile()
            cropRequestCode -> if (permissions.isNotEmpty() && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) cropCurrentPhoto()
        }
    }

    /**
     * The output file sits beside the source with _Crop appended, so a.jpg becomes a_Crop.jpg;
     * createNewFile makes an empty file only if none exists, and UCrop then writes its result
     * there.
     */
    private fun cropCurrentPhoto() {
        withWritePermission(cropRequestCode) {
            val fromFile = File(mediaPaths[photoViewPager.currentItem])
            val fromUri = Uri.fromFile(fromFile)
            val newImageName = "${fromFile.nameWithoutExtension}_Crop.${fromFile.extension}"
            val file = File(fromFile.parent, newImageName)
            file.createNewFile()
            val toFile = Uri.fromFile(file)
            UCrop.of(fromUri, toFile).start(this@SecondfullScreenActivity)
        }
    }

    /**
     * Offers to rename the cropped file; after a successful rename the folder cache entry is
     * removed under the parent path joined with videoMode, so a parent of /x gives the key
     * /xfalse.
     */
    private fun cropCurrentPhotoResult(uri: Uri) {
        val cropFile = File(uri.path)
        showRenameDialog(cropFile){
            Toast.makeText(applicationContext, "Image Saved!", Toast.LENGTH_SHORT).show()
            AppSettings.folders.remove(it.parent + videoMode)
        }

    }

    /**
     * Each callback flips the bars between their shown and hidden states.
     */
    override fun onAction() = toggleBottomActions()

    private fun toggleBottomActions() = if (bottomActionsVisible) hideBottomActions() else showBottomActions()

    /**
     * Uses the theme-aware getDrawable on Lollipop and later; on KitKat and later the status bar
     * is made translucent.
     */
    private fun setupActionBar() {
        supportActionBar?.setBackgroundDrawable(
            if (isLollipopOrLater()) {
                resources.getDrawable(R.drawable.from_top_dark_gredient, theme)
            } else {
                resources.getDrawable(R.drawable.from_top_dark_gredient)
            }
        )


        if (isKitKatOrLater()) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }
    }

    /**
     * The adapter is built on the mediaPaths list itself, so in-place changes from delete and
     * rename reach it on notifyDataSetChanged.
     */
    private fun setupViewPager() {
        adapter = SecondFullScreenPagerAdapter(
            this,
            supportFragmentManager, mediaPaths
        )
        photoViewPager.adapter = adapter
        // The starting page is set before the listener is added, so onPageSelected does not run
        // for it; the title block below and the favorite check in setupButtons cover that first
        // page.
        photoViewPager.setCurrentItem(currentPosition, true)
        photoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            // Each page change refreshes the title and asks the database for that path's favorite
            // state.
            override fun onPageSelected(position: Int) {
                val file=(File(mediaPaths[position]))
                title =  file.name

                checkFavoriteStatus(mediaPaths[position]){isFavorite->
                    imgBtn_favorite.setImageResource(if (isFavorite) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp)
                }
            }

        })
        configureAutoScroll()
        // An index out of range for mediaPaths throws here and is ignored, which leaves the title
        // unset.
        try {
            var file =File(mediaPaths[currentPosition])
            title = file.name
        }
        catch (e:Exception){}

    }

    /**
     * Slideshow defaults: an interval of 2000, a duration of 2, wrapping around at the end and
     * stopping when the user touches the pager.
     */
    private fun configureAutoScroll() {
        photoViewPager.setSlideInterval(2000)
        photoViewPager.setSlideDuration(2)
        photoViewPager.setCycle(true)
        photoViewPager.setStopWhenTouch(true)
    }

    /**
     * Mirrors hideBottomActions and sets the flag to true.
     */
    private fun showBottomActions() {
        supportActionBar?.show()
        bottom_actions.visibility = View.VISIBLE
        bottomActionsVisible = true
        showSystemUi()
    }

    private fun showSystemUi() {
        photoViewPager.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    }

    /**
     * The cast holds because setupViewPager assigns a SecondFullScreenPagerAdapter; getFragment
     * may return null, which callers handle with ?.
     */
    private fun getCurrentPageItem() = (adapter as SecondFullScreenPagerAdapter).getFragment(photoViewPager.currentItem)

    private fun setupButtons() {
        // Bottom padding equals the navigation bar height so the buttons are not drawn under it,
        // since the layout flags extend content behind that bar.
        bottom_actions.setPadding(0, 8, 0, getNavigationBarHeight())

        imgBtn_share.setOnClickListener {
            val file = mediaPaths[photoViewPager.currentItem]
            shareFileByPath(this,file, if (videoMode) "video/*" else "image/*")
        }

        // Guards against an empty list or a starting index past its end by showing the
        // not-favorite icon instead.
        if (photoViewPager.currentItem < mediaPaths.size)
            mediaPaths[photoViewPager.currentItem].let {
                checkFavoriteStatus(it) { isFavorite ->
                    imgBtn_favorite.setImageResource(if (isFavorite) R.drawable.ic_favorite_white_24dp else R.drawable.ic_favorite_border_white_24dp)
                }
            } else
            imgBtn_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp)
        // Reads the current state first and then flips it: the icon changes at once, while the
        // database write runs on its own thread.
        imgBtn_favorite.setOnClickListener {view->
            mediaPaths[photoViewPager.currentItem].let { path->
                checkFavoriteStatus(path){ isFav->
                    if(isFav){
                        (view as ImageView).setImageResource(R.drawable.ic_favorite_border_white_24dp)
                        removeFavorite(path)
                    }else{
                        (view as ImageView).setImageResource(R.drawable.ic_favorite_white_24dp)
                        addFavorite(path)
                    }
                }
            }
        }

        // Menu handlers are attached here once; the popups themselves are created lazily on first
        // use.
        setupTransformerMenu()
        imgBtn_animate.setOnClickListener {
            animationPopUpMenu.show()
        }

        imgBtn_delete.setOnClickListener {
            showDeleteDialog()
        }



        setupMoreMenu()
        imgBtn_more.setOnClickListener {
            moreOptPopUpMenu.show()
        }
    }

    private fun setupMoreMenu() {
        // The path is read when an item is picked, so it follows the page shown at that moment;
        // unknown ids go to onOptionsItemSelected.
        moreOptPopUpMenu.setOnMenuItemClickListener {
            val path = mediaPaths[photoViewPager.currentItem]
            val file=File(path)
            when (it.itemId) {
                R.id.action_crop -> {
                    cropCurrentPhoto()
                    true
                }
                R.id.action_rename -> {
                    renameCurrentFile()
                    true
                }

                R.id.action_open_with ->{
                    openFile(this,file)
                    true
                }
                R.id.action_set_as_wallpaper -> {
                    val uri = Uri.fromFile(file)
                    setAsWallpaper(uri)
                    true
                }

                else -> super.onOptionsItemSelected(it)
            }
        }

    }

}
