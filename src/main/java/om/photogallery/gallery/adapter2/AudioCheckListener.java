/*
 * Links the set-wide checkbox of one AudioGroupAdapter row to the selection of that set's files.
 * One listener is made per bind and holds the adapter, the row position and the holder. When the
 * checked state changes, it installs a click listener that captures the new state. On click, it
 * marks the FileGroup, runs adapter.updateSelection over its files and puts a fresh AudioAdapter
 * into the row's inner list so that list redraws with the new flags.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;

class AudioCheckListener implements CompoundButton.OnCheckedChangeListener{

    final AudioGroupAdapter adapter;
    /**
     * Fixed at bind time; the click handler looks up adapter.items at this index rather than
     * holding the group itself.
     */
    final int position;
    final AudioGroupAdapter.AudioGroupHolder holder;

    AudioCheckListener(AudioGroupAdapter adapter, int position, AudioGroupAdapter.AudioGroupHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The work runs from this click listener, which captures the new checked value. Each state
        // change replaces the previous click listener, so only the latest captured value is used.
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileGroup model = adapter.items.get(position);
                model.setSelected(checked);

                Context context = adapter.context;
                Activity activity = adapter.activity;

                ScanCallback callback = adapter.callback;
                FileGroup group = adapter.items.get(position);

                // updateSelection changes both the file flags and the AppState totals. It returns
                // the same file objects, in order, for the new inner adapter.
                List<FileInfo> audios = adapter.updateSelection(model.getFiles(), checked);
                CheckBox cb = holder.checkBox;
                AudioAdapter audioAdapter = new AudioAdapter(context, activity, callback, group, audios, cb, adapter.loader, adapter.cache);
                // A new inner adapter is built from the updated list, so every inner row is bound
                // again with the changed flags.
                holder.recyclerView.setAdapter(audioAdapter);
                audioAdapter.notifyDataSetChanged();
            }
        });
    }
}
