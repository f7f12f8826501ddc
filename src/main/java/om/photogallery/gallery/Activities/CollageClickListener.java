/*
 * Stateless View click listener shared through INSTANCE, which EditActivity attaches to its
 * collage image view.
 */
package om.photogallery.gallery.Activities;

import android.view.View;

final class CollageClickListener implements View.OnClickListener {
    public static final CollageClickListener INSTANCE = new CollageClickListener();

    @Override
    public final void onClick(View it) {
    }
}
