/*
 * Base fragment that holds one optional listener set from outside, and has each subclass drop its
 * cached views through clearViewCache whenever its view is destroyed.
 */
package om.photogallery.gallery.data;

import androidx.fragment.app.Fragment;

public abstract class CallbackFragment extends Fragment
{
    public interface Listener
    {
        void onAction();
    }

    private Listener listener;

    public final void setListener( Listener listener )
    {
        this.listener = listener;
    }

    public final Listener getListener()
    {
        return listener;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public abstract void clearViewCache();
}
