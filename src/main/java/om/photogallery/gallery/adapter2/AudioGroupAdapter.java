/*
 * Shows audio files grouped into sets. Each row of the outer RecyclerView holds a title, a
 * checkbox for the whole set and an inner RecyclerView filled by an AudioAdapter. Binding builds
 * the inner adapter from the group's files and attaches an AudioCheckListener. When that checkbox
 * is clicked, the listener calls updateSelection. That method keeps each file's selected flag,
 * AppState.selectedAudios and the AppState audio size in step, and calls the ScanCallback after
 * each change. The fields are package-visible so the listener can read the context, items, loader
 * and display options.
 */
package om.photogallery.gallery.adapter2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import om.photogallery.gallery.R;
import om.photogallery.gallery.callback.ExportCallback;
import om.photogallery.gallery.callback.ResultCallback;
import om.photogallery.gallery.callback.ScanCallback;
import om.photogallery.gallery.imageloader.AppState;
import om.photogallery.gallery.model2.FileGroup;
import om.photogallery.gallery.model2.FileInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AudioGroupAdapter extends RecyclerView.Adapter<AudioGroupAdapter.AudioGroupHolder> {
    Activity activity;
    ScanCallback callback;
    ImageLoader loader;

    Context context;



    /**
     * Reassigned on every bind, because each row's inner list needs its own manager; the field
     * only keeps the most recent one.
     */
    LinearLayoutManager layoutManager;

    /**
     * The caller's list is stored as given, and positions index straight into it.
     */
    List<FileGroup> items;

    DisplayImageOptions cache;

    public AudioGroupAdapter(
            Context context,
            Activity activity,
            ScanCallback callback,
            ResultCallback onResultCallback,
            ExportCallback onExportCallback,
            List<FileGroup> items,
            ImageLoader loader,
            DisplayImageOptions cache
    ) {
        this.context = context;
        this.activity = activity;
        this.callback = callback;
        this.items = items;
        this.loader = loader;
        this.cache = cache;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }



    @Override
    public void onBindViewHolder(AudioGroupHolder holder, int position) {

        FileGroup model = items.get(position);
        // The title is built from getCount(); a group whose count is 3 reads "Set 3".
        holder.titleView.setText("Set " + model.getCount());
        // Restores the group's stored state before this bind's listener is attached.
        holder.checkBox.setChecked(model.isSelected());

        layoutManager = new LinearLayoutManager(context);

        // A new inner adapter is made on every bind, from this group's file list, and it is also
        // handed the header checkbox.
        AudioAdapter adapter = new AudioAdapter(context, activity, callback, items.get(position), model.getFiles(), holder.checkBox, loader, cache);
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(adapter);


        // The listener keeps this position and holder, so each bind of a recycled holder replaces
        // it with one for the new position.
        holder.checkBox.setOnCheckedChangeListener(new AudioCheckListener(this, position, holder));
    }

    @Override
    public AudioGroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioGroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_media_audio, parent, false));
    }



    public class AudioGroupHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        RecyclerView recyclerView;

        public AudioGroupHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_grp_name);
            checkBox = itemView.findViewById(R.id.cb_grp_checkbox);
            recyclerView = itemView.findViewById(R.id.rv_audios);
        }
    }

    /**
     * Applies a set-wide check to every file of one set and returns the same objects, in order, in
     * a new list; an empty list gives an empty result. AppState changes only when a file's flag
     * really flips, so calling again with the same selectAll adds nothing twice. For example, with
     * 4 unselected files and selectAll true, files 2 to 4 are added, addAudioSize receives their
     * getDate() values, and updateMarkedSize runs 3 times.
     */
    public List<FileInfo> updateSelection(List<FileInfo> fileList, boolean selectAll) {
        List<FileInfo> list = new ArrayList<>();

        for (int i = 0; i < fileList.size(); i++) {

            FileInfo info = fileList.get(i);

            // The first file of a set always stays unselected.
            if (i == 0) {
                // Only a first file that was selected needs undoing in AppState; its flag is
                // cleared either way.
                if (info.isSelected()) {
                    AppState.selectedAudios.remove(info);
                    AppState.removeAudioSize(info.getDate());
                    this.callback.updateMarkedSize();
                }

                info.setSelected(false);

            } else {
                if (selectAll) {
                    // Files that are already selected are skipped, so they are not added or
                    // counted twice.
                    if (!info.isSelected()) {
                        AppState.selectedAudios.add(info);
                        AppState.addAudioSize(info.getDate());
                        this.callback.updateMarkedSize();
                    }

                } else if (info.isSelected()) {
                    // Deselecting removes and counts out only the selected files after the first.
                    AppState.selectedAudios.remove(info);
                    AppState.removeAudioSize(info.getDate());
                    this.callback.updateMarkedSize();
                }
                // The flag is written after the checks above, because they depend on its old
                // value.
                info.setSelected(selectAll);
            }

            list.add(info);
        }

        return list;
    }
}
