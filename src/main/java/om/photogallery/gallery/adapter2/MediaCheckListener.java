/*
 * Links the set-wide checkbox of one MediaGroupAdapter row to the selection of that set's videos.
 * One listener is made per bind and holds the adapter, the row position and the holder. A change
 * of checked state installs a click listener carrying the new state. The click marks the
 * VideoGroup, runs adapter.updateSelection on its videos and gives the row's grid a new
 * ImageGroupAdapter so the tiles redraw with the updated flags.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.model2.VideoGroup;
import om.photogallery.gallery.model2.VideoInfo;

class MediaCheckListener implements CompoundButton.OnCheckedChangeListener{

    final MediaGroupAdapter adapter;
    /**
     * Fixed when the row is bound; the click handler reads adapter.items at this index.
     */
    final int position;
    final MediaGroupAdapter.MediaGroupHolder holder;

    MediaCheckListener(MediaGroupAdapter adapter, int position, MediaGroupAdapter.MediaGroupHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // The selection work runs from this click listener; each state change replaces it with one
        // holding the new checked value.
        compoundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoGroup model = adapter.items.get(position);
                model.setSelected(checked);

                Context context = adapter.context;
                Activity activity = adapter.activity;

                ResultCallback callback = adapter.callback;
                VideoGroup group = adapter.items.get(position);

                // The returned list holds VideoInfo objects, in the same order, with their
                // favorite flags already updated.
                List<VideoInfo> images = adapter.updateSelection(model.getVideos(), checked);
                CheckBox cb = holder.checkBox;
                // Held as an ArrayAdapter, which ImageGroupAdapter must extend for this assignment
                // to compile.
                ArrayAdapter imageAdapter = new ImageGroupAdapter(context, activity, callback, group, images, cb, adapter.loader, adapter.cache);
                holder.gridView.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }
}
