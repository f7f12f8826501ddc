/*
 * Runs the contextual action bar for multi-selection on the location item screen. It inflates the
 * shared list menu and routes the delete and share clicks to the activity. When the mode ends, it
 * clears the adapter's selection and then calls the activity's clearActionMode. The activity and
 * adapter are set once in the constructor.
 */
package om.photogallery.gallery.actionmode;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import om.photogallery.gallery.Activities.Locationselectitem;
import om.photogallery.gallery.R;
import om.photogallery.gallery.adapter.LocationAdapter;

public final class LocationActionModeCallback implements ActionMode.Callback {

    private final Locationselectitem activity;

    private final LocationAdapter adapter;

    public LocationActionModeCallback(Locationselectitem activity, LocationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returns true, meaning the menu counts as updated, though nothing in it is changed here.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // This order unmarks the selected rows before the activity drops its mode reference, so
        // closing the bar by any route leaves no items checked.
        this.adapter.clearSelection();
        this.activity.clearActionMode();
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        int itemId;
        // A null item is treated as id 0, which matches neither action, so false is returned.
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
        this.activity.showDeleteDialog();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        // The mode is still allowed to start (true) when there is no mode or inflater to build the
        // menu with.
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
