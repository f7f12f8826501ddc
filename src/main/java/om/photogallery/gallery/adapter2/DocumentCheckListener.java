/*
 * Links the set-wide checkbox of one DocumentGroupAdapter row to the selection of that set's
 * AudioInfo entries. One listener is made per bind, holding the adapter, the row position and the
 * holder. A change of checked state installs a click listener that captures the new state. The
 * click marks the AudioGroup, calls adapter.updateSelection on its getAudios() list and puts a new
 * DocumentAdapter into the row's inner RecyclerView so it redraws from the updated flags.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import om.photogallery.gallery.callback.SortCallback;
import om.photogallery.gallery.model2.AudioGroup;
import om.photogallery.gallery.model2.AudioInfo;

class DocumentCheckListener implements CompoundButton.OnCheckedChangeListener{

    final DocumentGroupAdapter adapter;
    /**
     * Set at bind time; the click handler reads adapter.items at this index.
     */
    final int position;
    final DocumentGroupAdapter.DocumentGroupHolder holder;

    DocumentCheckListener(DocumentGroupAdapter adapter, int position, DocumentGroupAdapter.DocumentGroupHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Each state change swaps in a new click listener holding that state, and the selection
        // work runs only from that listener.
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioGroup model = adapter.items.get(position);
                model.setSelected(checked);

                Context context = adapter.context;
                Activity activity = adapter.activity;

                SortCallback callback = adapter.callback;
                AudioGroup group = adapter.items.get(position);

                // Updates the favorite flags and the AppState document totals, then returns the
                // same entries in their original order.
                List<AudioInfo> audios = adapter.updateSelection(model.getAudios(), checked);
                CheckBox cb = holder.checkBox;
                DocumentAdapter documentAdapter = new DocumentAdapter(context, activity, callback, group, audios, cb, adapter.loader, adapter.cache);
                // Replacing the inner adapter rebinds every row of the set with its new flag.
                holder.recyclerView.setAdapter(documentAdapter);
                documentAdapter.notifyDataSetChanged();
            }
        });
    }
}
