/*
 * Binds a list of image paths to a grid and tracks selected positions in a SparseBooleanArray.
 * onBindViewHolder draws each row's selection background from it. The click callbacks get only the
 * position, leaving the choice between opening and toggling to the caller.
 */
package om.photogallery.gallery.adapter

import android.app.Activity
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import om.photogallery.gallery.R
import om.photogallery.gallery.fileutils.loadImage

/**
 * The photos of a location album, by path, with a selection for the action mode.
 */
class LocationAdapter(
    private val activity: Activity,
    private val glide: RequestManager,
    private val paths: ArrayList<String>,
    private val onClick: (Int) -> Unit,
    private val onLongClick: (Int) -> Unit
) : RecyclerView.Adapter<LocationAdapter.PhotoViewHolder>() {
    /**
     * Only selected positions are stored, so size() is the selected count.
     */
    private var selectedItems = SparseBooleanArray()

    class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView = itemView.findViewById(R.id.image)
        val selection: View = itemView.findViewById(R.id.selectionBG)
    }

    fun getSelectedItems(): SparseBooleanArray = selectedItems

    fun getSelectedItemCount(): Int = selectedItems.size()

    fun toggleSelection(position: Int) {
        // Example: toggling position 2 twice first stores 2 and then deletes it; all rows are
        // rebound each time.
        if (selectedItems.get(position)) selectedItems.delete(position) else selectedItems.put(position, true)
        notifyDataSetChanged()
    }

    fun clearSelection() {
        // Replaced rather than cleared, so an array got earlier from getSelectedItems keeps its
        // old entries.
        selectedItems = SparseBooleanArray()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = paths.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder =
        PhotoViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_location_photo, parent, false))

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        activity.loadImage(glide, paths[position], holder.image, true)
        holder.selection.visibility = if (selectedItems.get(position)) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener { onClick(position) }
        holder.itemView.setOnLongClickListener {
            // Returning true consumes the long press so the click does not fire as well.
            onLongClick(position)
            true
        }
    }
}
