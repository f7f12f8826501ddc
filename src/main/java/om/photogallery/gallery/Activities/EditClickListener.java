/*
 * Stateless View click listener shared through INSTANCE, which EditActivity attaches to its edit
 * image view.
 */
package om.photogallery.gallery.Activities;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    public static final EditClickListener INSTANCE = new EditClickListener();

    @Override
    public final void onClick(View it) {
    }
}
