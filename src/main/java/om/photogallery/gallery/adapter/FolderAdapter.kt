/*
 * Backs a grid of AlbumItem entries with a BaseAdapter, showing each locality's name, its photo
 * count and its first path as the cover, and forwards taps to the listener.
 */
package om.photogallery.gallery.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import om.photogallery.gallery.Activities.AlbumActivity
import om.photogallery.gallery.Helper.AlbumItem
import om.photogallery.gallery.R
import om.photogallery.gallery.fileutils.loadImage

/**
 * The location albums' grid: each locality with its newest photo and how many photos it holds.
 */
class FolderAdapter(
    private val activity: AlbumActivity,
    private val folderList: ArrayList<AlbumItem>,
    private val listener: OnFolderClickListener
) : BaseAdapter() {
    interface OnFolderClickListener {
        fun onFolderClick(i: Int, context: AlbumActivity)
    }

    override fun getCount(): Int = folderList.size

    override fun getItem(position: Int): Any = folderList[position]

    /**
     * Ids are positions, so they change when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is refilled in place instead of inflating a new one.
        val view = convertView ?: LayoutInflater.from(activity).inflate(R.layout.item_location_folder, parent, false)
        val album = folderList[position]
        view.findViewById<TextView>(R.id.tv_folder).text = album.locality
        view.findViewById<TextView>(R.id.tv_folder2).text = album.paths.size.toString()
        // An album with no paths passes a null path to loadImage.
        activity.loadImage(Glide.with(activity), album.paths.firstOrNull(), view.findViewById<ImageView>(R.id.set_folder_image), true)
        // The listener is bound again each time so it gets this row's position and the activity.
        view.setOnClickListener { listener.onFolderClick(position, activity) }
        return view
    }
}
