/*
 * Dialog button listener that dismisses the dialog it is attached to. Its single INSTANCE serves
 * as the Cancel button of LockActivity's security-question dialog.
 */
package om.photogallery.gallery.Activities;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
