/*
 * Shows a grid or list of media albums (photos or videos, normal or hidden), lets the user select
 * albums to delete or share, create a new album, and move picked files into it. The list in mData
 * is filled by showAlbumPicker, or once from AppSettings sections, and then handed to a single
 * GalleryAdapter that keeps a reference to it, so later loads only notify the adapter. Selection
 * drives an ActionMode whose callback calls back into showDeleteDialog, shareSelectedFiles and
 * clearActionMode. After files are deleted or moved, paths are rescanned and refreshFolders
 * reloads the list from the fragment arguments.
 */
package om.photogallery.gallery.fragments

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import gun0912.tedbottompicker.TedBottomPicker

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayList
import java.util.Random

import om.photogallery.gallery.R
import om.photogallery.gallery.ViewIds
import om.photogallery.gallery.Activities.ExpandedAlbumActivity
import om.photogallery.gallery.Activities.SplashActivity
import om.photogallery.gallery.Helper.getAllFavorites
import om.photogallery.gallery.Helper.getExternalFolders
import om.photogallery.gallery.Helper.getFavoritesFolder
import om.photogallery.gallery.Helper.getFilesInstant
import om.photogallery.gallery.Helper.getHiddenAlbums
import om.photogallery.gallery.Helper.GestureHelper
import om.photogallery.gallery.actionmode.FragmentActionModeCallback
import om.photogallery.gallery.adapter.GalleryAdapter
import om.photogallery.gallery.fileutils.ContextUtilsKt.deleteThenCallback
import om.photogallery.gallery.fileutils.ContextUtilsKt.getGalleryDB
import om.photogallery.gallery.fileutils.ViewExtensionsKt.makeVisible
import om.photogallery.gallery.fileutils.ContextUtilsKt.refreshMediaScan
import om.photogallery.gallery.fileutils.ContextUtilsKt.shareMultipleFiles
import om.photogallery.gallery.fileutils.deleteMultipleFiles
import om.photogallery.gallery.fileutils.withWritePermission
import om.photogallery.gallery.model.ModelFolder
import om.photogallery.gallery.model.ResourceModel
import om.photogallery.gallery.settings.AppSettings
import om.photogallery.gallery.views.MyGridLayoutManager

class AlbumFragment : Fragment() {

    /**
     * Read from the "is_video" argument; chooses which media the folders, picker and dialogs deal
     * with.
     */
    private var isVideo = false

    /**
     * Read from the "is_hidden" argument; when true, the list holds only hidden albums and has no
     * "Create Album" row.
     */
    private var isHidden = false

    /**
     * Shared with the adapter as its items, so selection positions are indices into this list; in
     * normal mode index 0 is the "__createAlbum__" entry.
     */
    private val mData = arrayListOf<ModelFolder>()

    /**
     * Lets onResume skip its refresh on the first resume, since onViewCreated has already started
     * a load.
     */
    private var firstResume = true

    /**
     * Non-null while selection mode is on; it is only reset to null through clearActionMode.
     */
    private var actionMode: ActionMode? = null

    /**
     * Assigned in onViewCreated; the create-album dialog and the ad use it before any other code
     * touches it.
     */
    lateinit var albumActivity: AppCompatActivity

    private var adapter: GalleryAdapter? = null

    /**
     * Target album for files chosen in the bottom picker; it is set only from
     * setDestFolderWithPermission.
     */
    var destFolder: File? = null
        private set

    /**
     * Posts the delayed folder refresh after a file move back onto the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Passed to every withWritePermission call; onRequestPermissionsResult matches on it.
     */
    private val storageRequestCode = 121


