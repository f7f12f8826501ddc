/*
 * Binds ModelFolder entries to rows inflated from itemLayout, drawing a cover and count or, for
 * the __createAlbum__ entry, a fixed icon. Selection is a SparseBooleanArray of positions changed
 * by toggleSelection and clearSelection, and every change calls notifyDataSetChanged.
 * onBindViewHolder shows each row's selection background from it and activates the row whose path
 * equals the one given to setSelectedAlbum.
 */
package om.photogallery.gallery.adapter

import android.app.Activity
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import om.photogallery.gallery.R
import om.photogallery.gallery.fileutils.loadImage
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.model.ModelFolder

/**
 * The albums of a grid or list, with their covers and counts. A tap reports the album, a long
 * press its position; positions can be selected for the action mode, and the album shown in the
 * sidebar is marked.
 */
class GalleryAdapter(
    private val activity: Activity,
    private val requestManager: RequestManager,
    private val items: ArrayList<ModelFolder>,
    private val isVideo: Boolean,
    private val onClick: (ModelFolder, Int) -> Unit,
    private val onSelectionToggled: ((Int) -> Unit)? = null,
    private val itemLayout: Int = R.layout.item_album
) : RecyclerView.Adapter<GalleryAdapter.FolderViewHolder>() {
    /**
     * Keys are adapter positions with the value true; unselected positions are deleted, so size()
     * is the selected count.
     */
    private var selectedItems = SparseBooleanArray()
    private var selectedAlbum: String? = null

    class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val name: TextView = itemView.findViewById(R.id.name)
        val counts: TextView = itemView.findViewById(R.id.counts)
        val selection: View = itemView.findViewById(R.id.selectionBG)
        /**
         * Nullable because findViewById gives null when the chosen layout has no such view.
         */
        val fromExternal: View? = itemView.findViewById(R.id.imgFromExternal)
    }

    fun setSelectedAlbum(path: String) {
        selectedAlbum = path
        notifyDataSetChanged()
    }

    fun getSelectedItems(): SparseBooleanArray = selectedItems

    fun getSelectedItemCount(): Int = selectedItems.size()

    fun toggleSelection(position: Int) {
        if (selectedItems.get(position)) selectedItems.delete(position) else selectedItems.put(position, true)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // A new array replaces the old one, so an array got earlier from getSelectedItems keeps
        // the old selection.
        selectedItems = SparseBooleanArray()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long = position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder =
        FolderViewHolder(LayoutInflater.from(activity).inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        val folder = items[position]
        activity.updateTextColor(holder.itemView)
        holder.name.text = folder.name
        // This marker path stands for the create-album row: it has no count and shows a fixed icon
        // instead of a cover.
        if (folder.path == "__createAlbum__") {
            holder.counts.text = ""
            holder.image.setImageResource(R.drawable.ic_create_album)
        } else {
            holder.counts.text = folder.count.toString()
            activity.loadImage(requestManager, folder.coverPath, holder.image, true)
        }
        holder.fromExternal?.visibility = if (folder.isFromExternal) View.VISIBLE else View.GONE
        holder.selection.visibility = if (selectedItems.get(position)) View.VISIBLE else View.GONE
        // Only the row whose path equals selectedAlbum is activated; with none set, no row is.
        holder.itemView.isActivated = folder.path == selectedAlbum
        holder.itemView.setOnClickListener { onClick(folder, position) }
        // Returning true consumes the long press even when no toggle callback was given, so no
        // click follows it.
        holder.itemView.setOnLongClickListener {
            onSelectionToggled?.invoke(position)
            true
        }
    }
}
