/*
 * Dismisses the delete confirmation dialog when its negative button is tapped, and does nothing
 * else.
 */
package om.photogallery.gallery.Activities

import android.content.DialogInterface

internal object DeleteCancelListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
