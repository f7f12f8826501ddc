/*
 * Shows the photo folders held in SplashActivity.shared.folderList as a grid, colored with the
 * saved theme colors, and opens a folder's screen when one is tapped. onCreateView inflates the
 * layout, applies the colors, shows progress while AlbumActivity.locationsLoaded is false, and
 * builds a FolderAdapter that it stores in the companion field. If the folder list is empty, it
 * starts SplashActivity.AlbumLoadTask with that adapter and the no-image text. onFolderClick
 * depends on the same locationsLoaded flag, and it writes AlbumActivity.albumList before it starts
 * Locationselectitem.
 */
package om.photogallery.gallery.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import om.photogallery.gallery.Activities.AlbumActivity
import om.photogallery.gallery.Activities.Locationselectitem
import om.photogallery.gallery.Activities.SplashActivity
import om.photogallery.gallery.Helper.PrefsHelper
import om.photogallery.gallery.R
import om.photogallery.gallery.adapter.FolderAdapter
import om.photogallery.gallery.config.getDefaultBlackColor
import om.photogallery.gallery.config.getWhiteColor

class AlbumPhotosFragment : Fragment(), FolderAdapter.OnFolderClickListener {

    companion object {
        /**
         * A single class-wide instance that each onCreateView replaces; because it is lateinit,
         * reading it before the first onCreateView throws.
         */
        lateinit var adapter: FolderAdapter
    }

    lateinit var rootView: View
    lateinit var albumActivity: AlbumActivity

    override fun onFolderClick(i: Int, context: AlbumActivity) {
        // A click opens the folder only when locationsLoaded is true; otherwise the user gets a toast
        // and nothing opens.
        if (AlbumActivity.locationsLoaded) {
            // Sets the shared album list before the next screen starts; i indexes folderList
            // directly, so it must be a valid position in that list.
            AlbumActivity.albumList = SplashActivity.shared.folderList[(i)].paths

            val intent = Intent(context, Locationselectitem::class.java)
            // The same index goes along as the "position" extra, so the opened screen gets both
            // the paths and the position.
            intent.putExtra("position", i)
            context.startActivity(intent)

        } else {
            Toast.makeText(context, "please wait loading image..", Toast.LENGTH_SHORT).show()
        }
    }


    @SuppressLint("ResourceAsColor")
    override  fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        rootView = layoutInflater.inflate(R.layout.galleryphotos_fragment, viewGroup, false)
        // The cast throws if the fragment is hosted by any activity other than AlbumActivity.
        albumActivity = getActivity() as AlbumActivity

        // apply the saved theme colors
        val backgroundColor = PrefsHelper.getColor(albumActivity, "background_color",getDefaultBlackColor())
        val textColor = PrefsHelper.getColor(albumActivity, "text_color",getWhiteColor())

        var tv_noimage = rootView.findViewById<TextView>(R.id.tv_noimage)
        tv_noimage.setTextColor(textColor);
        val llMain = rootView.findViewById<RelativeLayout>(R.id.rl_main)
        llMain.setBackgroundColor(backgroundColor)

        // Progress appears only while locations are still loading.
        if (!AlbumActivity.locationsLoaded)
            albumActivity.showProgress()

        adapter = FolderAdapter(albumActivity, SplashActivity.shared.folderList, this)

        val gridView = rootView.findViewById<GridView>(R.id.gv_folder)
        gridView.setAdapter(adapter)

        // Only when there are no folders yet does it start the background load, which receives the
        // adapter and the no-image text; the text is shown right away.
        if (SplashActivity.shared.folderList.size == 0) {
            SplashActivity.AlbumLoadTask(albumActivity, adapter, tv_noimage).execute();
            tv_noimage.visibility = View.VISIBLE
        }

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
