/*
 * Gathers status files from two possible folders once in onCreate, newest first, and splits them
 * into photo and video lists. A ViewPager with its own PagerAdapter builds one page per list, each
 * a three-column grid drawn by StatusAdapter. TabLayout takes its titles from that adapter. A tap
 * on an item's save mark passes the file to StatusSaver.saveStatusFile and shows a toast when that
 * returns true.
 */
package om.photogallery.gallery.WAStatusSaver

import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import om.photogallery.gallery.Activities.BaseActivity
import om.photogallery.gallery.Helper.isPhoto
import om.photogallery.gallery.Helper.isVideo
import om.photogallery.gallery.R
import om.photogallery.gallery.fileutils.getMyTheme
import om.photogallery.gallery.fileutils.loadImage
import java.io.File

/**
 * The messenger's statuses, photos and videos in two tabs; a status's save mark copies it into
 * the folder StatusSaver writes.
 */
class WAStatusSaverActivity : BaseActivity() {
    /**
     * Both locations are read; a folder that does not exist makes listFiles return null, which
     * counts as empty.
     */
    private val statusFolders = listOf(
        File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses"),
        File(Environment.getExternalStorageDirectory(), "Android/media/com.whatsapp/WhatsApp/Media/.Statuses")
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(getMyTheme())
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wa_status_saver)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        StatusSaver(applicationContext)

        // Folders are skipped by isFile, and the list is not read again, so statuses added later
        // appear only when the screen is opened again.
        val statuses = statusFolders.flatMap { it.listFiles()?.toList() ?: emptyList() }
            .filter { it.isFile }
            .sortedByDescending { it.lastModified() }
        // A file that is neither a photo nor a video shows on neither page.
        val pages = listOf("Images" to statuses.filter { it.isPhoto() }, "Videos" to statuses.filter { it.isVideo() })

        val pager = findViewById<ViewPager>(R.id.viewPager_wa)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = pages.size

            override fun getPageTitle(position: Int): CharSequence = pages[position].first

            // instantiateItem returns the page view itself as its key, so identity is the match.
            override fun isViewFromObject(view: View, item: Any): Boolean = view === item

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = LayoutInflater.from(this@WAStatusSaverActivity).inflate(R.layout.fragment_wa_status, container, false)
                val files = pages[position].second
                // The no-preview text shows only when this page's list is empty.
                page.findViewById<TextView>(R.id.tv_no_preview).visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
                page.findViewById<RecyclerView>(R.id.recyclerview_wa_image).apply {
                    layoutManager = GridLayoutManager(this@WAStatusSaverActivity, 3)
                    adapter = StatusAdapter(files)
                }
                // The page must be added to the container here and removed in destroyItem, since
                // the pager does not do it.
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                container.removeView(item as View)
            }
        }
        findViewById<TabLayout>(R.id.tab_layout_wa).setupWithViewPager(pager)
    }

    /**
     * Inner so it can use the activity for Glide and toasts.
     */
    private inner class StatusAdapter(private val files: List<File>) : RecyclerView.Adapter<StatusAdapter.StatusHolder>() {
        inner class StatusHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val image: ImageView = itemView.findViewById(R.id.imageView_wa_image)
            val play: ImageView = itemView.findViewById(R.id.imageView_wa_play)
            val save: ImageView = itemView.findViewById(R.id.imageView_wa_checked)
        }

        override fun getItemCount(): Int = files.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatusHolder =
            StatusHolder(LayoutInflater.from(parent.context).inflate(R.layout.wa_image_list_item, parent, false))

        override fun onBindViewHolder(holder: StatusHolder, position: Int) {
            val file = files[position]
            loadImage(Glide.with(this@WAStatusSaverActivity), file.path, holder.image, true)
            // The play mark appears on video items only.
            holder.play.visibility = if (file.isVideo()) View.VISIBLE else View.GONE
            holder.save.setOnClickListener {
                // No message is shown when the save returns false.
                if (StatusSaver.saveStatusFile(file)) Toast.makeText(this@WAStatusSaverActivity, "Status saved", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
