/*
 * Feeds a RecyclerView with a mixed list of date title rows and media rows, where each MyDataModel
 * holds either a Date for a title or a ResourceModel for a media item. getItemViewType and
 * onCreateViewHolder pick the holder type, and onBindViewHolder fills titles through
 * getSectionTitle and media rows through setupImage and then bindResource. Titles are relative to
 * a date captured once in the constructor and follow AppSettings.filter. Thumbnail loads are
 * deferred through a main-thread handler and the shared visibleItemPaths list, which binding adds
 * to and recycling removes from. Selection state lives in a SparseBooleanArray keyed by adapter
 * position.
 */
package om.photogallery.gallery.adapter

import android.app.Activity
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.RequestManager

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import om.photogallery.gallery.R
import om.photogallery.gallery.ViewIds
import om.photogallery.gallery.fileutils.isActivityDestroyed
import om.photogallery.gallery.fileutils.loadImage
import om.photogallery.gallery.fileutils.updateTextColor
import om.photogallery.gallery.model.MyDataModel
import om.photogallery.gallery.model.ResourceModel
import om.photogallery.gallery.settings.AppSettings
import om.photogallery.gallery.views.FastScroller

class ResourceAdapter(  private val activity: Activity,
                        private val glide: RequestManager,
                        private val showPlayButton: Boolean,
                        private val items: ArrayList<MyDataModel>,
                        private val fastScroller: FastScroller?,
                        private val onResourceClick: ((ResourceModel, ResourceViewHolder, Int) -> Unit)?,
                        private val onItemLongClick: ((Int) -> Unit)?,
                        private val onTitleClick : ((Int) -> Unit)?) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    /**
     * Set once in init so the very first setupImage call loads at once instead of waiting;
     * setupImage clears it after use.
     */
    private  var skipNextTransition = false
    /**
     * Holds only true entries, because setItemSelected deletes on deselect, so size() equals the
     * number of selected positions.
     */
    private  var selectedItems = SparseBooleanArray()
    /**
     * Paths of bound media rows: bindResource appends on every bind and onViewRecycled removes one
     * occurrence, so a path can appear more than once while several binds are outstanding.
     */
    private var visibleItemPaths = ArrayList<String>()
    private var handler = Handler(Looper.getMainLooper())
    /**
     * Delay in milliseconds before a deferred thumbnail load runs.
     */
    private val debounceDelay = 100L
    /**
     * Today's day of year, month and year as strings, fixed when the adapter is built; for 10
     * February this is 41, 02 and the year. Every title is relative to it, so titles do not roll
     * over at midnight until a new adapter is made.
     */
    private val currentDateList : List<String>
    init {
        enableSkipAnimation()
        fastScroller?.reset()
        val sdf = SimpleDateFormat("D,MM,yyyy",Locale.getDefault())// D is the day of the year
        val date = Calendar.getInstance()
        val formattedDate = sdf.format(date.time)
        currentDateList = formattedDate.split(",")
    }
    /**
     * A media row is titled by its dateModified, so it gets the same text as its section header;
     * any other value gives an empty string.
     */
    fun getSectionTitle(index: Int) : String {
        val item  = items[index].value
        return when(item) {
             is Date -> getSectionTitle(item)
             is ResourceModel -> getSectionTitle(item.dateModified)
             else -> ""
        }
    }

    /**
     * Splits the date the same way as currentDateList and subtracts only the field that matches
     * the filter; the helpers check the larger fields for equality themselves. For example, with
     * filter Month, now March, and a photo from January of the same year, dif is 2.
     */
    private fun getSectionTitle(date: Date) : String {
        val sdf = SimpleDateFormat("D,MM,yyyy",Locale.getDefault())
        val formattedDate = sdf.format(date).split(",")
        return when (AppSettings.filter) {
            "Month" -> getTitleForMonth(date, formattedDate,currentDateList[1].toInt() - formattedDate[1].toInt())
            "Year" -> getTitleForYear(date,  currentDateList[2].toInt() - formattedDate[2].toInt())
            else -> getTitleForDay(date, formattedDate, currentDateList[0].toInt() - formattedDate[0].toInt())
        }
    }

    /**
     * dif is a day-of-year difference and is only used after year and month match. For example, if
     * today is day 100, a photo from day 97 in the same month gives dif 3 and the weekday name,
     * while day 90 gives dif 10 and a weekday, day and month title.
     */
    private fun getTitleForDay(date: Date, formatedDate: List<String>, dif : Int) : String {
        return if (formatedDate[2] == currentDateList[2]) { // Same Year
            if (formatedDate[1] == currentDateList[1]) { // Same Month
                if(dif < 7) { // within the last week
                    when (dif) {
                        0 -> "Today"
                        1 -> "Yesterday"
                        else -> {
                            val sdf = SimpleDateFormat("EEEE",Locale.getDefault()) // name of the weekday eg Sunday
                            sdf.format(date)
                        }
                    }
                }
                else {
                    val sdf = SimpleDateFormat("EEEE, d MMM",Locale.getDefault()) // weekday, day then month eg Sunday, 7 Jul
                    sdf.format(date)
                }
            }
            else { //Different Month
                // A date from an earlier month of the same year is never Today or Yesterday here,
                // even if it is the last day of the previous month.
                val sdf = SimpleDateFormat("EEEE, d MMM",Locale.getDefault()) // weekday, day then month eg Sunday, 7 Jul
                sdf.format(date)
            }
        } else { // Different Year
            val sdf = SimpleDateFormat("d MMM, yyyy",Locale.getDefault()) // day, month then year eg 7 Jul, 2013
            sdf.format(date)
        }
    }

    /**
     * dif is the difference in month numbers, but the year check comes first, so a December photo
     * seen in January gets month and year rather than Last Month.
     */
    private fun getTitleForMonth(date : Date, formatedDate: List<String>,dif :Int) : String {
        return if (formatedDate[2] == currentDateList[2]) { // Same Year
            return when (dif) {
                    0 -> {
                        "This Month"
                    }
                    1 -> {
                        "Last Month"
                    }
                    else -> {
                        val sdf = SimpleDateFormat("MMM yy",Locale.getDefault()) // month then short year eg Jul 13
                        sdf.format(date)
                    }
                }
            }
        else {
                val sdf = SimpleDateFormat("MMM yyyy",Locale.getDefault()) // month then year eg Jul 2013
                sdf.format(date)
            }
    }
    /**
     * Only calendar years count, so a date from late last year is Last Year even if it is a few
     * days old.
     */
    private fun getTitleForYear(date: Date, dif: Int) : String {
            return when (dif) {
                0 -> {
                    "This Year"
                }
                1 -> {
                    "Last Year"
                }
                else -> {
                    val sdf = SimpleDateFormat("yyyy",Locale.getDefault()) // year eg 2013
                    sdf.format(date)
                }
            }
    }
    /**
     * Holder for section header rows, created for view type 0.
     */
    class TitleViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val titleView : TextView
        val sectionLayout : LinearLayout
        init {
            titleView = itemView.findViewById(ViewIds.resource_title_section)
            sectionLayout = itemView.findViewById(ViewIds.section_layout)
        }
    }
    /**
     * One holder class serves both the list and grid layouts, so both layouts must provide every
     * id looked up here, or assigning to the non-null fields throws.
     */
    class ResourceViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
         val thumbnail : ImageView
         val nameView : TextView
         val countsView : TextView
         val playButton : ImageView
         val selectionButton : ImageView
         val selectionLayoutBG : LinearLayout
         val itemContainer : ConstraintLayout
        init {
             thumbnail = itemView.findViewById(ViewIds.image)
             nameView = itemView.findViewById(ViewIds.name)
             countsView = itemView.findViewById(ViewIds.counts)
             playButton = itemView.findViewById(ViewIds.btnPlay)
             selectionButton = itemView.findViewById(ViewIds.imgSelection)
             selectionLayoutBG = itemView.findViewById(ViewIds.selectionBG)
             itemContainer = itemView.findViewById(ViewIds.itemContainer)
        }
    }

    /**
     * Replaces the array instead of clearing it, so an array returned earlier by getSelectedItems
     * keeps the old selection; then rebinds every row and refreshes the fast scroller.
     */
    fun clearSelection() {
        selectedItems = SparseBooleanArray()
        notifyDataSetChanged()
        fastScroller?.refresh()
    }

    /**
     * Rebinds the whole list rather than one position, so every visible row runs setupImage and
     * bindResource again.
     */
    private fun setItemSelected(position: Int, selected : Boolean) {
        if (selected) {
            selectedItems.put(position, selected)
        }
        else {
            selectedItems.delete(position)
        }
        notifyDataSetChanged()
    }

    fun getSelectedCount() : Int {
        return selectedItems.size()
    }

    /**
     * Returns the live array, keyed by adapter position; toggleSelection changes show up in it
     * until clearSelection swaps in a new one.
     */
    fun getSelectedItems() : SparseBooleanArray{
        return selectedItems
    }
    private fun enableSkipAnimation() {
        skipNextTransition = true
    }
    fun getActivity() : Activity {
        return activity
    }

    fun getGlide() : RequestManager {
        return glide
    }

    /**
     * Drops the row's path from visibleItemPaths, which makes a pending deferred load for it skip,
     * and clears any Glide request on the thumbnail; nothing is done once the activity is
     * destroyed.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if(!activity.isActivityDestroyed) {
            val nameView = holder.itemView.findViewById<TextView>(ViewIds.name)
            nameView?.let { visibleItemPaths.remove(it.tag) }
            holder.itemView.findViewById<ImageView>(ViewIds.image)?.let {
                glide.clear(it)
            }
        }
    }

    /**
     * SparseBooleanArray.get returns false for absent keys, so an unselected position becomes
     * selected.
     */
    fun toggleSelection(position : Int) {
        setItemSelected(position, !selectedItems.get(position))
    }

    /**
     * Positions past the end of the list count as title rows.
     */
    fun isTitleRow(pos : Int) : Boolean {
        return if (pos < items.size) {
            items.get(pos).isTitle
        } else {
            true
        }
    }
    /**
     * 0 marks a title and 1 a media row; onCreateViewHolder treats any value other than 0 as
     * media.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items.get(position).isTitle) {
            0
        } else{
            1
        }
    }

    /**
     * Ids are positions, so they identify a row only while the list is not reordered or changed.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Title rows must hold a Date and media rows a ResourceModel, or the casts throw. The order
     * matters: setupImage checks visibleItemPaths before bindResource adds this bind's path, so
     * only a path still listed from an earlier bind loads at once.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when(holder) {
            is TitleViewHolder -> {
                holder.titleView.text = getSectionTitle(item.value as Date)
                activity.updateTextColor(holder.sectionLayout)
                // The listener captures the position at bind time.
                holder.sectionLayout.setOnClickListener {
                     onTitleClick?.invoke(position)
                }
            }
            is ResourceViewHolder -> {
                setupImage(holder, item.value as ResourceModel)
                bindResource(holder,item.value as ResourceModel, position)
            }
        }
    }

    /**
     * Selection and play button visibility are set on every bind because recycled holders keep the
     * previous item's state.
     */
    private fun bindResource(holder: ResourceViewHolder, resourceModel: ResourceModel, position: Int) {
        resourceModel.path?.let { visibleItemPaths.add(it) }
        // Only list mode shows the name, and updateTextColor is then applied to the whole row.
        if (AppSettings.albumViewMode == "List") {
            holder.nameView.text = resourceModel.name
            activity.updateTextColor(holder.itemView)
        }
        else      {
            holder.nameView.visibility = View.GONE
        }

        // Selection is read by position, so it follows the row index, not the ResourceModel.
        if (selectedItems.get(position)) {
            holder.selectionButton.visibility = View.VISIBLE
            holder.selectionLayoutBG.visibility = View.VISIBLE
        }
        else {
            holder.selectionButton.visibility = View.GONE
            holder.selectionLayoutBG.visibility = View.GONE
        }

        // Count text stays hidden
        holder.countsView.visibility = View.GONE
        holder.playButton.visibility = if (showPlayButton) View.VISIBLE else View.GONE

        holder.itemContainer.setOnClickListener {
            onResourceClick?.invoke(resourceModel, holder, position)
        }
        // Returning true consumes the long press event.
        holder.itemView.setOnLongClickListener {
            onItemLongClick?.invoke(position)
            true
        }
    }

    /**
     * Names the shared-element transition after the path and tags the name view with it;
     * onViewRecycled and the deferred check use that tag to match the holder to its item.
     */
    private fun setupImage(holder: ResourceViewHolder, resourceModel: ResourceModel) {

        // transitionName is only available from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            holder.thumbnail.transitionName = resourceModel.path
        }
        holder.nameView.tag = resourceModel.path
        // Clears the previous item's bitmap so a recycled holder does not show it during the
        // delay.
        holder.thumbnail.setImageDrawable(null)
        // Loads at once for the first bind after construction, or when the path is still listed
        // from an earlier bind that was not recycled, as on a rebind from notifyDataSetChanged.
        // Any other bind waits debounceDelay, so rows that are recycled quickly never start a
        // load.
        if (skipNextTransition || resourceModel.path in visibleItemPaths) {
            activity.loadImage(glide,resourceModel.path,holder.thumbnail,true,false,false,0)
            skipNextTransition = false
        } else {
            // load after a short delay, unless the view was recycled meanwhile
            handler.postDelayed({
                // The path is added by bindResource after this runnable is posted. It is removed
                // by onViewRecycled, so a row recycled within debounceDelay skips the load; a
                // holder bound to another item meanwhile carries that item's path in its tag.
                if (resourceModel.path in visibleItemPaths && holder.nameView.tag == resourceModel.path && !activity.isActivityDestroyed) {
                    activity.loadImage(glide,resourceModel.path,holder.thumbnail,true,false,false,0)
                }
            }, debounceDelay)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The layout is chosen from AppSettings.albumViewMode when a holder is created, so existing
     * holders keep their layout until they are created again.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType != 0) {
            val view : View
            view = if (AppSettings.albumViewMode == "List"){
                LayoutInflater.from(activity).inflate(R.layout.item_listview_resource, parent, false)
            } else {
                LayoutInflater.from(activity).inflate(R.layout.item_gridview_resource, parent, false)
            }
            ResourceViewHolder(view)
        } else {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_title, parent, false)
            TitleViewHolder(view)
        }
    }
}
