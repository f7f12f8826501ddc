/*
 * Links the set-wide checkbox of one OthersGroupAdapter row to the selection of that set's files.
 * One listener is made per bind and holds the adapter, the row position and the holder. A change
 * of checked state installs a click listener carrying the new state. The click marks the
 * ImageGroup, calls adapter.updateSelection on its images and puts a new OtherAdapter into the
 * row's inner RecyclerView so it redraws from the updated flags.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import om.photogallery.gallery.callback.FileCallback;
import om.photogallery.gallery.model2.ImageGroup;
import om.photogallery.gallery.model2.ImageInfo;

class OthersCheckListener implements CompoundButton.OnCheckedChangeListener{

    final OthersGroupAdapter adapter;
    /**
     * Fixed at bind time; the click handler looks up adapter.items at this index.
     */
    final int position;
    final OthersGroupAdapter.OthersGroupHolder holder;

    OthersCheckListener(OthersGroupAdapter adapter, int position, OthersGroupAdapter.OthersGroupHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The selection work runs from this click listener, and each state change replaces it with
        // one holding the new checked value.
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageGroup model = adapter.items.get(position);
                model.setSelected(checked);

                Context context = adapter.context;
                Activity activity = adapter.activity;

                FileCallback callback = adapter.callback;
                ImageGroup group = adapter.items.get(position);

                // The returned list holds the same ImageInfo objects, in order, with their
                // favorite flags set.
                List<ImageInfo> images = adapter.updateSelection(model.getImages(), checked);
                CheckBox cb = holder.checkBox;
                OtherAdapter otherAdapter = new OtherAdapter(context, activity, callback, group, images, cb, adapter.loader, adapter.cache);
                // A fresh inner adapter makes every row of the set bind again with its new flag.
                holder.recyclerView.setAdapter(otherAdapter);
                otherAdapter.notifyDataSetChanged();
            }
        });
    }
}
