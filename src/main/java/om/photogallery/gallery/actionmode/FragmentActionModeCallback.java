/*
 * Runs the contextual action bar for multi-selection in an album fragment. It inflates the shared
 * list menu, sends the delete and share clicks to the fragment, and clears the adapter's selection
 * when the mode is destroyed. The fragment and adapter are fixed at construction. The fragment
 * does the dialog and sharing work.
 */
package om.photogallery.gallery.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter.GalleryAdapter;
import om.photogallery.gallery.fragments.AlbumFragment;

public final class FragmentActionModeCallback implements ActionMode.Callback {

    private final GalleryAdapter adapter;

    private final AlbumFragment fragment;

    public FragmentActionModeCallback(AlbumFragment fragment, GalleryAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returns false: the menu built in onCreateActionMode is not changed when the mode is
        // refreshed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        this.adapter.clearSelection();
        // This runs after the selection is cleared, so the fragment drops its mode reference only
        // once no items are still marked.
        this.fragment.clearActionMode();
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        int itemId;
        // A null item becomes id 0, which matches neither menu id and falls through to false (not
        // handled).
        if (item == null) {
            itemId = 0;
        } else {
            itemId = item.getItemId();
        }
        if (itemId != R.id.action_delete_multiple) {
            if (itemId != R.id.action_share_multiple) {
                return false;
            }
            this.fragment.shareSelectedFiles();
            return true;
        }
        this.fragment.showDeleteDialog();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // Even without a mode or inflater, the method returns true, so the mode still starts, just
        // with no items.
        if (actionMode == null) {
            return true;
        }
        MenuInflater menuInflater = actionMode.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.actionmode_list_context, menu);
            return true;
        }
        return true;
    }
}
