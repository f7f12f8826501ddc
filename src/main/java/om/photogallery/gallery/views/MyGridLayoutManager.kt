package om.photogallery.gallery.views

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * The grid of an album's media.
 */
class MyGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
