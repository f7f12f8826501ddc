/*
 * Closes the rename dialog when Cancel is tapped, so the file keeps its current name.
 */
package om.photogallery.gallery.Activities

import android.content.DialogInterface

internal object RenameCancelListener: DialogInterface.OnClickListener {
    override fun onClick(dialogInterface: DialogInterface, i: Int) {
        dialogInterface.dismiss()
    }
}
