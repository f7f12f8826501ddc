/*
 * Applies a tapped group checkbox by marking the group selected or not, running updateSelection on
 * its documents, and putting a new VideoGroupAdapter over the result into the row's grid.
 */
package om.photogallery.gallery.adapter2;

import android.view.View;
import android.widget.ArrayAdapter;

import om.photogallery.gallery.model2.DocumentGroup;

class GroupClickListener implements View.OnClickListener {
    final boolean checked;
    final GroupCheckedListener checkedListener;

    GroupClickListener(GroupCheckedListener checkedListener, boolean checked) {
        this.checkedListener = checkedListener;
        this.checked = checked;
    }

    @Override 
    public void onClick(View view) {
        GroupCheckedListener listener = checkedListener;
        DocumentGroup group = listener.adapter.items.get(listener.position);
        group.setSelected(checked);
        GroupAdapter adapter = listener.adapter;
        // updateSelection runs while the arguments are evaluated, before the adapter is built, so
        // the new adapter sees the changed flags.
        ArrayAdapter videoAdapter = new VideoGroupAdapter(adapter.context, adapter.activity, adapter.callback, adapter.items.get(listener.position), adapter.updateSelection(group.getDocuments(), checked), listener.holder.checkBox, adapter.loader, adapter.options);
        listener.holder.imageGrid.setAdapter(videoAdapter);
        videoAdapter.notifyDataSetChanged();
    }

}
