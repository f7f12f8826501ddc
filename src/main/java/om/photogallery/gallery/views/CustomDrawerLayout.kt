package om.photogallery.gallery.views

import android.content.Context
import android.util.AttributeSet
import androidx.drawerlayout.widget.DrawerLayout

/**
 * The album screen's drawer, holding the sidebar of albums.
 */
class CustomDrawerLayout(context: Context, attrs: AttributeSet?) : DrawerLayout(context, attrs)