    /**
     * Stores the target first so the picker callback can read it, then opens a multi-select picker
     * with no count limit and no camera or gallery tiles. Each chosen Uri's path is copied into
     * the target under the same file name; for example, a picked ".../DCIM/a.jpg" goes to
     * "<destFolder>/a.jpg".
     */
    private fun setDestFolderWithPermission(file: File, activity: AppCompatActivity?) {
        this.destFolder = file
        activity?.apply {
            withWritePermission(storageRequestCode) {
                val builder: TedBottomPicker.Builder = TedBottomPicker.Builder(this@apply)
                builder.setOnMultiImageSelectedListener(object : TedBottomPicker.OnMultiImageSelectedListener {
                    override fun onImagesSelected(files: ArrayList<Uri>?) {
                        destFolder?.let {
                            files?.forEach { uri ->
                                val oldFile = File(uri.path)
                                copyFileInBackground(
                                    oldFile,
                                    File(it, oldFile.name),
                                    this@apply
                                )
                            }
                        }
                    }
                })
                builder.setPeekHeight(1600)
                if (isVideo) builder.showVideoMedia()
                builder.showCameraTile(false)
                builder.setSelectMaxCount(Int.MAX_VALUE)
                builder.showGalleryTile(false)
                builder.setCompleteButtonText("Done")
                builder.setEmptySelectionText("No Select")
                builder.create().show(childFragmentManager)
            }
        }
    }

    /**
     * Replaced in onViewCreated by a MyGridLayoutManager; applySpanCount always acts on the
     * current instance.
     */
    private var gridLayoutManager: GridLayoutManager = GridLayoutManager(context, AppSettings.columns)

    /**
     * Sets the new column count, then rebinds every item so cells are laid out for the new width.
     */
    private fun applySpanCount(span: Int) {
        gridLayoutManager.spanCount = span
        adapter?.notifyDataSetChanged()
    }

    /**
     * Syncs the album database for the current media type on a new thread, then refreshes on the
     * UI thread. If there is no context, the sync is skipped but the refresh still runs.
     */
    private fun loadFromDatabase() {
        Thread {
            val db = context?.let { getGalleryDB(it) }
            db?.albumDao()?.syncFolders(isVideo)
            activity?.runOnUiThread {
                refreshFolders(true)
            }
        }.start()
    }

    /**
     * Collects every file in every selected folder, deletes them, then rescans their paths. A
     * selected entry whose path is "My Favorites" is not listed by folder; its files are loaded
     * and deleted in a second pass.
     */
    private fun requestDeleteSelected() {
        val activity = activity ?: return

        activity.withWritePermission(storageRequestCode) {
            val selected = adapter?.getSelectedItems()

            if (selected != null) {
                val toDelete = ArrayList<File>()

                var hasFavorites = false

                // Walks the selection array from last to first; keyAt is an adapter position used
                // as an mData index, and valueAt says whether it is still selected. For example,
                // if positions 2 and 5 are selected, mData[5] is read before mData[2].
                for (i in selected.size() - 1 downTo 0) {
                    if (selected.valueAt(i)) {
                        val folder = mData[selected.keyAt(i)].path

                        if (folder != "My Favorites") {
                            activity.getFilesInstant(folder, isVideo)
                                .forEach { group ->
                                    group.resources.forEach {
                                        toDelete.add(File(it.path))
                                    }
                                }
                        } else {
                            hasFavorites = true
                        }
                    }
                }

                // Delete the collected files, then rescan their paths
                activity.deleteMultipleFiles(toDelete, {
                    // The rescans run on the UI thread so that media listings drop the deleted
                    // paths before the refresh.
                    activity.runOnUiThread {

                        toDelete.forEach { file ->
                            refreshMediaScan(
                                activity.applicationContext,
                                file.path
                            )
                        }

                        // Favorites are resolved separately and deleted afterwards
                        if (hasFavorites) {
                            // With favorites, deletion is followed by a database sync and reload
                            // through loadFromDatabase; without them, only the folder list is
                            // refreshed.
                            loadFavoriteFiles { favFiles ->

                                activity.deleteMultipleFiles(favFiles, {
                                    activity.runOnUiThread {
                                        loadFromDatabase()
                                    }
                                })

                            }
                        } else {
                            refreshFolders(true)
                        }
                    }
                })
            }

            // Ends selection mode as soon as deletion is started, without waiting for it to
            // finish.
            actionMode?.finish()
        }
    }


