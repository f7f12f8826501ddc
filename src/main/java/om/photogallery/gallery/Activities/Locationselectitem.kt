/*
 * Shows the paths in AlbumActivity.albumList as a photo grid and keeps a selection for a
 * contextual action mode. While no mode is open a tap opens the photo; otherwise taps and long
 * presses toggle it. The first selected item starts the mode and deselecting the last finishes it.
 * clearActionMode must then reset the field, or no new mode would start. Deleting removes paths
 * from the shared list and refreshes both this grid and AlbumPhotosFragment's.
 */
package om.photogallery.gallery.Activities

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import om.photogallery.gallery.R
import om.photogallery.gallery.actionmode.LocationActionModeCallback
import om.photogallery.gallery.adapter.LocationAdapter
import om.photogallery.gallery.fileutils.ContextUtilsKt.refreshMediaScan
import om.photogallery.gallery.fileutils.ContextUtilsKt.shareMultipleFiles
import om.photogallery.gallery.fileutils.deleteMultipleFiles
import om.photogallery.gallery.fileutils.getMyTheme
import om.photogallery.gallery.fragments.AlbumPhotosFragment
import om.photogallery.gallery.settings.AppSettings
import java.io.File

/**
 * The photos of one location album (AlbumActivity.albumList, the album at extra "position"). A tap
 * opens them in SecondfullScreenActivity; a long press selects them to share or delete.
 */
class Locationselectitem : BaseActivity() {
    private var actionMode: ActionMode? = null

    companion object {
        /**
         * Held statically, so each new instance of the activity replaces it; reading it before
         * onCreate throws.
         */
        lateinit var adapter: LocationAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getMyTheme())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locationselectitem)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A position out of range gives a null title instead of an exception.
        title = SplashActivity.folderList.getOrNull(intent.getIntExtra("position", 0))?.locality

        // The adapter keeps the shared list itself, so paths removed from it in showDeleteDialog
        // disappear from the grid.
        adapter = LocationAdapter(this, Glide.with(this), AlbumActivity.albumList,
            { position -> if (actionMode != null) toggleSelection(position) else openPhoto(position) },
            { position -> toggleSelection(position) })
        findViewById<RecyclerView>(R.id.rc_gallery).apply {
            layoutManager = GridLayoutManager(this@Locationselectitem, AppSettings.mediaColumns)
            // Qualified because inside apply a bare adapter names the RecyclerView's own property.
            adapter = Locationselectitem.adapter
        }
    }

    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    private fun openPhoto(position: Int) {
        // Passes a copy of the path list, so later changes to the shared list do not reach the
        // full-screen view.
        startActivity(Intent(this, SecondfullScreenActivity::class.java)
            .putStringArrayListExtra("selectedAlbum", ArrayList(AlbumActivity.albumList))
            .putExtra("selectedResource", position))
    }

    private fun toggleSelection(position: Int) {
        adapter.toggleSelection(position)
        val count = adapter.getSelectedItemCount()
        // Example: the first long press makes count 1 and starts the mode; deselecting that item
        // makes count 0 and finishes it.
        if (count > 0 && actionMode == null) {
            actionMode = startSupportActionMode(LocationActionModeCallback(this, adapter))
        } else if (count == 0) {
            actionMode?.finish()
        }
        actionMode?.title = "$count selected"
    }

    private fun selectedFiles(): ArrayList<File> {
        val selected = adapter.getSelectedItems()
        // Selected positions are turned into files by index into the current list, in ascending
        // position order.
        return ArrayList((0 until selected.size()).map { File(AlbumActivity.albumList[selected.keyAt(it)]) })
    }

    fun clearActionMode() {
        actionMode = null
    }

    fun shareSelected() {
        val files = selectedFiles()
        if (files.isNotEmpty()) shareMultipleFiles(this, files)
        actionMode?.finish()
    }

    fun showDeleteDialog() {
        val files = selectedFiles()
        AlertDialog.Builder(this)
            .setTitle("Delete")
            .setMessage("Are you sure, Want to delete ${files.size} Photo?")
            .setPositiveButton("Yes") { _, _ ->
                deleteMultipleFiles(files)
                files.forEach {
                    refreshMediaScan(this, it.path)
                    AlbumActivity.albumList.remove(it.path)
                }
                actionMode?.finish()
                adapter.notifyDataSetChanged()
                AlbumPhotosFragment.adapter.notifyDataSetChanged()
            }
            .setNegativeButton("No") { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
