/*
 * Runs the contextual action bar for multi-selection in the expanded album screen. It inflates the
 * shared list menu, sends the delete and share clicks to the owning activity, and cleans up when
 * the mode ends. The activity and adapter are fixed at construction. The activity does the
 * confirmation and sharing; this class only routes the menu events.
 */
package om.photogallery.gallery.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import om.photogallery.gallery.Activities.ExpandedAlbumActivity;
import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter.ResourceAdapter;

public final class ExpandedAlbumActionModeCallback implements ActionMode.Callback {

    private final ExpandedAlbumActivity activity;

    private final ResourceAdapter adapter;

    public ExpandedAlbumActionModeCallback(ExpandedAlbumActivity activity, ResourceAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returns true, which tells the framework the menu was updated, although the menu is left
        // as inflated.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Clearing the adapter's selection before the activity forgets the mode means checked
        // items are unmarked whenever the bar closes, including when the back button closes it.
        this.adapter.clearSelection();
        this.activity.clearActionMode();
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        int itemId;
        // A null item maps to id 0. That id matches neither menu entry, so the click is reported
        // as not handled.
        if (item == null) {
            itemId = 0;
        } else {
            itemId = item.getItemId();
        }
        if (itemId != R.id.action_delete_multiple) {
            if (itemId != R.id.action_share_multiple) {
                return false;
            }
            this.activity.shareSelected();
            return true;
        }
        this.activity.showDeleteConfirmation();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // With no mode there is nothing to inflate into, but true is still returned so the mode
        // starts with an empty menu.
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