    /**
     * Does nothing when the fragment has no arguments; "is_video" picks only the wording of the
     * message.
     */
    fun showDeleteDialog() {
        if (arguments != null) {
            val video = arguments!!.getBoolean("is_video")
            AlertDialog
                .Builder(activity)
                .setTitle("Delete")
                .setMessage("Are you sure, Want to delete this ${if (video) "Video" else "Photo?"}")
                .setPositiveButton("Yes") { _, _ -> requestDeleteSelected() }
                .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * The name is trimmed before use, so "  Trips " creates "<path>/Trips". An empty name reopens
     * the dialog with "New Album"; an existing folder reopens it with the typed name. A successful
     * creation goes straight to the file picker for the new folder.
     */
    fun showCreateAlbumDialog(path: String, albumName: String, context: AppCompatActivity) {
        val editText = EditText(context)
        editText.setText(albumName)

        AlertDialog.Builder(context)
            .setTitle("Album Name")
            .setView(editText)
            .setPositiveButton("Create") { _, _ ->
                val name = editText.text.trim()
                if (name.isNotEmpty()) {
                    context.withWritePermission(storageRequestCode) {
                        val folder = File(path, name.toString())

                        if (!folder.exists()) {
                            folder.mkdirs()

                            // The result of mkdirs is not used; success is judged by checking the
                            // folder again.
                            if (folder.exists() && folder.isDirectory) {
                                Toast.makeText(
                                    context,
                                    "${folder.name} is Created!",
                                    Toast.LENGTH_LONG
                                ).show()
                                setDestFolderWithPermission(folder, context)
                            } else {
                                Toast.makeText(
                                    context,
                                    "Try Again",
                                    Toast.LENGTH_LONG
                                ).show()
                            }

                        } else {
                            Toast.makeText(
                                context,
                                "Please provide a better name",
                                Toast.LENGTH_LONG
                            ).show()
                            showCreateAlbumDialog(path, name.toString(), context)
                        }
                    }
                } else {
                    Toast.makeText(
                        context,
                        "Please provide a better name",
                        Toast.LENGTH_LONG
                    ).show()
                    showCreateAlbumDialog(path, "New Album", context)
                }
            }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Loads favorites without date headers and keeps only ResourceModel entries as Files. The
     * callback is posted to the UI thread, and it never runs if the fragment has no activity.
     */
    private fun loadFavoriteFiles( onLoaded: ((ArrayList<File>) -> Unit)?) {
        activity?.apply {
            getAllFavorites(
                videoMode = isVideo,
                enableHeaders = false,
                pattern = "D yyyy"
            ) { myfavorites ->
                val list = ArrayList<File>()

                myfavorites.forEach { model ->
                    val data = model.value
                    if (data is ResourceModel) {
                        list.add(File(data.path))
                    }
                }

                this@AlbumFragment.activity?.runOnUiThread {
                    onLoaded?.invoke(list)
                }
            }
        }
    }

    /**
     * Moves a file: it copies the file on a new thread in 1 KB chunks, and only after a complete
     * copy does it delete the source. A missing source does nothing. On deletion, both paths are
     * rescanned, and the folder list is refreshed 500 ms later through mainHandler.
     */
    private fun copyFileInBackground(
        sourceFile: File,
        destFile: File,
        activity: AppCompatActivity
    ) {
        Thread {
            if (sourceFile.exists()) {
                // A failed read or write closes both streams and leaves the source where it is.
                try {
                    FileInputStream(sourceFile).use { inStream ->
                        FileOutputStream(destFile).use { outStream ->
                            val buffer = ByteArray(1024)
                            var bytes: Int
                            // read returns -1 at end of stream, which ends the loop; a read of 0
                            // bytes writes nothing and keeps reading.
                            while (inStream.read(buffer).also { bytes = it } >= 0) {
                                outStream.write(buffer, 0, bytes)
                            }
                        }
                    }
                } catch (e: IOException) {
                    return@Thread
                }

                deleteThenCallback(
                    sourceFile,
                    {
                        activity.runOnUiThread {
                            refreshMediaScan(activity, destFile.path)
                            refreshMediaScan(activity, sourceFile.path)
                            mainHandler.postDelayed({
                                refreshFolders(true)
                            }, 500)
                        }
                    },
                    { }
                )
            }
        }.start()
    }


    /**
     * Creates the adapter only on the first non-empty list and attaches it to the RecyclerView.
     * Later calls only notify it, because it already holds mData.
     */
    private fun setupAlbumGrid(view: View) {
        // An empty list shows the "no photos" or "no videos" status: before the first load, or on a
        // wallet page whose last hidden album is gone.
        if (mData.size > 0) {
            if (adapter == null) {
                adapter = activity?.let {
                    GalleryAdapter(
                        activity = it,
                        requestManager = Glide.with(this),
                        items = mData,
                        isVideo = isVideo,
                        onClick = { folder, position ->
                            onClicked(folder, position)
                        },
                        onSelectionToggled = { position ->
                            onLongClicked(position)
                        }
                    )
                }
                // Stable ids are turned on before the adapter is attached; RecyclerView rejects
                // this change once the adapter has observers.
                adapter?.setHasStableIds(true)

                val recyclerView = view.findViewById<RecyclerView>(ViewIds.recyclerView_album)
                recyclerView.adapter = adapter
            } else {
                adapter?.notifyDataSetChanged()
            }
        } else {
            adapter?.notifyDataSetChanged()
            val status = requireView().findViewById<TextView>(ViewIds.status)
            status.setText(if (isVideo) R.string.no_videos else R.string.no_photos)
            makeVisible(status)
        }
    }

    /**
     * The "Create Album" entry can never be selected by long press.
     */
    private fun onLongClicked(position: Int) {
        if (mData[position].path != "__createAlbum__") updateSelectionState(position)
    }

    /**
     * In hidden mode, mData is rebuilt from the hidden albums of the matching media type.
     * Otherwise the list is built in this order: the "Create Album" entry, then the favorites
     * folder if one exists, then each external folder as it is reported. mData is replaced only in
     * onDone, so the grid never shows a half-built list.
     */
    private fun showAlbumPicker(view: View, isVideo:Boolean, isHidden:Boolean) {
        activity?.apply {
            if (isHidden) {
                // The wallet lists the hidden albums as they are on the device each time it shows them.
                getHiddenAlbums { albums ->
                    runOnUiThread {
                        mData.clear()
                        // Each hidden album's folder path is the directory of its cover file; for
                        // example, a cover "/x/Album/a.jpg" gives "/x/Album".
                        mData.addAll(albums.filter { it.isVideo == isVideo }.map { ModelFolder(it.name, it.coverPath, it.count, isVideo, File(it.coverPath!!).parent!!) })
                        // The page's current view: the wallet's pager re-creates the pages when its
                        // own load ends, which can be while this load runs.
                        this@AlbumFragment.view?.let { setupAlbumGrid(it) }
                    }
                }
                // Returning here keeps the normal folder list from also being built for a hidden
                // page.
                return
            }
            // Folders gather here, not in mData, while the callbacks arrive.
            val fetchedFolders = ArrayList<ModelFolder>()
            fetchedFolders.add(ModelFolder("Create Album","__createAlbum__", 0, isVideo, "__createAlbum__" ))

            getFavoritesFolder(
                videoMode = isVideo
            ) { favoriteFolder ->

                if (favoriteFolder != null) {
                    fetchedFolders.add(favoriteFolder)
                }

                getExternalFolders(
                    videoMode = isVideo,
                    callback = { externalFolder ->
                        fetchedFolders.add(externalFolder)
                    },
                    onDone = {

                        mData.clear()
                        mData.addAll(fetchedFolders)

                        setupAlbumGrid(view)
                    }
                )
            }
        }
    }

    /**
     * Re-reads both flags from the arguments on each call. Nothing happens if the fragment has no
     * activity, arguments or view.
     */
    fun refreshFolders(i_state: Boolean = true) {
        activity?.let {

            arguments?.let { bundle ->
                isVideo = bundle.getBoolean("is_video")
                isHidden = bundle.getBoolean("is_hidden")

                view?.let { v ->
                    showAlbumPicker(v, isVideo, isHidden)
                }
            }
        }
    }


    override fun onResume() {
        super.onResume()

        // Every resume after the first reloads, so albums changed in other screens show up.
        if (!firstResume) refreshFolders(true)
        firstResume = false
    }

    /**
     * On first creation, a non-hidden page with prepared sections in AppSettings (hiddenSections
     * for videos, sections for photos) shows them right away after the "Create Album" entry.
     * Otherwise it starts a normal load. It then sets up the layout manager and pinch-to-zoom.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        albumActivity = activity as AppCompatActivity
        if (firstResume) {
            isVideo = requireArguments().getBoolean("is_video")
            if (
                !requireArguments().getBoolean("is_hidden") && ((isVideo && AppSettings.hiddenSections.size > 0) || (!isVideo && AppSettings.sections.size > 0))
            ) {
                activity?.let {

                        arguments?.let { bundle ->
                            isVideo = bundle.getBoolean("is_video")
                            isHidden = bundle.getBoolean("is_hidden")

                            mData.clear()
                            mData.add(ModelFolder("Create Album","__createAlbum__", 0, isVideo, "__createAlbum__" ))
                            mData.addAll(if (isVideo) AppSettings.hiddenSections else AppSettings.sections)
                            (if (isVideo) AppSettings.hiddenSections else AppSettings.sections).clear()
                            setupAlbumGrid(view)
                        }
                }
            } else {
                this.refreshFolders(true)
            }
        }
        // "List" view mode uses a linear list; any other value uses the grid, with item prefetch
        // turned off.
        context!!.let { ctx ->
            gridLayoutManager = MyGridLayoutManager(ctx, AppSettings.columns).apply {
                setItemPrefetchEnabled(false)
            }
            view.findViewById<RecyclerView>(ViewIds.recyclerView_album).apply {
                layoutManager = when (AppSettings.viewMode) {
                    "List" -> LinearLayoutManager(ctx)
                    else -> gridLayoutManager
                }
            }
            context?.let { ctx ->
                val detector = GestureHelper.getScaleGestureDetector(
                    context = ctx,
                    onZoomIn = {
                        if (AppSettings.viewMode == "Grid" && AppSettings.columns < 8) {
                            AppSettings.columns += 1
                            applySpanCount(AppSettings.columns)
                        }
                    },
                    onZoomOut = {
                        if (AppSettings.viewMode == "Grid" && AppSettings.columns > 1) {
                            AppSettings.columns -= 1
                            applySpanCount(AppSettings.columns)
                        }
                    }
                )

                view.findViewById<RecyclerView>(ViewIds.recyclerView_album)
                    .addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                        // Returning false means the detector only observes events, so scrolling
                        // and item taps still work.
                        override fun onInterceptTouchEvent(view: RecyclerView, event: MotionEvent): Boolean {
                        detector.onTouchEvent(event)
                        return false
                    }})
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.album_view, container, false)
    }

    /**
     * Detaches the layout manager, stops any fling and drops the adapter reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<RecyclerView>(ViewIds.recyclerView_album)?.apply {
            layoutManager = null
            stopScroll()
        }
        adapter = null
    }

    /**
     * Any result carrying this request code reruns the deletion of the current selection, whatever
     * the grant results are.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == storageRequestCode) {
            requestDeleteSelected()
        }
    }

    /**
     * In selection mode, a tap toggles the item, except at position 0. The "Create Album" entry
     * opens the naming dialog under the external storage root. Any other tap opens
     * ExpandedAlbumActivity with the album path and media type.
     */
    fun onClicked(item: ModelFolder, position: Int) {
        if (actionMode != null && position != 0) {
            updateSelectionState(position)
        } else if (item.path == "__createAlbum__") {
            val path = Environment.getExternalStorageDirectory().path
            showCreateAlbumDialog(path, "New Album", albumActivity)
        } else {
            view?.findViewById<RecyclerView>(ViewIds.recyclerView_album)?.stopScroll()

            // Now and then the loaded full-screen ad is shown right after the album opens
            if (Random().nextInt(4) == 1 && SplashActivity.interstitialAd != null) {
                activity?.let {
                    val intent = Intent(activity, ExpandedAlbumActivity::class.java)
                    intent.putExtra("selectedAlbum", item.path)
                    intent.putExtra("isVideo", item.isVideo)
                    it.startActivity(intent)
                }
                SplashActivity.interstitialAd!!.show(albumActivity)
                // Returns so the album activity is not started a second time below.
                return
            }

            activity?.let {
                val intent = Intent(activity, ExpandedAlbumActivity::class.java)
                intent.putExtra("selectedAlbum", item.path)
                intent.putExtra("isVideo", item.isVideo)
                it.startActivity(intent)
            }
        }
    }

    /**
     * Starts action mode on the first selection and finishes it when the count drops to zero. The
     * title shows the count, such as "3 selected".
     */
    fun updateSelectionState(position: Int) {
        val adapter = adapter ?: return

        // 1) Toggle selection in adapter
        adapter.toggleSelection(position)

        // 2) Check if any selection exists
        val hasSelections = adapter.getSelectedItemCount() > 0

        // 3) Start or finish ActionMode
        if (hasSelections && actionMode == null) {
            actionMode = (activity as AppCompatActivity).startSupportActionMode(
                FragmentActionModeCallback(this@AlbumFragment, adapter)
            )
        } else if (!hasSelections) {
            actionMode?.finish()
        }

        // 4) Update title text only if actionMode is active
        actionMode?.setTitle("${this.adapter?.getSelectedItemCount()} selected")
    }

    /**
     * Lets the next selection start a fresh action mode.
     */
    fun clearActionMode() {
        actionMode = null
    }

    /**
     * Gathers files the same way as deletion, but it matches favorites by folder name and lists
     * each folder with its own media type. Favorite files are appended before sharing. Action mode
     * is finished right away, while favorites may still be loading.
     */
    fun shareSelectedFiles() {
        val selected = adapter?.getSelectedItems()

        if (selected != null) {
            val filesToShare = ArrayList<File>()
            var hasFavorites = false

            for (i in selected.size() - 1 downTo 0) {
                if (selected.valueAt(i)) {
                    val folder = mData[selected.keyAt(i)]

                    if (folder.name != "My Favorites") {

                        activity?.apply {
                            getFilesInstant(
                                folderPath = folder.path,
                                videoMode = folder.isVideo
                            ).forEach { group ->

                                group.resources.forEach { res ->
                                    filesToShare.add(File(res.path))
                                }
                            }

                        }

                    } else {
                        hasFavorites = true
                    }
                }
            }

            // Favorites are loaded separately and added before sharing
            if (hasFavorites) {
                loadFavoriteFiles { favFiles ->

                    filesToShare.addAll(favFiles)

                    activity?.apply {
                        shareMultipleFiles(
                            this,
                            filesToShare
                        )
                    }

                }
            } else {
                activity?.apply {
                    shareMultipleFiles(
                        this,
                        filesToShare
                    )
                }
            }
        }

        actionMode?.finish()
    }

    /**
     * Stores both flags in the arguments, which refreshFolders, onViewCreated and showDeleteDialog
     * read back.
     */
    companion object Factory {
        fun newInstance(isVideo: Boolean, isHidden :Boolean = false): AlbumFragment {
            val fragment = AlbumFragment()
            val args = Bundle()
            args.putBoolean("is_video", isVideo)
            args.putBoolean("is_hidden", isHidden)
            fragment.arguments = args
            return fragment
        }
    }

}
